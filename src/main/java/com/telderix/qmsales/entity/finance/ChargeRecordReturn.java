/*
 * Maps one page of recharge records. Data takes its rows and paging fields from PageData, with
 * DataList as the row type. Each row has a recharge number, time, amount and state name as text.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;
import com.telderix.qmsales.entity.PageData;

/**
 * 充值记录（分页）
 */
public class ChargeRecordReturn extends BaseReturn {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * The empty body only fixes T, so Gson knows to build each row as a DataList.
     */
    public static class Data extends PageData<DataList> {
    }

    public static class DataList {

        private String rechargeNo;

        private String rechargeTime;

        private String rechargeAmount;

        private String stateName;

        public String getRechargeNo() {
            return rechargeNo;
        }

        public String getRechargeTime() {
            return rechargeTime;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public String getStateName() {
            return stateName;
        }
    }
}
