package com.gj.basemodule.route.service;

import android.content.Context;

import com.alibaba.android.arouter.facade.template.IProvider;

/**
 * 主模块对其他模块提供的服务
 */
public interface ChatNormalService extends IProvider {
    /**
     * 打开网页
     */
    void openWebActivity(Context context, String url, boolean flag);
}
