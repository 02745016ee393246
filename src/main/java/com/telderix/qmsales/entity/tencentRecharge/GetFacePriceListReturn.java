/*
 * Gson target listing face values for recharge products, each an itemId to order with and a
 * facePriceName to display, under a numeric status; every field carries @Expose.
 */
package com.telderix.qmsales.entity.tencentRecharge;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 面值列表
 */
public class GetFacePriceListReturn {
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
        private String itemId;
        @Expose
        private String facePriceName;

        public String getItemId() {
            return itemId;
        }

        public String getFacePriceName() {
            return facePriceName;
        }
    }
}
