/*
 * Calendar helpers: the current year, and the zodiac sign string resource for a month and day,
 * found by comparing the day with a per-month start day.
 */
package com.gj.basemodule.utils;

import com.axiaodiao.moyouquliao.R;

import java.util.Calendar;

/**
 * 日期：当前年份，生日对应的星座
 */
public final class DateUtils {

    /** 各星座的起始日（从摩羯座的 1 月开始，按月） */
    private static final int[] START_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    private static final int[] CONSTELLATIONS = {R.string.constellation_capricorn, R.string.constellation_aquarius,
            R.string.constellation_pisces, R.string.constellation_aries, R.string.constellation_taurus,
            R.string.constellation_gemini, R.string.constellation_cancer, R.string.constellation_leo,
            R.string.constellation_virgo, R.string.constellation_libra, R.string.constellation_scorpio,
            R.string.constellation_sagittarius};

    private DateUtils() {
    }

    public static int getCurrentYear() {
        // Uses the default time zone.
        return Calendar.getInstance().get(Calendar.YEAR);
    }

    /** month 1-12；返回星座的字符串资源 */
    public static int getConstellationRes(int month, int day) {
        // A day before month m's start day belongs to the sign at index m - 1, otherwise to index
        // m: March 10 is before 21 and gives index 2, Pisces, while December 25 gives 12, which %
        // 12 wraps to 0, Capricorn.
        int index = day < START_DAYS[month - 1] ? month - 1 : month;
        return CONSTELLATIONS[index % 12];
    }
}
