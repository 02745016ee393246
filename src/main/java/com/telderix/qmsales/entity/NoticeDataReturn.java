/*
 * Maps the unread count reply. messageCount is an int, so a missing key reads as 0, the same as
 * having no unread messages.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * Gson reply with the count of unread messages.
 */
public class NoticeDataReturn {
    @Expose
    private int status;
    /**
     * Null when the reply has no data key.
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
        private int messageCount;

        public int getMessageCount() {
            return messageCount;
        }
    }
}
