// Stand-in for the real backend, which cannot be had: the settings methods (account info, passwords, trusted devices, remit cards) of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDateTime;
import java.util.Iterator;
import java.util.Map;

/** The settings screens' account info, login and super passwords, trusted devices and remit bank cards. */
final class SettingsMethods {

    private SettingsMethods() {
    }

    static void register(Map<String, Api.Handler> methods) {
        methods.put("telderix.elife.user.account.info", SettingsMethods::accountInfo);
        methods.put("telderix.elife.user.account.edit", SettingsMethods::accountEdit);
        methods.put("telderix.elife.security.password.info", SettingsMethods::passwordInfo);
        methods.put("telderix.elife.security.password.edit", SettingsMethods::passwordEdit);
        methods.put("telderix.elife.security.superPwd.bind", SettingsMethods::superPwdBind);
        methods.put("telderix.elife.security.superPwd.update", SettingsMethods::superPwdUpdate);
        methods.put("telderix.elife.device.list", SettingsMethods::deviceList);
        methods.put("telderix.elife.device.unBind", SettingsMethods::deviceUnBind);
        methods.put("telderix.elife.bankRemit.getRemitBankList", SettingsMethods::remitBankList);
        methods.put("telderix.elife.bankRemit.removeRemitBank", SettingsMethods::removeRemitBank);
        methods.put("telderix.elife.bankRemit.addRemitBank", SettingsMethods::addRemitBank);
    }

    /** A refusal the app shows as it is (its error handler toasts the sub-error's message). */
    static Api.ApiError refused(String message) {
        return new Api.ApiError("40", "业务处理失败", message);
    }

    static Store.AccountInfo info(Api.Call call) {
        for (Store.AccountInfo info : call.store.accountInfos) {
            if (info.userId.equals(call.session.account.userId)) {
                return info;
            }
        }
        Store.AccountInfo info = new Store.AccountInfo();
        info.userId = call.session.account.userId;
        call.store.accountInfos.add(info);
        return info;
    }

    /** The shop's details at the top level of the reply (SettingBasicsInfoReturn); what is not known is left out. */
    static JsonObject accountInfo(Api.Call call) {
        Store.Account account = call.session.account;
        Store.AccountInfo info = info(call);
        JsonObject reply = Api.ok(null);
        reply.addProperty("userCode", account.userCode);
        reply.addProperty("nickName", account.nickName);
        reply.addProperty("userCell", account.bindMobile);
        reply.addProperty("companyName", info.companyName);
        reply.addProperty("province", info.province);
        reply.addProperty("city", info.city);
        reply.addProperty("area", info.area);
        reply.addProperty("address", info.address);
        reply.addProperty("userTel", info.userTel);
        reply.addProperty("email", info.email);
        reply.addProperty("userName", info.legalPerson);
        reply.addProperty("idNo", info.idNo);
        reply.addProperty("qq", info.qq);
        return reply;
    }

    /** companyName (2-50), address (2-20), userTel (landline or mobile), qq (5+ digits): all sent, each checked. */
    static JsonObject accountEdit(Api.Call call) throws Api.ApiError {
        String companyName = call.required("companyName").trim();
        String address = call.required("address").trim();
        String userTel = call.required("userTel");
        String qq = call.required("qq").trim();
        if (companyName.length() < 2 || companyName.length() > 50) {
            throw Api.invalid("companyName");
        }
        if (address.length() < 2 || address.length() > 20) {
            throw Api.invalid("address");
        }
        if (!userTel.matches("\\d{3,4}-\\d{7,8}|1[34578]\\d{9}")) {
            throw Api.invalid("userTel");
        }
        if (!qq.matches("\\d{5,}")) {
            throw Api.invalid("qq");
        }
        Store.AccountInfo info = info(call);
        info.companyName = companyName;
        info.address = address;
        info.userTel = userTel;
        info.qq = qq;
        return Api.ok(null);
    }

    /** When the login password was last changed (ModifyPasswordReturn). */
    static JsonObject passwordInfo(Api.Call call) {
        JsonObject data = new JsonObject();
        data.addProperty("editTime", info(call).passwordEditTime);
        return Api.ok(data);
    }

    /**
     * oldPassword, password, chkPassword RSA-encrypted, passwordLev: the caller's own login password (the
     * employee's when an employee is logged in) is replaced when the old one is right and the new one is
     * 8-20 characters without spaces, typed twice alike.
     */
    static JsonObject passwordEdit(Api.Call call) throws Api.ApiError {
        String oldPassword = call.decrypted("oldPassword");
        String password = call.decrypted("password");
        String chkPassword = call.decrypted("chkPassword");
        call.required("passwordLev");
        Store.Employee employee = call.session.employee;
        String current = employee != null ? employee.password : call.session.account.password;
        if (!current.equals(oldPassword)) {
            throw refused("原登录密码错误");
        }
        checkNewPassword(password, chkPassword, 8, 20);
        if (employee != null) {
            employee.password = password;
        } else {
            call.session.account.password = password;
        }
        info(call).passwordEditTime = LocalDateTime.now().format(UserMethods.TIME);
        return Api.ok(null);
    }

    static void checkNewPassword(String password, String chkPassword, int min, int max) throws Api.ApiError {
        if (!password.equals(chkPassword)) {
            throw refused("两次输入的新密码不一致");
        }
        if (password.length() < min || password.length() > max || password.matches(".*\\s.*")) {
            throw refused("新密码须为" + min + "-" + max + "位且不含空格");
        }
    }

