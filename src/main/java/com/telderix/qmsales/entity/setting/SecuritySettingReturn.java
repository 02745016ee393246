/*
 * Gson model for a security-settings reply, holding a status code, a message and a data payload.
 * The payload holds one account security record and a list of policy entries. Each field carries
 * @Expose, so it is still read and written when Gson is built to skip fields without that
 * annotation. Numeric JSON values land in int fields and text in String fields. Any field missing
 * from the reply keeps its Java default: 0 for ints and null for strings, the object and the list.
 */
package com.telderix.qmsales.entity.setting;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

/***
 *
 * 功能描述: 安全设置返回类
 *
 */
public class SecuritySettingReturn {

    /**
     * Status number from the reply; it stays 0 when the JSON has no status key.
     */
    @Expose
    private int status;
    @Expose
    private String message;

    /**
     * Nested payload; it is null when the reply carries no data object, so callers must check it
     * before reading securityInfo or ployInfoList.
     */
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload wrapper pairing the single security record with the list of policy entries.
     */
    public class Data {

        @Expose
        private SecurityInfo securityInfo;
        /**
         * Declared as ArrayList rather than List, so Gson builds an ArrayList directly. It is null
         * when the key is absent and empty when the JSON array is empty.
         */
        @Expose
        private ArrayList<PloyInfo> ployInfoList;

        public SecurityInfo getSecurityInfo() {
            return securityInfo;
        }

        public void setSecurityInfo(SecurityInfo securityInfo) {
            this.securityInfo = securityInfo;
        }

        public ArrayList<PloyInfo> getPloyInfoList() {
            return ployInfoList;
        }

        public void setPloyInfoList(ArrayList<PloyInfo> ployInfoList) {
            this.ployInfoList = ployInfoList;
        }
    }

    /**
     * One account's security record. Each isBind field is an int that Gson fills from a JSON
     * number, and two of them pair with a String holding the bound value.
     */
    public class SecurityInfo {
        @Expose
        private int isBindSuperPwd;
        @Expose
        private int  isBindMobile;
        @Expose
        private String  bindMobile;
        @Expose
        private int isBindToken;
        @Expose
        private String bindToken;

        public int getIsBindSuperPwd() {
            return isBindSuperPwd;
        }

        public void setIsBindSuperPwd(int isBindSuperPwd) {
            this.isBindSuperPwd = isBindSuperPwd;
        }

        public int getIsBindMobile() {
            return isBindMobile;
        }

        public void setIsBindMobile(int isBindMobile) {
            this.isBindMobile = isBindMobile;
        }

        public String getBindMobile() {
            return bindMobile;
        }

        public void setBindMobile(String bindMobile) {
            this.bindMobile = bindMobile;
        }

        public int getIsBindToken() {
            return isBindToken;
        }

        public void setIsBindToken(int isBindToken) {
            this.isBindToken = isBindToken;
        }

        public String getBindToken() {
            return bindToken;
        }

        public void setBindToken(String bindToken) {
            this.bindToken = bindToken;
        }
    }


    /**
     * One policy entry: an id and name, three int switches, an int type and a free-text value, all
     * copied as-is from the reply.
     */
    public class PloyInfo {
        @Expose
        private String ployId;
        @Expose
        private String ployName;
        @Expose
        private int  isSuperPwd;
        @Expose
        private int  isMobile;
        @Expose
        private int isToken;
        @Expose
        private int ployType;
        @Expose
        private String value;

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
