/*
 * Wraps android.util.Log in static helpers that add a fixed arrow prefix to each message and log
 * it at info, debug or error level. Each helper uses either a caller-given tag or the shared
 * default tag, and each first checks the showLog flag, so one switch controls all of them.
 */
package com.telderix.qmsales.utils;

import android.util.Log;

import java.util.Map;

/**
 * Util class for log
 * <p/>
 */
public class LogUtil {

    private static boolean showLog = true;

    private static String defaultTag = "LogUtil-Default-Tag";

    private static String prefix = "-------->";


    public static void i(String tag, String str){
        if(showLog){
            Log.i(tag, prefix + str);
        }
    }

    public static void i(String str){
        if(showLog){
            Log.i(defaultTag, prefix + str);
        }
    }

    public static void d(String msg){
        if(showLog){
            Log.d(defaultTag, prefix + msg);
        }
    }

    /**
     * The map is logged through its toString output, so a null map throws NullPointerException
     * when logging is on.
     */
    public static void i(String TAG, Map map){
        if(showLog){
            Log.i(TAG, prefix + map.toString());
        }
    }

    public static void e(String tag, String msg){
        if(showLog){
            Log.e(tag, prefix + msg);
        }
    }

    public static void e(String msg){
        if(showLog){
            Log.e(defaultTag, prefix + msg);
        }
    }

}
