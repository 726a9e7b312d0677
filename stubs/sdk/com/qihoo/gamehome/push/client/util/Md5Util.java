/*
 * Stands in for the push SDK's MD5 helper (com.qihoo.gamehome.push.client.util.Md5Util).
 */
package com.qihoo.gamehome.push.client.util;

import java.security.MessageDigest;

public class Md5Util {
    /** The MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
