/*
 * Maps the reply for one recharge amount into a status and a Data block. That block holds the item
 * id, mobile number, recharge amount and advice price, all as strings.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply with the item and price for a mobile recharge amount.
 */
public class MobileRechargeAmountReturn {
    @Expose
    private int status;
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
        private String itemId;
        @Expose
        private String mobileNo;
        @Expose
        private String rechargeAmount;
        /**
         * Stored as text, so parse it before any sum; a null or non-numeric value fails to parse.
         */
        @Expose
        private String advicePrice;

        public String getItemId() {
            return itemId;
        }

        public String getMobileNo() {
            return mobileNo;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public String getAdvicePrice() {
            return advicePrice;
        }
    }
}
