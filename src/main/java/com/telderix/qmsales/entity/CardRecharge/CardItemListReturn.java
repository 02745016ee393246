/*
 * Models the reply to a card item list request as an object graph that Gson reads from JSON: a
 * numeric status, a message and a list of ItemInfo entries. Gson maps only @Expose fields when it
 * is built with excludeFieldsWithoutExposeAnnotation, and every field here carries the tag, so all
 * of them are mapped either way. The classes hold state only. Each accessor reads or writes one
 * field with no check, conversion or copy, so callers get exactly what the JSON held and must
 * parse or validate it themselves.
 */
package com.telderix.qmsales.entity.CardRecharge;

import com.google.gson.annotations.Expose;

import java.util.List;

public class CardItemListReturn {
    /**
     * Primitive int, so after Gson deserialization a reply with no status key reads as 0, which
     * looks the same as an explicit 0.
     */
    @Expose
    private int status;
    @Expose
    private String message;
    /**
     * Null, not empty, when the reply has no data key; an empty JSON array gives an empty list
     * instead, so check for null before iterating.
     */
    @Expose
    private List<ItemInfo> data;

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

    public List<ItemInfo> getData() {
        return data;
    }

    public void setData(List<ItemInfo> data) {
        this.data = data;
    }

    /**
     * One element of the data array. It is a non-static inner class, so Java code that creates one
     * needs an enclosing instance, as in reply.new ItemInfo().
     */
    public class ItemInfo {
        /**
         * Every ItemInfo field is a String, prices and stock included, so numbers arrive as text
         * exactly as sent. Arithmetic or comparison needs an explicit parse, and that parse fails
         * on null or non-numeric text.
         */
        @Expose
        private String advicePrice;
        /**
         * advicePrice sits beside its Expression and Opt strings as three independent fields.
         * Nothing here links or recomputes them, so setting one leaves the other two unchanged.
         */
        @Expose
        private String advicePriceExpression;
        @Expose
        private String advicePriceOpt;
        /**
         * The custom* ids and names are stored apart from itemId, itemName and itemClassId, and no
         * code here maps one set to the other.
         */
        @Expose
        private String customItemClassId;
        @Expose
        private String customItemId;
        @Expose
        private String customItemName;
        @Expose
        private String facePriceValue;
        /**
         * inPrice follows the same pattern as advicePrice: price, expression and opt are separate
         * strings with no derivation between them.
         */
        @Expose
        private String inPrice;
        @Expose
        private String inPriceExpression;
        @Expose
        private String inPriceOpt;
        @Expose
        private String itemClassId;
        @Expose
        private String itemClassName;
        @Expose
        private String itemId;
        @Expose
        private String itemName;
        @Expose
        private String numberChoice;
        @Expose
        private String reverseFlag;
        /**
         * stock is text, so comparing it as a string misorders numbers: "10" sorts before "9".
         * Parse it before comparing.
         */
        @Expose
        private String stock;
        @Expose
        private String supUserId;
        @Expose
        private String supplyGoodsRemark;
        @Expose
        private String supplyRemark;
        @Expose
        private String supplyType;
        @Expose
        private String tplId;

        public String getNumberChoice() {
            return numberChoice;
        }

        public void setNumberChoice(String numberChoice) {
            this.numberChoice = numberChoice;
        }

        public String getReverseFlag() {
            return reverseFlag;
        }

        public void setReverseFlag(String reverseFlag) {
            this.reverseFlag = reverseFlag;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getTplId() {
            return tplId;
        }

        public void setTplId(String tplId) {
            this.tplId = tplId;
        }

        public String getItemClassId() {
            return itemClassId;
        }

        public void setItemClassId(String itemClassId) {
            this.itemClassId = itemClassId;
        }

        public String getFacePriceValue() {
            return facePriceValue;
        }

        public void setFacePriceValue(String facePriceValue) {
            this.facePriceValue = facePriceValue;
        }

        public String getSupUserId() {
            return supUserId;
        }

        public void setSupUserId(String supUserId) {
            this.supUserId = supUserId;
        }

        public String getCustomItemId() {
            return customItemId;
        }

        public void setCustomItemId(String customItemId) {
            this.customItemId = customItemId;
        }

        public String getInPriceExpression() {
            return inPriceExpression;
        }

        public void setInPriceExpression(String inPriceExpression) {
            this.inPriceExpression = inPriceExpression;
        }

        public String getItemId() {
            return itemId;
        }

        public void setItemId(String itemId) {
            this.itemId = itemId;
        }

        public String getSupplyGoodsRemark() {
            return supplyGoodsRemark;
        }

        public void setSupplyGoodsRemark(String supplyGoodsRemark) {
            this.supplyGoodsRemark = supplyGoodsRemark;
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

        public String getAdvicePriceExpression() {
            return advicePriceExpression;
        }

        public void setAdvicePriceExpression(String advicePriceExpression) {
            this.advicePriceExpression = advicePriceExpression;
        }

        public String getAdvicePriceOpt() {
            return advicePriceOpt;
        }

        public void setAdvicePriceOpt(String advicePriceOpt) {
            this.advicePriceOpt = advicePriceOpt;
        }

        public String getAdvicePrice() {
            return advicePrice;
        }

        public void setAdvicePrice(String advicePrice) {
            this.advicePrice = advicePrice;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }

        public String getSupplyRemark() {
            return supplyRemark;
        }

        public void setSupplyRemark(String supplyRemark) {
            this.supplyRemark = supplyRemark;
        }

        public String getItemClassName() {
            return itemClassName;
        }

        public void setItemClassName(String itemClassName) {
            this.itemClassName = itemClassName;
        }

        public String getInPriceOpt() {
            return inPriceOpt;
        }

        public void setInPriceOpt(String inPriceOpt) {
            this.inPriceOpt = inPriceOpt;
        }

        public String getInPrice() {
            return inPrice;
        }

        public void setInPrice(String inPrice) {
            this.inPrice = inPrice;
        }

        public String getSupplyType() {
            return supplyType;
        }

        public void setSupplyType(String supplyType) {
            this.supplyType = supplyType;
        }
    }
}
