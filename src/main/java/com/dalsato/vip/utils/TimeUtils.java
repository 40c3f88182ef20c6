/*
 * Formats a Date as yyyy-MM-dd HH:mm:ss on a 24-hour clock. A new SimpleDateFormat is built on
 * each call, so no instance is shared across threads.
 */
package com.dalsato.vip.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间格式化
 */
public class TimeUtils {

    public static String formatDates(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(date);
    }
}
