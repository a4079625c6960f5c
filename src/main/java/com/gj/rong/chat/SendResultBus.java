package com.gj.rong.chat;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;

/** The results of the messages sent through the server, for the open chat. */
public class SendResultBus {
    private static final SendResultBus INSTANCE = new SendResultBus();
    private final PublishSubject<SendResult> results = PublishSubject.create();

    public static SendResultBus getInstance() {
        return INSTANCE;
    }

    public void post(SendResult result) {
        results.onNext(result);
    }

    public Observable<SendResult> observe() {
        return results;
    }
}
