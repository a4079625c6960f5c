package com.gj.rong.helper;

import com.gj.rong.message.CustomerMessage;
import com.gj.rong.model.CustomExtra;

import io.rong.imlib.model.Message;

/** The intimacy a received message brings. */
public class MessageScoreHelper {
    public static boolean isCardMessage(Message message) {
        return message.getContent() instanceof CustomerMessage
                && ((CustomerMessage) message.getContent()).getExtra() != null
                && "CardMsg".equals(((CustomerMessage) message.getContent()).getExtra().msgCat);
    }

    public static int getScore(Message message) {
        if (!(message.getContent() instanceof CustomerMessage)) {
            return 0;
        }
        CustomExtra extra = ((CustomerMessage) message.getContent()).getExtra();
        return extra == null || extra.intimacy == null ? 0 : extra.intimacy;
    }
}
