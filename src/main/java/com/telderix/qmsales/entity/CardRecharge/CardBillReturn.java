/*
 * Models a server reply carrying one card recharge bill, read by Gson: an int status, a message
 * and a nested bill object. Every field carries @Expose, so a Gson built with
 * excludeFieldsWithoutExposeAnnotation still maps all of them. The nested bill keeps each value as
 * a String, including amounts, times, flags and ids, so callers parse or compare text themselves.
 * The accessors only get and set, with no checks or conversions.
 */
package com.telderix.qmsales.entity.CardRecharge;

import com.google.gson.annotations.Expose;

public class CardBillReturn
{
    /**
     * A primitive, so a reply without status reads as 0 rather than null.
     */
    @Expose
    private int status;
    @Expose
    private String message;
    /**
     * Left null when the reply has no data object, so callers check it before reading any bill
     * field.
     */
    @Expose
    private CardRechargeBill data;
    public int getStatus()
    {
        return status;
    }
    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public CardRechargeBill getData()
    {
        return data;
    }

    public void setData(CardRechargeBill data)
    {
        this.data = data;
    }

    /**
     * A non-static inner class: creating one in code needs an enclosing CardBillReturn instance,
     * as in outer.new CardRechargeBill().
     */
    public class CardRechargeBill
    {
        /**
         * Keys absent from the reply leave these Strings null, not empty.
         */
        @Expose
        private String classType ;
        @Expose
        private String cardPwdList ;
        /**
         * Held as text, so any test on it is a string comparison, not a boolean check.
         */
        @Expose
        private String isBatch ;
        @Expose
        private String ofLinkId  ;
        @Expose
        private String userCode ;
        /**
         * Kept as Strings, so summing or comparing these needs parsing first, and a malformed
         * value surfaces only then, not when the reply is read.
         */
        @Expose
        private String orderCost ;
        @Expose
        private String orderProfit ;
        @Expose
        private String preStore ;
        /**
         * A plain String with no date parsing; its format is whatever the reply sends.
         */
        @Expose
        private String orderTime ;
        @Expose
        private String cardNo  ;
        @Expose
        private String receiveMobile ;
        @Expose
        private String customerName  ;
        @Expose
        private String idAddress ;
        @Expose
        private String idNo ;
        @Expose
        private String customerTel  ;
        @Expose
        private String buyerAddress  ;
        @Expose
        private String buyerTel ;
        @Expose
        private String battleAccount  ;
        @Expose
        private String gameArea ;
        @Expose
        private String gameServer  ;
        @Expose
        private String tplId  ;
        @Expose
        private String actPrice  ;
        /**
         * Text like the other amounts; it must be parsed before any arithmetic or count check.
         */
        @Expose
        private String itemNum ;
        @Expose
        private String itemCost  ;
        @Expose
        private String saleAmount ;
        @Expose
        private String extPay  ;
        @Expose
        private String itemId  ;
        @Expose
        private String purchaser ;
        @Expose
        private String billId  ;
        @Expose
        private String packageName ;
        @Expose
        private String rechargeState ;
        @Expose
        private String operateTime ;
        @Expose
        private String payState ;
        @Expose
        private String remark ;
        @Expose
        private String itemName;
        @Expose
        private String rechargeAccount ;
        @Expose
        private String minConsume ;
        @Expose
        private String supId  ;
        @Expose
        private String mobileNo ;
        @Expose
        private String supNickName ;
        @Expose
        private String supContactUser ;
        @Expose
        private String supMobile  ;
        @Expose
        private String supQq ;//QQ
        @Expose
        private String buyerRemark ;
        @Expose
        private String openBank ;
        @Expose
        private String simCardId ;
        @Expose
        private String  idFrontImage;//身份证正面
        @Expose
        private String  idBackImage;//身份证反面

        /**
         * The accessors below follow no field order and each only reads or writes its own field.
         */
        public String getOpenBank() {
            return openBank;
        }

