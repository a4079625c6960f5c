/*
 * Fans message taps out through one PublishSubject. toSerialized lets dispatch run from any
 * thread. Observers get only the taps sent after they subscribe.
 */
package com.gj.rong.utils;

import com.gj.rong.bean.ClickMessage;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/** Hands taps on message links and cards to whoever observes them (the main screen). */
public class MessageDispatcher {
    private static final MessageDispatcher INSTANCE = new MessageDispatcher();
    private final Subject<ClickMessage> clicks = PublishSubject.<ClickMessage>create().toSerialized();

    public static MessageDispatcher getInstance() {
        return INSTANCE;
    }

    public void dispatch(ClickMessage message) {
        // When familyId is absent it is filled from fid, so observers can read familyId alone.
        if (message.familyId == null) {
            message.familyId = message.fid;
        }
        clicks.onNext(message);
    }

    public Observable<ClickMessage> observeClickMessages() {
        return clicks;
    }
}
