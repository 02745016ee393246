// Stand-in for the real backend, which cannot be had: what every method handler of the stand-in server shares.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.security.GeneralSecurityException;
import java.util.Map;

/**
 * The contract between the router and the method handlers: one handler per method, the call it gets, the
 * error it may throw and the reply shapes the app's entity classes read.
 */
public final class Api {

    private Api() {
    }

    /** One backend method (the value of the "method" parameter). */
    public interface Handler {
        JsonObject handle(Call call) throws ApiError;
    }

    /** One request to the router: its form parameters, the caller's session (null for methods without a token) and the state. */
    public static final class Call {
        final Map<String, String> params;
        final Store.Session session;
        final Store store;

        Call(Map<String, String> params, Store.Session session, Store store) {
            this.params = params;
            this.session = session;
            this.store = store;
        }

        /** The parameter, or null when it was not sent. */
        String param(String name) {
            return params.get(name);
        }

        /** The parameter, which must be sent and not empty. */
        String required(String name) throws ApiError {
            String value = params.get(name);
            if (value == null || value.isEmpty()) {
                throw missing(name);
            }
            return value;
        }

        /** The parameter, which must be sent RSA-encrypted (RSAUtil.encrypt), decrypted. */
        String decrypted(String name) throws ApiError {
            try {
                return store.decrypt(required(name));
            } catch (GeneralSecurityException e) {
                throw invalid(name);
            }
        }

        /** The parameter, which must be sent (it may be empty). */
        String present(String name) throws ApiError {
            String value = params.get(name);
            if (value == null) {
                throw missing(name);
            }
            return value;
        }
    }

    /** An error reply: {"code":…,"message":…,"subErrors":[{"message":…}]}. */
    public static final class ApiError extends Exception {
        final String code;
        final String subMessage;

        ApiError(String code, String message, String subMessage) {
            super(message);
            this.code = code;
            this.subMessage = subMessage;
        }

        JsonObject toJson() {
            JsonObject sub = new JsonObject();
            sub.addProperty("message", subMessage);
            JsonArray subErrors = new JsonArray();
            subErrors.add(sub);
            JsonObject reply = new JsonObject();
            reply.addProperty("code", code);
            reply.addProperty("message", getMessage());
            reply.add("subErrors", subErrors);
            return reply;
        }
    }

    static ApiError missing(String name) {
        String message = "缺少" + name + "参数！";
        return new ApiError("32", message, message);
    }

    static ApiError invalid(String name) {
        return new ApiError("33", "非法的参数", name + "参数无效");
    }

    /** Success: {"status":1,"message":"ok","data":data}; data may be null, then it is left out. */
    static JsonObject ok(JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 1);
        reply.addProperty("message", "ok");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    /** A refused request that is not a protocol error: {"status":0,"message":message}. */
    static JsonObject fail(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", 0);
        reply.addProperty("message", message);
        return reply;
    }

    /** An amount as the app shows it: two decimals. */
    static String money(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
