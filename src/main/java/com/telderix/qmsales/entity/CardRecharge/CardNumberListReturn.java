/*
 * Models a paged number-list reply: status and message at the top, and data holding one
 * NumberItemInfo page whose dataList carries NumberData rows. Unlike the item list reply, data
 * here is a single object, not an array, so the JSON must carry an object under that key for Gson
 * to map it. Paging counters and row values are all strings that callers parse themselves.
 * Accessors only store and return the references they are given.
 */
package com.telderix.qmsales.entity.CardRecharge;

import com.google.gson.annotations.Expose;

import java.util.ArrayList;

public class CardNumberListReturn {
    @Expose
    private int status;
    @Expose
    private String message;
    /**
     * A single page object, null when the reply has no data key.
     */
    @Expose
    private NumberItemInfo data;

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

    public NumberItemInfo getData() {
        return data;
    }

    public void setData(NumberItemInfo data) {
        this.data = data;
    }

    /**
     * pageNo, pageSize and totalCount are strings, not ints, so any paging arithmetic needs a
     * parse first, and a missing key leaves the field null rather than 0.
     */
    public class NumberItemInfo {
        @Expose
        private String pageNo;
        @Expose
        private String pageSize;
        @Expose
        private String totalCount;
        /**
         * Declared as ArrayList rather than List, so the setter accepts only an ArrayList. The
         * field is null when the key is absent and an empty list when the array is empty.
         */
        @Expose
        private ArrayList<NumberData> dataList;

        public String getPageNo() {
            return pageNo;
        }

        public void setPageNo(String pageNo) {
            this.pageNo = pageNo;
        }

        public String getPageSize() {
            return pageSize;
        }

        public void setPageSize(String pageSize) {
            this.pageSize = pageSize;
        }

        public String getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(String totalCount) {
            this.totalCount = totalCount;
        }

        public ArrayList<NumberData> getDataList() {
            return dataList;
        }

        public void setDataList(ArrayList<NumberData> dataList) {
            this.dataList = dataList;
        }
    }

    /**
     * One row of dataList. It is a non-static inner class, so Java code that creates one needs an
     * outer CardNumberListReturn instance.
     */
    public class NumberData {
        @Expose
        private String preStore;
        @Expose
        private String niceNumberPrice;
        @Expose
        private String supUserId;
        @Expose
        private String minConsume;
        /**
         * mobileNo and sectionNo are kept as strings, so leading zeros and any non-digit
         * characters survive as sent.
         */
        @Expose
        private String mobileNo;
        @Expose
        private String sectionNo;
        /**
         * lockState and lockMill are stored as raw strings; nothing in this class parses or checks
         * them.
         */
        @Expose
        private String lockState;
        @Expose
        private String lockMill;
        @Expose
        private String numberDepot;

        public String getMobileNo() {
            return mobileNo;
        }

        public void setMobileNo(String mobileNo) {
            this.mobileNo = mobileNo;
        }

        public String getNiceNumberPrice() {
            return niceNumberPrice;
        }

        public void setNiceNumberPrice(String niceNumberPrice) {
            this.niceNumberPrice = niceNumberPrice;
        }

        public String getPreStore() {
            return preStore;
        }

        public void setPreStore(String preStore) {
            this.preStore = preStore;
        }

        public String getSupUserId() {
            return supUserId;
        }

        public void setSupUserId(String supUserId) {
            this.supUserId = supUserId;
        }

        public String getMinConsume() {
            return minConsume;
        }

        public void setMinConsume(String minConsume) {
            this.minConsume = minConsume;
        }

        public String getSectionNo() {
            return sectionNo;
        }

        public void setSectionNo(String sectionNo) {
            this.sectionNo = sectionNo;
        }

        public String getLockState() {
            return lockState;
        }

        public void setLockState(String lockState) {
            this.lockState = lockState;
        }

        public String getLockMill() {
            return lockMill;
        }

        public void setLockMill(String lockMill) {
            this.lockMill = lockMill;
        }

        public String getNumberDepot() {
            return numberDepot;
        }

        public void setNumberDepot(String numberDepot) {
            this.numberDepot = numberDepot;
        }
    }
}
