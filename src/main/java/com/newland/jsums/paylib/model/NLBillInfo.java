/*
 * Holds the details of one bill as strings: merchant, terminal and store, operator, banks, card,
 * batch and reference numbers, time, amount, transaction type and token, e-signature and IC script
 * data. All 25 fields carry OrdReq(joinSign = true), and getSignData passes the object to
 * Utils.getSignData. The object crosses processes as a Parcelable: writeToParcel and the Parcel
 * constructor handle the 25 fields in one fixed order, and CREATOR rebuilds objects through that
 * constructor.
 */
package com.newland.jsums.paylib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.newland.jsums.paylib.utils.Utils;

public class NLBillInfo extends ResultData {

    /**
     * The fields are public, so callers can set them directly as well as through the setters.
     * OrdReq has runtime retention, so its joinSign flag can be read by reflection.
     */
    @OrdReq(joinSign = true)
    public String transferChannel; //转介渠道
    @OrdReq(joinSign = true)
    public String mrchName;      //商户名称
    @OrdReq(joinSign = true)
    public String mrchNo;       //商户编号
    @OrdReq(joinSign = true)
    public String trmnlNo;      //终端编号
    @OrdReq(joinSign = true)
    public String orderNo;      //订单号
    @OrdReq(joinSign = true)
    public String storeName;    //商店名称
    @OrdReq(joinSign = true)
    public String operatorNo;   //操作员编号
    @OrdReq(joinSign = true)
    public String  operatorName; //操作员名称
    @OrdReq(joinSign = true)
    public String issuingBank;  //发卡银行
    @OrdReq(joinSign = true)
    public String acquiringBank; //收单银行（ Acquiring bank)
    @OrdReq(joinSign = true)
    public String cardNo;        //卡号
    @OrdReq(joinSign = true)
    public String expireDate;    //有效期
    @OrdReq(joinSign = true)
    public String batchNo;       //批次号
    @OrdReq(joinSign = true)
    public String flowNo;        //流水号
    @OrdReq(joinSign = true)
    public String authNo;        //授权号
    @OrdReq(joinSign = true)
    public String refNo;         //参考号
    /**
     * The date and time is kept as a string, and nothing in this class parses it.
     */
    @OrdReq(joinSign = true)
    public String timestamp;     //交易日期时间
    /**
     * The amount is kept as a string, and nothing in this class checks or converts it.
     */
    @OrdReq(joinSign = true)
    public String amount ;        //金额
    @OrdReq(joinSign = true)
    public String transType;       //交易类型
    @OrdReq(joinSign = true)
    public String entryMode;     //输入方式
    @OrdReq(joinSign = true)
    public String transRefNo;   //交易参考号
    @OrdReq(joinSign = true)
    public String transToken;  //交易令牌
    @OrdReq(joinSign = true)
    public String elecSignData;  //电子签名
    /**
     * A string flag, not a boolean, so any text, or null, can be stored and sent.
     */
    @OrdReq(joinSign = true)
    public String isFirstPrint;   //是否为首次打印
    @OrdReq(joinSign = true)
    public String icScript;    //IC卡二次授权数据域

    @Override
    public String toString() {
        return "NLBillInfo [transferChannel=" + transferChannel
                + ", mrchName=" + mrchName + ", mrchNo=" + mrchNo
                + ", trmnlNo=" + trmnlNo + ", orderNo=" + orderNo
                + ", storeName=" + storeName + ", operatorNo=" + operatorNo
                + ", operatorName=" + operatorName + ", issuingBank="
                + issuingBank + ", acquiringBank=" + acquiringBank
                + ", cardNo=" + cardNo + ", expireDate=" + expireDate
                + ", batchNo=" + batchNo + ", flowNo=" + flowNo + ", authNo="
                + authNo + ", refNo=" + refNo + ", timestamp=" + timestamp
                + ", amount=" + amount + ", transType=" + transType
                + ", entryMode=" + entryMode + ", transRefNo=" + transRefNo
                + ", transToken=" + transToken + ", elecSignData="
                + elecSignData + ", isFirstPrint=" + isFirstPrint
                + ", icScript=" + icScript + "]";
    }

    /**
     * The getters and setters below store and return values as given, with no checks, so null is
     * allowed everywhere.
     */
    public String getTransferChannel() {
        return transferChannel;
    }

    public void setTransferChannel(String transferChannel) {
        this.transferChannel = transferChannel;
    }

    public String getMrchName() {
        return mrchName;
    }

    public void setMrchName(String mrchName) {
        this.mrchName = mrchName;
    }

    public String getMrchNo() {
        return mrchNo;
    }

    public void setMrchNo(String mrchNo) {
        this.mrchNo = mrchNo;
    }

    public String getTrmnlNo() {
        return trmnlNo;
    }

    public void setTrmnlNo(String trmnlNo) {
        this.trmnlNo = trmnlNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getOperatorNo() {
        return operatorNo;
    }

    public void setOperatorNo(String operatorNo) {
        this.operatorNo = operatorNo;
    }

    public String  getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String  operatorName) {
        this.operatorName = operatorName;
    }

