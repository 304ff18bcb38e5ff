/*
 * Each instance draws its own salt at construction, so every request carries a fresh salt and a
 * matching sign.
 */
package com.solvivan.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

/**
 * The signing fields every API call sends: a random salt and the MD5 hex of it. Gson serialises
 * the fields; callers add method_name and send the Base64 of the JSON as "data".
 */
public class SignedRequest {

    private String salt;
    private String sign;

    public SignedRequest() {
        // nextInt(Integer.MAX_VALUE) gives 0 up to 2147483646, stored as decimal text such as
        // "42".
        salt = String.valueOf(new Random().nextInt(Integer.MAX_VALUE));
        sign = md5(salt);
    }

    public static String encodeBase64(String text) {
        // NO_WRAP keeps the Base64 on one line with no trailing newline.
        return Base64.encodeToString(text.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                // Formatting a byte with %02x gives two lowercase digits of its unsigned value, so
                // -1 becomes "ff" and 10 becomes "0a"; the 16 digest bytes give 32 characters.
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform provides MD5.
            throw new IllegalStateException(e);
        }
    }
}
