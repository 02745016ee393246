/*
 * Gson target whose data is plain text rather than an object, beside a numeric status that is 0
 * when absent.
 */
package com.telderix.qmsales.entity.fixedbandwidth;

import com.google.gson.annotations.Expose;

/**
 * 固话宽带 账户信息
 */
public class FiexedAccountInfoReturn {
    @Expose
    private int status;
    /** 账户信息文字 */
    @Expose
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
