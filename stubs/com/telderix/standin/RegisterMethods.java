// Stand-in for the real backend, which cannot be had: registering a user and binding this phone, both proven by a code sent by SMS.
package com.telderix.standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.security.SecureRandom;
import java.time.LocalDateTime;
import java.util.Map;

/** telderix.elife.user.register.sendMobileCode, user.register, device.sendMobileCode and device.bind. */
final class RegisterMethods {

    private static final SecureRandom RANDOM = new SecureRandom();

    private RegisterMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.user.register.sendMobileCode", RegisterMethods::sendRegisterCode);
        methods.put("telderix.elife.user.register", RegisterMethods::register);
        methods.put("telderix.elife.device.sendMobileCode", RegisterMethods::sendDeviceCode);
        methods.put("telderix.elife.device.bind", RegisterMethods::bindDevice);
    }

    /** mobile: sends a register code to a number that no account has yet. */
    static JsonObject sendRegisterCode(Api.Call call) throws Api.ApiError {
        String mobile = mobile(call);
        if (call.store.account(mobile) != null) {
            return Api.fail("该手机号已注册");
        }
        send(call.store, mobile, "register");
        return Api.ok(null);
    }

    /** mobile, mobileCode (the code sent to that number), password (RSA), latitude, longitude: a new owner account. */
    static JsonObject register(Api.Call call) throws Api.ApiError {
        String mobile = mobile(call);
        String code = call.required("mobileCode");
        String password = call.decrypted("password");
        call.present("latitude");
        call.present("longitude");
        if (call.store.account(mobile) != null) {
            return Api.fail("该手机号已注册");
        }
        if (!checkCode(call.store, mobile, "register", code)) {
            return Api.fail("验证码错误");
        }
        Store.Account account = new Store.Account();
        account.userId = Store.nextId(call.store.accounts.stream().map(other -> other.userId));
        account.userCode = "QM" + account.userId;
        account.nickName = mobile;
        account.password = password;
        account.userName = mobile;
        account.belongTo = account.userCode;
        account.chainMaster = account.userCode;
        account.dType = "1";
        account.mobileQuery = "1";
        account.balance = BigDecimal.ZERO;
        account.superPassword = "";
        account.bindMobile = mobile;
        account.bindToken = "";
        account.softAuthInfo = "";
        call.store.accounts.add(account);
        return Api.ok(null);
    }

    /** Sends a device code to the account's bound mobile. */
    static JsonObject sendDeviceCode(Api.Call call) {
        send(call.store, call.session.account.bindMobile, "device");
        return Api.ok(null);
    }

    /** verifyCode: the device code; the device the caller logged in from becomes a trusted device of the account. */
    static JsonObject bindDevice(Api.Call call) throws Api.ApiError {
        String code = call.required("verifyCode");
        Store.Account account = call.session.account;
        if (!checkCode(call.store, account.bindMobile, "device", code)) {
            return Api.fail("验证码错误");
        }
        if (account.device(call.session.deviceKey) == null) {
            Store.Device device = new Store.Device();
            device.deviceId = Store.nextId(call.store.accounts.stream()
                    .flatMap(each -> each.devices.stream()).map(other -> other.deviceId));
            device.deviceKey = call.session.deviceKey;
            device.deviceName = call.session.deviceName;
            device.osType = call.session.osType;
            device.addTime = LocalDateTime.now().format(UserMethods.TIME);
            account.devices.add(device);
        }
        return Api.ok(null);
    }

    private static String mobile(Api.Call call) throws Api.ApiError {
        String mobile = call.required("mobile").trim();
        if (!mobile.matches("1\\d{10}")) {
            throw Api.invalid("mobile");
        }
        return mobile;
    }

    private static void send(Store store, String mobile, String purpose) {
        Store.Sms sms = new Store.Sms();
        sms.mobile = mobile;
        sms.purpose = purpose;
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        store.smsSent.add(sms);
    }

    /** True when code is the last one sent to mobile for purpose; a code serves once. */
    private static boolean checkCode(Store store, String mobile, String purpose, String code) {
        for (int i = store.smsSent.size() - 1; i >= 0; i--) {
            Store.Sms sms = store.smsSent.get(i);
            if (sms.mobile.equals(mobile) && sms.purpose.equals(purpose)) {
                if (sms.code.equals(code)) {
                    store.smsSent.remove(i);
                    return true;
                }
                return false;
            }
        }
        return false;
    }
}
