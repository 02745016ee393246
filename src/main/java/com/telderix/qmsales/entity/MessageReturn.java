/*
 * Maps one page of messages into a status and a Data block with the total count as text and the
 * message rows. readState is the only field with a setter, so it is the one value a caller can
 * change after parsing.
 */
package com.telderix.qmsales.entity;

import java.util.List;

/**
 * Gson reply with one page of the user's messages.
 */
public class MessageReturn {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Kept as text, so parse it before comparing it with dataList.size().
         */
        private String totalCount;
        private List<Message> dataList;

        public String getTotalCount() {
            return totalCount;
        }

        public List<Message> getDataList() {
            return dataList;
        }
    }

    public static class Message {
        private String id;
        private String title;
        private String senderCode;
        private String sendTime;
        /**
         * "0" unread, "1" read.
         */
        private String readState;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getSenderCode() {
            return senderCode;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getReadState() {
            return readState;
        }

        /**
         * Changes only this object, for example setting "1" marks the row read in memory. Nothing
         * here sends the change to the server.
         */
        public void setReadState(String readState) {
            this.readState = readState;
        }
    }
}
