/*
 * Stand-in for ARouter's IProvider (com.alibaba:arouter-api), whose route table can't be built here.
 * The base of the app's service interfaces: a @Route class implementing one is found by
 * ARouter.getInstance().navigation(ServiceInterface.class), made once and given the context here.
 */
package com.alibaba.android.arouter.facade.template;

import android.content.Context;

/** A service reached through ARouter; created once, then init is called with the application context. */
public interface IProvider {
    void init(Context context);
}
