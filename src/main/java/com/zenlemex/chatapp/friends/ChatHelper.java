/*
 * Holds no state; the constructor ignores the activity it is given.
 */
package com.zenlemex.chatapp.friends;

import com.gj.basemodule.base.BaseMFragmentActivity;

/** 页面的聊天助手，交给 PickupHelper 处理打招呼的结果 */
public class ChatHelper<T> {

    public ChatHelper(BaseMFragmentActivity activity) {
    }
}
