package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply to sending a mobile code and to registering.
 */
public class SendMobileCodeReturn {
    /**
     * Shared by two calls. Only status is read, and it is 0 when absent.
     */
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }
}
