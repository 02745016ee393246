package com.telderix.qmsales.listener;

import java.util.EventObject;

/**
 * 数值变化事件；新数值由 DataChangeListener.dataChange 的第二个参数传递
 */
public class DataChangeEvent extends EventObject {

    public DataChangeEvent(Object source, float value) {
        // getSource() returns source; EventObject rejects a null source with
        // IllegalArgumentException.
        super(source);
    }
}
