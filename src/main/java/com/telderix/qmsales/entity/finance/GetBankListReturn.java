/*
 * Defines only the nested BankCardList type and has no fields of its own. BankCardList is one bank
 * card with the bank name, card number, card type and sign id as text.
 */
package com.telderix.qmsales.entity.finance;

import com.google.gson.annotations.Expose;

/**
 * 银行卡列表
 */
public class GetBankListReturn {

    /**
     * Element of BankCardRateInfoReturn.bankCardList, which is parsed by MJsonUtil, so every field
     * needs Expose.
     */
    public static class BankCardList {
        @Expose
        private String bankName;
        @Expose
        private String bankCardNo;
        @Expose
        private String bankCardType;
        @Expose
        private String signId;

        public String getBankName() {
            return bankName;
        }

        /**
         * Kept exactly as the server sends it, with no masking or formatting done here.
         */
        public String getBankCardNo() {
            return bankCardNo;
        }

        public String getBankCardType() {
            return bankCardType;
        }

        public String getSignId() {
            return signId;
        }
    }
}
