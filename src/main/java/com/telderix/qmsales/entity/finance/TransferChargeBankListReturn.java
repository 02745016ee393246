/*
 * Maps the transfer recharge setup as two top-level lists that are not under data, one of
 * receiving banks and one of remitting banks. Receiving banks also have a branch name and an auto
 * flag. Both types carry an id, bank name, account name and account number as text. The lists are
 * declared as ArrayList, so Gson builds ArrayList instances for them.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.ArrayList;

/**
 * 转账充值 收款银行及汇款银行列表
 */
public class TransferChargeBankListReturn extends BaseReturn {

    /**
     * Null when the key is missing, so check it before iterating.
     */
    private ArrayList<ReceiveBank> receiveBankList;

    /**
     * Follows the same rule as receiveBankList: null when its key is absent.
     */
    private ArrayList<RemitBank> remitBankList;

    public ArrayList<ReceiveBank> getReceiveBankList() {
        return receiveBankList;
    }

    public ArrayList<RemitBank> getRemitBankList() {
        return remitBankList;
    }

    /** 收款银行 */
    public static class ReceiveBank {

        private String bankId;

        private String bankName;

        private String accountName;

        private String branchBankName;

        private String accountNo;

        /** "1" 自动到账 */
        private String auto;

        public String getBankId() {
            return bankId;
        }

        public String getBankName() {
            return bankName;
        }

        public String getAccountName() {
            return accountName;
        }

        public String getBranchBankName() {
            return branchBankName;
        }

        public String getAccountNo() {
            return accountNo;
        }

        public String getAuto() {
            return auto;
        }
    }

    /** 汇款银行 */
    public static class RemitBank {

        private String bankId;

        private String bankName;

        private String accountName;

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
