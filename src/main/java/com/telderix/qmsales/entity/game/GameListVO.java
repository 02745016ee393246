/*
 * Gson target for the game catalog, which arrives as two separate lists, all games and hot games,
 * both built from the same GameInfo shape; either list is null if absent.
 */
package com.telderix.qmsales.entity.game;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 游戏充值返回对象
 * 游戏列表
 */
public class GameListVO extends BaseReturn {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private List<GameInfo> gameList;

        /**
         * Kept apart from gameList; nothing here merges or deduplicates the two lists.
         */
        private List<GameInfo> hotGameList;

        public List<GameInfo> getGameList() {
            return gameList;
        }

        public List<GameInfo> getHotGameList() {
            return hotGameList;
        }
    }

    /**
     * Pinyin, simple pinyin and first letter come with the reply; nothing here derives them from
     * the game name.
     */
    public static class GameInfo {

        /**
         * Id to pass on when a game is chosen; gameName and manufacturerName are display text
         * only.
         */
        private String relationPropId;

        private String gameName;

        private String manufacturerName;

        /** 全拼，小写 */
        private String pinyin;

        /** 简拼，小写 */
        private String simplePinyin;

        /** 首字母，排序用 */
        private String firstLetter;

        public String getRelationPropId() {
            return relationPropId;
        }

        public String getGameName() {
            return gameName;
        }

        public String getManufacturerName() {
            return manufacturerName;
        }

        public String getPinyin() {
            return pinyin;
        }

        public String getSimplePinyin() {
            return simplePinyin;
        }

        /**
         * Returned unchanged; no ordering is applied in this class.
         */
        public String getFirstLetter() {
            return firstLetter;
        }
    }
}
