package com.telderix.qmsales.entity.game;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 游戏充值返回对象
 * 商品类列表
 */
public class ItemClassListReturn extends BaseReturn {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Same fields as GetItemClassListReturn.Data, but there is no status field of its own here;
     * this reply extends BaseReturn.
     */
    public static class Data {

        private String customItemClassId;

        private String customItemClassName;

        public String getCustomItemClassId() {
            return customItemClassId;
        }

        public String getCustomItemClassName() {
            return customItemClassName;
        }
    }
}
