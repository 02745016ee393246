// Stand-in for the real backend, which cannot be had: the telderix.elife.buy.gameRecharge.* methods of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.Map;

/** Game credit: the games, their products and areas, and the bill. */
final class GameMethods {

    private static final SecureRandom RANDOM = new SecureRandom();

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
        for (Store.ItemClass itemClass : call.store.itemClasses) {
            if (propId.equals(itemClass.relationPropId) && rechargeType.equals(itemClass.rechargeType)) {
                JsonObject row = new JsonObject();
                row.addProperty("customItemClassId", itemClass.customItemClassId);
                row.addProperty("customItemClassName", itemClass.customItemClassName);
                rows.add(row);
            }
        }
        return Api.ok(rows);
    }

    /** The areas and servers of the item's class (GameAreaListReturn); an empty list when it has none. */
    static JsonObject getGameAreaList(Api.Call call) throws Api.ApiError {
        Store.Item item = BuyBaseMethods.item(call, "itemId");
        if (!item.itemClassId.equals(call.required("itemClassId"))) {
            throw Api.invalid("itemClassId");
        }
        JsonArray rows = new JsonArray();
        for (Store.GameArea area : call.store.gameAreas) {
            if (area.itemClassId.equals(item.itemClassId)) {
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
        }
        return Api.ok(rows);
    }

    /**
     * Checks what the item's template asks for (00020001 a receive mobile, 00020003 account and password,
     * 00020004 a battle account, others the game account and, when the item's class has areas, one of them
     * with one of its servers) and records an unpaid order of itemNum items with those fields; a card-secret
     * item's order gets its cards. data = the bill id.
     */
    static JsonObject createBill(Api.Call call) throws Api.ApiError {
        Store.Item item = BuyBaseMethods.item(call, "itemId");
        JsonObject details = new JsonObject();
        String account = null;
        if ("00020001".equals(item.tplId)) {
            if (!call.required("receiveMobile").matches("1\\d{10}")) {
                return Api.fail("接收手机号码不正确");
            }
            details.addProperty("receiveMobile", call.param("receiveMobile"));
        } else if ("00020004".equals(item.tplId)) {
            details.addProperty("battleAccount", call.required("battleAccount"));
            account = call.param("gameAccount");
        } else {
            account = call.required("gameAccount");
            if ("00020003".equals(item.tplId)) {
                call.required("gamePassword");
            } else if (!hasServer(call.store, item.itemClassId, call.param("gameArea"), call.param("gameServer"))) {
                return Api.fail("请选择正确的游戏区服");
            }
            details.addProperty("gameArea", call.param("gameArea"));
            details.addProperty("gameServer", call.param("gameServer"));
        }
        Store.Order order = BuyBaseMethods.newOrder(call, item, account, BuyBaseMethods.number(call, "itemNum"));
        for (Map.Entry<String, com.google.gson.JsonElement> detail : details.entrySet()) {
            order.details.add(detail.getKey(), detail.getValue());
        }
        if ("2".equals(itemClass(call.store, item.itemClassId).rechargeType)) {
            order.details.add("cardPwdList", cards(order));
        }
        return Api.ok(new JsonPrimitive(order.billId));
    }

    /** Whether the area is one of the class's with that server (or no server when it has none); a class without areas takes none. */
    private static boolean hasServer(Store store, String itemClassId, String areaName, String serverName) {
        boolean hasAreas = false;
        for (Store.GameArea area : store.gameAreas) {
            if (area.itemClassId.equals(itemClassId)) {
                hasAreas = true;
                if (area.areaName.equals(areaName)) {
                    return area.servers.isEmpty() ? serverName == null : area.servers.contains(serverName);
                }
            }
        }
        return !hasAreas && areaName == null;
    }

    private static Store.ItemClass itemClass(Store store, String id) throws Api.ApiError {
        for (Store.ItemClass itemClass : store.itemClasses) {
            if (itemClass.customItemClassId.equals(id)) {
                return itemClass;
            }
        }
        throw Api.invalid("itemClassId");
    }

    /** One card per item bought: number, a random 16-digit password, valid for a year. */
    private static JsonArray cards(Store.Order order) {
        JsonArray cards = new JsonArray();
        for (int i = 1; i <= order.itemNum.intValue(); i++) {
            JsonObject card = new JsonObject();
            card.addProperty("cardNo", order.billId + String.format("%02d", i));
            card.addProperty("cardPassword", String.format("%016d", Math.abs(RANDOM.nextLong() % 10000000000000000L)));
            card.addProperty("expireDate", LocalDate.now().plusYears(1).toString());
            cards.add(card);
        }
        return cards;
    }
}
