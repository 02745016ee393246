package com.telderix.qmsales.entity;

import java.util.List;

/**
 * Gson reply listing the agent levels; the list sits directly under data.
 */
public class LevelListReturn {
    /**
     * No field carries Expose, so this needs a Gson that does not skip unexposed fields. Otherwise
     * everything stays null or 0.
     */
    private int status;
    private List<Data> data;

    public int getStatus() {
        return status;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {
        private String levelId;
        private String levelName;

        public String getLevelId() {
            return levelId;
        }

        public String getLevelName() {
            return levelName;
        }
    }
}
