/*
 * A plain data holder that extends BaseReturn with one nested Data record describing a sellable
 * item. The record holds platform and custom ids and names for the item and its class, a face
 * value, a quantity choice, suggested and inbound prices, and stock. It also holds template and
 * supplier ids, two supply remarks, a supply type and a reverse flag. Option and expression pairs
 * for both prices complete it. All twenty-two fields are Strings with a getter and setter each,
 * and none is parsed or computed. itemId, itemClassId, tplId, supUserId and advicePrice share
 * their names with fields of CreateBillDataVO.
 */
package com.telderix.qmsales.entity.game;

import com.telderix.qmsales.entity.BaseReturn;

/**
 * 游戏充值返回对象
 * 根据商品查询充值信息
 */
public class ItemInfoReturn extends BaseReturn{
    
    /**
     * The field is public and also has accessors. It is null until something sets it.
     */
    public Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so each instance needs an enclosing ItemInfoReturn and is
     * created as outer.new Data() from outside.
     */
    public class Data{
        String itemId;
        /**
         * Each platform id or name has a custom counterpart: customItemId, customItemClassId and
         * customItemName. Both are stored side by side, and neither overrides the other here.
         */
        String customItemId;
        String itemClassId;
        String customItemClassId;
        String itemClassName;
        String itemName;
        String customItemName;
        /**
         * facePriceValue, numberChoice and stock are strings, so empty or non-numeric text is kept
         * unchanged. Any arithmetic on them happens elsewhere.
         */
        String facePriceValue;
        String numberChoice;
        /**
         * advicePrice and inPrice are two independent prices, and no ordering between them is
         * checked.
         */
        String advicePrice;
        String inPrice;
        String supplyRemark;
        String stock;
        String tplId;
        String supUserId;
        String supplyGoodsRemark;
        /**
         * reverseFlag and supplyType are free strings rather than booleans or enums. This class
         * defines no allowed values for them.
         */
        String reverseFlag;
        String supplyType;
        
        /**
         * These four fields form two pairs: inPriceOpt with inPriceExpression, and advicePriceOpt
         * with advicePriceExpression. This class only stores them and never evaluates an
         * expression against inPrice or advicePrice.
         */
        String inPriceOpt;
        String inPriceExpression;
        String advicePriceOpt;
        String advicePriceExpression;

        /**
         * The accessors do not follow the field declaration order (for example, itemName comes
         * before the class ids). Each getter and setter touches only its own field.
         */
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