    public String getIssuingBank() {
        return issuingBank;
    }

    public void setIssuingBank(String issuingBank) {
        this.issuingBank = issuingBank;
    }

    public String getAcquiringBank() {
        return acquiringBank;
    }

    public void setAcquiringBank(String acquiringBank) {
        this.acquiringBank = acquiringBank;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getExpireDate() {
        return expireDate;
    }

    public void setExpireDate(String expireDate) {
        this.expireDate = expireDate;
    }

    public String getBatchNo() {
        return batchNo;
    }

    public void setBatchNo(String batchNo) {
        this.batchNo = batchNo;
    }

    public String getFlowNo() {
        return flowNo;
    }

    public void setFlowNo(String flowNo) {
        this.flowNo = flowNo;
    }

    public String getAuthNo() {
        return authNo;
    }

    public void setAuthNo(String authNo) {
        this.authNo = authNo;
    }

    public String getRefNo() {
        return refNo;
    }

    public void setRefNo(String refNo) {
        this.refNo = refNo;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTransType() {
        return transType;
    }

    public void setTransType(String transType) {
        this.transType = transType;
    }

    public String getEntryMode() {
        return entryMode;
    }

    public void setEntryMode(String entryMode) {
        this.entryMode = entryMode;
    }

    public String getTransRefNo() {
        return transRefNo;
    }

    public void setTransRefNo(String transRefNo) {
        this.transRefNo = transRefNo;
    }

    public String getTransToken() {
        return transToken;
    }

    public void setTransToken(String transToken) {
        this.transToken = transToken;
    }

    public String getElecSignData() {
        return elecSignData;
    }

    public void setElecSignData(String elecSignData) {
        this.elecSignData = elecSignData;
    }

    /**
     * The icScript accessors come before the isFirstPrint ones, but only the order in
     * writeToParcel and the Parcel constructor affects parceling.
     */
    public String getIcScript() {
        return icScript;
    }

    public void setIcScript(String icScript) {
        this.icScript = icScript;
    }

    public String getIsFirstPrint() {
        return isFirstPrint;
    }

    public void setIsFirstPrint(String isFirstPrint) {
        this.isFirstPrint = isFirstPrint;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // The order here is the wire format: the Parcel constructor reads in the same sequence,
        // and a field added to one method must be added at the same position in the other.
        dest.writeString(this.transferChannel);
        dest.writeString(this.mrchName);
        dest.writeString(this.mrchNo);
        dest.writeString(this.trmnlNo);
        dest.writeString(this.orderNo);
        dest.writeString(this.storeName);
        dest.writeString(this.operatorNo);
        dest.writeString(this.operatorName);
        dest.writeString(this.issuingBank);
        dest.writeString(this.acquiringBank);
        dest.writeString(this.cardNo);
        dest.writeString(this.expireDate);
        dest.writeString(this.batchNo);
        dest.writeString(this.flowNo);
        dest.writeString(this.authNo);
        dest.writeString(this.refNo);
        dest.writeString(this.timestamp);
        dest.writeString(this.amount);
        dest.writeString(this.transType);
        dest.writeString(this.entryMode);
        dest.writeString(this.transRefNo);
        dest.writeString(this.transToken);
        dest.writeString(this.elecSignData);
        // isFirstPrint comes before icScript, which differs from the order of the accessors.
        dest.writeString(this.isFirstPrint);
        dest.writeString(this.icScript);
    }

    /**
     * Used by Android to rebuild objects, and arrays of them, from a Parcel; createFromParcel
     * hands the whole parcel to the Parcel constructor.
     */
    public static final Parcelable.Creator<NLBillInfo> CREATOR = new Parcelable.Creator<NLBillInfo>() {
        @Override
        public NLBillInfo createFromParcel(Parcel source) {
            return new NLBillInfo(source);
        }

        @Override
        public NLBillInfo[] newArray(int size) {
            return new NLBillInfo[size];
        }
    };

    /**
     * The only constructor, so outside this class an instance is made from a Parcel. Each
     * readString matches the writeString at the same position in writeToParcel.
     */
    public NLBillInfo(Parcel source) {
        this.transferChannel = source.readString();
        this.mrchName = source.readString();
        this.mrchNo = source.readString();
        this.trmnlNo = source.readString();
        this.orderNo = source.readString();
        this.storeName = source.readString();
        this.operatorNo = source.readString();
        this.operatorName = source.readString();
        this.issuingBank = source.readString();
        this.acquiringBank = source.readString();
        this.cardNo = source.readString();
        this.expireDate = source.readString();
        this.batchNo = source.readString();
        this.flowNo = source.readString();
        this.authNo = source.readString();
        this.refNo = source.readString();
        this.timestamp = source.readString();
        this.amount = source.readString();
        this.transType = source.readString();
        this.entryMode = source.readString();
        this.transRefNo = source.readString();
        this.transToken = source.readString();
        this.elecSignData = source.readString();
        this.isFirstPrint = source.readString();
        this.icScript = source.readString();
    }

    /**
     * Delegates to the shared signing helper, which is given the whole object.
     */
    @Override
    public String getSignData() {
        return Utils.getSignData(this);
    }

}
