/*
 * Models a bank card reply that returns, beside status and message, a card list and a rate block
 * at the top level rather than under a data key. The card entries reuse the nested BankCardList
 * type of GetBankListReturn, so a change to that type changes what this reply maps. The inner
 * BankRate class carries two text fields only.
 */
package com.telderix.qmsales.entity.bankrecharge;

import com.google.gson.annotations.Expose;
import com.telderix.qmsales.entity.finance.GetBankListReturn;

import java.util.ArrayList;

/**
 * Description : 卡信息
 */
public class BankCardRateInfoReturn {
    @Expose
    private int status;
    @Expose
    private String message;
    /**
     * Null when the reply omits the key, and empty for an empty JSON array.
     */
    @Expose
    private ArrayList<GetBankListReturn.BankCardList> bankCardList;
    @Expose
    private BankRate rate;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }


    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public BankRate getRate() {
        return rate;
    }

    public void setRate(BankRate rate) {
        this.rate = rate;
    }

    public ArrayList<GetBankListReturn.BankCardList> getBankCardList() {
        return bankCardList;
    }

    public void setBankCardList(ArrayList<GetBankListReturn.BankCardList> bankCardList) {
        this.bankCardList = bankCardList;
    }

    /**
     * Both values are kept as text. No rate number is parsed or computed here, so any calculation
     * needs its own parse.
     */
    public class BankRate {
        @Expose
        private String rateDesc;
        @Expose
        private String incomeDateDesc;

        public String getRateDesc() {
            return rateDesc;
        }

        public void setRateDesc(String rateDesc) {
            this.rateDesc = rateDesc;
        }

        public String getIncomeDateDesc() {
            return incomeDateDesc;
        }

        public void setIncomeDateDesc(String incomeDateDesc) {
            this.incomeDateDesc = incomeDateDesc;
        }
    }
}
