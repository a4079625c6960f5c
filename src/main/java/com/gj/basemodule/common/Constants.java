package com.gj.basemodule.common;

/** Values shared by the modules. */
public final class Constants {
    /** report_type of a report made from a video call */
    public static final String COMMON_REPORT_TYPE_VIDEO_DATE = "video_date";
    /** 包号：接在应用名后，客服据此区分渠道包 */
    public static final String PACKAGE_ID = "1";
    /** 打开登录页的 requestCode */
    public static final int REQUEST_CODE_LOGIN = 1001;

    private Constants() {
    }
}
