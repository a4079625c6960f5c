/*
 * Observer for any value that ignores subscription, items and completion; errors go only to
 * Logger.log under the ReportObserver tag, as String.valueOf of the throwable.
 */
package com.gj.basemodule.api;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import tv.zenlemex.core.log.Logger;

/** 只关心 onNext 的观察者：出错只记日志 */
public class ReportObserver implements Observer<Object> {
    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(Object o) {
    }

    @Override
    public void onError(Throwable e) {
        Logger.log("ReportObserver", String.valueOf(e));
    }

    @Override
    public void onComplete() {
    }
}
