/*
 * Maps the reply to creating a recharge bill into a status, a message and a top-level billInfo
 * that is not wrapped in data. billInfo holds the bill number, the recharge amount and the pay
 * amount, all as strings.
 */
package com.telderix.qmsales.entity.bankrecharge;

import com.google.gson.annotations.Expose;

/**
 * Gson reply to creating a bank-card recharge bill.
 */
public class BankRechargeBill {
    @Expose
    private int status;
    @Expose
    private String message;
    @Expose
    private BillInfo billInfo;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public BillInfo getBillInfo() {
        return billInfo;
    }

    public static class BillInfo {
        @Expose
        private String rechargeNo;
        @Expose
        private String rechargeAmount;
        /**
         * A separate string from rechargeAmount, and nothing here relates the two values.
         */
        @Expose
        private String payAmount;

        public String getRechargeNo() {
            return rechargeNo;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }
    }
}
