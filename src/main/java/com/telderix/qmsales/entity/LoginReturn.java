/*
 * Maps the login reply into a string status and a Data block with the access token, the user
 * identity fields and two flags. Every value except the two booleans is a string, including
 * expiresIn, so a caller that needs a number must parse it. All fields carry @Expose, so a parser
 * that reads only exposed fields still fills them.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply to login.
 */
public class LoginReturn {
    /**
     * A String, not an int: callers compare it with "1".
     */
    @Expose
    private String status;
    /**
     * Null when the reply has no data object, so check it before reading the token.
     */
    @Expose
    private Data data;

    public String getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        private String accessToken;
        @Expose
        private String userCode;
        @Expose
        private String userId;
        @Expose
        private String userCell;
        @Expose
        private String belongTo;
        @Expose
        private String chainMaster;
        @Expose
        private String currentDate;
        @Expose
        private String dType;
        @Expose
        private String expiresIn;
        @Expose
        private String mobileQuery;
        /**
         * A missing key leaves this and virtualOpen false, so absent and false cannot be told
         * apart.
         */
        @Expose
        private boolean bindDevice;
        @Expose
        private boolean virtualOpen;

        public String getAccessToken() {
            return accessToken;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getUserId() {
            return userId;
        }

        public String getUserCell() {
            return userCell;
        }

        public String getBelongTo() {
            return belongTo;
        }

        public String getChainMaster() {
            return chainMaster;
        }

        public String getCurrentDate() {
            return currentDate;
        }

        public String getdType() {
            return dType;
        }

        public String getExpiresIn() {
            return expiresIn;
        }

        public String getMobileQuery() {
            return mobileQuery;
        }

        public boolean isBindDevice() {
            return bindDevice;
        }

        public boolean isVirtualOpen() {
            return virtualOpen;
        }
    }
}
