/*
 * Gson target for the reply that looks up one account to adjust, giving its code and name under
 * data; fields the reply omits stay null.
 */
package com.telderix.qmsales.entity.finance;

import com.telderix.qmsales.entity.BaseReturn;

/**
 * 调账对象用户信息
 */
public class UserInfoReturn extends BaseReturn {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String userCode;

        private String userName;

        public String getUserCode() {
            return userCode;
        }

        public String getUserName() {
            return userName;
        }
    }
}
