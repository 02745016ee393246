package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply with a generated soft auth key; the key sits at the top level.
 */
public class SoftAuthReturn {
    @Expose
    private int status;
    /**
     * key is read from the top level, not from a data object, and is null when absent.
     */
    @Expose
    private String key;

    public int getStatus() {
        return status;
    }

    public String getKey() {
        return key;
    }
}
