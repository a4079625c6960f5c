// Stand-in for the Sobot customer-service SDK (not served): a plain stand-in, no chat is opened.
package com.sobot.chat;

import android.content.Context;
import android.content.Intent;

import com.sobot.chat.api.model.Information;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Keeps the unread count per partner id; the service's messages are not rebuilt. */
public final class ZCSobotApi {
    private static final Map<String, Integer> UNREAD = new ConcurrentHashMap<>();
    /** The last chat opened, as the SDK would have shown it. */
    public static volatile Information lastOpened;

    private ZCSobotApi() {
    }

    public static void openZCChat(Context context, Information information) {
        lastOpened = information;
    }

    public static int getUnReadMessage(Context context, String partnerId) {
        Integer count = partnerId == null ? null : UNREAD.get(partnerId);
        return count == null ? 0 : count;
    }

    public static void clearUnReadNumber(Context context, String partnerId) {
        if (partnerId != null) UNREAD.remove(partnerId);
    }

    public static void checkIMConnected(Context context, String partnerId) {
    }

    /** The service's answer arriving, as the SDK announces it: the count grows and the broadcast goes out. */
    public static void receiveMessage(Context context, String partnerId, String content) {
        int count = UNREAD.merge(partnerId, 1, Integer::sum);
        context.sendBroadcast(new Intent("sobot_unreadCountBrocast").putExtra("noReadCount", count).putExtra("content", content));
    }
}
