// Stand-in for the Sobot customer-service SDK (not served): a plain stand-in.
package com.sobot.chat;

import android.content.Context;

import com.sobot.chat.api.enumtype.SobotChatTitleDisplayMode;

public final class SobotApi {
    private SobotApi() {
    }

    public static void setChatTitleDisplayMode(Context context, SobotChatTitleDisplayMode mode, String title, boolean show) {
    }
}
