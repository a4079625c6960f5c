/*
 * A single shared instance. sendMessage fills a SendRequest from the target, object name, content,
 * system id and optional picture file, then posts it. Success and failure both end in finish,
 * which writes the new sent status into the IM client, posts a RefreshMessageEvent for the bubble,
 * and publishes a SendResult. register lets a host toast refused sends for as long as it lives.
 */
package com.gj.rong.chat;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.BaseApp;
import com.gj.rong.activity.RongConversationActivity;
import com.gj.rong.event.RefreshMessageEvent;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.MsgExtraInfo;
import com.google.gson.annotations.SerializedName;
import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import tv.zenlemex.core.network.HttpClient;
import tv.zenlemex.core.network.annotation.Upload;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.request.BaseRequest;
import tv.zenlemex.core.util.ToastUtil;

/**
 * Sends a chat message through the server, which checks it (balance, intimacy) and hands it to the IM.
 * The bubble becomes sent or failed, and the answer goes out on {@link SendResultBus}.
 */
public class ChatHttpHelper {
    private static final ChatHttpHelper INSTANCE = new ChatHttpHelper();

    public static ChatHttpHelper getInstance() {
        return INSTANCE;
    }

    /** While the host lives, a message that the server refuses outside the open chat (e.g. a greeting) says why. */
    public void register(LifecycleOwner host) {
        // Passes only errors, and only while the current activity is not a
        // RongConversationActivity. Each host that registers adds its own subscription, so two
        // live hosts would each toast the error.
        SendResultBus.getInstance().observe()
                .filter(r -> r.getError() != null && !(BaseApp.getCurrentActivity().get() instanceof RongConversationActivity))
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(host, Lifecycle.Event.ON_DESTROY)))
                .subscribe(r -> ToastUtil.showToast(r.getError().getMessage()));
    }

    /**
     * The request is built from targetId, objectName, content, picPath and systemId. message is
     * the local bubble, updated when the answer comes back.
     */
    public void sendMessage(UserInfo userInfo, Message message, String objectName, String targetId, String content,
                            String picPath, int systemId, Conversation.ConversationType type, String senderUserId,
                            boolean canSendOutside, MsgExtraInfo roomInfo) {
        SendRequest request = new SendRequest();
        request.targetId = targetId;
        request.objectName = objectName;
        request.content = content;
        request.systemId = systemId;
        request.pic = picPath == null ? null : new File(picPath);
        // An ApiException cause is kept with its code. Any other error becomes an ApiException
        // with code -1 and the throwable's message. Nothing here binds the call to a lifecycle, so
        // the answer is still recorded after the sending screen closes.
        HttpClient.<CustomExtra>post("chat/sendMessage", request, CustomExtra.class).subscribe(
                extra -> finish(message, Message.SentStatus.SENT, new SendResult(targetId, message, content, extra, null)),
                e -> finish(message, Message.SentStatus.FAILED, new SendResult(targetId, message, content, null,
                        e.getCause() instanceof ApiException ? (ApiException) e.getCause() : new ApiException(-1, e.getMessage(), null))));
    }

    /**
     * The status is set on the object and stored in the IM client before the refresh event and the
     * SendResult go out. Listeners therefore see the final status.
     */
    private void finish(Message message, Message.SentStatus status, SendResult result) {
        message.setSentStatus(status);
        RongIMClient.getInstance().setMessageSentStatus(message, null);
        EventBus.getDefault().post(new RefreshMessageEvent(message));
        SendResultBus.getInstance().post(result);
    }

    /**
     * The serialized names are the keys the server reads. pic is marked as an upload under the key
     * pic and stays null when no path was given.
     */
    static class SendRequest extends BaseRequest {
        @SerializedName("targetId")
        String targetId;
        @SerializedName("objectName")
        String objectName;
        @SerializedName("content")
        String content;
        @SerializedName("systemId")
        int systemId;
        @Upload("pic")
        File pic;
    }
}
