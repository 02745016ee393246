/*
 * Gson target for the bank list used by credit card repayment: a numeric status and a list of
 * id/name pairs. Every field carries @Expose, so it still maps when Gson excludes unexposed
 * fields.
 */
package com.telderix.qmsales.entity.financeservice;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 信用卡还款 银行列表
 */
public class BankListReturn {
    @Expose
    private int status;
    @Expose
    private ArrayList<Data> data;

    public int getStatus() {
        return status;
    }

    public ArrayList<Data> getData() {
        return data;
    }

    public static class Data {
        @Expose
        private String bankId;
        @Expose
        private String bankName;

        public String getBankId() {
            return bankId;
        }

        public String getBankName() {
            return bankName;
        }
    }
}
