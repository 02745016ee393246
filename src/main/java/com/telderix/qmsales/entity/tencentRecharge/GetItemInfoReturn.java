/*
 * Gson model for an item-info reply, holding a status, a message and a Data object with one item's
 * details. Every field in Data is a String, including the prices and the stock, so Gson keeps the
 * reply's text exactly as sent. A caller that needs a number must parse it and handle both null
 * and non-numeric text. Absent keys leave the matching field null, and an absent data object
 * leaves data null.
 */
package com.telderix.qmsales.entity.tencentRecharge;

import com.google.gson.annotations.Expose;

public class GetItemInfoReturn {
    /**
     * Status number of the reply; it defaults to 0 when the key is missing.
     */
    @Expose
    private int status;
    @Expose
    private String message;
    /**
     * Item payload; it is null when the reply has no data object.
     */
    @Expose
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Flat holder of one item's attributes, copied unchanged from the reply text.
     */
    public class Data{
        /**
         * Item id; it sits alongside the custom id below, and the two are stored separately with
         * no link enforced here.
         */
        @Expose
        private String itemId;
        @Expose
        private  String customItemId;
        @Expose
        private String itemName;
        @Expose
        private String customItemName;
        @Expose
        private String customItemClassId;
        @Expose
        private String itemClassId;
        @Expose
        private String itemClassName;
        /**
         * Face price kept as text; parse it before comparing or doing arithmetic with it.
         */
        @Expose
        private String facePriceValue;
        /**
         * Kept as an unparsed string; nothing here checks its format.
         */
        @Expose
        private String numberChoice;
        /**
         * Price kept as a String, so "10.00" and "10" stay distinct text values and no rounding
         * happens on read.
         */
        @Expose
        private String advicePrice;
        /**
         * Same text handling as advicePrice; any sum or margin must parse both values first.
         */
        @Expose
        private String inPrice;
        @Expose
        private String supplyRemark;
        /**
         * Stock as text; a null here means the key was absent, not zero stock.
         */
        @Expose
        private String stock;
        @Expose
        private String tplId;
        @Expose
        private String supUserId;
        @Expose
        private String supplyGoodsRemark;
        /**
         * Flag stored as a string, so a comparison must use the exact text the reply sends.
         */
        @Expose
        private String reverseFlag;
        @Expose
        private String supplyType;
        /**
         * An option value and an expression string are stored as a pair, and the same pattern
         * repeats for the advice price. Nothing here evaluates the expression.
         */
        @Expose
        private String inPriceOpt;
        @Expose
        private String inPriceExpression;
        /**
         * Option value paired with advicePriceExpression; both are plain strings and may be null
         * independently.
         */
        @Expose
        private String advicePriceOpt;
        @Expose
        private String advicePriceExpression;

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getCustomItemId() {
            return customItemId;
        }

        public void setCustomItemId(String customItemId) {
            this.customItemId = customItemId;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getCustomItemName() {
            return customItemName;
        }

        public void setCustomItemName(String customItemName) {
            this.customItemName = customItemName;
        }

        public String getCustomItemClassId() {
            return customItemClassId;
        }

        public void setCustomItemClassId(String customItemClassId) {
            this.customItemClassId = customItemClassId;
        }

        public String getItemClassId() {
            return itemClassId;
        }

        public void setItemClassId(String itemClassId) {
            this.itemClassId = itemClassId;
        }

        public String getItemClassName() {
            return itemClassName;
        }

        public void setItemClassName(String itemClassName) {
            this.itemClassName = itemClassName;
        }

        public String getFacePriceValue() {
            return facePriceValue;
        }

        public void setFacePriceValue(String facePriceValue) {
            this.facePriceValue = facePriceValue;
        }

        public String getNumberChoice() {
            return numberChoice;
        }

        public void setNumberChoice(String numberChoice) {
            this.numberChoice = numberChoice;
        }

        public String getAdvicePrice() {
            return advicePrice;
        }

        public void setAdvicePrice(String advicePrice) {
            this.advicePrice = advicePrice;
        }

        public String getInPrice() {
            return inPrice;
        }

        public void setInPrice(String inPrice) {
            this.inPrice = inPrice;
        }

        public String getSupplyRemark() {
            return supplyRemark;
        }

        public void setSupplyRemark(String supplyRemark) {
            this.supplyRemark = supplyRemark;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getTplId() {
            return tplId;
        }

        public void setTplId(String tplId) {
            this.tplId = tplId;
        }

        public String getSupUserId() {
            return supUserId;
        }

        public void setSupUserId(String supUserId) {
            this.supUserId = supUserId;
        }

        public String getSupplyGoodsRemark() {
            return supplyGoodsRemark;
        }

        public void setSupplyGoodsRemark(String supplyGoodsRemark) {
            this.supplyGoodsRemark = supplyGoodsRemark;
        }

        public String getReverseFlag() {
            return reverseFlag;
        }

        public void setReverseFlag(String reverseFlag) {
            this.reverseFlag = reverseFlag;
        }

        public String getSupplyType() {
            return supplyType;
        }

        public void setSupplyType(String supplyType) {
            this.supplyType = supplyType;
        }

        public String getInPriceOpt() {
            return inPriceOpt;
        }

        public void setInPriceOpt(String inPriceOpt) {
            this.inPriceOpt = inPriceOpt;
        }

        public String getInPriceExpression() {
            return inPriceExpression;
        }

        public void setInPriceExpression(String inPriceExpression) {
            this.inPriceExpression = inPriceExpression;
        }

        public String getAdvicePriceOpt() {
            return advicePriceOpt;
        }

        public void setAdvicePriceOpt(String advicePriceOpt) {
            this.advicePriceOpt = advicePriceOpt;
        }

        public String getAdvicePriceExpression() {
            return advicePriceExpression;
        }

        public void setAdvicePriceExpression(String advicePriceExpression) {
            this.advicePriceExpression = advicePriceExpression;
        }
    }
}
