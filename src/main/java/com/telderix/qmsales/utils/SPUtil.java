/*
 * Reads and writes string values in three preference stores: the app's default preferences, a file
 * for the gesture pattern and a file with one entry per user id. Every store is opened from
 * App.getAppContext(), so no method needs a Context argument. Every write uses commit(), which
 * writes synchronously before returning, so a read right after a write sees the new value.
 */
package com.telderix.qmsales.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.telderix.qmsales.Constant;
import com.telderix.qmsales.application.App;

/**
 * SharedPreferences 读写：默认 SP（登录信息）、手势密码 SP、登录记录 SP
 */
public class SPUtil {

    // LockPatternUtils 保存手势密码的 SP 文件
    private static final String LOCK_PATTERN_SP = "lock_pattern";
    // 各用户是否在本机登录过
    private static final String LOGIN_RECORD_SP = "login_record";

    private static SharedPreferences getDefault() {
        return PreferenceManager.getDefaultSharedPreferences(App.getAppContext());
    }

    private static SharedPreferences get(String name) {
        return App.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static String getDefaultSP(String key) {
        // A key that was never stored reads as an empty string, so callers test with isEmpty.
        return getDefault().getString(key, "");
    }

    public static void putDefaultSP(String key, String value) {
        getDefault().edit().putString(key, value).commit();
    }

    /**
     * 清除保存的登录信息（用户名、员工名、密码），自动登录随之失效；默认 SP 的其它内容保留
     */
    public static void clearLoginSP() {
        // Only these three keys are removed, so other values in the default preferences survive a
        // logout.
        getDefault().edit().remove("nickName").remove("empName").remove(Constant.PASSWORD).commit();
    }

    public static void clearLockPatterSP() {
        get(LOCK_PATTERN_SP).edit().clear().commit();
    }

    public static String getLoginRecordSP(String userId) {
        // A user id never stored here reads as an empty string.
        return get(LOGIN_RECORD_SP).getString(userId, "");
    }

    public static void putLoginRecord(String userId, String value) {
        get(LOGIN_RECORD_SP).edit().putString(userId, value).commit();
    }

    public static void clearLoginRecord() {
        get(LOGIN_RECORD_SP).edit().clear().commit();
    }
}
