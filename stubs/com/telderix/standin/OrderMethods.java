// Stand-in for the real backend, which cannot be had: the telderix.elife.order.* and sales-ranking methods of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/** The shop's orders, their detail and complaints, and the sales ranking of past weeks. */
final class OrderMethods {

    private OrderMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.order.getOrderList", OrderMethods::getOrderList);
        methods.put("telderix.elife.order.simpleInfo", OrderMethods::simpleInfo);
        methods.put("telderix.elife.order.getComplaintInfo", OrderMethods::getComplaintInfo);
        methods.put("telderix.elife.order.complaint", OrderMethods::complaint);
        methods.put("telderix.elife.user.salesrank.top", OrderMethods::salesRankTop);
        methods.put("telderix.elife.user.salesrank.self.cycle", OrderMethods::salesRankCycle);
    }

    /**
     * orderTime (a day yyyy-MM-dd or a month yyyy-MM, empty for all), keyword (part of the bill no or the
     * recharge account), pageNo (from 0), pageSize: the shop's orders, newest first.
     */
    static JsonObject getOrderList(Api.Call call) throws Api.ApiError {
        String time = call.present("orderTime");
        String keyword = call.present("keyword");
        List<Store.Order> found = new ArrayList<>();
        for (Store.Order order : call.store.orders) {
            if (order.userId.equals(call.session.account.userId) && order.orderTime.startsWith(time)
                    && (order.billId.contains(keyword) || order.rechargeAccount.contains(keyword))) {
                found.add(order);
            }
        }
        found.sort(Comparator.comparing((Store.Order order) -> order.orderTime).reversed());
        List<JsonObject> rows = new ArrayList<>();
        for (Store.Order order : found) {
            JsonObject row = new JsonObject();
            row.addProperty("billId", order.billId);
            row.addProperty("itemName", order.itemName);
            row.addProperty("rechargeAccount", order.rechargeAccount);
            row.addProperty("orderTime", order.orderTime);
            row.addProperty("saleAmount", sale(order));
            row.addProperty("payStateName", payStateName(order));
            rows.add(row);
        }
        return Api.ok(page(call, rows));
    }

    /** billId: the order's rows (bill no first, then its time) and whether it may still be complained about. */
    static JsonObject simpleInfo(Api.Call call) throws Api.ApiError {
        Store.Order order = BuyBaseMethods.order(call);
        JsonArray info = new JsonArray();
        info.add(infoRow("订单号", order.billId));
        info.add(infoRow("下单时间", order.orderTime));
        info.add(infoRow("商品名称", order.itemName));
        info.add(infoRow("充值账号", order.rechargeAccount));
        info.add(infoRow("订单金额", sale(order) + "元"));
        info.add(infoRow("支付状态", payStateName(order)));
        JsonObject data = new JsonObject();
        data.add("orderInfo", info);
        data.addProperty("ableComplain", Store.Order.PAID.equals(order.payState) && order.complaintTypeId == null);
        return Api.ok(data);
    }

    /** billId: the complaint types, refused for an order that is unpaid or already complained about. */
    static JsonObject getComplaintInfo(Api.Call call) throws Api.ApiError {
        Store.Order order = BuyBaseMethods.order(call);
        if (order.complaintTypeId != null) {
            return Api.fail("该订单已投诉");
        }
        if (!Store.Order.PAID.equals(order.payState)) {
            return Api.fail("未支付的订单不能投诉");
        }
        JsonArray types = new JsonArray();
        for (Store.ComplaintType type : call.store.complaintTypes) {
            JsonObject row = new JsonObject();
            row.addProperty("complaintTypeId", type.complaintTypeId);
            row.addProperty("complaintTypeName", type.complaintTypeName);
            types.add(row);
        }
        JsonObject data = new JsonObject();
        data.add("complaintTypeList", types);
        return Api.ok(data);
    }

    /** billId, complaintTypeId: records the complaint; one per paid order. */
    static JsonObject complaint(Api.Call call) throws Api.ApiError {
        Store.Order order = BuyBaseMethods.order(call);
        String typeId = call.required("complaintTypeId");
        boolean known = false;
        for (Store.ComplaintType type : call.store.complaintTypes) {
            known |= type.complaintTypeId.equals(typeId);
        }
        if (!known) {
            throw Api.invalid("complaintTypeId");
        }
        if (order.complaintTypeId != null || !Store.Order.PAID.equals(order.payState)) {
            return Api.fail("该订单不能投诉");
        }
        order.complaintTypeId = typeId;
        return Api.ok(null);
    }

    /** startDate, endDate: the account that sold most in that span, or no data when nobody sold. */
    static JsonObject salesRankTop(Api.Call call) throws Api.ApiError {
        LocalDate start = UserMethods.date(call, "startDate");
        LocalDate end = UserMethods.date(call, "endDate");
        Store.Account top = null;
        BigDecimal best = BigDecimal.ZERO;
        for (Store.Account account : call.store.accounts) {
            BigDecimal cash = UserMethods.saleCash(call.store, account.userId, start, end);
            if (cash.compareTo(best) > 0) {
                best = cash;
                top = account;
            }
        }
        if (top == null) {
            return Api.ok(null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("rank", 1);
        data.addProperty("userCode", top.userCode);
        data.addProperty("saleCash", Api.money(best));
        return Api.ok(data);
    }

    /**
     * cycles: JSON [{cycleId, startDate, endDate}, …]: the caller's rank in each, in the same order; 0 when the
     * shop sold nothing in that cycle, else 1 + the number of accounts that sold more.
     */
    static JsonObject salesRankCycle(Api.Call call) throws Api.ApiError {
        JsonArray cycles;
        try {
            cycles = JsonParser.parseString(call.required("cycles")).getAsJsonArray();
        } catch (RuntimeException e) {
            throw Api.invalid("cycles");
        }
        JsonArray ranks = new JsonArray();
        for (JsonElement element : cycles) {
            JsonObject cycle = element.getAsJsonObject();
            LocalDate start;
            LocalDate end;
            try {
                start = LocalDate.parse(cycle.get("startDate").getAsString());
                end = LocalDate.parse(cycle.get("endDate").getAsString());
            } catch (RuntimeException e) {
                throw Api.invalid("cycles");
            }
            BigDecimal own = UserMethods.saleCash(call.store, call.session.account.userId, start, end);
            int rank = 0;
            if (own.signum() > 0) {
                rank = 1;
                for (Store.Account other : call.store.accounts) {
                    if (UserMethods.saleCash(call.store, other.userId, start, end).compareTo(own) > 0) {
                        rank++;
                    }
                }
            }
            JsonObject row = new JsonObject();
            row.add("cycleId", cycle.get("cycleId"));
            row.addProperty("rank", rank);
            ranks.add(row);
        }
        return Api.ok(ranks);
    }

    /** pageNo (from 0) and pageSize: that page of the rows, with totalCount, pageNo and pageSize. */
    static JsonObject page(Api.Call call, List<JsonObject> rows) throws Api.ApiError {
        return FinanceMethods.page(call, rows, row -> row);
    }

    /** What the customer paid; a row seeded with the first fields only was sold at its cost. */
    private static String sale(Store.Order order) {
        return Api.money(order.saleAmount != null ? order.saleAmount : order.amount);
    }

    private static String payStateName(Store.Order order) {
        switch (order.payState) {
            case Store.Order.PAID:
                return "已支付";
            case "2":
                return "已撤销";
            default:
                return "未支付";
        }
    }

    private static JsonObject infoRow(String name, String value) {
        JsonObject row = new JsonObject();
        row.addProperty("name", name);
        row.addProperty("value", value);
        return row;
    }
}