        /**
         * Gson fills fields by reflection, not through setters, so setters like this one matter
         * only when a bill is built or changed in code.
         */
        public void setOpenBank(String openBank) {
            this.openBank = openBank;
        }

        public String getSaleAmount()
        {
            return saleAmount;
        }

        public void setSaleAmount(String saleAmount) {
            this.saleAmount = saleAmount;
        }

        public String getTplId()
        {
            return tplId;
        }

        public void setTplId(String tplId)
        {
            this.tplId = tplId;
        }

        public String getPackageName()
        {
            return packageName;
        }

        public void setPackageName(String packageName)
        {
            this.packageName = packageName;
        }

        /**
         * Returns the raw state text; nothing here maps it to known values, so unexpected values
         * pass through unchanged.
         */
        public String getRechargeState()
        {
            return rechargeState;
        }

        public void setRechargeState(String rechargeState)
        {
            this.rechargeState = rechargeState;
        }

        public String getOperateTime()
        {
            return operateTime;
        }

        public void setOperateTime(String operateTime)
        {
            this.operateTime = operateTime;
        }

        public String getRemark()
        {
            return remark;
        }

        public void setRemark(String remark)
        {
            this.remark = remark;
        }

        public String getCustomerTel()
        {
            return customerTel;
        }

        public void setCustomerTel(String customerTel)
        {
            this.customerTel = customerTel;
        }

        public String getGameServer()
        {
            return gameServer;
        }

        public void setGameServer(String gameServer)
        {
            this.gameServer = gameServer;
        }

        public String getBattleAccount()
        {
            return battleAccount;
        }

        public void setBattleAccount(String battleAccount)
        {
            this.battleAccount = battleAccount;
        }

        public String getReceiveMobile() {
            return receiveMobile;
        }

        public void setReceiveMobile(String receiveMobile) {
            this.receiveMobile = receiveMobile;
        }

        public String getSupQq() {
            return supQq;
        }

        public void setSupQq(String supQq) {
            this.supQq = supQq;
        }

        public String getExtPay()
        {
            return extPay;
        }

        public void setExtPay(String extPay)
        {
            this.extPay = extPay;
        }

        public String getMinConsume()
        {
            return minConsume;
        }

        public void setMinConsume(String minConsume)
        {
            this.minConsume = minConsume;
        }

        public String getBuyerAddress()
        {
            return buyerAddress;
        }

        public void setBuyerAddress(String buyerAddress)
        {
            this.buyerAddress = buyerAddress;
        }

        public String getOrderCost()
        {
            return orderCost;
        }

        public void setOrderCost(String orderCost)
        {
            this.orderCost = orderCost;
        }

        public String getCardNo()
        {
            return cardNo;
        }

        public void setCardNo(String cardNo)
        {
            this.cardNo = cardNo;
        }

        public String getItemCost()
        {
            return itemCost;
        }

        public void setItemCost(String itemCost)
        {
            this.itemCost = itemCost;
        }

        /**
         * Raw text as received, like the recharge state, with no mapping or validation.
         */
        public String getPayState()
        {
            return payState;
        }

        public void setPayState(String payState)
        {
            this.payState = payState;
        }

        public String getSupId()
        {
            return supId;
        }

        public void setSupId(String supId)
        {
            this.supId = supId;
        }

        public String getGameArea()
        {
            return gameArea;
        }

        public void setGameArea(String gameArea)
        {
            this.gameArea = gameArea;
        }

        public String getPreStore()
        {
            return preStore;
        }

        public void setPreStore(String preStore)
        {
            this.preStore = preStore;
        }

        public String getBillId()
        {
            return billId;
        }

        public void setBillId(String billId)
        {
            this.billId = billId;
        }

        public String getBuyerRemark()
        {
            return buyerRemark;
        }

        public void setBuyerRemark(String buyerRemark)
        {
            this.buyerRemark = buyerRemark;
        }

        public String getSupMobile()
        {
            return supMobile;
        }

        public void setSupMobile(String supMobile)
        {
            this.supMobile = supMobile;
        }

        public String getSupNickName()
        {
            return supNickName;
        }

