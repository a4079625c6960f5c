package com.zenlemex.chatapp.chat;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.gj.basemodule.observer.SimpleObserver;
import com.zenlemex.chatapp.events.AutoPickupEvent;
import com.zenlemex.chatapp.friends.FriendsRepository;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/** 主页在时，把「自动接通」的开关（AutoPickupEvent）设到后台 */
public class PickupHttpHelper {
    private static final PickupHttpHelper INSTANCE = new PickupHttpHelper();

    public static PickupHttpHelper getInstance() {
        return INSTANCE;
    }

    public void register(LifecycleOwner owner) {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        owner.getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> {
            if (event == Lifecycle.Event.ON_DESTROY) EventBus.getDefault().unregister(this);
        });
    }

    @Subscribe
    public void onEvent(AutoPickupEvent event) {
        FriendsRepository.getInstance().setAutoPickup(event.isOn).subscribe(new SimpleObserver<>(true));
    }
}
