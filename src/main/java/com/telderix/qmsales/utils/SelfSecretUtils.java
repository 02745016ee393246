/*
 * Converts a string to single-line Base64 text and decodes such text back, using the platform
 * default charset in both directions.
 */
package com.telderix.qmsales.utils;

import android.util.Base64;

/**
 * 本地保存用的可逆编码（Base64，无换行）
 */
public class SelfSecretUtils {

    public static String getEnscriptString(String plain) {
        return Base64.encodeToString(plain.getBytes(), Base64.NO_WRAP);
    }

    public static String getDesencriptString(String cipher) {
        return new String(Base64.decode(cipher, Base64.NO_WRAP));
    }
}
