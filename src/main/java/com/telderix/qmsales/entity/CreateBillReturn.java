package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply to creating or paying a bill; data holds the new bill id when one is created.
 */
public class CreateBillReturn {
    @Expose
    private int status;
    /**
     * Null when the reply has no data key; check before calling getBillId.
     */
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        private String billId;

        public String getBillId() {
            return billId;
        }
    }
}
