/*
 * A plain data holder that extends BaseReturn with one nested BillInfo record for a charge bill.
 * BillInfo holds the bill id, the recharge and pay amounts, the pay type name, the currency, the
 * order description and way, and the merchant and external order numbers. It also holds three
 * extension slots and a signature string. Every value is a String stored exactly as set; nothing
 * here parses, validates, computes or signs.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

/**
 * 代充返回
 */
public class MposChargeReturn extends BaseReturn {
    
    /**
     * The field is public and also has a getter and setter, so callers may use either. It is null
     * until something sets it.
     */
    public BillInfo billInfo;

    public BillInfo getBillInfo() {
        return billInfo;
    }

    public void setBillInfo(BillInfo billInfo) {
        this.billInfo = billInfo;
    }

    /**
     * BillInfo is a non-static inner class, so each instance belongs to an enclosing
     * MposChargeReturn. Code outside this class must create it as outer.new BillInfo().
     */
    public class BillInfo{
        String billId;

        /**
         * rechargeAmount and payAmount are separate strings. No relation between them is enforced
         * here, and any numeric conversion is left to the reader.
         */
        String rechargeAmount;

        String payAmount;

        String payTypeName;

        String appAccessKeyId;

        String currency;
        
        String orderDesc;
        
        String orderWay;

        String mrchNo;

        String extOrderNo;

        /**
         * ext01 to ext03 accept any string and are passed through unchanged.
         */
        String ext01;

        String ext02;

        String ext03;

        /**
         * signData is kept as given. This class never derives it from the other fields or checks
         * it against them.
         */
        String signData;

        public String getBillId() {
            return billId;
        }

        public void setBillId(String billId) {
            this.billId = billId;
        }

        public String getRechargeAmount() {
            return rechargeAmount;
        }

        public void setRechargeAmount(String rechargeAmount) {
            this.rechargeAmount = rechargeAmount;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public String getPayTypeName() {
            return payTypeName;
        }

        public void setPayTypeName(String payTypeName) {
            this.payTypeName = payTypeName;
        }

        public String getAppAccessKeyId() {
            return appAccessKeyId;
        }

        public void setAppAccessKeyId(String appAccessKeyId) {
            this.appAccessKeyId = appAccessKeyId;
        }

        public String getMrchNo() {
            return mrchNo;
        }

        public void setMrchNo(String mrchNo) {
            this.mrchNo = mrchNo;
        }

        public String getExtOrderNo() {
            return extOrderNo;
        }

        public void setExtOrderNo(String extOrderNo) {
            this.extOrderNo = extOrderNo;
        }

        public String getExt01() {
            return ext01;
        }

        public void setExt01(String ext01) {
            this.ext01 = ext01;
        }

        public String getExt02() {
            return ext02;
        }

        public void setExt02(String ext02) {
            this.ext02 = ext02;
        }

        public String getExt03() {
            return ext03;
        }

        public void setExt03(String ext03) {
            this.ext03 = ext03;
        }

        public String getSignData() {
            return signData;
        }

        public void setSignData(String signData) {
            this.signData = signData;
        }

        public String getCurrency() {
            return currency;
        }

        public void setCurrency(String currency) {
            this.currency = currency;
        }

        public String getOrderDesc() {
            return orderDesc;
        }

        public void setOrderDesc(String orderDesc) {
            this.orderDesc = orderDesc;
        }

        public String getOrderWay() {
            return orderWay;
        }

        public void setOrderWay(String orderWay) {
            this.orderWay = orderWay;
        }
    }
    
}
