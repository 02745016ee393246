package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

/**
 * 调账
 */
public class TransferReturn extends BaseReturn {
    
}
