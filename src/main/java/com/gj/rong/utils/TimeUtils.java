package com.gj.rong.utils;

import android.content.Context;
import android.text.format.DateUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Message times as the lists show them. */
public class TimeUtils {

    /** "HH:mm" today, "MM-dd HH:mm" this year, else "yyyy-MM-dd". */
    public static String formatTime(long time, Context context) {
        String pattern;
        if (DateUtils.isToday(time)) {
            pattern = "HH:mm";
        } else if (new SimpleDateFormat("yyyy", Locale.US).format(new Date(time))
                .equals(new SimpleDateFormat("yyyy", Locale.US).format(new Date()))) {
            pattern = "MM-dd HH:mm";
        } else {
            pattern = "yyyy-MM-dd";
        }
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(new Date(time));
    }

    /** Whether two times lie more than gap milliseconds apart. */
    public static boolean isOverInterval(long time, long lastTime, long gap) {
        return Math.abs(time - lastTime) > gap;
    }
}
