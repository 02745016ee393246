/*
 * A plain data holder that extends BaseReturn with one nested Data record describing a strategy.
 * The record holds an id, a name, three int flags that decide which extra checks a transaction
 * requires, an int category and a free-form value string.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

/**
 * 策略
 */
public class StrategyReturn extends BaseReturn{
    /**
     * The field is package-private, so outside this package it is reachable only through its
     * accessors. It stays null until set.
     */
    Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Data is a non-static inner class, so outside code must create it through an enclosing
     * StrategyReturn instance.
     */
    public class Data{
        
        String ployId;
        
        String ployName;
        
        /**
         * The flags are plain ints with no range enforced. Each one reads 0 until it is set.
         */
        int isSuperPwd;//交易是否需输入超级密码
        
        int isMobile;//交易是否需校验会员手机号
        
        int isToken;//交易是否需输入动态口令

        int ployType;//策略分类
        
        /**
         * value is an untyped String; this class does not define how it is read.
         */
        String value;

        public String getPloyId() {
            return ployId;
        }

        public void setPloyId(String ployId) {
            this.ployId = ployId;
        }

        public String getPloyName() {
            return ployName;
        }

        public void setPloyName(String ployName) {
            this.ployName = ployName;
        }
        
        public int getIsSuperPwd() {
            return isSuperPwd;
        }

        public void setIsSuperPwd(int isSuperPwd) {
            this.isSuperPwd = isSuperPwd;
        }

        public int getIsMobile() {
            return isMobile;
        }

        public void setIsMobile(int isMobile) {
            this.isMobile = isMobile;
        }

        public int getIsToken() {
            return isToken;
        }

        public void setIsToken(int isToken) {
            this.isToken = isToken;
        }

        public int getPloyType() {
            return ployType;
        }

        public void setPloyType(int ployType) {
            this.ployType = ployType;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
