/*
 * Maps the finance overview onto BaseReturn, with a data block holding the account balance and a
 * list of daily figures. The daily list is indexed as its field comment states. Each day has a
 * profit, order count, sale amount and profit rate, all as text.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 财务概览
 */
public class FinanceOverviewReturn extends BaseReturn {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private AcctInfo acctInfo;

        /** 每日账户信息，[0]今天，[1]昨天 */
        private List<DailyAcctInfo> dailyAcctInfoList;

        public AcctInfo getAcctInfo() {
            return acctInfo;
        }

        /**
         * A caller reading index 1 needs at least two entries, since a shorter or null list fails
         * there.
         */
        public List<DailyAcctInfo> getDailyAcctInfoList() {
            return dailyAcctInfoList;
        }
    }

    public static class AcctInfo {

        /** 余额 */
        private String balance;

        public String getBalance() {
            return balance;
        }
    }

    public static class DailyAcctInfo {

        private String profit;

        private String orderNum;

        private String saleAmount;

        private String profitRate;

        public String getProfit() {
            return profit;
        }

        public String getOrderNum() {
            return orderNum;
        }

        public String getSaleAmount() {
            return saleAmount;
        }

        public String getProfitRate() {
            return profitRate;
        }
    }
}
