// Stand-in for the real backend, which cannot be had: the telderix.elife.buy.base.* methods (items, prices, orders, paying) of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

/**
 * What every selling screen shares: an item and its price, the face-price list of an item class, the regions,
 * and the orders that each area's createBill records with {@link #newOrder}, read back by getOrderInfo and paid
 * by payBill (balance) or through generatePayInfo (WeChat).
 */
final class BuyBaseMethods {

    static final String PAY_BALANCE = "1";
    static final String PAY_WECHAT = "3";

    private BuyBaseMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.buy.base.getItemInfo", BuyBaseMethods::getItemInfo);
        methods.put("telderix.elife.buy.base.getPriceInfo", BuyBaseMethods::getPriceInfo);
        methods.put("telderix.elife.buy.base.getFacePriceList", BuyBaseMethods::getFacePriceList);
        methods.put("telderix.elife.buy.base.getAllProvinceAndCity", BuyBaseMethods::getAllProvinceAndCity);
        methods.put("telderix.elife.buy.base.getOrderInfo", BuyBaseMethods::getOrderInfo);
        methods.put("telderix.elife.buy.base.payBill", BuyBaseMethods::payBill);
        methods.put("telderix.elife.buy.base.generatePayInfo", BuyBaseMethods::generatePayInfo);
    }

    /** itemId → the item (GetItemInfoReturn, LifeItemInfoReturn, ItemInfoReturn). */
    static JsonObject getItemInfo(Api.Call call) throws Api.ApiError {
        return Api.ok(itemJson(call.store, item(call, "itemId")));
    }

    /**
     * itemId, rechargeAmount (the quantity), inPriceOpt/inPriceExpression and advicePriceOpt/advicePriceExpression
     * (as getItemInfo gave them) → the price of that quantity (AdvicePriceReturn); a quantity the item does not
     * offer is refused with status 0.
     */
    static JsonObject getPriceInfo(Api.Call call) throws Api.ApiError {
        Store.Item item = item(call, "itemId");
        BigDecimal quantity = number(call, "rechargeAmount");
        if (!offers(item.numberChoice, quantity)) {
            return Api.fail("购买数量不在可选范围（" + item.numberChoice + "）内");
        }
        JsonObject data = new JsonObject();
        data.addProperty("inPrice", Api.money(unitPrice(call.param("inPriceOpt"), call.param("inPriceExpression"),
                item.facePrice, "inPriceOpt").multiply(quantity)));
        data.addProperty("advicePrice", Api.money(unitPrice(call.param("advicePriceOpt"), call.param("advicePriceExpression"),
                item.facePrice, "advicePriceOpt").multiply(quantity)));
        return Api.ok(data);
    }

    /** customItemClassId → the class's items: itemId, facePriceName, facePriceValue (GetFacePriceListReturn). */
    static JsonObject getFacePriceList(Api.Call call) throws Api.ApiError {
        String classId = call.required("customItemClassId");
        boolean known = false;
        for (Store.ItemClass itemClass : call.store.itemClasses) {
            known |= itemClass.customItemClassId.equals(classId);
        }
        if (!known) {
            throw new Api.ApiError("40", "商品类不存在", "商品类" + classId + "不存在");
        }
        JsonArray list = new JsonArray();
        for (Store.Item item : call.store.items) {
            if (classId.equals(item.itemClassId)) {
                list.add(facePrice(item));
            }
        }
        return Api.ok(list);
    }

    /** customCateId → the provinces, each with its cities (RechargeProvinceReturn); currentCity is left out. */
    static JsonObject getAllProvinceAndCity(Api.Call call) throws Api.ApiError {
        category(call);
        JsonArray provinces = new JsonArray();
        for (Store.Region province : call.store.regions) {
            if ("0".equals(province.parentId)) {
                JsonArray cities = new JsonArray();
                for (Store.Region city : call.store.regions) {
                    if (province.regionId.equals(city.parentId)) {
                        cities.add(region(city));
                    }
                }
                JsonObject row = region(province);
                row.add("childList", cities);
                provinces.add(row);
            }
        }
        JsonObject data = new JsonObject();
        data.add("provinceList", provinces);
        return Api.ok(data);
    }

    /** billId → {status, order:{…}, payTypeList:[{id}]} (GetOrderInfoReturn, OrderInfoDataReturn, CardBillReturn's bill). */
    static JsonObject getOrderInfo(Api.Call call) throws Api.ApiError {
        Store.Order order = order(call);
        // rows seeded with the first fields only: one unit sold at its cost
        BigDecimal sale = order.saleAmount != null ? order.saleAmount : order.amount;
        JsonObject row = new JsonObject();
        row.addProperty("billId", order.billId);
        row.addProperty("itemId", order.itemId);
        row.addProperty("itemName", order.itemName);
        row.addProperty("itemNum", order.itemNum != null ? order.itemNum.stripTrailingZeros().toPlainString() : "1");
        row.addProperty("rechargeAccount", order.rechargeAccount);
        row.addProperty("actPrice", Api.money(order.actPrice != null ? order.actPrice : sale));
        row.addProperty("saleAmount", Api.money(sale));
        row.addProperty("orderCost", Api.money(order.amount));
        row.addProperty("orderProfit", Api.money(sale.subtract(order.amount)));
        row.addProperty("payState", order.payState);
        row.addProperty("orderTime", order.orderTime);
        for (Map.Entry<String, com.google.gson.JsonElement> detail : order.details.entrySet()) {
            row.add(detail.getKey(), detail.getValue());
        }
        JsonArray payTypes = new JsonArray();
        for (String id : payTypes(call.store, order)) {
            JsonObject payType = new JsonObject();
            payType.addProperty("id", id);
            payTypes.add(payType);
        }
        JsonObject reply = Api.ok(null);
        reply.add("order", row);
        reply.add("payTypeList", payTypes);
        return reply;
    }

    /**
     * billId, verifyCode (the super password, RSA-encrypted): pays an unpaid order of the caller's shop from its
     * balance and records it in the ledger as a purchase (CreateBillReturn, PayBillReturn). Refused: no such
     * order, paid already, balance not a pay type of it, no or another super password, a balance below the
     * order's cost.
     */
    static JsonObject payBill(Api.Call call) throws Api.ApiError {
        Store.Order order = payable(call, PAY_BALANCE);
        String verifyCode = call.decrypted("verifyCode");
        Store.Account account = call.session.account;
        if (account.superPassword == null || account.superPassword.isEmpty()) {
            throw new Api.ApiError("42", "未设置超级密码", "请先设置超级密码");
        }
        if (!account.superPassword.equals(verifyCode)) {
            throw new Api.ApiError("43", "超级密码错误", "超级密码错误");
        }
        if (account.balance.compareTo(order.amount) < 0) {
            throw new Api.ApiError("44", "余额不足", "账户余额" + Api.money(account.balance) + "元，不足以支付"
                    + Api.money(order.amount) + "元");
        }
        account.balance = account.balance.subtract(order.amount);
        order.payState = Store.Order.PAID;
        FinanceMethods.addTrade(call.store, account, "1", "消费", order.itemName + " " + order.rechargeAccount,
                BigDecimal.ZERO, order.amount).saleAmount = order.saleAmount;
        JsonObject data = new JsonObject();
        data.addProperty("billId", order.billId);
        data.addProperty("balance", Api.money(account.balance));
        return Api.ok(data);
    }

    /**
     * billId, payTypeId ("3", a pay type of the order) → the WeChat fee and the fields of the WeChat PayReq
     * (GeneratePayInfoReturn); one prepay id per order.
     */
    static JsonObject generatePayInfo(Api.Call call) throws Api.ApiError {
        Store.Order order = payable(call, call.required("payTypeId"));
        if (!PAY_WECHAT.equals(call.param("payTypeId"))) {
            throw Api.invalid("payTypeId");
        }
        if (order.prepayId == null) {
            order.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
        }
        String nonceStr = UUID.randomUUID().toString().replace("-", "");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        String packageInfo = "Sign=WXPay";
        JsonObject pay = new JsonObject();
        pay.addProperty("prePayId", order.prepayId);
        pay.addProperty("packageInfo", packageInfo);
        pay.addProperty("nonceStr", nonceStr);
        pay.addProperty("timestamp", timestamp);
        // Only these four fields are signed. WeChat Pay's app signature also covers appid and
        // partnerid and appends the merchant key.
        pay.addProperty("sign", md5("noncestr=" + nonceStr + "&package=" + packageInfo + "&prepayid=" + order.prepayId
                + "&timestamp=" + timestamp));
        JsonObject reply = Api.ok(null);
        reply.addProperty("fee", Api.money(order.amount.multiply(call.store.wxPayFeeRate)));
        reply.add("weChatAppPayInfo", pay);
        return reply;
    }

    /**
     * Records an unpaid order of the caller for quantity × item (what every area's createBill calls): cost and
     * retail price from the item's unit prices, face value, the item's pay types. Refuses a quantity the item
     * does not offer. The caller may add its own fields to the order's details; getOrderInfo shows them.
     */
    static Store.Order newOrder(Api.Call call, Store.Item item, String rechargeAccount, BigDecimal quantity)
            throws Api.ApiError {
        if (!offers(item.numberChoice, quantity)) {
            throw new Api.ApiError("45", "购买数量不在可选范围内", "可选数量：" + item.numberChoice);
        }
        LocalDateTime now = LocalDateTime.now();
        Store.Order order = new Store.Order();
        order.billId = "B" + now.format(DateTimeFormatter.BASIC_ISO_DATE) + String.format("%04d", call.store.orders.size() + 1);
        order.userId = call.session.account.userId;
        order.empName = call.session.employee == null ? "" : call.session.employee.empName;
        order.customCateId = item.customCateId;
        order.itemId = item.itemId;
        order.itemName = item.itemName;
        order.itemClassId = item.itemClassId;
        order.rechargeAccount = rechargeAccount;
        order.itemNum = quantity;
        order.actPrice = item.facePrice.multiply(quantity);
        order.amount = unitPrice(item, true).multiply(quantity).setScale(2, RoundingMode.HALF_UP);
        order.saleAmount = unitPrice(item, false).multiply(quantity).setScale(2, RoundingMode.HALF_UP);
        order.payState = "0";
        order.orderTime = now.format(UserMethods.TIME);
        order.payTypes = new ArrayList<>(item.payTypes != null ? item.payTypes : call.store.billPayTypes);
        call.store.orders.add(order);
        return order;
    }

    /** The item named by the parameter; an unknown one is an error reply. */
    static Store.Item item(Api.Call call, String name) throws Api.ApiError {
        String itemId = call.required(name);
        for (Store.Item item : call.store.items) {
            if (item.itemId.equals(itemId)) {
                return item;
            }
        }
        throw new Api.ApiError("40", "商品不存在", "商品" + itemId + "不存在");
    }

    /** The category named by customCateId; an unknown one is an error reply. */
    static Store.Category category(Api.Call call) throws Api.ApiError {
        String cateId = call.required("customCateId");
        for (Store.Category category : call.store.categories) {
            if (category.customCateId.equals(cateId)) {
                return category;
            }
        }
        throw Api.invalid("customCateId");
    }

    /** The parameter as a number; missing or not a number is an error reply. */
    static BigDecimal number(Api.Call call, String name) throws Api.ApiError {
        try {
            return new BigDecimal(call.required(name).trim());
        } catch (NumberFormatException e) {
            throw Api.invalid(name);
        }
    }

    /** An item as getItemInfo and the item lists give it; prices are a unit's. */
    static JsonObject itemJson(Store store, Store.Item item) throws Api.ApiError {
        String className = "";
        for (Store.ItemClass itemClass : store.itemClasses) {
            if (itemClass.customItemClassId.equals(item.itemClassId)) {
                className = itemClass.customItemClassName;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("itemId", item.itemId);
        data.addProperty("customItemId", item.itemId);
        data.addProperty("itemName", item.itemName);
        data.addProperty("customItemName", item.itemName);
        data.addProperty("itemClassId", item.itemClassId);
        data.addProperty("customItemClassId", item.itemClassId);
        data.addProperty("itemClassName", className);
        data.addProperty("facePriceValue", Api.money(item.facePrice));
        data.addProperty("numberChoice", item.numberChoice);
        data.addProperty("inPrice", unitText(unitPrice(item, true)));
        data.addProperty("advicePrice", unitText(unitPrice(item, false)));
        data.addProperty("inPriceOpt", item.inPriceOpt != null ? item.inPriceOpt : "#");
        data.addProperty("inPriceExpression", item.inPriceOpt != null ? item.inPriceExpression : unitText(item.inPrice));
        data.addProperty("advicePriceOpt", item.advicePriceOpt != null ? item.advicePriceOpt : "#");
        data.addProperty("advicePriceExpression", item.advicePriceOpt != null ? item.advicePriceExpression
                : unitText(item.advicePrice));
        data.addProperty("tplId", item.tplId);
        data.addProperty("supUserId", item.supUserId);
        return data;
    }

    /** A face-price list row: itemId, facePriceName, facePriceValue (and facePriceId, the same as itemId). */
    static JsonObject facePrice(Store.Item item) {
        JsonObject row = new JsonObject();
        row.addProperty("facePriceId", item.itemId);
        row.addProperty("itemId", item.itemId);
        row.addProperty("facePriceName", item.facePriceName);
        row.addProperty("facePriceValue", Api.money(item.facePrice));
        return row;
    }

    /** A unit's cost (in) or retail price of the item. */
    static BigDecimal unitPrice(Store.Item item, boolean in) throws Api.ApiError {
        String opt = in ? item.inPriceOpt : item.advicePriceOpt;
        if (opt == null) {
            return in ? item.inPrice : item.advicePrice;
        }
        return unitPrice(opt, in ? item.inPriceExpression : item.advicePriceExpression, item.facePrice,
                in ? "inPriceOpt" : "advicePriceOpt");
    }

    private static BigDecimal unitPrice(String opt, String expression, BigDecimal facePrice, String name)
            throws Api.ApiError {
        BigDecimal value;
        try {
            value = new BigDecimal(expression == null ? "" : expression.trim());
        } catch (NumberFormatException e) {
            throw Api.invalid(name.replace("Opt", "Expression"));
        }
        switch (opt == null ? "" : opt) {
            case "*":
                return facePrice.multiply(value);
            case "+":
                return facePrice.add(value);
            case "-":
                return facePrice.subtract(value);
            case "#":
                return value;
            default:
                throw Api.invalid(name);
        }
    }

    /** A unit price with at least two decimals ("49.50", "0.998"). */
    private static String unitText(BigDecimal price) {
        return price.setScale(Math.max(2, price.stripTrailingZeros().scale()), RoundingMode.HALF_UP).toPlainString();
    }

    /** Whether numberChoice ("1-500", "1,3,6,12", …) offers the quantity; no numberChoice offers only 1. */
    static boolean offers(String numberChoice, BigDecimal quantity) {
        if (numberChoice == null || numberChoice.isEmpty()) {
            return quantity.compareTo(BigDecimal.ONE) == 0;
        }
        for (String part : numberChoice.split(",")) {
            String[] bounds = part.trim().split("-");
            try {
                BigDecimal low = new BigDecimal(bounds[0]);
                BigDecimal high = new BigDecimal(bounds[bounds.length - 1]);
                if (quantity.compareTo(low) >= 0 && quantity.compareTo(high) <= 0) {
                    return true;
                }
            } catch (NumberFormatException e) {
                // not a quantity: offers nothing
            }
        }
        return false;
    }

    /** The caller's order named by billId that is unpaid and may be paid with payTypeId. */
    private static Store.Order payable(Api.Call call, String payTypeId) throws Api.ApiError {
        Store.Order order = order(call);
        if (!"0".equals(order.payState)) {
            throw new Api.ApiError("41", "订单不能支付", "订单" + order.billId + "已支付或已撤销");
        }
        if (!payTypes(call.store, order).contains(payTypeId)) {
            throw Api.invalid("payTypeId");
        }
        return order;
    }

    private static java.util.List<String> payTypes(Store store, Store.Order order) {
        return order.payTypes != null ? order.payTypes : store.billPayTypes;
    }

    /** The caller's order named by billId; another shop's or an unknown one is an error reply. */
    static Store.Order order(Api.Call call) throws Api.ApiError {
        String billId = call.required("billId");
        for (Store.Order order : call.store.orders) {
            if (order.billId.equals(billId) && order.userId.equals(call.session.account.userId)) {
                return order;
            }
        }
        throw new Api.ApiError("40", "订单不存在", "订单" + billId + "不存在");
    }

    private static JsonObject region(Store.Region region) {
        JsonObject row = new JsonObject();
        row.addProperty("regionId", region.regionId);
        row.addProperty("regionName", region.regionName);
        return row;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
