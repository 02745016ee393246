/*
 * Gson target for a two-level choice: each game area holds its own serverList, so which servers
 * are offered depends on the area picked.
 */
package com.telderix.qmsales.entity.game;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 游戏充值返回对象
 * 游戏区服列表
 */
public class GameAreaListReturn extends BaseReturn {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /** 游戏区 */
    public static class Data {

        private String areaName;

        /**
         * Null when the reply sends no servers for this area.
         */
        private List<Server> serverList;

        public String getAreaName() {
            return areaName;
        }

        public List<Server> getServerList() {
            return serverList;
        }
    }

    /** 服务器 */
    public static class Server {

        private String serverName;

        public String getServerName() {
            return serverName;
        }
    }
}
