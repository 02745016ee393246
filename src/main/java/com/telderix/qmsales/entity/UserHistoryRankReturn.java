package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson reply with the user's rank per requested cycle, in request order.
 */
public class UserHistoryRankReturn {
    @Expose
    private int status;
    /**
     * One entry per requested cycle, in request order, so match entries by index. A missing rank
     * also reads 0.
     */
    @Expose
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        /**
         * 0 means no rank.
         */
        @Expose
        private int rank;

        public int getRank() {
            return rank;
        }
    }
}
