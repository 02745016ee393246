package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

/**
 *汇款返回
 */
public class RemitChargeReturn extends BaseReturn {
}
