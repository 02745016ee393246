// Stand-in for the real backend, which cannot be had: the telderix.elife.buy.openCard.* and common.upload.idCard methods of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

/** Opening a SIM card: products, numbers, packages, blank SIM cards, occupying a number, ID photos and the bill. */
final class OpenCardMethods {

    private OpenCardMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.buy.openCard.getItemList", OpenCardMethods::getItemList);
        methods.put("telderix.elife.buy.openCard.getNumberList", OpenCardMethods::getNumberList);
        methods.put("telderix.elife.buy.openCard.getPackageList", OpenCardMethods::getPackageList);
        methods.put("telderix.elife.buy.openCard.getSimCardList", OpenCardMethods::getSimCardList);
        methods.put("telderix.elife.buy.openCard.occupyNumber", OpenCardMethods::occupyNumber);
        methods.put("telderix.elife.buy.openCard.createBill", OpenCardMethods::createBill);
        methods.put("telderix.elife.common.upload.idCard", OpenCardMethods::uploadIdCard);
    }

    /** The open-card items of the category sold in the city, one per operator (CardItemListReturn). */
    static JsonObject getItemList(Api.Call call) throws Api.ApiError {
        String cateId = BuyBaseMethods.category(call).customCateId;
        String cityId = call.required("cityId");
        JsonArray rows = new JsonArray();
        for (Store.Item item : call.store.items) {
            if (item.customCateId.equals(cateId) && cityId.equals(item.cityId)) {
                rows.add(BuyBaseMethods.itemJson(call.store, item));
            }
        }
        return Api.ok(rows);
    }

    /**
     * The free numbers of the product that pass the filters (preStore and niceNumberPrice as "min-max", either
     * end may be empty; numberDepot; numberRule "AA" two equal last digits, "ABC" three rising last digits;
     * keyword inside the number), one page of them (CardNumberListReturn).
     */
    static JsonObject getNumberList(Api.Call call) throws Api.ApiError {
        Store.Item item = BuyBaseMethods.item(call, "itemId");
        int pageNo = positive(call, "pageNo");
        int pageSize = positive(call, "pageSize");
        List<Store.CardNumber> found = new ArrayList<>();
        for (Store.CardNumber number : call.store.cardNumbers) {
            if (number.itemId.equals(item.itemId) && number.occupiedBy == null
                    && inRange(number.preStore, call.param("preStore"))
                    && inRange(number.niceNumberPrice, call.param("niceNumberPrice"))
                    && empty(call.param("numberDepot"), number.numberDepot)
                    && followsRule(number.mobileNo, call.param("numberRule"))
                    && number.mobileNo.contains(call.param("keyword") == null ? "" : call.param("keyword"))) {
                found.add(number);
            }
        }
        JsonArray rows = new JsonArray();
        for (int i = (pageNo - 1) * pageSize; i < Math.min(found.size(), pageNo * pageSize); i++) {
            Store.CardNumber number = found.get(i);
            JsonObject row = new JsonObject();
            row.addProperty("mobileNo", number.mobileNo);
            row.addProperty("preStore", Api.money(number.preStore));
            row.addProperty("niceNumberPrice", Api.money(number.niceNumberPrice));
            row.addProperty("minConsume", Api.money(number.minConsume));
            row.addProperty("supUserId", item.supUserId);
            row.addProperty("numberDepot", number.numberDepot);
            rows.add(row);
        }
        JsonObject data = new JsonObject();
        data.addProperty("pageNo", String.valueOf(pageNo));
        data.addProperty("pageSize", String.valueOf(pageSize));
        data.addProperty("totalCount", String.valueOf(found.size()));
        data.add("dataList", rows);
        return Api.ok(data);
    }

    private static int positive(Api.Call call, String name) throws Api.ApiError {
        try {
            int value = Integer.parseInt(call.required(name));
            if (value > 0) {
                return value;
            }
        } catch (NumberFormatException e) {
            // falls through
        }
        throw Api.invalid(name);
    }

    private static boolean inRange(BigDecimal value, String range) {
        if (range == null || range.isEmpty()) {
            return true;
        }
        String[] ends = (range + " ").split("-");
        return (ends[0].isEmpty() || value.compareTo(new BigDecimal(ends[0])) >= 0)
                && (ends.length < 2 || ends[1].trim().isEmpty() || value.compareTo(new BigDecimal(ends[1].trim())) < 0);
    }

    private static boolean empty(String wanted, String value) {
        return wanted == null || wanted.isEmpty() || wanted.equals(value);
    }

    private static boolean followsRule(String mobileNo, String rule) {
        int n = mobileNo.length();
        if ("AA".equals(rule)) {
            return mobileNo.charAt(n - 1) == mobileNo.charAt(n - 2);
        }
        if ("ABC".equals(rule)) {
            return mobileNo.charAt(n - 1) - mobileNo.charAt(n - 2) == 1 && mobileNo.charAt(n - 2) - mobileNo.charAt(n - 3) == 1;
        }
        return true;
    }

    static Store.CardNumber number(Store store, String mobileNo) throws Api.ApiError {
        for (Store.CardNumber number : store.cardNumbers) {
            if (number.mobileNo.equals(mobileNo)) {
                return number;
            }
        }
        throw Api.invalid("mobileNo");
    }

    /** The packages that can go with the number (CardPackageListReturn). */
    static JsonObject getPackageList(Api.Call call) throws Api.ApiError {
        Store.CardNumber number = number(call.store, call.required("mobileNo"));
        JsonArray rows = new JsonArray();
        for (Store.CardPackage cardPackage : call.store.cardPackages) {
            if (!cardPackage.itemId.equals(number.itemId)) {
                continue;
            }
            JsonObject row = new JsonObject();
            row.addProperty("packageName", cardPackage.packageName);
            row.addProperty("packageDes", cardPackage.packageDes);
            row.addProperty("preStore", Api.money(cardPackage.preStore));
            rows.add(row);
        }
        return Api.ok(rows);
    }

    /** The unused SIM cards of the operator in the city, those whose id starts with simCardId (SimCardListReturn). */
    static JsonObject getSimCardList(Api.Call call) throws Api.ApiError {
        call.required("mobileNo");
        String cityName = call.required("cityName");
        String operatorName = call.required("operatorName");
        String prefix = call.param("simCardId") == null ? "" : call.param("simCardId");
        JsonArray rows = new JsonArray();
        for (Store.SimCard sim : call.store.simCards) {
            if (sim.usedBy == null && sim.cityName.equals(cityName) && sim.operatorName.equals(operatorName)
                    && sim.simCardId.startsWith(prefix)) {
                JsonObject row = new JsonObject();
                row.addProperty("simCardId", sim.simCardId);
                row.addProperty("simCardNo", sim.simCardNo);
                rows.add(row);
            }
        }
        return Api.ok(rows);
    }

    /** Holds a free number for the caller's shop; a number already held cannot be held again (CommMessageReturn). */
    static JsonObject occupyNumber(Api.Call call) throws Api.ApiError {
        Store.CardNumber number = number(call.store, call.required("mobileNo"));
        if (number.occupiedBy != null) {
            return Api.fail("号码" + number.mobileNo + "已被占用");
        }
        number.occupiedBy = call.session.account.userId;
        JsonObject reply = Api.ok(null);
        reply.addProperty("message", "号码" + number.mobileNo + "已为您占用");
        return reply;
    }

    /** file = "type@" + Base64 of the image; keeps it and answers its path (CommMessageReturn data). */
    static JsonObject uploadIdCard(Api.Call call) throws Api.ApiError {
        String file = call.required("file");
        int at = file.indexOf('@');
        byte[] image;
        try {
            image = Base64.getDecoder().decode(file.substring(at + 1));
        } catch (IllegalArgumentException e) {
            throw Api.invalid("file");
        }
        if (at < 1 || image.length == 0) {
            throw Api.invalid("file");
        }
        String path = "/upload/idcard/" + call.session.account.userId + "-" + (call.store.idCardImages.size() + 1)
                + "." + file.substring(0, at);
        call.store.idCardImages.put(path, image);
        return Api.ok(new com.google.gson.JsonPrimitive(path));
    }

    /**
     * Opens the number the caller holds with a package of its item and an unused SIM card of the item's operator
     * and city, for a customer with name, ID number and both uploaded ID photos. Pre-store = the number's and the
     * package's; the order is for pre-store plus the nice-number price, in yuan of the item (CardBillReturn).
     */
    static JsonObject createBill(Api.Call call) throws Api.ApiError {
        Store.CardNumber number = number(call.store, call.required("mobileNo"));
        if (!call.session.account.userId.equals(number.occupiedBy)) {
            return Api.fail("请先占用号码" + number.mobileNo);
        }
        Store.CardPackage cardPackage = null;
        for (Store.CardPackage candidate : call.store.cardPackages) {
            if (candidate.itemId.equals(number.itemId) && candidate.packageName.equals(call.required("packageName"))) {
                cardPackage = candidate;
            }
        }
        if (cardPackage == null) {
            throw Api.invalid("packageName");
        }
        Store.Item item = BuyBaseMethods.item(call, "itemId");
        String operatorName = BuyBaseMethods.itemJson(call.store, item).get("itemClassName").getAsString();
        String cityName = "";
        for (Store.Region region : call.store.regions) {
            cityName = region.regionId.equals(item.cityId) ? region.regionName : cityName;
        }
        Store.SimCard sim = null;
        for (Store.SimCard candidate : call.store.simCards) {
            if (candidate.simCardId.equals(call.required("simCardId")) && candidate.usedBy == null
                    && candidate.operatorName.equals(operatorName) && candidate.cityName.equals(cityName)) {
                sim = candidate;
            }
        }
        if (!item.itemId.equals(number.itemId) || sim == null) {
            return Api.fail("SIM卡不存在、已使用或不属于该号码的运营商");
        }
        String customerName = call.required("customerName");
        String idNo = call.required("idNo");
        if (!idNo.matches("\\d{15}|\\d{17}[\\dXx]")) {
            throw Api.invalid("idNo");
        }
        if (!call.store.idCardImages.containsKey(call.required("idFrontImage"))
                || !call.store.idCardImages.containsKey(call.required("idBackImage"))) {
            return Api.fail("请上传身份证照片");
        }
        BigDecimal preStore = number.preStore.add(cardPackage.preStore);
        Store.Order order = BuyBaseMethods.newOrder(call, item, number.mobileNo, preStore.add(number.niceNumberPrice));
        sim.usedBy = number.mobileNo;
        order.details.addProperty("mobileNo", number.mobileNo);
        order.details.addProperty("packageName", cardPackage.packageName);
        order.details.addProperty("preStore", Api.money(preStore));
        order.details.addProperty("minConsume", Api.money(number.minConsume));
        order.details.addProperty("customerName", customerName);
        order.details.addProperty("idNo", idNo);
        order.details.addProperty("idAddress", call.param("idAddress"));
        order.details.addProperty("idFrontImage", call.param("idFrontImage"));
        order.details.addProperty("idBackImage", call.param("idBackImage"));
        order.details.addProperty("simCardId", sim.simCardId);
        order.details.addProperty("effectType", call.param("effectType"));
        order.details.addProperty("remark", call.param("remark"));

        JsonObject data = order.details.deepCopy();
        data.addProperty("billId", order.billId);
        data.addProperty("itemName", order.itemName);
        data.addProperty("saleAmount", Api.money(order.saleAmount));
        data.addProperty("orderCost", Api.money(order.amount));
        data.addProperty("orderProfit", Api.money(order.saleAmount.subtract(order.amount)));
        return Api.ok(data);
    }
}
