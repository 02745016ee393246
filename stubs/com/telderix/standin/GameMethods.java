// Stand-in for the real backend, which cannot be had: the telderix.elife.buy.gameRecharge.* methods of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** Game credit: the games, their products and areas, and the bill. */
final class GameMethods {

    private GameMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.buy.gameRecharge.getGameList", GameMethods::getGameList);
        methods.put("telderix.elife.buy.gameRecharge.getItemClassList", GameMethods::getItemClassList);
        methods.put("telderix.elife.buy.gameRecharge.getGameAreaList", GameMethods::getGameAreaList);
        methods.put("telderix.elife.buy.gameRecharge.createBill", GameMethods::createBill);
    }

    /** The games of the category, and the hot ones among them (GameListVO). */
    static JsonObject getGameList(Api.Call call) throws Api.ApiError {
        String customCateId = call.required("customCateId");
        JsonArray all = new JsonArray();
        JsonArray hot = new JsonArray();
        for (Store.Game game : call.store.games) {
            if (game.customCateId.equals(customCateId)) {
                JsonObject row = new JsonObject();
                row.addProperty("relationPropId", game.relationPropId);
                row.addProperty("gameName", game.gameName);
                row.addProperty("manufacturerName", game.manufacturerName);
                row.addProperty("pinyin", game.pinyin);
                row.addProperty("simplePinyin", game.simplePinyin);
                row.addProperty("firstLetter", game.firstLetter);
                all.add(row);
                if (game.hot) {
                    hot.add(row);
                }
            }
        }
        if (all.size() == 0) {
            return Api.fail("该类目下没有游戏");
        }
        JsonObject data = new JsonObject();
        data.add("gameList", all);
        data.add("hotGameList", hot);
        return Api.ok(data);
    }

    /** The products of a game for one recharge type (ItemClassListReturn); an empty list when there are none. */
    static JsonObject getItemClassList(Api.Call call) throws Api.ApiError {
        String propId = call.required("relationPropId");
        String rechargeType = call.required("rechargeType");
        JsonArray rows = new JsonArray();
        for (Store.GameItemClass itemClass : call.store.gameItemClasses) {
            if (itemClass.relationPropId.equals(propId) && itemClass.rechargeType.equals(rechargeType)) {
                JsonObject row = new JsonObject();
                row.addProperty("customItemClassId", itemClass.customItemClassId);
                row.addProperty("customItemClassName", itemClass.customItemClassName);
                rows.add(row);
            }
        }
        return Api.ok(rows);
    }

    /** The areas and servers of the item's product (GameAreaListReturn); an empty list when it has none. */
    static JsonObject getGameAreaList(Api.Call call) throws Api.ApiError {
        call.required("itemId");
        Store.GameItemClass itemClass = itemClass(call.store, call.required("itemClassId"));
        JsonArray rows = new JsonArray();
        for (Store.GameArea area : itemClass.areas) {
            JsonArray servers = new JsonArray();
            for (String name : area.servers) {
                JsonObject server = new JsonObject();
                server.addProperty("serverName", name);
                servers.add(server);
            }
            JsonObject row = new JsonObject();
            row.addProperty("areaName", area.areaName);
            row.add("serverList", servers);
            rows.add(row);
        }
        return Api.ok(rows);
    }

    static Store.GameItemClass itemClass(Store store, String id) throws Api.ApiError {
        for (Store.GameItemClass itemClass : store.gameItemClasses) {
            if (itemClass.customItemClassId.equals(id)) {
                return itemClass;
            }
        }
        throw Api.invalid("itemClassId");
    }

    /**
     * Checks what the item's template asks for (00020001 receive mobile, 00020003 account and password,
     * 00020004 battle account, others the game account and, when the product has areas, an area of it with
     * one of its servers) and records an unpaid order of itemNum items. data = the bill id.
     */
    static JsonObject createBill(Api.Call call) throws Api.ApiError {
        Store.GameItemClass itemClass = itemClass(call.store, call.required("itemClassId"));
        String tplId = call.required("tplId");
        int itemNum;
        try {
            itemNum = Integer.parseInt(call.required("itemNum"));
        } catch (NumberFormatException e) {
            throw Api.invalid("itemNum");
        }
        if (itemNum < 1) {
            throw Api.invalid("itemNum");
        }
        String account;
        if ("00020001".equals(tplId)) {
            account = call.required("receiveMobile");
            if (!account.matches("1\\d{10}")) {
                return Api.fail("接收手机号码不正确");
            }
        } else if ("00020004".equals(tplId)) {
            account = call.required("battleAccount");
        } else {
            account = call.required("gameAccount");
            if ("00020003".equals(tplId)) {
                call.required("gamePassword");
            } else if (!itemClass.areas.isEmpty() && !hasServer(itemClass, call.required("gameArea"), call.param("gameServer"))) {
                return Api.fail("游戏区服不存在");
            }
        }
        Store.Order order = OpenCardMethods.newOrder(call, call.required("itemId"), itemNum, account);
        return Api.ok(new com.google.gson.JsonPrimitive(order.billId));
    }

    private static boolean hasServer(Store.GameItemClass itemClass, String areaName, String serverName) {
        for (Store.GameArea area : itemClass.areas) {
            if (area.areaName.equals(areaName)) {
                return area.servers.isEmpty() ? serverName == null : area.servers.contains(serverName);
            }
        }
        return false;
    }
}
