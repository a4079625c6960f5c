package com.gj.rong;

/**
 * 本模块资源 id
 */
public final class AppResources {
    public static final class Layout {
        public static final int fragment_top_msg_float = R.layout.fragment_top_msg_float;
    }
}
