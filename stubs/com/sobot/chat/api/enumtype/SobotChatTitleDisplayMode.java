// Stand-in for the Sobot customer-service SDK (not served).
package com.sobot.chat.api.enumtype;

public enum SobotChatTitleDisplayMode {
    ShowFixedText
}
