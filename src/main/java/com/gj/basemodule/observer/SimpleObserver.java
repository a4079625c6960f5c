/*
 * Observer that ignores every result and lets one constructor flag decide whether API errors and
 * network errors are shown as toasts.
 */
package com.gj.basemodule.observer;

import com.calridex.audiochat.onevone.observer.BaseObserver;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * 不处理结果的观察者，toastError 决定失败时是否提示
 */
public class SimpleObserver<T> extends BaseObserver<T> {
    private final boolean toastError;

    public SimpleObserver(boolean toastError) {
        this.toastError = toastError;
    }

    @Override
    public void onNext(T t) {
    }

    @Override
    protected boolean shouldToastApiError(ApiException error) {
        // Both error hooks return the same flag, so the two error kinds are never treated
        // differently.
        return toastError;
    }

    @Override
    protected boolean shouldToastNetworkError(NetworkException e) {
        return toastError;
    }
}
