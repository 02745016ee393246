package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply to setting or changing the super password.
 */
public class SecurityVerifyReturn {
    /**
     * The reply carries only status, which reads 0 when absent.
     */
    @Expose
    private int status;

    public int getStatus() {
        return status;
    }
}
