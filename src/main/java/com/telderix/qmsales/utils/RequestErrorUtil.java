/*
 * Tells a server error reply apart from a normal one and shows its message. The reply string is
 * parsed into ErrorReturn; only a reply whose code is non-empty counts as an error, and the text
 * from CommonUtil.getErrorMsg goes to the given view or to a Toast.
 */
package com.telderix.qmsales.utils;

import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.entity.ErrorReturn;

/**
 * 服务器错误返回（{"code","message","subErrors"}）的统一处理
 */
public class RequestErrorUtil {

    /**
     * 是错误返回时提示错误信息并返回 true；正常返回或无法解析时返回 false
     */
    public static boolean errorMsgHandle(Context context, String json) {
        return errorMsgHandle(context, null, json);
    }

    /**
     * 同上，错误信息写进 errorView；errorView 为 null 时用 Toast 提示
     */
    public static boolean errorMsgHandle(Context context, TextView errorView, String json) {
        ErrorReturn error;
        try {
            error = MJsonUtil.JsonStringToObject(json, ErrorReturn.class);
        } catch (Exception e) {
            LogUtil.e("RequestErrorUtil", e.toString());
            return false;
        }
        // A null result or an empty code both count as a normal reply, so the caller goes on to
        // process the json as data.
        if (error == null || StringUtil.isEmpty(error.getCode())) {
            return false;
        }
        String msg = CommonUtil.getErrorMsg(error);
        if (errorView != null) {
            errorView.setText(msg);
        } else {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
        return true;
    }
}
