/*
 * Drives one chat conversation screen: it keeps an in-memory list, `messages`, that mirrors the IM
 * SDK's local store for a single conversation, and it hands that list to the view through
 * setMessages after each change. Outgoing text, card and image content is first inserted locally
 * as an outgoing message. It then passes through an optional message interceptor and a connection
 * check before going to ChatHttpHelper. Send results, balance changes and EventBus events (new,
 * refreshed, searched or gift messages) are filtered by target id and flow back into
 * refreshMessage, which inserts or replaces messages by id. History pages go through mergeHistory
 * instead, which deduplicates and sorts by id. setConversation must run before nearly every other
 * method, because they dereference `conversation` without a check. ON_CREATE registers the
 * subscribers, and ON_DESTROY or AutoDispose scopes release them.
 */
package com.gj.rong.presenter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.alibaba.android.arouter.launcher.ARouter;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;
import com.gj.basemodule.BaseApp;
import com.gj.basemodule.api.ReportObserver;
import com.gj.basemodule.common.AppConfig;
import com.gj.basemodule.common.WebConstants;
import com.gj.basemodule.db.AppDatabase;
import com.gj.basemodule.db.dao.ImUserInfoDao;
import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyInfo;
import com.gj.basemodule.model.UserInfoConfig;
import com.gj.basemodule.route.service.ChatNormalService;
import com.gj.basemodule.utils.LogUtil;
import com.gj.rong.AppResources;
import com.gj.rong.RongManager;
import com.gj.rong.activity.ChatSearchActivity;
import com.gj.rong.bean.RongModel;
import com.gj.rong.chat.ChatHttpHelper;
import com.gj.rong.chat.SendResult;
import com.gj.rong.chat.SendResultBus;
import com.gj.rong.chat.SuggestionLoader;
import com.gj.rong.contract.ConversationContract;
import com.gj.rong.conversations.provider.ChatTimeProvider;
import com.gj.rong.conversations.provider.IntimacyRecordProvider;
import com.gj.rong.conversations.provider.ServiceConversationProvider;
import com.gj.rong.conversations.provider.SystemConversationProvider;
import com.gj.rong.event.EditUserInfoEvent;
import com.gj.rong.event.GiftSentEvent;
import com.gj.rong.event.NewMessageEvent;
import com.gj.rong.event.RealVerifyEvent;
import com.gj.rong.event.RechargeEvent;
import com.gj.rong.event.RefreshMessageEvent;
import com.gj.rong.event.SearchMessageEvent;
import com.gj.rong.event.ShowGiftPanelEvent;
import com.gj.rong.event.ShowRestraintTipEvent;
import com.gj.rong.event.TaskCenterEvent;
import com.gj.rong.helper.MessageScoreHelper;
import com.gj.rong.message.CustomDynamicExtra;
import com.gj.rong.message.CustomDynamicMessage;
import com.gj.rong.message.CustomNotifMessage;
import com.gj.rong.message.CustomUserInfoMessage;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.message.MessageTypeChecker;
import com.gj.rong.model.CustomExtra;
import com.gj.rong.model.Emoticon;
import com.gj.rong.model.GiftInfo;
import com.gj.rong.model.GiftMsgInfo;
import com.gj.rong.model.GiftSendResult;
import com.gj.rong.model.MsgExtraInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.gj.rong.model.UserAuthInfo;
import com.calridex.audiochat.onevone.observer.BaseObserver;
import com.gj.rong.repository.ChatRepository;
import com.gj.rong.repository.MessageFinder;
import com.gj.rong.repository.ReplyMsgRecorder;
import com.gj.rong.utils.MessageUtils;
import com.zenlemex.chatpay.common.ui.BalanceBus;

import com.uber.autodispose.AutoDispose;
import com.uber.autodispose.android.lifecycle.AndroidLifecycleScopeProvider;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.rong.imlib.IRongCallback;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.TextMessage;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

import tv.zenlemex.core.log.Logger;
import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.util.FileUtil;
import tv.zenlemex.core.util.ToastUtil;

/**
 * Presenter 层，负责处理视图层的逻辑
 */
public class RongConversationPresenter implements LifecycleObserver, ConversationContract.Presenter {
    /**
     * Set once in the constructor; its lifecycle owner also scopes every AutoDispose subscription
     * below to ON_DESTROY.
     */
    private ConversationContract.View view;
    /**
     * Null until setConversation; the sender user id stored on it is reused as the sender of every
     * incoming message this presenter inserts locally.
     */
    private Conversation conversation;
    private static final String FILE_SCHEME = "file://";
    private static   final String logTag="RongConversationPresenter";

    /**
     * Guards against overlapping getHistoryMessages calls; it is set before a request and cleared
     * in mergeHistory or onConnectError, so a request that never reaches either leaves loading
     * blocked.
     */
    private volatile boolean isLoading;
    /**
     * Besides the request size, this marks the end of history: a page of 7 messages (fewer than
     * 20) sets historyEnd.
     */
    private static final int PAGE_SIZE = 20;
    //历史消息是否已经全部加载
    boolean historyEnd = false;
    //是否已插入用户资料卡
    boolean userProfileCardInserted = false;
    /**
     * Extra chat data from loadChatInfo; while null, no user card is inserted and
     * checkIntimacyLimit falls back to MsgExtraInfo.MAX_INTIMACY.
     */
    private MsgExtraInfo roomInfo;


    /**
     * History cursor passed to getHistoryMessages: -1 after a replacing reload, afterwards the id
     * of the oldest message of the last merged page.
     */
    private int lastMessageId;

    /**
     * Read only in sendInsertedContent; when false, a freshly inserted outgoing message is marked
     * FAILED instead of being sent.
     */
    private boolean networkAvailable = true;
    /**
     * Checked at the start of every text, card and image send path; when false those calls return
     * without inserting anything.
     */
    private boolean canSend = true;
    /**
     * The list handed to the view; resend, delete and the replace path of refreshMessage swap in a
     * fresh copy before changing it, so a list object already passed to setMessages is not changed
     * by those steps.
     */
    private List<Message> messages = new ArrayList<>();

    //待处理的回复消息
    private HashMap<String, ReplyMsgInfo> replyMsgMap = new HashMap<>();

    private LiveRoomGifts liveRoomGifts;
    /**
     * Reports intimacy values with the message sent time in recordIntimacy.
     */
    private IntimacyRecordProvider intimacyRecordProvider = new IntimacyRecordProvider();

    /**
     * Forwarded unchanged to ChatHttpHelper.sendMessage; setSystemId overrides the default of 2.
     */
    private int systemId = 2;
    /**
     * Target directory for compressed chat pictures produced by compressImage.
     */
    private String chatPicPath = FileUtil.getDirPath(ToastUtil.getContext(), "chat/chatPic/");
    /**
     * Cached result of the keyword-less emoticon search; once filled, a null-keyword search is
     * served from it without a request.
     */
    private List<Emoticon> emoticons;
    /**
     * Holds only the current emoticon search; a new search disposes it, and onDestroy disposes it
     * if still set.
     */
    private Disposable disposable;

    /**
     * Adding the observer brings it up to the owner's current state, so onCreate still runs when
     * the owner is already created; view.setPresenter gives the view its back reference before any
     * other call.
     */
    public RongConversationPresenter(ConversationContract.View view) {
        this.view = view;
        view.setPresenter(this);
        view.getLifecycleOwner().getLifecycle().addObserver(this);
        initDefaults();
    }

    /**
     * Current user from RongManager, filled in setConversation; attached to each outgoing or
     * locally inserted content and passed to ChatHttpHelper, and it may stay null.
     */
    private UserInfo userInfo;

    @Override
    public void setSystemId(int systemId) {
        this.systemId = systemId;
    }

    /**
     * Both bus subscriptions are disposed by AutoDispose at ON_DESTROY, so onDestroy does not
     * dispose them; send results for any conversation arrive here and are filtered in
     * handleSendResult.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    public void onCreate() {
        EventBus.getDefault().register(this);
        SendResultBus.getInstance().observe()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(result -> handleSendResult(result));


        BalanceBus.observe().as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(balance -> notifyBalance(balance));

    }

    /**
     * String concatenation turns the Long into text, so a null balance reaches the view as "null".
     */
    private void notifyBalance(Long balance) throws Exception {
        view.updateBalance(balance + "");
    }

