/*
 * Maps one message as status, then data, then message, so the detail is read through
 * getData().getMessage(). Either level is null when its key is missing.
 */
package com.telderix.qmsales.entity;

/**
 * Gson reply with one message's detail.
 */
public class MessageInfoReturn {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private Message message;

        public Message getMessage() {
            return message;
        }
    }

    public static class Message {
        private String title;
        private String senderCode;
        private String sendTime;
        /**
         * HTML text.
         */
        private String content;

        public String getTitle() {
            return title;
        }

        public String getSenderCode() {
            return senderCode;
        }

        public String getSendTime() {
            return sendTime;
        }

        public String getContent() {
            return content;
        }
    }
}
