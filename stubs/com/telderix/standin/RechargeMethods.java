// Stand-in for the real backend, which cannot be had: the phone top-up, mobile-data and QQ recharge methods of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

/** Which operator and area a phone number belongs to and what it holds; the top-up and QQ items; their bills. */
final class RechargeMethods {

    private RechargeMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.buy.mobileRecharge.getMobileNoInfo", RechargeMethods::getMobileNoInfo);
        methods.put("telderix.elife.buy.mobileRecharge.getMobileBalance", RechargeMethods::getMobileBalance);
        methods.put("telderix.elife.buy.mobileRecharge.getItemClassList", RechargeMethods::getMobileItemClassList);
        methods.put("telderix.elife.buy.mobileRecharge.createBill", RechargeMethods::createMobileBill);
        methods.put("telderix.elife.recharge.mobile.getItemInfo", RechargeMethods::getTopUpItem);
        methods.put("telderix.elife.recharge.mobile.createBill", RechargeMethods::createTopUpBill);
        methods.put("telderix.elife.buy.tencentRecharge.getItemClassList", RechargeMethods::getQqItemClassList);
        methods.put("telderix.elife.buy.tencentRecharge.createBill", RechargeMethods::createQqBill);
    }

    /** The seeded number segment (longest prefix) of a number, or null. */
    static Store.MobileSegment segment(Store store, String mobileNo) {
        Store.MobileSegment best = null;
        for (Store.MobileSegment row : store.mobileSegments) {
            if (mobileNo.startsWith(row.prefix) && (best == null || row.prefix.length() > best.prefix.length())) {
                best = row;
            }
        }
        return best;
    }

    /** mobileNo → its province, city and operator (MobileNumInfoReturn); a number of no known segment is refused. */
    static JsonObject getMobileNoInfo(Api.Call call) throws Api.ApiError {
        Store.MobileSegment segment = segment(call.store, call.required("mobileNo"));
        if (segment == null) {
            return Api.fail("未知号段");
        }
        JsonObject data = new JsonObject();
        data.addProperty("mobileProvince", segment.mobileProvince);
        data.addProperty("mobileCity", segment.mobileCity);
        data.addProperty("mobileOpera", segment.mobileOpera);
        return Api.ok(data);
    }

    /**
     * mobileNo with the area and operator that getMobileNoInfo gave → the line's holder and balance as one text
     * (MobileUserInfoAndBalanceReturn); status 0 when the operator has no such line.
     */
    static JsonObject getMobileBalance(Api.Call call) throws Api.ApiError {
        String mobileNo = call.required("mobileNo");
        String opera = call.required("mobileOpera");
        for (Store.MobileLine line : call.store.mobileLines) {
            Store.MobileSegment segment = segment(call.store, line.mobileNo);
            if (line.mobileNo.equals(mobileNo) && segment != null && segment.mobileOpera.equals(opera)) {
                return Api.ok(new JsonPrimitive("机主：" + line.holder + "  余额：" + Api.money(line.balance) + "元"));
            }
        }
        return Api.fail("查无此号码");
    }

    /**
     * customCateId, mobileOpera (and rechargeType) → the classes of the category sold for that operator
     * (GetItemClassListReturn).
     */
    static JsonObject getMobileItemClassList(Api.Call call) throws Api.ApiError {
        return itemClasses(call, call.required("mobileOpera"), call.param("rechargeType"));
    }

    /** customCateId → the category's classes (GetItemClassListReturn). */
    static JsonObject getQqItemClassList(Api.Call call) throws Api.ApiError {
        return itemClasses(call, null, null);
    }

    private static JsonObject itemClasses(Api.Call call, String opera, String rechargeType) throws Api.ApiError {
        String cateId = BuyBaseMethods.category(call).customCateId;
        JsonArray list = new JsonArray();
        for (Store.ItemClass itemClass : call.store.itemClasses) {
            if (cateId.equals(itemClass.customCateId) && (opera == null || opera.equals(itemClass.mobileOpera))
                    && (rechargeType == null || itemClass.rechargeType == null || rechargeType.equals(itemClass.rechargeType))) {
                JsonObject row = new JsonObject();
                row.addProperty("customItemClassId", itemClass.customItemClassId);
                row.addProperty("customItemClassName", itemClass.customItemClassName);
                list.add(row);
            }
        }
        if (list.size() == 0) {
            return Api.fail("暂无商品");
        }
        return Api.ok(list);
    }

    /**
     * customCateId, mobileNo, rechargeAmount (yuan) → the item of the number's operator that tops up that amount:
     * one of that face value, else the any-amount item (face value 1) that offers it; its price for the amount
     * (MobileRechargeAmountReturn). No such item is an error reply.
     */
    static JsonObject getTopUpItem(Api.Call call) throws Api.ApiError {
        String mobileNo = call.required("mobileNo");
        BigDecimal amount = BuyBaseMethods.number(call, "rechargeAmount");
        Store.Item item = topUpItem(call, mobileNo, amount);
        JsonObject data = new JsonObject();
        data.addProperty("itemId", item.itemId);
        data.addProperty("mobileNo", mobileNo);
        data.addProperty("rechargeAmount", amount.stripTrailingZeros().toPlainString());
        data.addProperty("advicePrice", Api.money(BuyBaseMethods.unitPrice(item, false).multiply(quantity(item, amount))));
        return Api.ok(data);
    }

    /** mobileNo, itemId, rechargeAmount (as getItemInfo gave them) → a new unpaid order (CreateBillReturn). */
    static JsonObject createTopUpBill(Api.Call call) throws Api.ApiError {
        String mobileNo = call.required("mobileNo");
        Store.Item item = BuyBaseMethods.item(call, "itemId");
        if (!sellsFor(call.store, item, mobileNo)) {
            throw Api.invalid("itemId");
        }
        Store.Order order = BuyBaseMethods.newOrder(call, item, mobileNo,
                quantity(item, BuyBaseMethods.number(call, "rechargeAmount")));
        JsonObject data = new JsonObject();
        data.addProperty("billId", order.billId);
        return Api.ok(data);
    }

    private static Store.Item topUpItem(Api.Call call, String mobileNo, BigDecimal amount) throws Api.ApiError {
        Store.MobileSegment segment = segment(call.store, mobileNo);
        if (segment == null) {
            throw new Api.ApiError("40", "未知号段", "号码" + mobileNo + "不属于任何已知号段");
        }
        String cateId = BuyBaseMethods.category(call).customCateId;
        Store.Item anyAmount = null;
        for (Store.ItemClass itemClass : call.store.itemClasses) {
            if (!segment.mobileOpera.equals(itemClass.mobileOpera) || !cateId.equals(itemClass.customCateId)) {
                continue;
            }
            for (Store.Item item : call.store.items) {
                if (!itemClass.customItemClassId.equals(item.itemClassId)) {
                    continue;
                }
                if (item.facePrice.compareTo(amount) == 0) {
                    return item;
                }
                if (BuyBaseMethods.offers(item.numberChoice, quantity(item, amount))) {
                    anyAmount = item;
                }
            }
        }
        if (anyAmount == null) {
            throw new Api.ApiError("40", "暂无该面值的商品", segment.mobileOpera + "暂无" + amount.toPlainString() + "元的充值商品");
        }
        return anyAmount;
    }

    /** How many units of the item make the amount. */
    private static BigDecimal quantity(Store.Item item, BigDecimal amount) {
        return amount.divide(item.facePrice, 2, RoundingMode.HALF_UP);
    }

    /**
     * The phone top-up (old tab) and mobile-data bill: customCateId, itemId (of the number's operator), rechargeAccount
     * (the number), itemNum, rechargeAmount (the quantity, when the screen chose one) → a new unpaid order; data =
     * its billId (BillOrderReturn).
     */
    static JsonObject createMobileBill(Api.Call call) throws Api.ApiError {
        String account = call.required("rechargeAccount");
        Store.Item item = BuyBaseMethods.item(call, "itemId");
        if (!item.customCateId.equals(BuyBaseMethods.category(call).customCateId) || !sellsFor(call.store, item, account)) {
            throw Api.invalid("itemId");
        }
        String amount = call.param("rechargeAmount");
        BigDecimal quantity = amount == null || amount.isEmpty() ? BuyBaseMethods.number(call, "itemNum")
                : BuyBaseMethods.number(call, "rechargeAmount");
        return billIdReply(BuyBaseMethods.newOrder(call, item, account, quantity));
    }

    /** qq (5 to 12 digits), customCateId, itemId, itemNum → a new unpaid order; data = its billId (SettingBaseSaveReturn). */
    static JsonObject createQqBill(Api.Call call) throws Api.ApiError {
        String qq = call.required("qq");
        if (!qq.matches("[0-9]{5,12}")) {
            throw Api.invalid("qq");
        }
        Store.Item item = BuyBaseMethods.item(call, "itemId");
        if (!item.customCateId.equals(BuyBaseMethods.category(call).customCateId)) {
            throw Api.invalid("itemId");
        }
        return billIdReply(BuyBaseMethods.newOrder(call, item, qq, BuyBaseMethods.number(call, "itemNum")));
    }

    private static JsonObject billIdReply(Store.Order order) {
        JsonObject reply = Api.ok(null);
        reply.addProperty("data", order.billId);
        return reply;
    }

    /** Whether the item's class is of the operator of the number's segment. */
    private static boolean sellsFor(Store store, Store.Item item, String mobileNo) {
        Store.MobileSegment segment = segment(store, mobileNo);
        for (Store.ItemClass itemClass : store.itemClasses) {
            if (itemClass.customItemClassId.equals(item.itemClassId)) {
                return segment != null && segment.mobileOpera.equals(itemClass.mobileOpera);
            }
        }
        return false;
    }
}