    /**
     * Runs the unregistering in one place: the global unread count is refreshed first so the
     * conversation list reflects the clearing done while this screen was open, then EventBus and
     * the global read receipt listener are released.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy() {
        RongManager.getInstance().refreshUnreadCount();
        view.getLifecycleOwner().getLifecycle().removeObserver(this);
        EventBus.getDefault().unregister(this);
        RongIMClient.setReadReceiptListener(null);
        if (disposable != null) {
            disposable.dispose();
        }
    }

    /**
     * 收到新的消息
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(NewMessageEvent event) {
        // Only the target id is compared here, not the conversation type; a matching received
        // message is marked read in the SDK before being upserted into the list.
        if (conversation != null && event.message!= null && conversation.getTargetId().equals(event.message.getTargetId())) {
            if (event.message.getMessageDirection() == Message.MessageDirection.RECEIVE) {
                markReceivedRead(event.message.getMessageId());
            }

            refreshMessage(event.message);

            //亲密度
            if (event.message.getContent() instanceof CustomerMessage) {
                CustomExtra extra = ((CustomerMessage)event.message.getContent()).getExtra();
                // The intimacy update needs a non-null intimacy above 0 and a level above 0;
                // isPositive(1) is always true, so this path always passes true to updateIntimacy.
                Integer intimacy = extra == null ? null : extra.intimacy;
                if (intimacy != null && intimacy > 0 && extra.intimacyLevel > 0) {
                    view.updateIntimacy(new IntimacyInfo(conversation.getTargetId(), intimacy, extra.intimacyLevel, extra.levelName, extra.nextIntimacy), isPositive(1), true);
                }
            }

        } else {
            // Reached when the conversation or the message is null, or the message belongs to
            // another target; the event is only logged.
            Logger.debug("mmmm", "新消息有异常:" + event.message);
        }
    }

    /**
     * 只刷新消息
     */
    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(RefreshMessageEvent event) {
        // Same target filter as new messages, but without read marking or intimacy updates.
        if (conversation != null && event.message != null && conversation.getTargetId()
                .equals(event.message.getTargetId())) {
            refreshMessage(event.message);
        }
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(EditUserInfoEvent event) {
        ARouter.getInstance().build("/chat/EditUserInfoActivity").navigation();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEventMainThread(RealVerifyEvent event) {
        ARouter.getInstance().build("/chat/RealVerifyActivity").navigation();
    }


    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SearchMessageEvent event) {
        // Because this presenter is itself subscribed, the SearchMessageEvent it posts in
        // postSearchUpdate is delivered here as well, besides events from other posters.
        Message message = event.message;
        // A message without a positive local id is dropped before any other check.
        if (message.getMessageId() <= 0) {
            return;
        }

        // Unlike the new-message handler, both target id and conversation type must match.
        if (conversation == null
                ||  !conversation.getTargetId().equals(message.getTargetId())
                || conversation.getConversationType() != message.getConversationType()) {
            return;
        }

        // With isKsChannel on, notifications for which isHiddenNotif is true are kept out of the
        // list; mergeHistory applies the same filter to history pages.
        if (AppConfig.getInstance().isKsChannel && isHiddenNotif(message.getContent())) {
            return;
        }

        processMessageExtras(message);
        // indexOf relies on Message.equals, while refreshMessage matches by message id; an unknown
        // message is appended and also updates the conversation's sent time and sender, a known
        // one is replaced in place.
        int idx = messages.indexOf(message);
        if (idx == -1) {
            conversation.setSentTime(message.getSentTime());
            conversation.setSenderUserId(message.getSenderUserId());
            messages.add(message);
            view.setMessages(messages);
        } else {
            messages.set(idx, message);
            view.setMessages(messages);
        }
        com.orhanobut.logger.Logger.w("新收到的消息："+message);


        // The read flag is set on the message object first and then persisted; a failed persist is
        // only logged and the list already shows it.
        message.getReceivedStatus().setRead();
        //设置为已读
        RongIMClient.getInstance()
                .setMessageReceivedStatus(message.getMessageId(), message.getReceivedStatus(),
                        new RongIMClient.ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode errorCode) {
                                Logger.debug("mmmm", "设置融云消息状态失败" + message.getContent());
                            }
                        });
        view.onMessageReceived();

        // Card messages push their score to the view; the later intimacy update uses this same
        // score rather than the extra's intimacy field.
        boolean isCardMes = MessageScoreHelper.isCardMessage(message);
        int score = MessageScoreHelper.getScore(message);
        if (isCardMes) {
            view.onIntimacyChanged(score);
        }

