// Stand-in for the real backend, which cannot be had: the telderix.elife.buy.lifeRecharge.* methods (fixed line, utility bills) of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

/**
 * Life recharge narrows a category's items step by step: city → project → operator → recharge type → recharge
 * mode → the items (face prices). Each list is what the items of the choices so far offer.
 */
final class LifeRechargeMethods {

    private LifeRechargeMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.buy.lifeRecharge.getProjectList", LifeRechargeMethods::getProjectList);
        methods.put("telderix.elife.buy.lifeRecharge.getOperatorList", LifeRechargeMethods::getOperatorList);
        methods.put("telderix.elife.buy.lifeRecharge.getRechargeTypeList", LifeRechargeMethods::getRechargeTypeList);
        methods.put("telderix.elife.buy.lifeRecharge.getRechargeModeList", LifeRechargeMethods::getRechargeModeList);
        methods.put("telderix.elife.buy.lifeRecharge.getFacePriceList", LifeRechargeMethods::getFacePriceList);
        methods.put("telderix.elife.buy.lifeRecharge.getAccountInfo", LifeRechargeMethods::getAccountInfo);
        methods.put("telderix.elife.buy.lifeRecharge.createBill", LifeRechargeMethods::createBill);
    }

    /** customCateId, provinceId, cityId → the projects sold there: projectId, projectName. */
    static JsonObject getProjectList(Api.Call call) throws Api.ApiError {
        Set<String> ids = ids(items(call, false), item -> operator(call.store, item.operatorId).projectId);
        return Api.ok(named(ids, call.store.lifeProjects, project -> project.projectId, project -> project.projectName,
                "projectId", "projectName"));
    }

    /** … and projectId → the project's operators there: operatorId, operatorName. */
    static JsonObject getOperatorList(Api.Call call) throws Api.ApiError {
        String projectId = call.required("projectId");
        Set<String> ids = ids(items(call, false), item -> item.operatorId);
        List<Store.LifeOperator> operators = new ArrayList<>();
        for (Store.LifeOperator operator : call.store.lifeOperators) {
            if (operator.projectId.equals(projectId)) {
                operators.add(operator);
            }
        }
        return Api.ok(named(ids, operators, operator -> operator.operatorId, operator -> operator.operatorName,
                "operatorId", "operatorName"));
    }

    /** … projectId, operatorId → the recharge types: rechargeTypeId, rechargeTypeName. */
    static JsonObject getRechargeTypeList(Api.Call call) throws Api.ApiError {
        return Api.ok(named(ids(items(call, true), item -> item.rechargeTypeId), call.store.rechargeTypes,
                type -> type.rechargeTypeId, type -> type.rechargeTypeName, "rechargeTypeId", "rechargeTypeName"));
    }

    /** … projectId, operatorId and, when sent, rechargeTypeId → the recharge modes: rechargeId, rechargeName. */
    static JsonObject getRechargeModeList(Api.Call call) throws Api.ApiError {
        return Api.ok(named(ids(items(call, true), item -> item.rechargeModeId), call.store.rechargeModes,
                mode -> mode.rechargeId, mode -> mode.rechargeName, "rechargeId", "rechargeName"));
    }

    /** … and rechargeModeId → the items: facePriceId, itemId, facePriceName, facePriceValue (LifeChargeFacePriceListReturn). */
    static JsonObject getFacePriceList(Api.Call call) throws Api.ApiError {
        String modeId = call.required("rechargeModeId");
        JsonArray list = new JsonArray();
        for (Store.Item item : items(call, true)) {
            if (modeId.equals(item.rechargeModeId)) {
                list.add(BuyBaseMethods.facePrice(item));
            }
        }
        return Api.ok(list);
    }

    /**
     * cityName, account, operatorId, projectId, rechargeModeId → what the account owes the operator:
     * payAmount, customerName, customerAddress (CustomerAccountInfoReturn); an unknown account is an error reply.
     */
    static JsonObject getAccountInfo(Api.Call call) throws Api.ApiError {
        String account = call.required("account");
        Store.LifeOperator operator = operator(call.store, call.required("operatorId"));
        if (operator == null || !operator.projectId.equals(call.required("projectId"))) {
            throw Api.invalid("operatorId");
        }
        for (Store.LifeAccount row : call.store.lifeAccounts) {
            if (row.operatorId.equals(operator.operatorId) && row.account.equals(account)) {
                JsonObject data = new JsonObject();
                data.addProperty("payAmount", Api.money(row.payAmount));
                data.addProperty("customerName", row.customerName);
                data.addProperty("customerAddress", row.customerAddress);
                return Api.ok(data);
            }
        }
        throw new Api.ApiError("40", "缴费账户不存在", operator.operatorName + "没有账户" + account);
    }

    /**
     * customCateId, provinceId, cityId, projectId, operatorId, itemId, rechargeAccount, rechargeAmount (the
     * quantity), customerName/customerAddress (optional) → a new unpaid order; data = its billId (BillOrderReturn).
     */
    static JsonObject createBill(Api.Call call) throws Api.ApiError {
        Store.Item item = BuyBaseMethods.item(call, "itemId");
        boolean sold = false;
        for (Store.Item offered : items(call, true)) {
            sold |= offered == item;
        }
        if (!sold) {
            throw Api.invalid("itemId");
        }
        Store.Order order = BuyBaseMethods.newOrder(call, item, call.required("rechargeAccount"),
                BuyBaseMethods.number(call, "rechargeAmount"));
        for (String name : new String[] {"customerName", "customerAddress"}) {
            String value = call.param(name);
            if (value != null && !value.isEmpty() && !"-".equals(value)) {
                order.details.addProperty(name, value);
            }
        }
        JsonObject reply = Api.ok(null);
        reply.addProperty("data", order.billId);
        return reply;
    }

    /**
     * The items of customCateId sold in cityId (a city of provinceId); with byOperator those of operatorId
     * (of projectId) and, when rechargeTypeId is sent, of that type.
     */
    private static List<Store.Item> items(Api.Call call, boolean byOperator) throws Api.ApiError {
        String cateId = BuyBaseMethods.category(call).customCateId;
        String cityId = call.required("cityId");
        Store.Region city = null;
        for (Store.Region region : call.store.regions) {
            if (region.regionId.equals(cityId)) {
                city = region;
            }
        }
        if (city == null || !city.parentId.equals(call.required("provinceId"))) {
            throw Api.invalid("cityId");
        }
        String operatorId = byOperator ? call.required("operatorId") : null;
        if (byOperator) {
            Store.LifeOperator operator = operator(call.store, operatorId);
            if (operator == null || !operator.projectId.equals(call.required("projectId"))) {
                throw Api.invalid("operatorId");
            }
        }
        String typeId = call.param("rechargeTypeId");
        List<Store.Item> items = new ArrayList<>();
        for (Store.Item item : call.store.items) {
            if (cateId.equals(item.customCateId) && cityId.equals(item.cityId) && item.operatorId != null
                    && (operatorId == null || operatorId.equals(item.operatorId))
                    && (typeId == null || typeId.isEmpty() || typeId.equals(item.rechargeTypeId))) {
                items.add(item);
            }
        }
        return items;
    }

    private static Store.LifeOperator operator(Store store, String operatorId) {
        for (Store.LifeOperator operator : store.lifeOperators) {
            if (operator.operatorId.equals(operatorId)) {
                return operator;
            }
        }
        return null;
    }

    private static Set<String> ids(List<Store.Item> items, Function<Store.Item, String> id) {
        Set<String> ids = new HashSet<>();
        for (Store.Item item : items) {
            ids.add(id.apply(item));
        }
        return ids;
    }

    /** The rows of the table whose id is one of ids, as {idKey: id, nameKey: name}, in the table's order. */
    private static <T> JsonArray named(Set<String> ids, List<T> table, Function<T, String> id, Function<T, String> name,
            String idKey, String nameKey) {
        JsonArray list = new JsonArray();
        for (T row : table) {
            if (ids.contains(id.apply(row))) {
                JsonObject json = new JsonObject();
                json.addProperty(idKey, id.apply(row));
                json.addProperty(nameKey, name.apply(row));
                list.add(json);
            }
        }
        return list;
    }
}
