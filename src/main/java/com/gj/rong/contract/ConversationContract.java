/*
 * Splits the one-to-one chat into a passive View and a Presenter that holds the conversation
 * state. The presenter calls back into the View for each UI change: messages, balance, intimacy,
 * loading, errors, gifts, emoticons and suggestions. The View forwards user actions to the
 * presenter. RongConversationActivity sets the system id and conversation before asking for
 * history, chat info, gifts, balance and suggestions.
 */
package com.gj.rong.contract;

import android.content.Context;

import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.basemodule.db.model.IntimacyInfo;
import com.gj.rong.bean.RongModel;
import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.Emoticon;
import com.gj.rong.model.GiftSendResult;
import com.gj.rong.model.MsgExtraInfo;
import com.gj.rong.model.ReplyMsgInfo;
import com.lormedex.calridex.live.model.LiveGift;
import com.lormedex.calridex.live.model.LiveRoomGifts;

import java.util.HashMap;
import java.util.List;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** The one-to-one chat: the screen and its presenter. */
public interface ConversationContract {

    /**
     * In RongConversationActivity, getLifecycleOwner and getContext both return the activity
     * itself.
     */
    interface View {
        void setPresenter(Presenter presenter);

        LifecycleOwner getLifecycleOwner();

        Context getContext();

        RongModel getRongModel();

        void updateBalance(String balance);

        void updateIntimacy(IntimacyInfo info, boolean positive, boolean animate);

        void setMessages(List<Message> messages);

        void onMessageReceived();

        void onIntimacyChanged(int intimacy);

        void showErrorMessage(String message);

        void onApiError10013();

        void onApiError60000();

        void showRechargeDialog(String url, boolean show);

        void showRechargeImage(String url);

        void setPrivateChat(boolean privateChat);

        void onUnreadCleared(Boolean cleared);

        void showLoading();

        void hideLoading();

        void scrollToBottom();

        void showGiftResult(GiftSendResult result);

        void showRechargePopup();

        void showGiftPanel();

        void showRestraintTip();

        void setChatExtraInfo(MsgExtraInfo info);

        void updateIntimacyInfo(MsgExtraInfo info, boolean positive);

        void onGiftsLoaded();

        void showEmoticons(List<Emoticon> emoticons, String keyword);

        void showSuggestionList(List list);

        /**
         * In RongConversationActivity the send button calls checkIntimacyLimit. Only
         * onIntimacyEnough then reads, sends and clears the input, and showIntimacyLimit just
         * reports the limit.
         */
        void onIntimacyEnough();

        void showIntimacyLimit(int limit);
    }

    interface Presenter {
        /**
         * The activity calls this first, with the intent's system id or 2 when it is absent.
         */
        void setSystemId(int systemId);

        void setConversation(Conversation conversation);

        void clearUnreadStatus();

        void resendMessage(Message message);

        /**
         * The activity passes true for the first load and false for pull-to-refresh.
         */
        void loadHistoryMessages(boolean replace);

        List<Message> getMessages();

        void insertCustomerMessage(CustomerMessage message);

        void sendTextMessage(String content, boolean canSendOutside);

        void sendCardMessage(String realName, boolean canSendOutside);

        void saveDraft(String text);

        void sendPicture(String path);

        void deleteMessage(Message message);

        MsgExtraInfo getChatExtraInfo();

        void loadChatInfo();

        void loadGifts();

        void loadBalance();

        /**
         * May be null, or hold null gifts, before gifts load; showGiftPanel checks both.
         */
        LiveRoomGifts getLiveRoomGifts();

        HashMap<String, ReplyMsgInfo> getReplyMsgMap();

        void updateUserInfo(IMUserInfo userInfo);

        void insertRechargeTask(String url);

        /**
         * count is a string; the gift panel passes "1".
         */
        void giveGift(LiveGift gift, String count);

        void searchEmoticons(String keyword, boolean isLoadMore);

        void sendEmoticon(Emoticon emoticon);

        void loadSuggestionList();

        void checkIntimacyLimit();
    }
}
