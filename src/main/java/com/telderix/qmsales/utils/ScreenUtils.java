/*
 * Reads the display width and height in pixels and the density scale from the given Context's
 * resources, fetching the metrics again on each call instead of caching them.
 */
package com.telderix.qmsales.utils;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenUtils {

    private static DisplayMetrics getMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static int getScreenWidth(Context context) {
        return getMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getMetrics(context).heightPixels;
    }

    public static float getScreenDensity(Context context) {
        return getMetrics(context).density;
    }
}
