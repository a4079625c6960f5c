package com.gj.rong;

import android.net.Uri;
import android.text.TextUtils;

import com.gj.rong.event.NewMessageEvent;
import com.gj.rong.events.UnreadCountEvent;
import com.gj.rong.message.CustomAutoGreetMessage;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.room.message.RoomCustomerAtMessage;
import com.gj.rong.room.message.RoomCustomerLowMessage;
import com.gj.rong.room.message.RoomCustomerMessage;

import org.greenrobot.eventbus.EventBus;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

/**
 * The app's side of the IM: registers the app's message types and the receive listener, connects with
 * the user's IM token, keeps the current user and posts the total unread count.
 */
public class RongManager {

    /** Checks a message before it is sent; when it intercepts, the tip says why. */
    public interface MessageInterceptor {
        boolean intercept();

        String getInterceptTip();
    }

    private static final RongManager INSTANCE = new RongManager();

    private UserInfo userInfo;
    private MessageInterceptor messageInterceptor;

    private RongManager() {
        RongIMClient.registerMessageType(CustomerMessage.class);
        RongIMClient.registerMessageType(CustomNotifMessage.class);
        RongIMClient.registerMessageType(CustomUserInfoMessage.class);
        RongIMClient.registerMessageType(CustomDynamicMessage.class);
        RongIMClient.registerMessageType(CustomAutoGreetMessage.class);
        RongIMClient.registerMessageType(RoomCustomerMessage.class);
        RongIMClient.registerMessageType(RoomCustomerLowMessage.class);
        RongIMClient.registerMessageType(RoomCustomerAtMessage.class);
        RongIMClient.setOnReceiveMessageListener((message, left) -> {
            EventBus.getDefault().post(new NewMessageEvent(message));
            if (left == 0) {
                refreshUnreadCount();
            }
            return true;
        });
    }

    public static RongManager getInstance() {
        return INSTANCE;
    }

    public void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.getInstance().connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                callback.onTokenIncorrect();
            }

            @Override
            public void onSuccess(String userId) {
                refreshUnreadCount();
                callback.onSuccess(userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                callback.onError(errorCode);
            }
        });
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    /** The current user, as the messages sent carry it; the same as {@link #getUserInfo()}. */
    public UserInfo getCurrentUserInfo() {
        return userInfo;
    }

    public void setUserInfo(String id, String nickname, String faceUrl) {
        userInfo = new UserInfo(id, nickname, TextUtils.isEmpty(faceUrl) ? null : Uri.parse(faceUrl));
    }

    public MessageInterceptor getMessageInterceptor() {
        return messageInterceptor;
    }

    public void setMessageInterceptor(MessageInterceptor messageInterceptor) {
        this.messageInterceptor = messageInterceptor;
    }

    /** Posts (sticky) the total unread count; 0 when the IM is not connected. */
    public void refreshUnreadCount() {
        RongIMClient.getInstance().getTotalUnreadCount(new RongIMClient.ResultCallback<Integer>() {
            @Override
            public void onSuccess(Integer count) {
                EventBus.getDefault().postSticky(new UnreadCountEvent(count));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                EventBus.getDefault().postSticky(new UnreadCountEvent(0));
            }
        });
    }
}
