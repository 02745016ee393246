// Stand-in for the real backend, which cannot be had: the telderix.elife.security.* methods of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonObject;

import java.util.Map;

/** The account's security bindings. */
final class SecurityMethods {

    private SecurityMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.security.getSecurityInfo", SecurityMethods::getSecurityInfo);
    }

    /** Which of super password, mobile, token and soft auth the account has (SecurityInfoReturn). */
    static JsonObject getSecurityInfo(Api.Call call) {
        Store.Account account = call.session.account;
        JsonObject data = new JsonObject();
        data.addProperty("isBindSuperPwd", flag(account.superPassword));
        data.addProperty("isBindMobile", flag(account.bindMobile));
        data.addProperty("bindMobile", account.bindMobile);
        data.addProperty("isBindToken", flag(account.bindToken));
        data.addProperty("bindToken", account.bindToken);
        data.addProperty("isBindSoftAuth", flag(account.softAuthInfo));
        data.addProperty("softAuthInfo", account.softAuthInfo);
        return Api.ok(data);
    }

    static int flag(String value) {
        return value == null || value.isEmpty() ? 0 : 1;
    }
}
