/*
 * Maps the recharge pay types as a top-level list beside BaseReturn, not under data. Each entry
 * has a type id, a rate and a bank code, all as text.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 充值方式列表
 */
public class PayTypeListReturn extends BaseReturn {

    private List<PayTypeList> payTypeList;

    public List<PayTypeList> getPayTypeList() {
        return payTypeList;
    }

    public static class PayTypeList {

        /** "1" 移动代付，"2" 转账 */
        private String payTypeId;

        /** 费率 */
        private String rate;

        private String bankCode;

        public String getPayTypeId() {
            return payTypeId;
        }

        /**
         * Stored as text, so parse it before using it in any fee sum.
         */
        public String getRate() {
            return rate;
        }

        public String getBankCode() {
            return bankCode;
        }
    }
}
