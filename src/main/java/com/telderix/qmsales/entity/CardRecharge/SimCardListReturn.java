/*
 * Holds a SIM card list reply: an int status, a message, and data as a list of SimCard entries,
 * each with an id and a number stored as strings. Every field carries @Expose, and the accessors
 * store and return values without any check.
 */
package com.telderix.qmsales.entity.CardRecharge;

import com.google.gson.annotations.Expose;

import java.util.List;

public class SimCardListReturn {

    @Expose
    private int status;
    @Expose
    private String message;
    @Expose
    private List<SimCard> data;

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

    public List<SimCard> getData() {
        return data;
    }

    public void setData(List<SimCard> data) {
        this.data = data;
    }

    /**
     * Non-static inner class, so creating one outside Gson needs an enclosing SimCardListReturn
     * instance.
     */
    public class SimCard {
        @Expose
        private String simCardId;
        /**
         * A String, so leading zeros in the card number are kept.
         */
        @Expose
        private String simCardNo;

        public String getSimCardId() {
            return simCardId;
        }

        public void setSimCardId(String simCardId) {
            this.simCardId = simCardId;
        }

        public String getSimCardNo() {
            return simCardNo;
        }

        public void setSimCardNo(String simCardNo) {
            this.simCardNo = simCardNo;
        }
    }
}
