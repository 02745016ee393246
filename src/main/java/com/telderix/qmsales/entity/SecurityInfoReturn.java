/*
 * Models a Gson-read reply about account security bindings: an int status, a message and a data
 * block. The data block pairs int flags with String details for mobile, token and soft auth, plus
 * one flag without detail. Every field carries @Expose, so an expose-only Gson maps them all.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

public class SecurityInfoReturn {

    @Expose
    private int status;
    @Expose
    private String message;
    /**
     * Null when the reply carries no data object, so callers check it before reading the flags.
     */
    @Expose
   private Data data;
    public int getStatus()
    {
        return status;
    }

    public void setStatus(int status)
    {
        this.status = status;
    }

    public String getMessage()
    {
        return message;
    }

    public void setMessage(String message)
    {
        this.message = message;
    }

    public Data getData()
    {
        return data;
    }

    public void setData(Data data)
    {
        this.data = data;
    }

    /**
     * Non-static inner class; building one in code needs an enclosing SecurityInfoReturn instance.
     */
    public class Data
    {
        /**
         * The int flags default to 0 when absent from the reply, so a missing flag and a flag sent
         * as 0 look the same.
         */
        @Expose
        private int isBindSuperPwd ;
        @Expose
        private int isBindMobile;
        /**
         * Stays null when the reply omits it, independent of isBindMobile; this class does not
         * keep the two consistent.
         */
        @Expose
        private String bindMobile;
        @Expose
        private int isBindToken;
        /**
         * Returned as the raw string from the reply; the getter adds no masking.
         */
        @Expose
        private String bindToken;
        @Expose
        private int isBindSoftAuth;
        /**
         * A free-form String; nothing here parses its contents.
         */
        @Expose
        private String softAuthInfo;

        public int getIsBindSuperPwd() {
            return isBindSuperPwd;
        }

        public void setIsBindSuperPwd(int isBindSuperPwd) {
            this.isBindSuperPwd = isBindSuperPwd;
        }

        public int getIsBindMobile()
        {
            return isBindMobile;
        }

        public void setIsBindMobile(int isBindMobile)
        {
            this.isBindMobile = isBindMobile;
        }

        public String getBindMobile()
        {
            return bindMobile;
        }

        public void setBindMobile(String bindMobile)
        {
            this.bindMobile = bindMobile;
        }

        public int getIsBindToken()
        {
            return isBindToken;
        }

        public void setIsBindToken(int isBindToken)
        {
            this.isBindToken = isBindToken;
        }

        public String getBindToken()
        {
            return this.bindToken;
        }

        public void setBindToken(String bindToken)
        {
            this.bindToken = bindToken;
        }
        public int getIsBindSoftAuth()
        {
            return isBindSoftAuth;
        }

        public void setIsBindSoftAuth(int isBindSoftAuth)
        {
            this.isBindSoftAuth = isBindSoftAuth;
        }

        public String getSoftAuthInfo()
        {
            return softAuthInfo;
        }

        public void setSoftAuthInfo(String softAuthInfo)
        {
            this.softAuthInfo = softAuthInfo;
        }
    }
}
