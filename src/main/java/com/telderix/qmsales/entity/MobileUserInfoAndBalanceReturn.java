package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply whose data is the mobile user's info and balance as display text.
 */
public class MobileUserInfoAndBalanceReturn {
    @Expose
    private int status;
    /**
     * data is read as a plain string, so a JSON object under data would fail parsing.
     */
    @Expose
    private String data;

    public int getStatus() {
        return status;
    }

    public String getData() {
        return data;
    }
}
