package com.gj.rong.conversations.provider;

import com.gj.basemodule.db.model.IMUserInfo;
import com.gj.rong.cache.RongCache;

import io.rong.imlib.model.Message;

/** 消息带来的亲密度，记到会话对方的资料上 */
public class IntimacyMessageProvider {
    public void updateIntimacy(Message message, int intimacy) {
        IMUserInfo user = RongCache.getUser(message.getTargetId());
        if (user != null) {
            user.intimacy = intimacy;
        }
    }
}
