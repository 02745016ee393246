package com.telderix.qmsales.entity.CardRecharge;

import com.google.gson.annotations.Expose;

/**
 * Gson reply with status, message and a plain string data (e.g. an uploaded image URL).
 */
public class CommMessageReturn {
    @Expose
    private int status;
    @Expose
    private String message;
    /**
     * A plain string; a JSON object under data fails to parse as a String.
     */
    @Expose
    private String data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public String getData() {
        return data;
    }
}
