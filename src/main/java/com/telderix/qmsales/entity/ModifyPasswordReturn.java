/*
 * Models a Gson-read reply to a password change: an int status, a message and a data block. The
 * data block nests a verification object beside an edit time and a level, all kept as Strings.
 * Every field carries @Expose, so an expose-only Gson still maps them all.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

public class ModifyPasswordReturn
{
    @Expose
    private int status;
    @Expose
    private String message;
    /**
     * Null when the reply has no data object; check it before calling getVerifyInfo or the other
     * data getters.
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
     * Non-static inner class, so code that builds one needs an enclosing ModifyPasswordReturn
     * instance.
     */
    public class Data
    {
        /**
         * Declared as a sibling inner class and referenced here, so Gson reads it from the nested
         * object under this key; null if that object is absent.
         */
        @Expose
        private VerifyInfo verifyInfo;
        @Expose
        private String editTime;
        /**
         * Text, not a number, so ordering or comparing levels needs parsing.
         */
        @Expose
        private String passwordLevel;

        public VerifyInfo getVerifyInfo()
        {
            return verifyInfo;
        }

        public void setVerifyInfo(VerifyInfo verifyInfo)
        {
            this.verifyInfo = verifyInfo;
        }

        public String getEditTime()
        {
            return editTime;
        }

        public void setEditTime(String editTime)
        {
            this.editTime = editTime;
        }

        public String getPasswordLevel()
        {
            return passwordLevel;
        }

        public void setPasswordLevel(String passwordLevel)
        {
            this.passwordLevel = passwordLevel;
        }
    }
    /**
     * A sibling of Data rather than nested inside it, yet only reached through Data's verifyInfo
     * field.
     */
    public class VerifyInfo
    {
        @Expose
        private String state;
        @Expose
        private String verifyMode;
        @Expose
        private String verifyRemark;

        /**
         * All three values are raw strings; nothing here checks them against known states or
         * modes.
         */
        public String getState()
        {
            return state;
        }

        public void setState(String state)
        {
            this.state = state;
        }

        public String getVerifyMode()
        {
            return verifyMode;
        }

        public void setVerifyMode(String verifyMode)
        {
            this.verifyMode = verifyMode;
        }

        public String getVerifyRemark()
        {
            return verifyRemark;
        }

        public void setVerifyRemark(String verifyRemark)
        {
            this.verifyRemark = verifyRemark;
        }
    }

}
