package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply to binding, unbinding or rebinding a soft auth device; softAuthId sits at the top level.
 */
public class BindSoftAuthDeviceReturn {
    /**
     * Left as 0 when the reply has no status key.
     */
    @Expose
    private int status;
    @Expose
    private String softAuthId;

    public int getStatus() {
        return status;
    }

    public String getSoftAuthId() {
        return softAuthId;
    }
}
