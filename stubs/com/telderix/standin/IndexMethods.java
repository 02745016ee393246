// Stand-in for the real backend, which cannot be had: the telderix.elife.index.* methods (home screen) of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/** The home screen's overview and notice badge. */
final class IndexMethods {

    private IndexMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.index.getOverview", IndexMethods::getOverview);
        methods.put("telderix.elife.index.getNotice", IndexMethods::getNotice);
    }

    /** Balance, unread message count and the shop's categories (OverViewReturn). */
    static JsonObject getOverview(Api.Call call) {
        Store.Account account = call.session.account;
        JsonArray cates = new JsonArray();
        for (Store.Category category : call.store.categories) {
            JsonObject cate = new JsonObject();
            cate.addProperty("customCateId", category.customCateId);
            cate.addProperty("customCateName", category.customCateName);
            cate.addProperty("customCateType", category.customCateType);
            cates.add(cate);
        }
        JsonObject data = new JsonObject();
        data.addProperty("messageCount", unreadMessages(call.store, account.userId));
        data.addProperty("balance", Api.money(account.balance));
        data.addProperty("pushAlias", account.userCode);
        data.addProperty("pushTags", "");
        data.add("customCateList", cates);
        return Api.ok(data);
    }

    /** The unread message count of the badge (NoticeDataReturn). */
    static JsonObject getNotice(Api.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("messageCount", unreadMessages(call.store, call.session.account.userId));
        return Api.ok(data);
    }

    static int unreadMessages(Store store, String userId) {
        int count = 0;
        for (Store.Message message : store.messages) {
            if (message.userId.equals(userId) && "0".equals(message.readState)) {
                count++;
            }
        }
        return count;
    }
}
