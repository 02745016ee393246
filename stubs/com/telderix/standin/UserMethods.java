// Stand-in for the real backend, which cannot be had: the telderix.elife.user.* methods of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Map;

/** Login, logout and the sales ranking. */
final class UserMethods {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    /** What LoginActivity sends about the device besides its id; each must be there. */
    private static final String[] DEVICE_PARAMS = {"appVersion", "osType", "deviceType", "deviceName",
            "resolutionWidth", "resolutionHeight", "deviceBrand", "deviceModel", "screenDensity", "platform", "systemVersion"};

    private UserMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.user.login", UserMethods::login);
        methods.put("telderix.elife.user.logout", UserMethods::logout);
        methods.put("telderix.elife.user.salesrank.self", UserMethods::salesRankSelf);
    }

    /**
     * nickName (the owner's phone), empName (employees only), password and deviceId RSA-encrypted. Issues an
     * accessToken; bindDevice says whether the device is one of the account's trusted devices.
     */
    static JsonObject login(Api.Call call) throws Api.ApiError {
        String nickName = call.required("nickName");
        String empName = call.param("empName");
        String password = call.decrypted("password");
        String deviceKey = call.decrypted("deviceId");
        for (String name : DEVICE_PARAMS) {
            call.present(name);
        }

        Store.Account account = call.store.account(nickName);
        Store.Employee employee = null;
        boolean passwordOk;
        if (account == null) {
            passwordOk = false;
        } else if (empName == null || empName.isEmpty()) {
            passwordOk = account.password.equals(password);
        } else {
            employee = account.employee(empName);
            passwordOk = employee != null && employee.password.equals(password);
        }
        if (!passwordOk) {
            return Api.fail("用户名或密码错误");
        }

        Store.Session session = call.store.newSession(account, employee, deviceKey,
                call.param("deviceName"), call.param("osType"));
        JsonObject data = new JsonObject();
        data.addProperty("accessToken", session.token);
        data.addProperty("expiresIn", "7200");
        data.addProperty("userId", account.userId);
        data.addProperty("userCode", account.userCode);
        data.addProperty("belongTo", account.belongTo);
        data.addProperty("chainMaster", account.chainMaster);
        data.addProperty("dType", account.dType);
        data.addProperty("mobileQuery", account.mobileQuery);
        data.addProperty("userCell", account.bindMobile);
        data.addProperty("virtualOpen", account.virtualOpen);
        data.addProperty("bindDevice", account.device(deviceKey) != null);
        data.addProperty("currentDate", LocalDateTime.now().format(TIME));
        return Api.ok(data);
    }

    static JsonObject logout(Api.Call call) {
        call.store.sessions.remove(call.session.token);
        return Api.ok(null);
    }

    /**
     * startDate, endDate (yyyy-MM-dd, both included): the account's paid sales in that span and its rank
     * among all accounts (1 + the number of accounts that sold more).
     */
    static JsonObject salesRankSelf(Api.Call call) throws Api.ApiError {
        LocalDate start = date(call, "startDate");
        LocalDate end = date(call, "endDate");
        Store.Account self = call.session.account;
        BigDecimal own = saleCash(call.store, self.userId, start, end);
        int rank = 1;
        for (Store.Account other : call.store.accounts) {
            if (saleCash(call.store, other.userId, start, end).compareTo(own) > 0) {
                rank++;
            }
        }
        JsonObject data = new JsonObject();
        data.addProperty("rank", rank);
        data.addProperty("saleCash", Api.money(own));
        data.addProperty("userCode", self.userCode);
        return Api.ok(data);
    }

    static BigDecimal saleCash(Store store, String userId, LocalDate start, LocalDate end) {
        BigDecimal sum = BigDecimal.ZERO;
        for (Store.Order order : store.orders) {
            LocalDate day = LocalDate.parse(order.orderTime.substring(0, 10));
            if (order.userId.equals(userId) && Store.Order.PAID.equals(order.payState)
                    && !day.isBefore(start) && !day.isAfter(end)) {
                sum = sum.add(order.amount);
            }
        }
        return sum;
    }

    static LocalDate date(Api.Call call, String name) throws Api.ApiError {
        try {
            return LocalDate.parse(call.required(name));
        } catch (DateTimeParseException e) {
            throw Api.invalid(name);
        }
    }
}