        //亲密度
        if (message.getContent() instanceof CustomerMessage) {
            CustomExtra extra = ((CustomerMessage)message.getContent()).getExtra();
            if (score > 0 && extra.intimacyLevel > 0) {
                view.updateIntimacy(new IntimacyInfo(conversation.getTargetId(), score, extra.intimacyLevel, extra.levelName, extra.nextIntimacy), isPositive(1), true);
            }
        }
    }

    /**
     * 是否是被隐藏的通知
     */
    private boolean isHiddenNotif(MessageContent content) {
        // True only for a CustomNotifMessage whose extra messageType is 17; any other content
        // returns false.
        return content instanceof CustomNotifMessage && ((CustomNotifMessage)content).getExtra().messageType == 17;
    }

    /**
     * Every send result on the bus reaches this method, so results without a target id or for
     * another conversation are dropped first.
     */
    private void handleSendResult(SendResult result) {
        if (TextUtils.isEmpty(result.getTargetId())) {
            return;
        }

        if (!result.getTargetId().equals(conversation.getTargetId())) {
            Logger.debug(logTag, "不是当前会话的ID:"+ result.getTargetId() + " 当前会话的id:" +conversation.getTargetId());
            return;
        }

        // A non-null extra means the send went through; an empty extra does nothing, and the error
        // branch is checked only when the extra is null.
        CustomExtra extra = result.getExtra();
        if (extra != null) {
            if (!extra.isEmpty()) {
                CustomerMessage customMsg = TextUtils.isEmpty(result.getText()) ? CustomerMessage.obtainText(extra.gift,
                        extra.msgInfo, extra.replyMsgInfo) : CustomerMessage.obtainText(extra.gift,
                       extra.msgInfo, extra.replyMsgInfo);
                // The rebuilt CustomerMessage is set on a copy that is only passed to
                // processMessageExtras, so reply infos from the server extra get resolved; the
                // list itself is not refreshed here.
                Message message = MessageUtils.copy(result.getMessage());
                message.setContent(customMsg);
                processMessageExtras(message);

                //亲密度
                if (extra.intimacy != null && extra.intimacy > 0 && extra.intimacyLevel > 0) {
                    view.updateIntimacy(new IntimacyInfo(conversation.getTargetId(), extra.intimacy, extra.intimacyLevel, extra.levelName, extra.nextIntimacy), isPositive(extra.intimacy), true);
                }

                // A null intimacy is reported as 0, so the view and the intimacy report still get
                // a value for every successful send with a non-empty extra.
                recordIntimacy(result.getMessage().getSentTime(), extra.intimacy == null ? 0 : extra.intimacy);

                view.updateBalance(extra.totalMfCoin);

            }

        } else if (result.getError() != null) {
            ApiException error = result.getError();
            // Four error codes each map to one view reaction; any other code, or an error with a
            // non-JSON payload, produces no feedback here.
            if (error.getCode() == 50202) {
                view.showErrorMessage(error.getMessage());
            } else if (error.getCode() == 10013) {
                view.onApiError10013();
            } else if (error.getCode() == 60000) {
                view.onApiError60000();
            } else if (error.getCode() == 50203) {
                if (error.getData() != null && (error.getData() instanceof JSONObject)) {
                    JSONObject exdata = (JSONObject)error.getData();
                    try {
                       // getString throws JSONException when "rechargeUrl" is absent, so such a
                       // payload skips both the dialog and the image.
                       exdata.getString("rechargeUrl");
                       int type = exdata.getInt("type");
                       // type 0 opens the recharge dialog; any other type shows the image URL read
                       // from "img", e.g. {"rechargeUrl":"..","type":1,"img":".."} shows that
                       // image.
                       if (type == 0) {
                           view.showRechargeDialog("", true);
                       } else {
                           String url  = exdata.getString("img");
                           view.showRechargeImage(url);
                       }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
    }

    /**
     * Both CustomerMessage and CustomNotifMessage extras can carry reply infos; only a non-null,
     * non-empty list is looked up, other content types pass through untouched.
     */
    private void processMessageExtras(Message message){
        MessageContent content = message.getContent();
        if(content instanceof CustomerMessage){
            if(((CustomerMessage) content).getExtra() != null && ((CustomerMessage) content).getExtra().replyMsgInfo != null &&
                    ((CustomerMessage) content).getExtra().replyMsgInfo.size() > 0){
                checkReplyMessages(((CustomerMessage) content).getExtra().replyMsgInfo);
            }
        }else if(content instanceof CustomNotifMessage){
            if(((CustomNotifMessage) content).getExtra() != null && ((CustomNotifMessage) content).getExtra().replyMsgInfo != null &&
                    ((CustomNotifMessage) content).getExtra().replyMsgInfo.size() > 0){
                checkReplyMessages(((CustomNotifMessage) content).getExtra().replyMsgInfo);
            }
        }
    }

    /**
     * Each reply not yet recorded as handled by ReplyMsgRecorder is stored in replyMsgMap and
     * looked up through MessageFinder with the arguments 999999 and 20; the result comes back
     * asynchronously in onReplyMessageFound.
     */
    private void checkReplyMessages(@NonNull List<ReplyMsgInfo> replyMsgInfos){
        for(ReplyMsgInfo replyInfo : replyMsgInfos){
            if(ReplyMsgRecorder.getInstance().isHandled(view.getContext(), replyInfo.msgId)){
                continue;
            }else{
                replyMsgMap.put(replyInfo.msgId, replyInfo);
                MessageFinder.getInstance().find(conversation, 999999, replyInfo.msgId, 20, message -> onReplyMessageFound(replyInfo, message) );
            }
        }
    }

    /**
     * A reply whose message is not found is marked handled, so it is not searched again.
     */
    private void onReplyMessageFound(ReplyMsgInfo replyInfo, Message message){
        if(message == null){
            Logger.debug("mmmm", "找不到" + replyInfo.msgId);
            ReplyMsgRecorder.getInstance().markHandled(view.getContext(), replyInfo.msgId);
        }else{
            Logger.debug("mmmm", "找到了:"+ message.getContent()+ "后台的msgid：" +replyInfo.msgId);
            // A found message is marked handled only when it is a special-gift CustomerMessage,
            // the reply type is 1 and the gift is set; any other found message stays unhandled and
            // is searched again the next time the reply appears.
            if(message.getContent() instanceof CustomerMessage){
                CustomerMessage content = (CustomerMessage) message.getContent();
                if(MessageTypeChecker.isSpecialGiftType(content.getExtra())){
                    if(replyInfo.type == 1 && content.getExtra().gift != null){
                        ReplyMsgRecorder.getInstance().markHandled(view.getContext(), replyInfo.msgId);
                        // The mirrored gift goes on the same side as the found message: a received
                        // one is inserted as incoming, a sent one as outgoing, with the gift's own
                        // count.
                        if(message.getMessageDirection() == Message.MessageDirection.RECEIVE){
                            insertLeftGift(content.getExtra().gift, content.getExtra().gift.num);
                        }else{
                            insertRightGift(content.getExtra().gift, content.getExtra().gift.num);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void setConversation(Conversation conversation) {
        this.conversation = conversation;
        userInfo = RongManager.getInstance().getCurrentUserInfo();
        if(userInfo != null){
            this.conversation.setSenderUserName(userInfo.getName());
            this.conversation.setSenderUserId(userInfo.getUserId());
        }

        // Only PRIVATE counts as a private chat; every other type is passed to the view as false.
        if(this.conversation.getConversationType() != Conversation.ConversationType.PRIVATE){
            view.setPrivateChat(false);
        }else{
            view.setPrivateChat(true);
        }
        clearUnreadStatus();
    }


    /***
     * 清除未读信息
     */
    @Override
    public void clearUnreadStatus() {
        // The SDK call is asynchronous and reports to the view, while the local unread count is
        // zeroed and the global count refreshed at once, without waiting for the result.
        RongIMClient.getInstance().clearMessagesUnreadStatus(conversation.getConversationType(),
                conversation.getTargetId(), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        view.onUnreadCleared(aBoolean);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        view.onUnreadCleared(false);
                    }
                });
        conversation.setUnreadMessageCount(0);
        RongManager.getInstance().refreshUnreadCount();
        // Read status is synced with the current time and a null callback, so its outcome is not
        // observed.
        RongIMClient.getInstance().syncConversationReadStatus(conversation.getConversationType(), conversation.getTargetId(), System.currentTimeMillis(), null);

    }

    @Override
    public void resendMessage(Message message) {
        com.orhanobut.logger.Logger.w("重新发送消息："+message);
        // Without a CONNECTED status only a toast is shown, and the failed message stays in place.
        if (RongIMClient.getInstance()
                .getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {
            ToastUtil.showToast(AppResources.String.im_server_connect_failed);
            return;
        }

        int[] deleteMsgId = {message.getMessageId()};
        // The deletion result is not awaited; the local list drops the message right away, and the
        // view sees the removal only with the next setMessages call.
        RongIMClient.getInstance().deleteMessages(deleteMsgId, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmmm", "删除失败，找不到这个msgid");
            }
        });
        messages = new ArrayList<>(messages);
        messages.remove(message);
        MessageContent content = message.getContent();
            // The branch follows the original send path: text without an extra was plain text,
            // with an extra a card, and resend passes false for canSendOutside, so an intercepted
            // resend shows a toast instead of an inserted notice.
            if (content instanceof TextMessage) {
                TextMessage textMessage = (TextMessage)content;
                if (TextUtils.isEmpty(textMessage.getExtra())) {
                    sendTextMessage(textMessage.getContent(), false);
                } else {
                    sendCardMessage(textMessage.getContent(), false);
                }
            } else if (content instanceof ImageMessage) {
                ImageMessage imageMessage = (ImageMessage)content;
                // An image with an extra is an emoticon and is resent from its remote URL;
                // otherwise the remote URI's path is compressed and sent again as a picture.
                if (imageMessage.getExtra() != null) {
                    sendImageUri(imageMessage.getRemoteUri().toString(),imageMessage.getExtra(), false);
                } else {
                    sendImageFromPath(imageMessage.getRemoteUri().getPath(), false);
                }
            } else if (message.getContent() instanceof CustomerMessage) {
                sendMessage(message.getContent());
            }
    }

    @Override
    public void loadHistoryMessages(boolean replace) {
        if (replace) {
            messages.clear();
            view.setMessages(messages);
            lastMessageId = -1;
        }

        if (isLoading) {
            return;
        }
        isLoading = true;
        view.showLoading();
        Logger.debug("", "获取融云消息的用户id："+conversation.getTargetId());
        RongIMClient.getInstance()
                .getHistoryMessages(conversation.getConversationType(), conversation.getTargetId(),
                        lastMessageId, PAGE_SIZE, new RongIMClient.ResultCallback<List<Message>>() {


                            @Override
                            public void onSuccess(List<Message> history) {
                                // A short page ends the history, e.g. 7 messages with a page size
                                // of 20 sets historyEnd, which later allows the user card to be
                                // inserted.
                                historyEnd = history.size() < PAGE_SIZE;
                                for (Message message : history) {
                                    // Reply infos in each loaded message are resolved before the
                                    // page is merged, the same as for live messages.
                                    processMessageExtras(message);
                                    if(message.getMessageDirection() == Message.MessageDirection.RECEIVE){
                                        Logger.debug("tttt", "收到的消息id:"+ message.getMessageId() + " 消息时间："+message.getReceivedTime());
                                    }else{
                                        Logger.debug("tttt", "发出去的消息targetId:" + conversation.getTargetId()+ " msgStatus:"+message.getSentStatus() +" msg"+  message.getContent());
                                    }

                                }
                                view.hideLoading();
                                // mergeHistory clears isLoading; without it every later call would
                                // return at the guard.
                                mergeHistory(history, replace);
                                if (replace) {
                                    view.scrollToBottom();
                                }
                            }

                            @Override
                            public void onError(RongIMClient.ErrorCode e) {
                                view.hideLoading();
                                // The error path hides the loader and leaves retrying to
                                // onConnectError.
                                onConnectError(e);
                            }
                        });
    }

    /**
     * Inserts the card at index 0 of whichever list is passed: from mergeHistory it is the history
     * page before merging, from loadChatInfo it is the live list, and only then is the view
     * updated at once.
     */
    private void insertUserInfoCard(List<Message> messages, boolean sendLoadError) {
        // The card needs both the last history page and chat info, so it appears when the later of
        // the two arrives, and the flag keeps it to one insertion per presenter.
        if (isOnlyUserInfoMessage()) {
            userProfileCardInserted = true;
            Logger.info(logTag,"插入一条用户资料卡消息");
            CustomUserInfoMessage userInfoMessage = CustomUserInfoMessage.obtain(roomInfo);
            // The card is built with Message.obtain and is not inserted into the SDK store, so it
            // exists only in the in-memory list.
            messages.add(0, Message.obtain(conversation.getTargetId(), Conversation.ConversationType.PRIVATE, userInfoMessage));
            //本地会话历史记录 如果只有用户资料卡 展示该信息
            if (sendLoadError) {
                view.setMessages(messages);
            }

        }
    }

    /**
     * True only when history is exhausted, no card is in yet, and roomInfo has a toUserInfo with
     * showCard set.
     */
    private boolean isOnlyUserInfoMessage() {
        if (historyEnd && !userProfileCardInserted && roomInfo != null && roomInfo.toUserInfo != null && roomInfo.toUserInfo.showCard) {
                return true;
        }

        return false;
    }


    @Override
    public List<Message> getMessages() {
        // Returns the live field; since several paths replace `messages` with a copy, a caller
        // holding this reference can end up with an older list.
        return messages;
    }


    @Override
    public void insertCustomerMessage(CustomerMessage message) {
        insertSentMessage(message, new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                refreshMessage(message);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        });
    }


    @Override
    public void sendTextMessage(String content, boolean canSendOutside) {
        if (!canSend) {
            return;
        }
        TextMessage textMessage = TextMessage.obtain(content);
        textMessage.setUserInfo(userInfo);
        sendInsertedContent(textMessage, canSendOutside);

    }

    @Override
    public void sendCardMessage(String realName, boolean canSendOutside) {
        if (!canSend) {
            return;
        }
        TextMessage textMessage = TextMessage.obtain(realName);
        textMessage.setExtra("CardMsg");
        textMessage.setUserInfo(userInfo);
        sendInsertedContent(textMessage, canSendOutside);
    }

    /**
     * One remote URL fills the local, remote and media URIs; a non-empty extra routes this image
     * to the "EmoMsg" path in sendInsertedContent.
     */
    private void sendImageUri(String remotePath, String extra, boolean canSendOutside) {
        if (!canSend) {
            return;
        }
        ImageMessage imageMessage = ImageMessage.obtain();
        imageMessage.setLocalUri(Uri.parse(remotePath));
        imageMessage.setRemoteUri(Uri.parse(remotePath));
        imageMessage.setMediaUrl(Uri.parse(remotePath));
        imageMessage.setExtra(extra);
        imageMessage.setUserInfo(userInfo);
        sendInsertedContent(imageMessage, canSendOutside);
    }


    /**
     * Compression runs on the io scheduler and the send continues on the main thread; on failure
     * only a log is written, so the picture never appears in the list.
     */
    private void sendImageFromPath(final String path, final boolean canSendOutside) {
        if (!canSend) {
            return;
        }
        // The map passes the emitted value as the second argument, which equals path and is not
        // used by compressImage.
        Observable.just(path).subscribeOn(Schedulers.io()).map(s -> compressImage(path, s))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(file -> sendCompressedImage(canSendOutside, file),
                        e -> logCompressFailure(e));
    }


    /**
     * Luban's get(path) runs synchronously, which is why it is called on the io scheduler; files
     * under the 1000 KB ignoreBy threshold are not compressed, and output goes to chatPicPath.
     */
    private File compressImage(String path, String s1) throws Exception {
        return top.zibin.luban.Luban.with(ToastUtil.getContext())
                .ignoreBy(1000)
                .setTargetDir(chatPicPath)
                .get(path);
    }

    /**
     * With no extra set, this image takes the "ImgMsg" path, which sends the local file path.
     */
    private  void sendCompressedImage(boolean canSendOutside, File file) throws Exception {
        ImageMessage imageMessage = ImageMessage.obtain();
        imageMessage.setLocalUri(Uri.parse(file.getAbsolutePath()));
        imageMessage.setRemoteUri(Uri.parse(file.getAbsolutePath()));
        imageMessage.setMediaUrl(Uri.parse(file.getAbsolutePath()));
        imageMessage.setUserInfo(userInfo);
        sendInsertedContent(imageMessage, canSendOutside);
    }

    /**
     * Static because it uses only the static log tag.
     */
    private static   void logCompressFailure(Throwable e) throws Exception {
        Logger.info(logTag, "send fail compress image fail", true);
    }


    /**
     * *****************************************融云处理消息逻辑*********************************************
     */

    private void sendImage(MessageContent content) {
        RongIMClient.getInstance()
                .sendImageMessage(conversation.getConversationType(), conversation.getTargetId(),
                        content, null, null, new SendImageCallback());
    }
    /**
     * Sends directly through the SDK without a local pre-insert or server check;
     * SendMessageCallback upserts the message at each stage.
     */
    private void sendMessage(MessageContent content) {
        RongIMClient.getInstance()
                .sendMessage(conversation.getConversationType(), conversation.getTargetId(), content,
                        null, null, new SendMessageCallback());
    }

    /**
     * Stored as SENDING so the bubble shows progress until the send path updates its status.
     */
    private void insertOutgoing(MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance()
                .insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(),
                        Message.SentStatus.SENDING, content, callback);
    }

    /**
     * Stored as already SENT; these messages are local records and are not sent by this call.
     */
    private void insertSentMessage(MessageContent content, RongIMClient.ResultCallback<Message> callback) {
        RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation
                        .getTargetId(), Message.SentStatus.SENT, content,
                callback);
    }

    /**
     * Content is always stored locally first, so it shows in the list before any network step; if
     * that insert fails, nothing is shown or sent.
     */
    private void sendInsertedContent(MessageContent content, final boolean canSendOutside) {
        //先插入自己的视图中 再根据后台的通知更新状态
        RongIMClient.ResultCallback<Message> callback = new RongIMClient.ResultCallback<Message>() {
            @Override
            public void onSuccess(Message message) {
                // The chat timestamp is recorded for every inserted outgoing message, even one
                // that is immediately marked FAILED.
                recordChatTime(message.getSentTime());

                if (!networkAvailable) {
                    // The status is persisted through updateSentStatus, which upserts the message
                    // again after the SDK confirms.
                    message.setSentStatus(Message.SentStatus.FAILED);
                    refreshMessage(message);
                    updateSentStatus(message);
                } else {
                    message.setSentStatus(Message.SentStatus.SENDING);
                    RongConversationPresenter.this.refreshMessage(message);

                    // Text and card messages send their text content; an image without an extra
                    // sends its local file path as "ImgMsg", and an image with an extra (an
                    // emoticon) sends its remote URL as "EmoMsg".
                    if (message.getContent() instanceof TextMessage) {
                        String content = ((TextMessage)message.getContent()).getContent();
                        String objectName = "TxtMsg";
                        if (!TextUtils.isEmpty(((TextMessage)message.getContent()).getExtra())) {
                            objectName = "CardMsg";
                        }

                        sendCheckedMessage(message, objectName, content, null, canSendOutside);

                    } else if (message.getContent() instanceof ImageMessage) {
                        if (TextUtils.isEmpty(((ImageMessage)message.getContent()).getExtra())) {
                            String pic = ((ImageMessage)message.getContent()).getLocalUri().getPath();
                            sendCheckedMessage(message, "ImgMsg", null, pic, canSendOutside);
                        } else {
                            String content = ((ImageMessage)message.getContent()).getRemoteUri().toString();
                            sendCheckedMessage(message, "EmoMsg", content, null, canSendOutside);
                        }
                    }
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {

            }
        };

        insertOutgoing(content, callback);
    }

    /**
     * The gift is bought through the server first; only a successful result inserts a gift message
     * into the chat, through onGiftSent.
     */
    private void sendGift(final LiveGift gift, String count) {
        ChatRepository.getInstance()
                .sendGift(conversation.getTargetId(), gift.id, count)
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<GiftSendResult>() {
                    @Override
                    public void onNext(GiftSendResult result) {
                        view.showGiftResult(result);
                        // 设置礼物动态图动画
                        gift.imgEffect = result.gift.imgEffect;
                        onGiftSent(result, gift, count, null);

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        Logger.debug("mmmm", "送礼失败");
                    }

                    @Override
                    protected boolean shouldToastApiError(ApiException error) {
                        // Codes 10013, 50202, 60000 and 50203 get a view reaction here and return
                        // false; any other code returns true, leaving the default handling to
                        // BaseObserver.
                        if (error.getCode() == 10013) {
                            view.onApiError10013();
                            return false;
                        }
                        if (error.getCode() == 50202) {
                            view.showErrorMessage(error.getMessage());
                            return false;
                        }
                        if (error.getCode() == 60000) {
                            view.onApiError60000();
                            return false;
                        } else if (error.getCode() == 50203) {
                            if (error.getData() != null && (error.getData() instanceof JSONObject)) {
                                view.showRechargePopup();
                            }
                            return false;
                        }
                        return true;
                    }
                });
    }

    /**
     * Shared by gifts bought here (message null) and GiftSentEvent (message set); only the first
     * case builds a new gift message for the chat.
     */
    private void onGiftSent(GiftSendResult result, LiveGift gift, String count, @Nullable Message message) {
        Logger.debug("mmmm", "送礼成功");

        // 亲密度
        if (result.intimacy > 0 && result.intimacyLevel > 0) {
            view.updateIntimacy(new IntimacyInfo(conversation.getTargetId(), result.intimacy, result.intimacyLevel, result.levelName, result.nextIntimacy), isPositive(result.intimacy), true);
        }

        // Balance is taken from the gift reply, independent of the BalanceBus updates.
        view.updateBalance(result.balance);

        CustomerMessage giftMessage = null;
        // 显示自己的送礼
        if (message == null) {
            // 会话显示
            giftMessage = buildGiftMessage(result.gift, count);

        }
        sendGiftMessage(giftMessage, message, result);
    }

    @NotNull
    private CustomerMessage buildGiftMessage(GiftInfo result, String count) {
        GiftInfo giftInfo = GiftInfo.create(result.id, count, result.imgUrl, result.name, result.price, result.imgEffect, result.type);
        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createVideoType();
        giftMsgInfo.toUid = conversation.getTargetId();
        CustomerMessage giftMessage = CustomerMessage.obtainGift(giftInfo, giftMsgInfo);
        giftMessage.setUserInfo(userInfo);
        return giftMessage;
    }

    /**
     * A newly built gift message is stored locally as SENT and then recorded for intimacy; an
     * existing message from an event is only processed and upserted, without an intimacy report.
     */
    private void sendGiftMessage(CustomerMessage giftMessage, Message message, GiftSendResult giftResult) {
        if (message == null) {
            RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(), Message.SentStatus.SENT, giftMessage, new RongIMClient.ResultCallback<Message>() {
                @Override
                public void onSuccess(Message message) {
                    recordIntimacy(message.getSentTime(), giftResult.intimacy);
                    processMessageExtras(message);
                    refreshMessage(message);
                }

                @Override
                public void onError(RongIMClient.ErrorCode errorCode) {

                }
            });
        }else{
            processMessageExtras(message);
            refreshMessage(message);
        }

    }

    /**
     * The view is told first; the report subscription uses ReportObserver and is not
     * lifecycle-scoped.
     */
    private void recordIntimacy(long sendTime, int intimacy) {
        view.onIntimacyChanged(intimacy);
        intimacyRecordProvider.report(conversation.getTargetId(), intimacy, sendTime).subscribe(new ReportObserver());
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(GiftSentEvent event) {
        Message originMessage = event.getMessage();
        if (!originMessage.getTargetId().equals(conversation.getTargetId())
                || originMessage.getConversationType() != conversation.getConversationType()) {
            return;
        }

        onGiftSent(event.getResult(), event.getGift(), event.getCount(), originMessage);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowGiftPanelEvent newEvent) {
        view.showGiftPanel();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(ShowRestraintTipEvent newEvent) {
        view.showRestraintTip();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(RechargeEvent newEvent) {
        Logger.debug("mmmm", "前往充值界面");
        if (newEvent.showDialog) {
            view.showRechargePopup();
        } else {
            String url = WebConstants.getFullWebMDomain(WebConstants.GET_RECHARGE_LIST_URL);
            ChatNormalService chatNormalService = ARouter.getInstance().navigation(ChatNormalService.class);
            chatNormalService.openWebActivity(view.getContext(), url, true);
        }

    }

    @org.greenrobot.eventbus.Subscribe(threadMode = ThreadMode.MAIN)
    public void onMainEvent(TaskCenterEvent newEvent) {
        Logger.debug("mmmm", "前往任务中心h5");
        String url = WebConstants.getFullWebMDomain(WebConstants.GET_TASK_CENTER_URL);
        ChatNormalService chatNormalService = ARouter.getInstance().navigation(ChatNormalService.class);
        chatNormalService.openWebActivity(view.getContext(), url, false);
    }

    /**
     * Two gates run in order: the interceptor, only when one is registered, then the connection
     * status; only when both pass does ChatHttpHelper get the message for server-checked sending.
     */
    private void sendCheckedMessage(Message message, String objectName, String content, String picPath, boolean canSendOutside) {

        // With an interceptor present, a passing check already marks the message SENT before the
        // connection test, so a disconnected send is stored as SENT and then as FAILED.
        if (RongManager.getInstance().getMessageInterceptor() != null && !checkAndSend(message, canSendOutside)) {
            return;
        }

        if (RongIMClient.getInstance()
                .getCurrentConnectionStatus() != RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED) {

            // The status is changed on a copy, so the instance in the list is not touched until
            // updateSentStatus replaces it by id.
            message = MessageUtils.copy(message);
            Logger.info(logTag, "消息发送失败 checkPrivateMessageByServer，融云断开连接"
                    + "targetId:" + conversation.getTargetId() + "content: " + content + " pic:" + picPath,
                    true);
            message.setSentStatus(Message.SentStatus.FAILED);
            updateSentStatus(message);
        } else {

            Logger.info(logTag, "发送消息， systemId = " + systemId);
            // Nothing here handles the outcome; handleSendResult reacts to SendResult events from
            // SendResultBus.
            ChatHttpHelper.getInstance()
                    .sendMessage(userInfo, message, objectName, conversation.getTargetId(), content,
                            picPath, systemId, conversation.getConversationType(), conversation.getSenderUserId(), canSendOutside, roomInfo);//经过服务器的校验再发送
        }
    }

    /**
     * 发送聊天消息前的外部拦截校验，未被拦截返回true
     */
    private boolean checkAndSend(Message message, boolean canSendOutside) {
        if (!RongManager.getInstance().getMessageInterceptor().intercept()) {
            com.orhanobut.logger.Logger.d("校验成功了");
            message = MessageUtils.copy(message);
            message.setSentStatus(Message.SentStatus.SENT);
            updateSentStatus(message);
            return true;
        } else {
            Logger.info(logTag,  "消息发送失败 外部接口拦截失败"
                    + " targetId:" + conversation.getTargetId() , true);
            message = MessageUtils.copy(message);
            message.setSentStatus(Message.SentStatus.FAILED);
            updateSentStatus(message);

            // The tip comes from the interceptor; resends pass false and get a toast, while the
            // picture and emoticon entry points pass true and get an inserted notice.
            String toastMessage = RongManager.getInstance().getMessageInterceptor().getInterceptTip();
            if (canSendOutside) {
                insertNoneNotif(toastMessage);
            } else {
                ToastUtil.showToast(toastMessage);
            }
            return false;
        }
    }

    /**
     * The list changes only after the SDK accepts the status; if that fails, the bubble keeps its
     * previous status.
     */
    private void updateSentStatus(final Message msg) {
        RongIMClient.getInstance().setMessageSentStatus(msg, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                refreshMessage(msg);
                Logger.debug("mmmm", "更新数据成功了:" + msg.getMessageId());
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Logger.debug("mmmm", "更新数据失败了");
            }
        });
    }

    //设置为已读
    private void markReceivedRead(final int messageId) {
        RongIMClient.getInstance()
                .setMessageReceivedStatus(messageId, new Message.ReceivedStatus(1), new RongIMClient.ResultCallback<Boolean>() {
                    @Override
                    public void onSuccess(Boolean aBoolean) {
                        Logger.debug("mmmm", "更新收到数据已读成功:" + messageId);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug("mmmm", "更新收到数据已读失败:" + messageId);
                    }
                });
    }

    /**
     * Wraps the text in a notice built by obtainNone and inserts it on the incoming side through
     * insertNotifMessage.
     */
    private void insertNoneNotif(String msg) {

        CustomNotifMessage customNotifMessage = CustomNotifMessage.obtainNone(msg);
        insertNotifMessage(customNotifMessage);
    }

    @Override
    public void saveDraft(String inputText) {
        if(messages.size() > 0){
            Message lastMessage = messages.get(messages.size() - 1);
            if(lastMessage.getContent() instanceof TextMessage || lastMessage.getContent() instanceof ImageMessage||
                    lastMessage.getContent() instanceof CustomerMessage){
                conversation.setLatestMessage(lastMessage.getContent());
            }
        }
        conversation.setDraft(inputText);
        // The draft is saved with a null callback, and the chat time becomes the current time even
        // when the draft is empty.
        RongIMClient.getInstance().saveTextMessageDraft(conversation.getConversationType(), conversation.getTargetId(), inputText, null);
        recordChatTime(System.currentTimeMillis());
    }

    @Override
    public void sendPicture(String path) {
        if (TextUtils.isEmpty(path)) {
            return;
        }
        sendImageFromPath(path, true);
    }


    /**
     * Upsert by message id, the main way the list changes; the search screen is notified first, so
     * it sees every change, including appends.
     */
    private void refreshMessage(Message message) {
        postSearchUpdate(message);

        Logger.debug("mmmm", "更新消息：" + message);
        int index = -1;
        // A linear scan by id, so two Message objects with the same id count as the same message.
        for (int i = 0; i < messages.size(); i++) {
            if (messages.get(i).getMessageId() == message.getMessageId()) {
                index = i;
                break;
            }
        }

        if (index == -1) {
            // An unknown id is appended to the end, whatever its id, and the list is not
            // re-sorted; only mergeHistory sorts by id.
            messages.add(message);
            view.setMessages(messages);
            view.scrollToBottom();
            return;
        }

        // A known id is replaced in a fresh copy, so the list object the view already holds is
        // left as it was.
        messages = new ArrayList<>(messages);
        messages.set(index, message);
        // When the list holds one message, as after a replacing reload followed by a single send,
        // the cursor moves to that message so the next page loads messages older than it.
        if (messages.size() == 1) {
            //自动加载上一页时lastMessageId是messages.get(0).getMessageId()，
            //当messages为空的时候lastMessageId会被置为-1
            lastMessageId = messages.get(0).getMessageId();
        }
        view.setMessages(messages);
        view.scrollToBottom();
    }

    /**
     * 发送搜索消息更新
     */
    private void postSearchUpdate(Message message) {
        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }

        for (Activity activity : BaseApp.getActivities()) {
            if (activity instanceof ChatSearchActivity) {
                EventBus.getDefault().post(new SearchMessageEvent(message, 0));
                return;
            }
        }
    }

    /**
     * Treats a list holding nothing but the user card as empty, since the card is local and not
     * part of the conversation history.
     */
    private boolean isMessagesEmpty() {
        if (messages == null || messages.isEmpty()) {
            return true;
        }

        if (messages.size() == 1 && messages.get(0).getContent() instanceof CustomUserInfoMessage) {
            return true;
        }

        return false;
    }

    // 将被删掉的重新插入到右侧
    private void reinsertReplacedRight(final Message replaceMessage) {
        RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(), replaceMessage.getSentStatus(), replaceMessage.getContent(),
                replaceMessage.getSentTime(),new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        Logger.debug("mmm", "插入被替换的消息到右侧成功" + message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug("mmm", "插入被替换的消息到右侧失败" + replaceMessage);
                    }
                });
    }

    // 将被删掉的重新插入到左侧
    private void reinsertReplacedLeft(final Message replaceMessage) {

        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(),
                conversation.getSenderUserId(), replaceMessage.getReceivedStatus(), replaceMessage.getContent(), replaceMessage.getSentTime(),new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        Logger.debug("mmm", "插入被替换的消息到左侧成功" + message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug("mmm", "插入被替换的消息到左侧失败" + replaceMessage);
                    }
                });
    }

    //删除消息
    @Override
    public void deleteMessage(final Message message) {
        RongIMClient.getInstance().deleteMessages(new int[]{message.getMessageId()}, new RongIMClient.ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                //刷新本地界面的数据
                messages = new ArrayList<>(messages);
                messages.remove(message);
                view.setMessages(messages);

                // If the deleted message was the cursor, the cursor moves to the new first message
                // so paging continues before it; an emptied list keeps the old cursor.
                if (message.getMessageId() == lastMessageId && messages != null && messages.size() > 0) {
                    lastMessageId = messages.get(0).getMessageId();
                }

                Message lastMessage = null;
                if(messages.size() > 0){
                    lastMessage = messages.get(messages.size() - 1);
                }
                // With nothing left, the conversation's latest message is cleared; otherwise its
                // id and both times follow the new last message, while its content changes only
                // for text, image and custom messages.
                if (lastMessage == null) {
                    conversation.setLatestMessage(null);
                } else {
                    if(lastMessage.getContent() instanceof TextMessage || lastMessage.getContent() instanceof ImageMessage||
                            lastMessage.getContent() instanceof CustomerMessage){
                        conversation.setLatestMessage(lastMessage.getContent());
                    }

                    conversation.setLatestMessageId(lastMessage.getMessageId());
                    conversation.setReceivedTime(lastMessage.getReceivedTime());
                    conversation.setSentTime(lastMessage.getSentTime());
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtil.log("mmm", "删除旧的消息失败" + message, true);
            }
        });
    }

    @Override
    public MsgExtraInfo getChatExtraInfo() {
        return roomInfo;
    }

    @Override
    public void loadChatInfo() {
        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }
        int momentId = view.getContext().getSharedPreferences("ChatInfo", 0).getInt(conversation.getTargetId(), 0);
        ChatRepository.getInstance()
                .getChatExtraInfo(conversation.getTargetId(),momentId)
                .observeOn(Schedulers.io())
                .doOnNext(info -> { saveUserInfo(info); })
                .observeOn(AndroidSchedulers.mainThread())
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<MsgExtraInfo>() {
                    @Override
                    public void onNext(MsgExtraInfo result) {
                        // lastMsgId from the server is stored per target in ReplyMsgRecorder
                        // before the rest of the view is updated.
                        ReplyMsgRecorder.getInstance().save(view.getContext(), conversation.getTargetId(), result.lastMsgId);
                        roomInfo = result;
                        //插入用户资料消息
                        insertUserInfoCard(messages,true);
                        if (view != null) {
                            view.setChatExtraInfo(roomInfo);
                            view.updateIntimacyInfo(roomInfo, isPositive(roomInfo.intimacy));
                            view.onIntimacyChanged(result.intimacy);
                        }

                        // The moment id is saved per target so the next loadChatInfo call sends it
                        // back, and the moment is inserted as an incoming message.
                        if (roomInfo.toMomentInfo != null) {
                            SharedPreferences.Editor editor = view.getContext().getSharedPreferences("ChatInfo", 0).edit();
                            editor.putInt(conversation.getTargetId(), roomInfo.toMomentInfo.momentId);
                            editor.apply();
                            insertDynamicMessage(roomInfo.toMomentInfo);
                        }
                    }
                });
    }

    /**
     * Merges the server's user fields into the view's model object, then upserts the row by uid; a
     * missing model or missing imUserInfo skips the whole step.
     */
    private  void saveUserInfo(MsgExtraInfo result) throws Exception {
        RongModel model = view.getRongModel();
        if (model == null || model.imUserInfo == null) {
            return;
        }

        if (result.toUserInfo != null) {
            model.imUserInfo.verifyStatus = result.toUserInfo.verifyStatus;
            model.imUserInfo.nickname = result.toUserInfo.nickname;
            model.imUserInfo.headPic = result.toUserInfo.headPic;
            model.imUserInfo.sex = result.toUserInfo.sex;
        }
        model.imUserInfo.lastMsgId = result.lastMsgId;
        ImUserInfoDao imUserInfoDao = AppDatabase.getInstance().getImUserInfoDao();
        IMUserInfo iuser = imUserInfoDao.query(model.imUserInfo.uid);
        com.orhanobut.logger.Logger.d("去数据库查询用户："+model.imUserInfo.uid + " 的信息");
        com.orhanobut.logger.Logger.d("当前数据库里面的数据："+(iuser==null? "null":iuser.toString()));
        // A new row is the model object as-is; an existing row takes intimacy from the server and
        // nickname, headPic and sex from the model, while its verifyStatus and lastMsgId are left
        // unchanged.
        if(iuser == null){
            com.orhanobut.logger.Logger.d("插入一条新的数据："+model.imUserInfo.toString());
            imUserInfoDao.insert(model.imUserInfo);
        }else{
            iuser.intimacy = result.intimacy;
            iuser.nickname = model.imUserInfo.nickname;
            iuser.headPic = model.imUserInfo.headPic;
            iuser.sex = model.imUserInfo.sex;
            com.orhanobut.logger.Logger.d("更新用户信息为："+iuser.toString());
            imUserInfoDao.update(iuser);
        }
    }

    /**
     * Skipped in check mode; otherwise the moment is inserted as an incoming read message and
     * shown through refreshMessage.
     */
    private void insertDynamicMessage(CustomDynamicExtra dynamicExtra) {
        if (AppConfig.getInstance().isCheckMode()) {
            return;
        }

        final CustomDynamicMessage dynamicMessage = CustomDynamicMessage.obtainDynamic(dynamicExtra);
        dynamicMessage.setUserInfo(userInfo);

        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(),
                conversation.getSenderUserId(), new Message.ReceivedStatus(1), dynamicMessage,new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        refreshMessage(message);
                        Logger.debug("mmm", "往左侧插入自定义动态成功, 刷新界面:" + message);

                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug("mmm", "往左侧插入自定义动态失败:" + dynamicMessage + "errorCode:" + errorCode.getMessage());
                    }
                });
    }


    @Override
    public void loadGifts() {
        if (conversation.getConversationType() != Conversation.ConversationType.PRIVATE) {
            return;
        }
        ChatRepository.getInstance()
                .getGifts()
                .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                .subscribe(new BaseObserver<LiveRoomGifts>() {

                    @Override
                    public void onNext(LiveRoomGifts result) {
                        liveRoomGifts = result;
                        view.onGiftsLoaded();
                    }
                });
    }

    @Override
    public void loadBalance() {
        if (conversation != null && !isServiceOrSystemConversation(conversation.getConversationType())) {
            ChatRepository.getInstance()
                    .getUserAuthInfo(0)
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(new BaseObserver<UserAuthInfo>() {

                        @Override
                        public void onNext(UserAuthInfo result) {
                            view.updateBalance(result.mfCoin);
                        }
                    });
        }
    }

    /**
     * True only for the conversation types exposed by the service and system providers.
     */
    private boolean isServiceOrSystemConversation(Conversation.ConversationType conversationType) {
        if (conversationType == ServiceConversationProvider.getConversationType()) {
            return true;
        }

        if (conversationType == SystemConversationProvider.getConversationType()) {
            return true;
        }
        return false;
    }


    @Override
    public LiveRoomGifts getLiveRoomGifts() {
        return liveRoomGifts;
    }


    @Override
    public HashMap<String, ReplyMsgInfo> getReplyMsgMap() {
        return replyMsgMap;
    }

    @Override
    public void updateUserInfo(IMUserInfo userInfo) {

    }


    @Override
    public void insertRechargeTask(String url) {
        CustomNotifMessage customNotifMessage = CustomNotifMessage.obtainRechargeTask(url);
        insertNotifMessage(customNotifMessage);
    }

    @Override
    public void giveGift(LiveGift gift, String count) {
        sendGift(gift, count);

    }

    /**
     * 插入通知消息
     */
    private void insertNotifMessage(CustomNotifMessage customNotifMessage) {
        customNotifMessage.setUserInfo(userInfo);
        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(),
                conversation.getSenderUserId(), new Message.ReceivedStatus(1), customNotifMessage, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        recordChatTime(message.getSentTime());
                        refreshMessage(message);
                        Logger.debug("mmm", "往左侧插入通知成功, 刷新界面:" + message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug("mmm", "往左侧插入通知成功:" + customNotifMessage);
                    }
                });
    }

    /**
     * Builds an outgoing SENT gift to the target with the given count; a null or empty effect is
     * replaced by "" before the copy is made.
     */
    private void insertRightGift(GiftInfo giftInfo, String count) {
        String nick = TextUtils.isEmpty(giftInfo.imgEffect) ? "" : giftInfo.imgEffect;
        GiftInfo tempInfo = GiftInfo.create(giftInfo.id, count, giftInfo.imgUrl, giftInfo.name, giftInfo.price, nick, giftInfo.type);

        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createVideoType();
        giftMsgInfo.toUid = conversation.getTargetId();
        CustomerMessage customNotifMessage = CustomerMessage.obtainGift(tempInfo, giftMsgInfo);
        customNotifMessage.setUserInfo(userInfo);
        RongIMClient.getInstance().insertOutgoingMessage(conversation.getConversationType(), conversation.getTargetId(),
                Message.SentStatus.SENT, customNotifMessage, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        recordChatTime(message.getSentTime());
                        refreshMessage(message);
                        Logger.debug("mmm", "往右侧插入礼物成功, 刷新界面:" + message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug("mmm", "往右侧插入礼物失败:" + customNotifMessage);
                    }
                });
    }

    /**
     * Mirror of insertRightGift on the incoming side: the gift is addressed to the current user's
     * id and stored as a read message.
     */
    private void insertLeftGift(GiftInfo giftInfo, String count) {
        String nick = TextUtils.isEmpty(giftInfo.imgEffect) ? "" : giftInfo.imgEffect;
        GiftInfo tempInfo = GiftInfo.create(giftInfo.id, count, giftInfo.imgUrl, giftInfo.name, giftInfo.price, nick, giftInfo.type);

        GiftMsgInfo giftMsgInfo = GiftMsgInfo.createVideoType();
        giftMsgInfo.toUid = UserInfoConfig.getInstance().id;
        CustomerMessage customNotifMessage = CustomerMessage.obtainGift(tempInfo, giftMsgInfo);
        customNotifMessage.setUserInfo(userInfo);
        RongIMClient.getInstance().insertIncomingMessage(conversation.getConversationType(), conversation.getTargetId(),
                conversation.getSenderUserId(), new Message.ReceivedStatus(1), customNotifMessage, new RongIMClient.ResultCallback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        recordChatTime(message.getSentTime());
                        refreshMessage(message);
                        Logger.debug("mmm", "往左侧插入礼物成功, 刷新界面:" + message);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        Logger.debug("mmm", "往左侧插入礼物失败:" + customNotifMessage);
                    }
                });
    }

    /**
     * A new ChatTimeProvider is created each call; it stores the time under the target id.
     */
    private void recordChatTime(long sendTime) {
        //记录和保存会话时间戳
        new ChatTimeProvider().save(conversation.getTargetId(), sendTime);
    }

    /**
     * Clears the loading flag so the retry is not blocked; any error code other than -2 is only
     * logged, and the list stays as it was.
     */
    private void onConnectError(RongIMClient.ErrorCode e) {
        isLoading = false;
        Logger.info(logTag, "code : " + e.getValue() + " , message : " + e.getMessage(), true);
        if (e.getValue() == -2) { // 错误码 -2 时延时 1 秒后重新加载

            // Each failure with -2 schedules another full reload after one second, so retries
            // continue while that code repeats; the timer is disposed at ON_DESTROY.
            Observable.timer(1L, TimeUnit.SECONDS)
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .as(AutoDispose.autoDisposable(AndroidLifecycleScopeProvider.from(view.getLifecycleOwner(), Lifecycle.Event.ON_DESTROY)))
                    .subscribe(aLong -> onDelayedRetry(aLong), throwable -> printError(throwable));

        }
    }

    /**
     * Retries with replace set to true, so the list is cleared and loaded again from the newest
     * end.
     */
    private void onDelayedRetry(Long aLong) throws Exception {
        loadHistoryMessages(true);
    }

    private static void printError(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }

    /**
     * An empty page leaves the list and cursor unchanged; the no-more-messages toast appears only
     * when paging back, not on a reload.
     */
    private void mergeHistory(List<Message> historyMessages, boolean replace) {
        isLoading = false;
        view.hideLoading();
        if(historyMessages == null ||  historyMessages.size() == 0){
            if(!replace){
                ToastUtil.showToast(AppResources.String.rong_no_more_messages);
            }
            return;
        }

        // After reversal, index 0 is taken as the oldest message and becomes the cursor, before
        // filtering or card insertion, so filtered or added items do not move it.
        Collections.reverse(historyMessages);
        lastMessageId = historyMessages.get(0).getMessageId();
        // Existing entries whose id is also in the page are removed so the page's version wins;
        // e.g. a list of [21,22] with a page of [22,21,20] becomes [20,21,22] after merge and
        // sort.
        for (Message oldMsg : new ArrayList<>(messages)) {
            for (Message newMsg : historyMessages) {
                if (oldMsg.getMessageId() == newMsg.getMessageId()) {
                    messages.remove(oldMsg);
                    break;
                }
            }
        }

        if (AppConfig.getInstance().isKsChannel) {
            for (Message message : new ArrayList<>(historyMessages)) {
                if (isHiddenNotif(message.getContent())) {
                    historyMessages.remove(message);
                }
            }
        }

        insertUserInfoCard(historyMessages, false);
        messages.addAll(0, historyMessages);
        // Sorting by id restores order across messages appended out of order by refreshMessage;
        // the view receives a copy, not the field itself.
        Collections.sort(messages,(a, b) -> compareMessageId(a, b));

        view.setMessages(new ArrayList<>(messages));
    }

    private static int compareMessageId(Message a, Message b) {
        return Integer.compare(a.getMessageId(), b.getMessageId());
    }

    @Override
    public void searchEmoticons(String keyword, boolean isLoadMore) {
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
            disposable = null;
        }

        if (keyword == null && emoticons != null) {
            view.showEmoticons(emoticons, keyword);
            return;
        }

        disposable = ChatRepository.getInstance().searchEmoticons(keyword).subscribe(result -> { onEmoticonsLoaded(keyword, result);} , e -> { onEmoticonsError(isLoadMore, e);
        });
    }

    /**
     * Only the keyword-less result is cached, and its first emoticon is marked selected on the
     * cached object itself.
     */
    private  void onEmoticonsLoaded(String keyword, List<Emoticon> result) throws Exception {
        if (keyword == null) {
            emoticons = result;
            if (emoticons != null && emoticons.size() > 0) {
                emoticons.get(0).selected = true;
            }
        }

        view.showEmoticons(result, keyword);
    }

    /**
     * Errors are always logged; the network toast appears only for load-more requests.
     */
    private static  void onEmoticonsError(boolean isLoadMore, Throwable throwable) throws Exception {
       Logger.debug("mmm","throwable"+throwable.getMessage());
        if (isLoadMore) {
            ToastUtil.showToast(AppResources.String.net_err_not_force);
        }
    }

    @Override
    public void sendEmoticon(Emoticon emoticon) {
        sendImageUri(emoticon.url, emoticon.extra, true);
    }

    @Override
    public void loadSuggestionList() {
        if (conversation.getConversationType() == Conversation.ConversationType.PRIVATE && !AppConfig.getInstance().isCheckMode()) {
            SuggestionLoader.getInstance().load(view.getLifecycleOwner(), listResult -> showSuggestionList(listResult));
        }
    }

    private void showSuggestionList(List list) {
        view.showSuggestionList(list);
    }

    @Override
    public void checkIntimacyLimit() {
        IMUserInfo info = view.getRongModel().imUserInfo;
        if (info == null) {
            return;
        }
        // Until chat info arrives the limit is MsgExtraInfo.MAX_INTIMACY; afterwards it comes from
        // the server.
        int intimacyLimit = MsgExtraInfo.MAX_INTIMACY;
        if (roomInfo != null) {
            intimacyLimit = roomInfo.intimacyLimit;
        }
          // Check mode or a non-female user always passes; e.g. a female user with limit 10 and
          // intimacy 4 outside check mode gets showIntimacyLimit(10).
          if (AppConfig.getInstance().isCheckMode() || (!UserInfoConfig.getInstance().isFemale()
                  || info.intimacy >= intimacyLimit)) {
              view.onIntimacyEnough();
                  } else {
              view.showIntimacyLimit(intimacyLimit);
          }
        }


    /**
     * Each stage upserts the same message by id, so one bubble moves from attached to sent or
     * failed without duplicates.
     */
    private class SendMessageCallback implements IRongCallback.ISendMessageCallback{
        @Override
        public void onAttached(Message message) {
            com.orhanobut.logger.Logger.d("消息插入数据库成功了："+message);
            refreshMessage(message);
        }
        @Override
        public void onSuccess(Message message) {
            com.orhanobut.logger.Logger.i("消息发送成功了："+message);
            refreshMessage(message);
        }
        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            com.orhanobut.logger.Logger.e("消息发送失败了："+message + " msg : " + errorCode.getMessage() +" , errorCode : " +errorCode.getValue());
            refreshMessage(message);
        }
    }

    /**
     * Same stage handling as SendMessageCallback; upload progress is ignored, so the bubble does
     * not show a percentage.
     */
    private class SendImageCallback extends RongIMClient.SendImageMessageCallback {
        @Override
        public void onAttached(Message message) {
            com.orhanobut.logger.Logger.d("消息插入数据库成功了："+message);
            refreshMessage(message);
        }
        @Override
        public void onSuccess(Message message) {
            com.orhanobut.logger.Logger.i("消息发送成功了："+message);
            refreshMessage(message);
        }
        @Override
        public void onError(Message message, RongIMClient.ErrorCode errorCode) {
            com.orhanobut.logger.Logger.e("消息发送失败了："+message + " msg : " + errorCode.getMessage() +" , errorCode : " +errorCode.getValue());
            refreshMessage(message);
        }

        @Override
        public void onProgress(Message message, int i) {

        }
    }


    /**
     * Strictly greater than zero; 0 and negative values give false to updateIntimacy and
     * updateIntimacyInfo.
     */
    private boolean isPositive(int num) {
        return num > 0;
    }

    private void initDefaults() {
    }

}
