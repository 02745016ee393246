/*
 * Maps the reply to an order lookup into a numeric status, one Order and the order's pay types.
 * All money and count values in Order stay as text. Every field carries @Expose, so a Gson parser
 * built to read only exposed fields still fills them. Only getters are defined, so the values come
 * only from parsing.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson reply to getOrderInfo: the order and the pay types it allows, both at the top level (no data wrapper).
 */
public class GetOrderInfoReturn {
    /**
     * Stays 0 when the reply has no status key, because Gson leaves a missing primitive at its
     * default.
     */
    @Expose
    private int status;
    /**
     * Null when the reply has no order object, so check it before reading any Order value.
     */
    @Expose
    private Order order;
    @Expose
    private List<PayType> payTypeList;

    public int getStatus() {
        return status;
    }

    public Order getOrder() {
        return order;
    }

    public List<PayType> getPayTypeList() {
        return payTypeList;
    }

    /**
     * All money and count fields are strings; callers parse orderProfit, actPrice and itemNum.
     */
    public static class Order {
        @Expose
        private String billId;
        @Expose
        private String itemName;
        @Expose
        private String itemNum;
        @Expose
        private String rechargeAccount;
        @Expose
        private String saleAmount;
        @Expose
        private String orderCost;
        @Expose
        private String orderProfit;
        @Expose
        private String actPrice;
        @Expose
        private String openBank;
        @Expose
        private String customerName;
        @Expose
        private String customerTel;

        public String getBillId() {
            return billId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemNum() {
            return itemNum;
        }

        public String getRechargeAccount() {
            return rechargeAccount;
        }

        public String getSaleAmount() {
            return saleAmount;
        }

        public String getOrderCost() {
            return orderCost;
        }

        public String getOrderProfit() {
            return orderProfit;
        }

        public String getActPrice() {
            return actPrice;
        }

        public String getOpenBank() {
            return openBank;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getCustomerTel() {
            return customerTel;
        }
    }

    public static class PayType {
        /**
         * Only the id of each pay type is read, and Gson ignores any other keys in each element.
         */
        @Expose
        private String id;

        public String getId() {
            return id;
        }
    }
}
