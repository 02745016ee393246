/*
 * Gson target for a save call: a numeric status and a data string whose meaning depends on the
 * request.
 */
package com.telderix.qmsales.entity.setting;

import com.google.gson.annotations.Expose;

/**
 * 保存结果；下单时 data 为订单号
 */
public class SettingBaseSaveReturn {
    @Expose
    private int status;
    @Expose
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
