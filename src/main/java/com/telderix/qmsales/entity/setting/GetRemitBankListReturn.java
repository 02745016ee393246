/*
 * Gson target for the user's saved remittance bank cards. The list comes under remitBankList
 * rather than data, and each card gives a bank id and name plus the account holder name and
 * account number as strings.
 */
package com.telderix.qmsales.entity.setting;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 我的银行卡（汇款银行）列表
 */
public class GetRemitBankListReturn {
    @Expose
    private int status;
    @Expose
    private ArrayList<RemitBank> remitBankList;

    public int getStatus() {
        return status;
    }

    public ArrayList<RemitBank> getRemitBankList() {
        return remitBankList;
    }

    public static class RemitBank {
        @Expose
        private String bankId;
        @Expose
        private String bankName;
        @Expose
        private String accountName;
        /**
         * Account number as text, so leading zeros and full length are kept.
         */
        @Expose
        private String accountNo;

        public String getBankId() {
            return bankId;
        }

        public String getBankName() {
            return bankName;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getAccountNo() {
            return accountNo;
        }
    }
}
