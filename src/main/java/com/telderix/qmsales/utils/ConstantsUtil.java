/*
 * Static hub for app-wide values: server settings loaded once from the server.properties classpath
 * resource, request signing, the logged-in user held in memory, and pass-throughs to App's maps
 * and stored names. getReqMap fills in the common parameters first and signs last, so the
 * signature covers the final parameter set.
 */
package com.telderix.qmsales.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.telderix.qmsales.Constant;
import com.telderix.qmsales.application.App;
import com.telderix.qmsales.entity.appparams.UserInfo;

import java.io.InputStream;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

/**
 * 应用级常量与全局数据：服务器配置（classpath 下的 server.properties）、登录用户、内存中的应用值
 */
public class ConstantsUtil {

    private static final String TAG = "ConstantsUtil";

    /**
     * Filled once by the static block. If the resource is missing or unreadable, the error is only
     * logged and every property getter returns null.
     */
    private static final Properties SERVER = new Properties();

    // 当前登录用户，只保存在内存中
    private static UserInfo userInfo;

    static {
        try {
            InputStream in = ConstantsUtil.class.getClassLoader().getResourceAsStream("server.properties");
            SERVER.load(in);
            in.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "读取server.properties失败:" + e.toString());
        }
    }

    public static String getServerUrl() {
        return SERVER.getProperty("serverUrl");
    }

    public static String getUpgradeUrl() {
        return SERVER.getProperty("upgradeUrl");
    }

    public static String getIpServiceUrl() {
        return SERVER.getProperty("ipServiceUrl");
    }

    public static String getAppKey() {
        return SERVER.getProperty("appKey");
    }

    // RSAUtil 的静态初始化会调用此方法，不能依赖 RSAUtil
    public static String getRsaPublicKey() {
        return SERVER.getProperty("rsaPublicKey");
    }

    public static String getMposPublicKey() {
        return SERVER.getProperty("mposPublicKey");
    }

    public static String getVersionName() {
        try {
            // Any failure, such as the package not being found, is logged and yields "" rather
            // than an exception.
            return App.getAppContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
            return "";
        }
    }

    public static String getPackageName() {
        return App.getAppContext().getPackageName();
    }

    /**
     * 设备号（ANDROID_ID）经 RSA 公钥加密后的十六进制串
     */
    public static String getEncyptedDeviceId() throws Exception {
        String deviceId = Settings.Secure.getString(App.getAppContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        // Falls back to Build.SERIAL only when ANDROID_ID is null.
        return RSAUtil.encrypt(deviceId != null ? deviceId : Build.SERIAL);
    }

    /**
     * 加上公共参数（appKey、v、format、timestamp）并签名，不带 accessToken（登录用）；
     * RequestParamsUtil.getReqParam 也经由这里签名
     */
    public static Map<String, String> getReqMap(Map<String, String> params) {
        // Writes into the caller's map and returns that same map, so the map must be mutable.
        // appKey, format, timestamp and sign are always overwritten, while a v already present is
        // kept.
        params.put(Constant.APPKEY, getAppKey());
        if (!params.containsKey(Constant.V)) {
            params.put(Constant.V, Constant.V_1_1);
        }
        params.put(Constant.FORMAT, "json");
        params.put(Constant.TIMESTAMP, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // Runs after every common parameter is in place; any sign left from an earlier call is
        // skipped by sign().
        params.put(Constant.SIGN, sign(params));
        return params;
    }

    // sign = SHA-1(appSecret + 按键排序的 key+value（跳过 sign 和空值） + appSecret)，大写十六进制
    private static String sign(Map<String, String> params) {
        String secret = SERVER.getProperty("appSecret");
        StringBuilder sb = new StringBuilder(secret);
        // The TreeMap copy orders keys by String.compareTo, so uppercase keys come before
        // lowercase ones. A null value drops the whole pair, but an empty string still adds its
        // key. For secret S and {b=2, a=1} the hashed text is "Sa1b2S".
        for (Map.Entry<String, String> entry : new TreeMap<String, String>(params).entrySet()) {
            if (!Constant.SIGN.equals(entry.getKey()) && entry.getValue() != null) {
                sb.append(entry.getKey()).append(entry.getValue());
            }
        }
        sb.append(secret);
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(sb.toString().getBytes("UTF-8"))) {
                // Two uppercase hex digits per byte, negative bytes included, giving 40 characters
                // for the 20-byte SHA-1 digest.
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public static void setUserInfo(UserInfo info) {
        // Held only in this static field, so it is lost when the process ends; getUserInfo returns
        // null after removeUserInfo or before any call here.
        userInfo = info;
    }

    public static UserInfo getUserInfo() {
        return userInfo;
    }

    public static void removeUserInfo() {
        userInfo = null;
    }

    public static String getNickName() {
        return SPUtil.getDefaultSP("nickName");
    }

    public static String getEmpName() {
        return SPUtil.getDefaultSP("empName");
    }

    public static boolean isEmp() {
        return StringUtil.isNotEmpty(getEmpName());
    }

    public static void setAppValue(String key, String value) {
        // Entries go into App's shared string map, so any key used here is visible to every
        // getAppValue caller, including the isAppBackground flag.
        App.getInstance().getmData().put(key, value);
    }

    public static String getAppValue(String key) {
        return App.getInstance().getmData().get(key);
    }

    // LockService 以 "isAppBackground" 读取此状态
    public static void setAppstatus(String status) {
        setAppValue("isAppBackground", status);
    }

    /**
     * 本应用进程不在前台时返回 true
     */
    public static boolean isAppInBackground() {
        ActivityManager am = (ActivityManager) App.getAppContext().getSystemService(Context.ACTIVITY_SERVICE);
        // If this returns null, or no process matches, the method falls through and reports
        // background.
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(getPackageName())) {
                    // Only the process named after the package counts, and any importance other
                    // than foreground, visible included, means background.
                    return process.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return true;
    }

    public static HashMap<String, Object> getOrderMap() {
        return App.getInstance().getOrderMap();
    }

    public static void setOrderMap(HashMap<String, Object> orderMap) {
        App.getInstance().setOrderMap(orderMap);
    }
}
