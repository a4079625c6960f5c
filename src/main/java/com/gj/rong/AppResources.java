/*
 * Re-exposes this module's generated layout and string resource ids as int constants, grouped
 * under Layout and String, for use through one holder class.
 */
package com.gj.rong;

/**
 * 本模块资源 id
 */
public final class AppResources {
    public static final class Layout {
        public static final int fragment_top_msg_float = R.layout.fragment_top_msg_float;
    }

    public static final class String {
        public static final int im_server_connect_failed = R.string.im_server_connect_failed;
        public static final int rong_no_more_messages = R.string.rong_no_more_messages;
        public static final int net_err_not_force = R.string.net_err_not_force;
    }
}