    /** password, chkPassword RSA-encrypted: sets the account's super password when it has none. */
    static JsonObject superPwdBind(Api.Call call) throws Api.ApiError {
        String password = call.decrypted("password");
        String chkPassword = call.decrypted("chkPassword");
        Store.Account account = call.session.account;
        if (SecurityMethods.flag(account.superPassword) == 1) {
            throw refused("已设置超级密码");
        }
        checkNewPassword(password, chkPassword, 6, 20);
        account.superPassword = password;
        return Api.ok(null);
    }

    /** oldPassword, newPassword, chkNewPassword RSA-encrypted: replaces the super password when the old one is right. */
    static JsonObject superPwdUpdate(Api.Call call) throws Api.ApiError {
        String oldPassword = call.decrypted("oldPassword");
        String newPassword = call.decrypted("newPassword");
        String chkNewPassword = call.decrypted("chkNewPassword");
        Store.Account account = call.session.account;
        if (SecurityMethods.flag(account.superPassword) == 0 || !account.superPassword.equals(oldPassword)) {
            throw refused("原超级密码错误");
        }
        checkNewPassword(newPassword, chkNewPassword, 6, 20);
        account.superPassword = newPassword;
        return Api.ok(null);
    }

    /** The account's trusted devices, "current" marking the one this session logged in from (DeviceListReturn). */
    static JsonObject deviceList(Api.Call call) {
        JsonArray list = new JsonArray();
        for (Store.Device device : call.session.account.devices) {
            JsonObject row = new JsonObject();
            row.addProperty("deviceId", device.deviceId);
            row.addProperty("deviceName", device.deviceName);
            row.addProperty("osType", device.osType);
            row.addProperty("addTime", device.addTime);
            row.addProperty("current", device.deviceKey.equals(call.session.deviceKey));
            list.add(row);
        }
        JsonObject reply = Api.ok(null);
        reply.add("deviceList", list);
        return reply;
    }

    /** deviceId: the account no longer trusts that device (a later login from it must bind it again). */
    static JsonObject deviceUnBind(Api.Call call) throws Api.ApiError {
        String deviceId = call.required("deviceId");
        for (Iterator<Store.Device> it = call.session.account.devices.iterator(); it.hasNext(); ) {
            if (it.next().deviceId.equals(deviceId)) {
                it.remove();
                return Api.ok(null);
            }
        }
        throw Api.invalid("deviceId");
    }

    /**
     * The account's remit cards (GetRemitBankListReturn). Each row's bankId is the card's own id, which
     * removeRemitBank takes, so two cards of one bank stay apart.
     */
    static JsonObject remitBankList(Api.Call call) {
        JsonArray list = new JsonArray();
        for (Store.Card card : call.store.cards) {
            if (card.userId.equals(call.session.account.userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("bankId", card.cardId);
                row.addProperty("bankName", bank(call.store, card.bankId).bankName);
                row.addProperty("accountName", card.holderName);
                row.addProperty("accountNo", card.bankCardNo);
                list.add(row);
            }
        }
        JsonObject reply = Api.ok(null);
        reply.add("remitBankList", list);
        return reply;
    }

    static Store.Bank bank(Store store, String bankId) {
        for (Store.Bank bank : store.banks) {
            if (bank.bankId.equals(bankId)) {
                return bank;
            }
        }
        throw new IllegalStateException("no bank " + bankId);
    }

    /** bankId (a card's id from the list): removes that card of the account. */
    static JsonObject removeRemitBank(Api.Call call) throws Api.ApiError {
        String cardId = call.required("bankId");
        for (Iterator<Store.Card> it = call.store.cards.iterator(); it.hasNext(); ) {
            Store.Card card = it.next();
            if (card.cardId.equals(cardId) && card.userId.equals(call.session.account.userId)) {
                it.remove();
                return Api.ok(null);
            }
        }
        throw Api.invalid("bankId");
    }

    /**
     * bankName (one of the banks served), accountNo (16-19 digits whose last is the Luhn check digit, not
     * yet a card of the account), accountName (the holder): adds the card to the account.
     */
    static JsonObject addRemitBank(Api.Call call) throws Api.ApiError {
        String bankName = call.required("bankName").trim();
        String accountNo = call.required("accountNo");
        String accountName = call.required("accountName").trim();
        Store.Bank bank = null;
        for (Store.Bank row : call.store.banks) {
            if (row.bankName.equals(bankName)) {
                bank = row;
            }
        }
        if (bank == null) {
            throw refused("暂不支持该银行：" + bankName);
        }
        if (!accountNo.matches("\\d{16,19}") || !luhn(accountNo)) {
            throw Api.invalid("accountNo");
        }
        String userId = call.session.account.userId;
        for (Store.Card card : call.store.cards) {
            if (card.userId.equals(userId) && card.bankCardNo.equals(accountNo)) {
                throw refused("该银行卡已添加");
            }
        }
        Store.Card card = new Store.Card();
        card.cardId = Store.nextId(call.store.cards.stream().map(other -> other.cardId));
        card.userId = userId;
        card.bankId = bank.bankId;
        card.bankCardNo = accountNo;
        card.holderName = accountName;
        card.mobile = call.session.account.bindMobile;
        call.store.cards.add(card);
        return Api.ok(null);
    }

    /** The Luhn check: from the right, every second digit doubled (less 9 when over 9); the sum ends in 0. */
    static boolean luhn(String digits) {
        int sum = 0;
        for (int i = 0; i < digits.length(); i++) {
            int digit = digits.charAt(digits.length() - 1 - i) - '0';
            if (i % 2 == 1) {
                digit = digit * 2 > 9 ? digit * 2 - 9 : digit * 2;
            }
            sum += digit;
        }
        return sum % 10 == 0;
    }
}
