package com.telderix.qmsales.entity.game;

import com.telderix.qmsales.entity.BaseReturn;

/**
 * 游戏充值返回对象
 * 支付订单
 */
public class PayBillReturn extends BaseReturn {
}
