/*
 * Maps the overview reply as status, message and then data holding acctInfo. The balance is read
 * through getData().getAcctInfo().getBalance(), and each level there may be null.
 */
package com.telderix.qmsales.entity.bankrecharge;

import com.google.gson.annotations.Expose;

/**
 * Gson reply to the finance overview, read here only for the account balance.
 */
public class BankOverviewReturn {
    @Expose
    private int status;
    @Expose
    private String message;
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        private AcctInfo acctInfo;

        public AcctInfo getAcctInfo() {
            return acctInfo;
        }
    }

    public static class AcctInfo {
        /**
         * Stored as text, so parse it before doing any math with it.
         */
        @Expose
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
