/*
 * Returns a dynamic folder under the app cache directory, creating it on each call.
 */
package com.zenlemex.chatapp.dynamic;

import java.io.File;

import tv.zenlemex.core.util.ToastUtil;

/**
 * 动态、视频等要上传的本地文件的存放目录
 */
public final class DynamicFileUtils {

    private DynamicFileUtils() {
    }

    public static File getSaveDir() {
        File dir = new File(ToastUtil.getContext().getCacheDir(), "dynamic");
        // The result of mkdirs is not checked, because it returns false when the folder already
        // exists.
        dir.mkdirs();
        return dir;
    }
}
