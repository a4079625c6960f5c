package com.gj.basemodule.http;

import com.calridex.audiochat.onevone.observer.BaseObserver;

import tv.zenlemex.core.network.exception.ApiException;
import tv.zenlemex.core.network.exception.NetworkException;

/**
 * 只发起请求、不处理结果也不提示错误的观察者
 */
public class SilentObserver<T> extends BaseObserver<T> {

    @Override
    public void onNext(T t) {
    }

    @Override
    protected boolean shouldToastApiError(ApiException error) {
        return false;
    }

    @Override
    protected boolean shouldToastNetworkError(NetworkException e) {
        return false;
    }
}
