// Stand-in for the real backend, which cannot be had: the telderix.elife.security.* methods of the stand-in server.
package com.telderix.standin;

import com.google.android.apps.authenticator.OtpProvider;
import com.google.gson.JsonObject;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Map;

import org.apache.commons.codec.binary.Base32;

/** The account's security bindings; the one-time codes of the soft auth device are TOTP (RFC 6238) of the account's key. */
final class SecurityMethods {

    private static final SecureRandom RANDOM = new SecureRandom();

    private SecurityMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.security.getSecurityInfo", SecurityMethods::getSecurityInfo);
        methods.put("telderix.elife.security.softAuth.generateKey", SecurityMethods::generateKey);
        methods.put("telderix.elife.security.softAuth.bind", SecurityMethods::bindSoftAuth);
        methods.put("telderix.elife.security.softAuth.unBind", SecurityMethods::unBindSoftAuth);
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

    /** A new Base32 key for the account (SoftAuthReturn: the key at the top level). */
    static JsonObject generateKey(Api.Call call) {
        byte[] secret = new byte[10];
        RANDOM.nextBytes(secret);
        call.session.account.softAuthNewKey = new Base32().encodeToString(secret);
        JsonObject reply = Api.ok(null);
        reply.addProperty("key", call.session.account.softAuthNewKey);
        return reply;
    }

    /** code: the current code of the generated key, which then becomes the bound one (softAuthId at the top level). */
    static JsonObject bindSoftAuth(Api.Call call) throws Api.ApiError {
        Store.Account account = call.session.account;
        String code = call.required("code");
        if (account.softAuthNewKey == null) {
            throw new Api.ApiError("isv.softauth-no-key", "未生成授权密钥", "请先生成授权密钥");
        }
        checkCode(account.softAuthNewKey, code);
        account.softAuthKey = account.softAuthNewKey;
        account.softAuthNewKey = null;
        account.softAuthInfo = "SA" + account.userId + "-" + System.currentTimeMillis();
        JsonObject reply = Api.ok(null);
        reply.addProperty("softAuthId", account.softAuthInfo);
        return reply;
    }

    /** code: the current code of the bound key; the binding is removed. */
    static JsonObject unBindSoftAuth(Api.Call call) throws Api.ApiError {
        Store.Account account = call.session.account;
        String code = call.required("code");
        if (account.softAuthKey == null || account.softAuthKey.isEmpty()) {
            throw new Api.ApiError("isv.softauth-not-bound", "未绑定授权设备", "未绑定授权设备");
        }
        checkCode(account.softAuthKey, code);
        JsonObject reply = Api.ok(null);
        reply.addProperty("softAuthId", account.softAuthInfo);
        account.softAuthKey = "";
        account.softAuthInfo = "";
        return reply;
    }

    /** The code must be the key's code of this 30 second step or of the one before or after (clock drift). */
    private static void checkCode(String key, String code) throws Api.ApiError {
        long step = System.currentTimeMillis() / OtpProvider.TIME_STEP_MILLIS;
        try {
            for (long s = step - 1; s <= step + 1; s++) {
                if (OtpProvider.getCode(key, s).equals(code)) {
                    return;
                }
            }
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        throw new Api.ApiError("isv.softauth-code-error", "授权码错误", "授权码错误");
    }
}
