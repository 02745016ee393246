/*
 * Maps one page of balance detail rows, with Data fixing PageData's row type to DataList. Each row
 * carries a trade type name, remark, time and trade id, plus income and payout as separate text
 * values.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;
import com.telderix.qmsales.entity.PageData;

/**
 * 余额明细（分页）
 */
public class FinanceDetailReturn extends BaseReturn {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The empty body is enough, since extending PageData<DataList> is what lets Gson build
     * DataList rows.
     */
    public static class Data extends PageData<DataList> {
    }

    public static class DataList {

        private String tradeTypeName;

        private String remark;

        private String tradeTime;

        private String tradeId;

        /** 收入 */
        private String income;

        /** 支出 */
        private String payout;

        public String getTradeTypeName() {
            return tradeTypeName;
        }

        public String getRemark() {
            return remark;
        }

        public String getTradeTime() {
            return tradeTime;
        }

        public String getTradeId() {
            return tradeId;
        }

        /**
         * Income and payout are two separate strings, and nothing here says which one a row fills.
         */
        public String getIncome() {
            return income;
        }

        public String getPayout() {
            return payout;
        }
    }
}
