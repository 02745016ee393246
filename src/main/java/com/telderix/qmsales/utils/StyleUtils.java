/*
 * Builds red-coloured text for EditText error hints.
 */
package com.telderix.qmsales.utils;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;

public class StyleUtils {

    /**
     * EditText.setError 用的提示文字，染成红色
     */
    public static CharSequence setEtErrorStyle(String msg) {
        SpannableStringBuilder builder = new SpannableStringBuilder(msg);
        // The span runs from 0 to msg.length() and so colours every character; EXCLUSIVE_EXCLUSIVE
        // means text inserted at either end does not take the colour.
        builder.setSpan(new ForegroundColorSpan(Color.RED), 0, msg.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return builder;
    }
}
