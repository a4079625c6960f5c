/*
 * A process-wide event stream: post pushes any object to the current subscribers, and toObservable
 * hands out the stream. A PublishSubject does not replay, so a page that subscribes after a post
 * misses that event.
 */
package com.zenlemex.chatapp.chat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** 打招呼结果的总线：FriendsGreetingSender 发出 GreetEvent，发起打招呼的页面订阅 */
public class GreetBus {
    private static final GreetBus INSTANCE = new GreetBus();

    /**
     * toSerialized lets post be called from several threads at once while subscribers still
     * receive events one at a time.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static GreetBus getInstance() {
        return INSTANCE;
    }

    public void post(Object event) {
        bus.onNext(event);
    }

    public Observable<Object> toObservable() {
        return bus;
    }
}
