/*
 * Turns BaseObserver's toast decision into an onApiError hook. Subclasses handle a business error
 * there and return false to suppress the error toast; the default returns true.
 */
package com.gj.basemodule.http;

import com.calridex.audiochat.onevone.observer.BaseObserver;

import tv.zenlemex.core.network.exception.ApiException;

/**
 * 接口观察者：onApiError 处理业务错误码，返回 true 时再提示错误信息
 */
public abstract class ApiObserver<T> extends BaseObserver<T> {

    protected boolean onApiError(ApiException apiException) {
        return true;
    }

    @Override
    protected boolean shouldToastApiError(ApiException error) {
        return onApiError(error);
    }
}
