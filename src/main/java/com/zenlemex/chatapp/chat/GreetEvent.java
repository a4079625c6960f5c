/*
 * An immutable carrier for one greeting outcome, posted on GreetBus; subscribers compare tag to
 * tell which page started it.
 */
package com.zenlemex.chatapp.chat;

import java.util.List;

/** 一次打招呼的结果；tag 为发起的页面，uids 为已打了招呼的用户，失败时 error 为原因 */
public class GreetEvent {
    public final int tag;
    public final List<String> uids;
    public final String error;

    public GreetEvent(int tag, List<String> uids, String error) {
        this.tag = tag;
        this.uids = uids;
        this.error = error;
    }
}
