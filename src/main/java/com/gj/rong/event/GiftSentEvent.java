package com.gj.rong.event;

import com.gj.rong.model.GiftSendResult;
import com.lormedex.calridex.live.model.LiveGift;

import io.rong.imlib.model.Message;

/** A gift sent to the chat partner from elsewhere, with its message. */
public class GiftSentEvent {
    private final Message message;
    private final GiftSendResult result;
    private final LiveGift gift;
    private final String count;

    public GiftSentEvent(Message message, GiftSendResult result, LiveGift gift, String count) {
        this.message = message;
        this.result = result;
        this.gift = gift;
        this.count = count;
    }

    public Message getMessage() {
        return message;
    }

    public GiftSendResult getResult() {
        return result;
    }

    public LiveGift getGift() {
        return gift;
    }

    public String getCount() {
        return count;
    }
}
