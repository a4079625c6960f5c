/*
 * Pages backward through a conversation's local Rong history, looking for the CustomerMessage
 * whose extra.msgInfo.msgId equals a given id. Each page is requested from the last message of the
 * page before, recursing until a match, a short page or an error, and the callback fires once with
 * the message or with null.
 */
package com.gj.rong.repository;

import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.CustomExtra;

import java.util.List;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;

/** Looks for a message of a conversation by the server's message id, in the local history. */
public class MessageFinder {
    private static final MessageFinder INSTANCE = new MessageFinder();

    public interface Callback {
        void onFound(Message message);
    }

    public static MessageFinder getInstance() {
        return INSTANCE;
    }

    /** Searches at most {@code limit} messages older than {@code fromId}, {@code page} at a time. */
    public void find(Conversation conversation, int fromId, String msgId, int page, Callback callback) {
        RongIMClient.getInstance().getHistoryMessages(conversation.getConversationType(), conversation.getTargetId(),
                fromId, page, new RongIMClient.ResultCallback<List<Message>>() {
                    @Override
                    public void onSuccess(List<Message> messages) {
                        for (Message message : messages) {
                            CustomExtra extra = message.getContent() instanceof CustomerMessage
                                    ? ((CustomerMessage) message.getContent()).getExtra() : null;
                            // Messages of other content types, or without extra or msgInfo, are
                            // skipped.
                            if (extra != null && extra.msgInfo != null && msgId.equals(extra.msgInfo.msgId)) {
                                callback.onFound(message);
                                return;
                            }
                        }
                        // A page shorter than requested means the history is used up; otherwise
                        // the search goes on from the last message of this page, e.g. a page of 20
                        // that returns 20 messages continues.
                        if (messages.size() < page) callback.onFound(null);
                        else find(conversation, messages.get(messages.size() - 1).getMessageId(), msgId, page, callback);
                    }

                    @Override
                    public void onError(RongIMClient.ErrorCode errorCode) {
                        callback.onFound(null);
                    }
                });
    }
}
