/*
 * Finds the user's city through the location service and maps province and city names to
 * fixed-line area codes. The two lookups share nothing. requestCity runs one background thread per
 * call and posts one result message even when the lookup fails, while getAreaNo reads the table
 * the constructor loads only when asked.
 */
package com.telderix.qmsales.utils;

import android.os.Handler;
import android.os.Message;

import com.telderix.qmsales.Constant;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Properties;

/**
 * 定位城市与固话区号工具
 * 城市由位置服务（ConstantsUtil.getIpServiceUrl()）按经纬度或本机公网IP查出，
 * 结果以 Message(what = Constant.MSG_IP_TO_CITYNAME, arg1 > 0 表示查到, obj = 城市名) 发给 Handler。
 */
public class IPUtil {

    private static final String TAG = IPUtil.class.getSimpleName();

    private Properties areaCodes = new Properties(); // 城市名 -> 区号

    /**
     * @param loadAreaCode 是否加载区号表（getAreaNo 用）
     */
    public IPUtil(boolean loadAreaCode) {
        if (loadAreaCode) {
            try {
                InputStream in = IPUtil.class.getClassLoader().getResourceAsStream("areacode.properties");
                // Read through a UTF-8 reader so Chinese city-name keys load intact; on failure
                // the table stays empty and getAreaNo returns "".
                areaCodes.load(new InputStreamReader(in, "UTF-8"));
                in.close();
            } catch (Exception e) {
                LogUtil.e(TAG, "区号表加载失败: " + e);
            }
        }
    }

    /**
     * 按经纬度查城市
     */
    public void getLatLongCity(String lat, String lng, Handler handler) {
        try {
            // Encoding happens before any thread starts; a null lat or lng throws here, is logged,
            // and no message is sent at all.
            requestCity("/city?lat=" + URLEncoder.encode(lat, "UTF-8") + "&lng=" + URLEncoder.encode(lng, "UTF-8"), handler);
        } catch (Exception e) {
            LogUtil.e(TAG, e.toString());
        }
    }

    /**
     * 按本机公网IP查城市
     */
    public void getWebIp(Handler handler) {
        requestCity("/myip", handler);
    }

    /**
     * 固话区号，查不到返回 ""；直辖市按省名查
     */
    public String getAreaNo(String provinceName, String cityName) {
        // City is tried first, then province: for "广州市" in "广东省" the keys are "广州" and then "广东",
        // and "" comes back if neither is listed.
        String areaNo = areaCodes.getProperty(trimSuffix(cityName));
        if (areaNo == null) {
            areaNo = areaCodes.getProperty(trimSuffix(provinceName), "");
        }
        return areaNo;
    }

    private static String trimSuffix(String name) {
        if (name == null) {
            return "";
        }
        // Strips at most one trailing 省 or 市 after trimming, so "北京市" becomes "北京"; a null name is
        // treated as blank.
        return name.trim().replaceAll("[省市]$", "");
    }

    /**
     * 在子线程 GET 位置服务，回答 {"city":"..."}
     */
    private void requestCity(final String path, final Handler handler) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Obtained before the request, so a message with arg1 left at 0 still goes out on
                // any failure or non-200 reply.
                Message msg = handler.obtainMessage(Constant.MSG_IP_TO_CITYNAME);
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(ConstantsUtil.getIpServiceUrl() + path).openConnection();
                    // Connect and read each wait up to 10 seconds before failing.
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(10000);
                    if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream in = conn.getInputStream();
                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        byte[] buf = new byte[1024];
                        for (int n; (n = in.read(buf)) != -1; ) {
                            out.write(buf, 0, n);
                        }
                        in.close();
                        // optString gives "" for a missing key, which the length check treats as
                        // not found.
                        String city = new JSONObject(out.toString("UTF-8")).optString("city");
                        if (city.length() > 0) {
                            msg.arg1 = 1;
                            msg.obj = city;
                        }
                    }
                } catch (Exception e) {
                    LogUtil.e(TAG, "定位城市失败: " + e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                }
                // Handled on the Handler's looper thread, not on this worker thread.
                handler.sendMessage(msg);
            }
        }).start();
    }
}
