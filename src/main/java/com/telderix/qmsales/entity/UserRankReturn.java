/*
 * Maps a user's rank reply into a status and a Data block. That block holds the rank as an int and
 * the user code and sales cash as text.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply with a user's sales rank.
 */
public class UserRankReturn {
    @Expose
    private int status;
    @Expose
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * A missing key leaves this at 0, and nothing here tells that apart from a value the
         * server sent.
         */
        @Expose
        private int rank;
        @Expose
        private String userCode;
        @Expose
        private String saleCash;

        public int getRank() {
            return rank;
        }

        public String getUserCode() {
            return userCode;
        }

        public String getSaleCash() {
            return saleCash;
        }
    }
}
