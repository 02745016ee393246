/*
 * Wraps a HashMap so it can go into a Bundle as one Serializable. Every value in the map must also
 * be Serializable, or writing it fails.
 */
package com.telderix.qmsales.entity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 用 Bundle 传递订单信息 map 的包装
 */
public class SerializableMap implements Serializable {

    private HashMap<String, Object> map;

    public HashMap<String, Object> getMap() {
        return map;
    }

    public void setMap(HashMap<String, Object> map) {
        this.map = map;
    }
}
