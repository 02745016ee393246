/*
 * Gson target listing face values for game recharge, each an itemId to order with and a
 * facePriceName to show; data is null if the reply omits it.
 */
package com.telderix.qmsales.entity.game;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 游戏充值返回对象
 * 面值列表
 */
public class FacePriceListReturn extends BaseReturn {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String itemId;

        private String facePriceName;

        public String getItemId() {
            return itemId;
        }

        public String getFacePriceName() {
            return facePriceName;
        }
    }
}
