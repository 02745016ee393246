/*
 * Listener that receives an event together with the new float quantity.
 */
package com.telderix.qmsales.listener;

import java.util.EventListener;

/***
 * 功能描述: 监听数量被改变
 *
 */

public interface DataChangeListener extends EventListener {
    public void dataChange(DataChangeEvent event, float number);
}