        public void setSupNickName(String supNickName)
        {
            this.supNickName = supNickName;
        }

        public String getBuyerTel()
        {
            return buyerTel;
        }

        public void setBuyerTel(String buyerTel)
        {
            this.buyerTel = buyerTel;
        }

        public String getOrderProfit()
        {
            return orderProfit;
        }

        public void setOrderProfit(String orderProfit)
        {
            this.orderProfit = orderProfit;
        }

        public String getSupContactUser()
        {
            return supContactUser;
        }

        public void setSupContactUser(String supContactUser)
        {
            this.supContactUser = supContactUser;
        }

        /**
         * Returns the text as received, with no masking or format check.
         */
        public String getIdNo()
        {
            return idNo;
        }

        public void setIdNo(String idNo) {
            this.idNo = idNo;
        }

        public String getCustomerName()
        {
            return customerName;
        }

        public void setCustomerName(String customerName)
        {
            this.customerName = customerName;
        }

        public String getItemNum()
        {
            return itemNum;
        }

        public void setItemNum(String itemNum)
        {
            this.itemNum = itemNum;
        }

        /**
         * Returns the raw string as sent; nothing here fetches or decodes it.
         */
        public String getIdBackImage()
        {
            return idBackImage;
        }

        public void setIdBackImage(String idBackImage)
        {
            this.idBackImage = idBackImage;
        }

        public String getItemName()
        {
            return itemName;
        }

        public void setItemName(String itemName)
        {
            this.itemName = itemName;
        }

        public String getPurchaser()
        {
            return purchaser;
        }

        public void setPurchaser(String purchaser)
        {
            this.purchaser = purchaser;
        }

        public String getIdFrontImage()
        {
            return idFrontImage;
        }

        public void setIdFrontImage(String idFrontImage)
        {
            this.idFrontImage = idFrontImage;
        }

        public String getUserCode()
        {
            return userCode;
        }

        public void setUserCode(String userCode)
        {
            this.userCode = userCode;
        }

        /**
         * Returns text, or null when the key was absent, so a batch decision must handle both
         * cases.
         */
        public String getIsBatch()
        {
            return isBatch;
        }

        public void setIsBatch(String isBatch)
        {
            this.isBatch = isBatch;
        }

        public String getOfLinkId()
        {
            return ofLinkId;
        }

        public void setOfLinkId(String ofLinkId)
        {
            this.ofLinkId = ofLinkId;
        }

        /**
         * A single String, not a collection, so any split into separate entries is left to the
         * caller.
         */
        public String getCardPwdList()
        {
            return cardPwdList;
        }

        public void setCardPwdList(String cardPwdList)
        {
            this.cardPwdList = cardPwdList;
        }

        public String getClassType()
        {
            return classType;
        }

        public void setClassType(String classType)
        {
            this.classType = classType;
        }

        public String getOrderTime()
        {
            return orderTime;
        }

        public void setOrderTime(String orderTime)
        {
            this.orderTime = orderTime;
        }

        public String getItemId()
        {
            return itemId;
        }

        public void setItemId(String itemId)
        {
            this.itemId = itemId;
        }

        public String getActPrice()
        {
            return actPrice;
        }

        public void setActPrice(String actPrice)
        {
            this.actPrice = actPrice;
        }

        /**
         * Returned unchanged; no trimming or format check is applied.
         */
        public String getRechargeAccount()
        {
            return rechargeAccount;
        }

        public void setRechargeAccount(String rechargeAccount)
        {
            this.rechargeAccount = rechargeAccount;
        }

        public String getMobileNo()
        {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo)
        {
            this.mobileNo = mobileNo;
        }

        public String getIdAddress()
        {
            return idAddress;
        }

        public void setIdAddress(String idAddress)
        {
            this.idAddress = idAddress;
        }

        /**
         * Gives the stored text, null if the reply lacked the key.
         */
        public String getSimCardId()
        {
            return simCardId;
        }

        public void setSimCardId(String simCardId)
        {
            this.simCardId = simCardId;
        }

    }


}
