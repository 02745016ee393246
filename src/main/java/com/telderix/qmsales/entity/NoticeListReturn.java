/*
 * Maps one page of notices into a status and a Data block with the total count as text and the
 * notice rows. Each row has a title, HTML content and a publish time.
 */
package com.telderix.qmsales.entity;

import java.util.List;

/**
 * Gson reply with one page of notices.
 */
public class NoticeListReturn {
    private int status;
    private Data data;

    public int getStatus() {
        return status;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String totalCount;
        private List<Notice> dataList;

        public String getTotalCount() {
            return totalCount;
        }

        public List<Notice> getDataList() {
            return dataList;
        }
    }

    public static class Notice {
        /**
         * May be null; the content is shown instead.
         */
        private String title;
        /**
         * HTML text.
         */
        private String content;
        /**
         * Kept as the server's text, and no date parsing is done here.
         */
        private String publishTime;

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getPublishTime() {
            return publishTime;
        }
    }
}
