/*
 * Null-tolerant string conversions that fall back to an empty string or zero instead of throwing.
 */
package com.dalsato.mylibrary.utils;

import android.util.Base64;

/**
 * 字符串工具类
 */
public class StringUtils {

    public static boolean isEmpty(String str) {
        // Whitespace-only text counts as empty, so "  " gives true.
        return str == null || str.trim().length() == 0;
    }

    /**
     * null 转为空串，其它对象取 String.valueOf
     */
    public static String toStr(Object obj) {
        return obj == null ? "" : String.valueOf(obj);
    }

    /**
     * 非数字或空串返回0
     */
    public static int toInt(String str) {
        try {
            // Null input throws inside the try and yields 0; " 42 " gives 42, while "4.2" or text
            // beyond the int range gives 0.
            return Integer.parseInt(str.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static int integerToInt(Integer value) {
        return value == null ? 0 : value;
    }

    public static String toLowerCase(String str) {
        return str == null ? "" : str.toLowerCase();
    }

    public static String encodeBase64(byte[] data) {
        // NO_WRAP leaves out line breaks, so the result is a single line.
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
