/*
 * Gson target for a game recharge order. Here order and payTypeList sit at the top level of the
 * reply, not under a data object, and the order may carry a list of card number/password pairs.
 * Every value is kept as a string, including amounts and quantity, so callers must parse before
 * doing arithmetic.
 */
package com.telderix.qmsales.entity.game;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 游戏充值返回对象
 * 订单信息
 */
public class OrderInfoDataReturn extends BaseReturn {

    /**
     * Null when the reply has no order object; check before reading its fields.
     */
    private Order order;

    /**
     * Offered payment methods, each identified only by its id string.
     */
    private List<PayType> payTypeList;

    public Order getOrder() {
        return order;
    }

    public List<PayType> getPayTypeList() {
        return payTypeList;
    }

    public static class Order {

        private String billId;

        private String itemName;

        /**
         * Quantity as text, e.g. "2"; parse it before multiplying by a price.
         */
        private String itemNum;

        private String saleAmount;

        /**
         * Kept apart from saleAmount; nothing here computes one from the other.
         */
        private String orderCost;

        private String rechargeAccount;

        private String battleAccount;

        private String gameArea;

        private String gameServer;

        private String receiveMobile;

        /** 卡密列表 */
        private List<CardPwd> cardPwdList;

        public String getBillId() {
            return billId;
        }

        public String getItemName() {
            return itemName;
        }

        public String getItemNum() {
            return itemNum;
        }

        public String getSaleAmount() {
            return saleAmount;
        }

        public String getOrderCost() {
            return orderCost;
        }

        public String getRechargeAccount() {
            return rechargeAccount;
        }

        public String getBattleAccount() {
            return battleAccount;
        }

        public String getGameArea() {
            return gameArea;
        }

        public String getGameServer() {
            return gameServer;
        }

        public String getReceiveMobile() {
            return receiveMobile;
        }

        public List<CardPwd> getCardPwdList() {
            return cardPwdList;
        }
    }

    /** 支付方式，"3" 微信 */
    public static class PayType {

        private String id;

        public String getId() {
            return id;
        }
    }

    /** 卡密 */
    public static class CardPwd {

        private String cardNo;

        private String cardPassword;

        /**
         * Expiry exactly as sent, a string; no date parsing is done here.
         */
        private String expireDate;

        public String getCardNo() {
            return cardNo;
        }

        public String getCardPassword() {
            return cardPassword;
        }

        public String getExpireDate() {
            return expireDate;
        }
    }
}
