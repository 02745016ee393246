package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply with the WeChat pay fee and the fields that go into the WeChat PayReq.
 */
public class GeneratePayInfoReturn {
    /**
     * Left as 0 when the reply has no status key.
     */
    @Expose
    private int status;
    /**
     * Kept as text; callers parse it as a float.
     */
    @Expose
    private String fee;
    /**
     * Null when the reply has no weChatAppPayInfo; reading its fields then throws
     * NullPointerException.
     */
    @Expose
    private WeChatAppPayInfo weChatAppPayInfo;

    public int getStatus() {
        return status;
    }

    public String getFee() {
        return fee;
    }

    public WeChatAppPayInfo getWeChatAppPayInfo() {
        return weChatAppPayInfo;
    }

    public static class WeChatAppPayInfo {
        /**
         * Every pay field is kept as the string received.
         */
        @Expose
        private String prePayId;
        @Expose
        private String packageInfo;
        @Expose
        private String nonceStr;
        @Expose
        private String timestamp;
        /**
         * The sign covers the other values as sent, so none of them should be altered before use.
         */
        @Expose
        private String sign;

        public String getPrePayId() {
            return prePayId;
        }

        public String getPackageInfo() {
            return packageInfo;
        }

        public String getNonceStr() {
            return nonceStr;
        }

        public String getTimestamp() {
            return timestamp;
        }

        public String getSign() {
            return sign;
        }
    }
}
