package com.calridex.audiochat;

/**
 * 本模块资源 id
 */
public final class AppResources {
    public static final class StringRes2 {
        public static final int net_err_not_force = R.string.net_err_not_force;
    }
}
