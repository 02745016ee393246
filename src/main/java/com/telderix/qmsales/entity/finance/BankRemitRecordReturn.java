/*
 * Maps one page of bank remittance records onto BaseReturn, with data holding the rows and the
 * total count. Each row keeps the banks, account number, amount and time as text, plus a status
 * string and a hasNoticed flag. hasNoticed is the only value with a setter, so a caller can mark a
 * row as noticed in memory.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 汇款记录
 */
public class BankRemitRecordReturn extends BaseReturn {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        /**
         * Null when the reply has no dataList key, so check it before iterating.
         */
        private List<DataList> dataList;

        private String totalCount;

        public List<DataList> getDataList() {
            return dataList;
        }

        public String getTotalCount() {
            return totalCount;
        }
    }

    public static class DataList {

        private String receiveBank;

        private String remitTime;

        private String receiveAccountNo;

        private String remitAmount;

        private String remitBank;

        /** 状态 "0"/"1"/"2"/"-1" */
        private String status;

        /** 是否已提醒 */
        private boolean hasNoticed;

        public String getReceiveBank() {
            return receiveBank;
        }

        public String getRemitTime() {
            return remitTime;
        }

        public String getReceiveAccountNo() {
            return receiveAccountNo;
        }

        public String getRemitAmount() {
            return remitAmount;
        }

        public String getRemitBank() {
            return remitBank;
        }

        public String getStatus() {
            return status;
        }

        public boolean isHasNoticed() {
            return hasNoticed;
        }

        /**
         * Changes only this object, and nothing here sends the flag back to the server.
         */
        public void setHasNoticed(boolean hasNoticed) {
            this.hasNoticed = hasNoticed;
        }
    }
}
