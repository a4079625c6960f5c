/*
 * Gathers the module's generated resource ids for the outgoing call page, its view ids, call
 * prompt strings and the app logo into nested constant holders, so other code can refer to them
 * here instead of through R directly; each field simply holds the matching R value.
 */
package com.calridex.audiochat;

/**
 * 本模块资源 id
 */
public final class AppResources {
    public static final class LayoutRes {
        public static final int activity_call_up = R.layout.activity_call_up;
        public static final int fragment_call_up = R.layout.fragment_call_up;
    }

    public static final class IdRes {
        public static final int btnCallHangup = R.id.btnCallHangup;
        public static final int tvName = R.id.tvName;
        public static final int civHead = R.id.civHead;
    }

    public static final class StringRes {
        public static final int net_err_not_force = R.string.net_err_not_force;
        public static final int break_by_phonecall = R.string.break_by_phonecall;
        public static final int callup_timeout = R.string.callup_timeout;
        public static final int invite_video_call = R.string.invite_video_call;
        public static final int invite_voice_call = R.string.invite_voice_call;
    }

    public static final class DrawableRes {
        public static final int icon_logo = R.drawable.icon_logo;
    }
}
