/*
 * Adds one top-level remittance amount, as text, to BaseReturn.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

/**
 * 生成汇款金额
 */
public class GenerateAmountReturn extends BaseReturn {

    /** 汇款金额 */
    private String remitAmount;

    public String getRemitAmount() {
        return remitAmount;
    }
}
