/*
 * Declares an empty public class with no fields or methods.
 */
package com.dalsato.vip.utils;

public class CustomTimeUtils {
}
