/*
 * Extends BaseReturn with one String data payload, which stays null until set.
 */
package com.telderix.qmsales.entity.game;

import com.telderix.qmsales.entity.BaseReturn;

/**
 * 游戏充值返回对象
 * 生成充值订单
 */
public class CreateBillReturn extends BaseReturn {

    String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
