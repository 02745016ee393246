// Stand-in for the real backend, which cannot be had: the telderix.elife.message.* and site.notice.* methods of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The messages the shop received and the site's notices. */
final class MessageMethods {

    private MessageMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.message.getReceiveList", MessageMethods::getReceiveList);
        methods.put("telderix.elife.message.getMessageInfo", MessageMethods::getMessageInfo);
        methods.put("telderix.elife.site.notice.getNoticeList", MessageMethods::getNoticeList);
    }

    /**
     * readState ("0", which the app always sends: read and unread messages alike, each marked), senderCode
     * (empty for all), sendTime (a day yyyy-MM-dd or a month yyyy-MM, empty for all), pageNo (from 0),
     * pageSize: the caller's messages, newest first.
     */
    static JsonObject getReceiveList(Api.Call call) throws Api.ApiError {
        String senderCode = call.present("senderCode");
        String time = call.present("sendTime");
        List<Store.Message> found = new ArrayList<>();
        for (Store.Message message : call.store.messages) {
            if (message.userId.equals(call.session.account.userId) && message.sendTime.startsWith(time)
                    && (senderCode.isEmpty() || senderCode.equals(message.senderCode))) {
                found.add(message);
            }
        }
        found.sort(Comparator.comparing((Store.Message message) -> message.sendTime).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Message message : found) {
            JsonObject row = new JsonObject();
            row.addProperty("id", message.messageId);
            row.addProperty("title", message.title);
            row.addProperty("senderCode", message.senderCode);
            row.addProperty("sendTime", message.sendTime);
            row.addProperty("readState", message.readState);
            rows.add(row);
        }
        return Api.ok(OrderMethods.page(call, rows));
    }

    /** messageId: one of the caller's messages, which is read from now on. */
    static JsonObject getMessageInfo(Api.Call call) throws Api.ApiError {
        String messageId = call.required("messageId");
        for (Store.Message message : call.store.messages) {
            if (message.messageId.equals(messageId) && message.userId.equals(call.session.account.userId)) {
                message.readState = "1";
                JsonObject row = new JsonObject();
                row.addProperty("title", message.title);
                row.addProperty("senderCode", message.senderCode);
                row.addProperty("sendTime", message.sendTime);
                row.addProperty("content", message.content);
                JsonObject data = new JsonObject();
                data.add("message", row);
                return Api.ok(data);
            }
        }
        return Api.fail("消息不存在");
    }

    /** publishTime (a day or a month, empty for all), pageNo (from 0), pageSize: the notices, newest first. */
    static JsonObject getNoticeList(Api.Call call) throws Api.ApiError {
        String time = call.present("publishTime");
        List<Store.Notice> found = new ArrayList<>();
        for (Store.Notice notice : call.store.notices) {
            if (notice.sendTime.startsWith(time)) {
                found.add(notice);
            }
        }
        found.sort(Comparator.comparing((Store.Notice notice) -> notice.sendTime).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Notice notice : found) {
            JsonObject row = new JsonObject();
            row.addProperty("title", notice.title);
            row.addProperty("content", notice.content);
            row.addProperty("publishTime", notice.sendTime);
            rows.add(row);
        }
        return Api.ok(OrderMethods.page(call, rows));
    }
}
