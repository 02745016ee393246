/*
 * Maps a mobile number lookup into a status and a Data block with the province, city and operator
 * as text. Every field carries @Expose, so a parser that reads only exposed fields fills them.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply with the province, city and operator of a mobile number.
 */
public class MobileNumInfoReturn {
    @Expose
    private int status;
    /**
     * Null when the reply has no data key, so check it before reading the three values.
     */
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        @Expose
        private String mobileProvince;
        @Expose
        private String mobileCity;
        @Expose
        private String mobileOpera;

        public String getMobileProvince() {
            return mobileProvince;
        }

        public String getMobileCity() {
            return mobileCity;
        }

        public String getMobileOpera() {
            return mobileOpera;
        }
    }
}
