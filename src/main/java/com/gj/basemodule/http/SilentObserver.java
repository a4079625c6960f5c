/*
 * A SimpleObserver that always passes false to its parent constructor.
 */
package com.gj.basemodule.http;

import com.gj.basemodule.observer.SimpleObserver;

/**
 * 只发起请求、不处理结果也不提示错误的观察者
 */
public class SilentObserver<T> extends SimpleObserver<T> {
    public SilentObserver() {
        super(false);
    }
}
