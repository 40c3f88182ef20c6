/*
 * Hashes a string's UTF-8 bytes with MD5 into lowercase hex.
 */
package com.dalsato.vip.utils;

import java.security.MessageDigest;

/**
 * 摘要
 */
public class SecretUtils {

    /** 32位十六进制MD5 */
    public static String MD5(String str) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // Masking with 0xff stops negative bytes from sign-extending, so each byte gives
                // exactly two hex digits and the result has 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
