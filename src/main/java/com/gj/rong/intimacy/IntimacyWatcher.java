package com.gj.rong.intimacy;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.gj.rong.conversations.provider.IntimacyMessageProvider;
import com.gj.rong.event.NewMessageEvent;
import com.gj.rong.message.CustomerMessage;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** 页面在时，收到的消息若带亲密度（updateIntimacy），记到对方资料上 */
public class IntimacyWatcher {
    private final IntimacyMessageProvider provider = new IntimacyMessageProvider();

    public void watch(LifecycleOwner owner) {
        EventBus.getDefault().register(this);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) EventBus.getDefault().unregister(this);
        });
    }

    @Subscribe
    public void onEvent(NewMessageEvent event) {
        if (event.message.getContent() instanceof CustomerMessage) {
            CustomerMessage content = (CustomerMessage) event.message.getContent();
            if (content.getExtra() != null && content.getExtra().updateIntimacy && content.getExtra().intimacy != null) {
                provider.updateIntimacy(event.message, content.getExtra().intimacy);
            }
        }
    }
}
