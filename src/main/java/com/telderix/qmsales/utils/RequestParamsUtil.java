package com.telderix.qmsales.utils;

import android.content.Context;

import com.telderix.qmsales.Constant;
import com.telderix.qmsales.entity.appparams.UserInfo;

import java.util.Map;

/**
 * 请求公共参数：accessToken 加上后交给 ConstantsUtil.getReqMap 补齐公共参数并签名
 */
public class RequestParamsUtil {

    /**
     * @param flag true：带上当前用户的 accessToken；false（登录前后的注册、绑定设备）：已登录且有 token 时才带上
     */
    public static Map<String, String> getReqParam(Map<String, String> params, boolean flag) {
        UserInfo userInfo = ConstantsUtil.getUserInfo();
        String accessToken = userInfo == null ? null : userInfo.getAccessToken();
        // flag 为 true 时要带 token；为 false 时有 token 也带上。两种情况都不放空值：
        // 没有 token 时服务器回 "缺少accessToken参数！"，NormalPostRequest 转去重新登录
        if (!isNullOrEmpty(accessToken)) {
            // The caller's map is changed in place and then passed on.
            params.put(Constant.ACCESSTOKEN, accessToken);
        }
        // The token is added before getReqMap, so it is part of what gets signed.
        return ConstantsUtil.getReqMap(params);
    }

    /**
     * The context is not used; the result is the same as the two-argument form.
     */
    public static Map<String, String> getReqParam(Context context, Map<String, String> params, boolean flag) {
        return getReqParam(params, flag);
    }

    /**
     * null 或 "" 时为 true，不去空格
     */
    public static boolean isNullOrEmpty(String str) {
        return str == null || str.length() == 0;
    }
}
