/*
 * Formats a Date as yyyy-MM-dd with a new formatter per call, because SimpleDateFormat is not
 * thread-safe.
 */
package com.dalsato.mylibrary.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期显示
 */
public class TimeUtils {

    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }
}
