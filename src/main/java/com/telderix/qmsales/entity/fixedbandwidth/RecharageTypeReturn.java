/*
 * Gson target listing recharge types for fixed-line and broadband payment; each entry pairs an id
 * for later requests with a name for display.
 */
package com.telderix.qmsales.entity.fixedbandwidth;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 固话宽带 充值类型列表
 */
public class RecharageTypeReturn {
    @Expose
    private int status;
    @Expose
    private List<RecharageType> data;

    public int getStatus() {
        return status;
    }

    public List<RecharageType> getData() {
        return data;
    }

    /**
     * rechargeTypeName is the text shown by RechargeTypeSpinnerAdapter.
     */
    public static class RecharageType {
        /**
         * Id to send back once a type is chosen; the name is only shown.
         */
        @Expose
        private String rechargeTypeId;
        @Expose
        private String rechargeTypeName;

        public String getRechargeTypeId() {
            return rechargeTypeId;
        }

        public String getRechargeTypeName() {
            return rechargeTypeName;
        }
    }
}
