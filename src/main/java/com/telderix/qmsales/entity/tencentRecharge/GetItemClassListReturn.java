/*
 * Gson target listing product classes for recharge: a numeric status and an ArrayList of class
 * entries. Each field carries @Expose, so it maps even when Gson skips unexposed fields.
 */
package com.telderix.qmsales.entity.tencentRecharge;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/**
 * 商品类列表
 */
public class GetItemClassListReturn {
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

    /**
     * customItemClassName is the text shown by the item-class spinner adapters.
     */
    public static class Data {
        /**
         * Id to send once a class is picked.
         */
        @Expose
        private String customItemClassId;
        @Expose
        private String customItemClassName;

        public String getCustomItemClassId() {
            return customItemClassId;
        }

        public String getCustomItemClassName() {
            return customItemClassName;
        }
    }
}
