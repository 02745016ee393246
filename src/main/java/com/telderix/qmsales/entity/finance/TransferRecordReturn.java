/*
 * Maps one page of transfer records, with Data fixing PageData's row type to DataList. Each row
 * holds the user name and code, the transfer time, the amount and a remark as text.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;
import com.telderix.qmsales.entity.PageData;

/**
 * 调账记录（分页）
 */
public class TransferRecordReturn extends BaseReturn {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The empty subclass binds T to DataList, so Gson can build each row.
     */
    public static class Data extends PageData<DataList> {
    }

    /**
     * One transfer; the fields are the row shown by TransferRecordAdapter.
     */
    public static class DataList {

        private String userName;

        private String userCode;

        private String transferTime;

        /**
         * Stored as text, so parse it before any sum; a null value fails to parse.
         */
        private String amount;

        private String remark;

        public String getUserName() {
            return userName;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getTransferTime() {
            return transferTime;
        }

        public String getAmount() {
            return amount;
        }

        public String getRemark() {
            return remark;
        }
    }
}
