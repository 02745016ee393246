/*
 * Maps one page of bank-card recharge records into a status and data. data holds the total count
 * as text and the rows, each with a recharge number, order time, amount, balance and state name as
 * text.
 */
package com.telderix.qmsales.entity.bankrecharge;

import java.util.List;

/**
 * Gson reply with one page of bank-card recharge records.
 */
public class BankRechargeHistoryList {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String totalCount;
        private List<RechargeList> dataList;

        public String getTotalCount() {
            return totalCount;
        }

        public List<RechargeList> getDataList() {
            return dataList;
        }
    }

    public static class RechargeList {
        private String rechargeNo;
        private String orderTime;
        private String rechargeAmount;
        private String balance;
        /**
         * A display name for the state; no state code is kept in this row.
         */
        private String stateName;

        public String getRechargeNo() {
            return rechargeNo;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public String getBalance() {
            return balance;
        }

        public String getStateName() {
            return stateName;
        }
    }
}
