package com.gj.basemodule.common;

/** Values shared by the modules. */
public final class Constants {
    /** report_type of a report made from a video call */
    public static final String COMMON_REPORT_TYPE_VIDEO_DATE = "video_date";

    private Constants() {
    }
}
