// Stand-in for the real backend, which cannot be had: the phone top-up, mobile-data and QQ recharge methods of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.Map;

/** Which operator and area a phone number belongs to and what it holds; the top-up and QQ items; their bills. */
final class RechargeMethods {

    private RechargeMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.buy.mobileRecharge.getMobileNoInfo", RechargeMethods::getMobileNoInfo);
        methods.put("telderix.elife.buy.mobileRecharge.getMobileBalance", RechargeMethods::getMobileBalance);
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
}
