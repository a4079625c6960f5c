package com.gj.rong.emoji;

/** Text with emoji codes; the app ships no emoji pictures, so the codes stay as text. */
public class EmojiParser {
    public static CharSequence parse(String text) {
        return text == null ? "" : text;
    }
}
