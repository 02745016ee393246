// Stand-in for the real backend, which cannot be had: the finance methods (overview, details, charge, bank remit, transfer, bank-card top-up) of the stand-in server.
package com.telderix.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

/**
 * The shop's money: balance and the day's figures, the ledger, charging the balance by mPOS or bank remit,
 * transfers to under-level shops, and the bank-card top-up with its SMS code. Seeded times of the form
 * "-n HH:mm:ss" mean n days before today, so the date filters find the seed.
 */
public final class FinanceMethods {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The SMS a bank sent last, by mobile number: the phone of the card holder. */
    private static final Map<String, String> SMS = new ConcurrentHashMap<>();

    private FinanceMethods() {
    }

    /** The text of the last SMS sent to mobile, or null: what the card holder's phone shows. */
    public static String smsSentTo(String mobile) {
        return SMS.get(mobile);
    }

    static void register(Map<String, Api.Handler> methods) {
        String p = "telderix.elife.";
        methods.put(p + "finance.getOverview", FinanceMethods::getOverview);
        methods.put(p + "finance.getDetailList", FinanceMethods::getDetailList);
        methods.put(p + "finance.recharge.getPayTypeList", FinanceMethods::getPayTypeList);
        methods.put(p + "finance.recharge.createBill", FinanceMethods::createMposBill);
        methods.put(p + "finance.recharge.getRechargeList", FinanceMethods::getRechargeList);
        methods.put(p + "bankRemit.getBankList", FinanceMethods::getBankList);
        methods.put(p + "bankRemit.generateAmount", FinanceMethods::generateAmount);
        methods.put(p + "bankRemit.remit", FinanceMethods::remit);
        methods.put(p + "bankRemit.remind", FinanceMethods::remind);
        methods.put(p + "bankRemit.recordList", FinanceMethods::recordList);
        methods.put(p + "finance.transfer", FinanceMethods::transfer);
        methods.put(p + "finance.transfer.getRecord", FinanceMethods::getTransferRecord);
        methods.put(p + "user.getInfo", FinanceMethods::getUserInfo);
        methods.put(p + "user.getLevelList", FinanceMethods::getLevelList);
        methods.put(p + "user.getUnderList", FinanceMethods::getUnderList);
        methods.put(p + "finance.bankCard.getRateInfo", FinanceMethods::getRateInfo);
        methods.put(p + "finance.bankCard.createRechargeBill", FinanceMethods::createRechargeBill);
        methods.put(p + "finance.bankCard.payRechargeBill", FinanceMethods::payRechargeBill);
        methods.put(p + "buy.alipayRecharge.createBill", FinanceMethods::createAlipayBill);
        methods.put(p + "buy.creditCardRepayment.getBankList", FinanceMethods::getRepaymentBankList);
        methods.put(p + "buy.creditCardRepayment.createBill", FinanceMethods::createRepaymentBill);
    }

    /** A seeded "-n HH:mm:ss" as yyyy-MM-dd HH:mm:ss; other times as they are. */
    static String time(String value) {
        return Store.fromToday(value);
    }

    static String now() {
        return LocalDateTime.now().format(UserMethods.TIME);
    }

    /** A new id: prefix + time + random digits. */
    static String newId(String prefix) {
        return prefix + LocalDateTime.now().format(java.time.format.DateTimeFormatter.ofPattern("yyyyMMddHHmmss"))
                + String.format("%04d", RANDOM.nextInt(10000));
    }

    /** A positive amount with at most two decimals, or the error. */
    static BigDecimal amount(Api.Call call, String name) throws Api.ApiError {
        try {
            BigDecimal amount = new BigDecimal(call.required(name).trim());
            if (amount.signum() <= 0 || amount.scale() > 2) {
                throw Api.invalid(name);
            }
            return amount;
        } catch (NumberFormatException e) {
            throw Api.invalid(name);
        }
    }

    /** Rows in time order, newest first, whose time starts with the date filter ("" = all). */
    static <T> List<T> dated(List<T> rows, Function<T, String> timeOf, String date) {
        List<T> out = new ArrayList<>();
        for (T row : rows) {
            if (date == null || time(timeOf.apply(row)).startsWith(date)) {
                out.add(row);
            }
        }
        out.sort(Comparator.comparing((T row) -> time(timeOf.apply(row))).reversed());
        return out;
    }

    /** The asked page (pageNo from 0) of rows: {dataList, totalCount, pageNo, pageSize}. */
    static <T> JsonObject page(Api.Call call, List<T> rows, Function<T, JsonObject> toJson) throws Api.ApiError {
        int pageNo;
        int pageSize;
        try {
            pageNo = Integer.parseInt(call.required("pageNo"));
            pageSize = Integer.parseInt(call.required("pageSize"));
        } catch (NumberFormatException e) {
            throw Api.invalid("pageNo");
        }
        if (pageNo < 0 || pageSize <= 0) {
            throw Api.invalid("pageNo");
        }
        JsonArray list = new JsonArray();
        for (int i = pageNo * pageSize; i < rows.size() && i < (pageNo + 1) * pageSize; i++) {
            list.add(toJson.apply(rows.get(i)));
        }
        JsonObject data = new JsonObject();
        data.add("dataList", list);
        data.addProperty("totalCount", String.valueOf(rows.size()));
        data.addProperty("pageNo", String.valueOf(pageNo));
        data.addProperty("pageSize", String.valueOf(pageSize));
        return data;
    }

    static void checkSuperPassword(Api.Call call) throws Api.ApiError {
        String password = call.session.account.superPassword;
        if (password == null || password.isEmpty()) {
            throw new Api.ApiError("41", "未设置超级密码", "请先设置超级密码");
        }
        if (!password.equals(call.decrypted("verifyCode"))) {
            throw new Api.ApiError("42", "超级密码错误", "超级密码错误");
        }
    }

    static Store.Trade addTrade(Store store, Store.Account account, String type, String typeName, String remark,
                                BigDecimal income, BigDecimal payout) {
        Store.Trade trade = new Store.Trade();
        trade.tradeId = newId("T");
        trade.userId = account.userId;
        trade.tradeType = type;
        trade.tradeTypeName = typeName;
        trade.remark = remark;
        trade.tradeTime = now();
        trade.income = income;
        trade.payout = payout;
        trade.saleAmount = BigDecimal.ZERO;
        store.trades.add(trade);
        return trade;
    }

    /** Balance and, for today and yesterday, the purchases' count, sale, profit and profit rate (FinanceOverviewReturn). */
    static JsonObject getOverview(Api.Call call) {
        Store.Account account = call.session.account;
        JsonArray days = new JsonArray();
        for (int n = 0; n < 2; n++) {
            String day = LocalDate.now().minusDays(n).toString();
            int orders = 0;
            BigDecimal sale = BigDecimal.ZERO;
            BigDecimal cost = BigDecimal.ZERO;
            for (Store.Trade trade : call.store.trades) {
                if (trade.userId.equals(account.userId) && "1".equals(trade.tradeType) && time(trade.tradeTime).startsWith(day)) {
                    orders++;
                    sale = sale.add(trade.saleAmount);
                    cost = cost.add(trade.payout);
                }
            }
            BigDecimal profit = sale.subtract(cost);
            JsonObject daily = new JsonObject();
            daily.addProperty("profit", Api.money(profit));
            daily.addProperty("orderNum", String.valueOf(orders));
            daily.addProperty("saleAmount", Api.money(sale));
            daily.addProperty("profitRate", sale.signum() == 0 ? "0.00%"
                    : profit.multiply(new BigDecimal(100)).divide(sale, 2, RoundingMode.HALF_UP) + "%");
            days.add(daily);
        }
        JsonObject acct = new JsonObject();
        acct.addProperty("balance", Api.money(account.balance));
        JsonObject data = new JsonObject();
        data.add("acctInfo", acct);
        data.add("dailyAcctInfoList", days);
        return Api.ok(data);
    }

    /** The ledger, filtered by tradeTime (a day or a month) and tradeType ("0" all), paged (FinanceDetailReturn). */
    static JsonObject getDetailList(Api.Call call) throws Api.ApiError {
        String type = call.present("tradeType");
        List<Store.Trade> rows = new ArrayList<>();
        for (Store.Trade trade : dated(call.store.trades, t -> t.tradeTime, call.present("tradeTime"))) {
            if (trade.userId.equals(call.session.account.userId) && ("0".equals(type) || type.equals(trade.tradeType))) {
                rows.add(trade);
            }
        }
        return Api.ok(page(call, rows, trade -> {
            JsonObject row = new JsonObject();
            row.addProperty("tradeTypeName", trade.tradeTypeName);
            row.addProperty("remark", trade.remark);
            row.addProperty("tradeTime", time(trade.tradeTime));
            row.addProperty("tradeId", trade.tradeId);
            row.addProperty("income", Api.money(trade.income));
            row.addProperty("payout", Api.money(trade.payout));
            return row;
        }));
    }

    /** {status, payTypeList:[{payTypeId, rate, bankCode}]} at the top level (PayTypeListReturn). */
    static JsonObject getPayTypeList(Api.Call call) {
        JsonArray list = new JsonArray();
        for (Store.PayType type : call.store.payTypes) {
            JsonObject row = new JsonObject();
            row.addProperty("payTypeId", type.payTypeId);
            row.addProperty("rate", type.rate);
            row.addProperty("bankCode", type.bankCode);
            list.add(row);
        }
        JsonObject reply = Api.ok(null);
        reply.add("payTypeList", list);
        return reply;
    }

    /**
     * bankCode (of the mobile pay type) and rechargeAmount: an unpaid mPOS recharge and the billInfo the pay
     * app is started with, signed by the server (MposChargeReturn).
     */
    static JsonObject createMposBill(Api.Call call) throws Api.ApiError {
        String bankCode = call.required("bankCode");
        Store.PayType mpos = null;
        for (Store.PayType type : call.store.payTypes) {
            if ("1".equals(type.payTypeId) && bankCode.equals(type.bankCode)) {
                mpos = type;
            }
        }
        if (mpos == null) {
            throw Api.invalid("bankCode");
        }
        BigDecimal amount = amount(call, "rechargeAmount");
        if (amount.compareTo(new BigDecimal(9000000)) > 0) {
            throw Api.invalid("rechargeAmount");
        }
        Store.Recharge recharge = newRecharge(call, "1", amount, amount);
        JsonObject bill = new JsonObject();
        bill.addProperty("billId", recharge.rechargeNo);
        bill.addProperty("rechargeAmount", Api.money(amount));
        bill.addProperty("payAmount", Api.money(amount));
        bill.addProperty("payTypeName", "移动代付");
        bill.addProperty("appAccessKeyId", mpos.bankCode);
        bill.addProperty("currency", "156");
        bill.addProperty("orderDesc", "账户充值");
        bill.addProperty("orderWay", "1");
        bill.addProperty("mrchNo", call.session.account.userCode);
        bill.addProperty("extOrderNo", recharge.rechargeNo);
        bill.addProperty("ext01", call.session.account.userId);
        bill.addProperty("ext02", "");
        bill.addProperty("ext03", "");
        bill.addProperty("signData", sha1(mpos.bankCode + call.session.account.userCode + recharge.rechargeNo + Api.money(amount)));
        JsonObject reply = Api.ok(null);
        reply.add("billInfo", bill);
        return reply;
    }

    static Store.Recharge newRecharge(Api.Call call, String payTypeId, BigDecimal amount, BigDecimal payAmount) {
        Store.Recharge recharge = new Store.Recharge();
        recharge.rechargeNo = newId("R");
        recharge.userId = call.session.account.userId;
        recharge.payTypeId = payTypeId;
        recharge.rechargeAmount = amount;
        recharge.payAmount = payAmount;
        recharge.balance = call.session.account.balance;
        recharge.state = "0";
        recharge.orderTime = now();
        call.store.recharges.add(recharge);
        return recharge;
    }

    /** The shop's recharges of orderTime (a day or a month), paged; rows carry both rechargeTime and orderTime. */
    static JsonObject getRechargeList(Api.Call call) throws Api.ApiError {
        List<Store.Recharge> rows = new ArrayList<>();
        for (Store.Recharge recharge : dated(call.store.recharges, r -> r.orderTime, call.present("orderTime"))) {
            if (recharge.userId.equals(call.session.account.userId)) {
                rows.add(recharge);
            }
        }
        return Api.ok(page(call, rows, recharge -> {
            JsonObject row = new JsonObject();
            row.addProperty("rechargeNo", recharge.rechargeNo);
            row.addProperty("rechargeTime", time(recharge.orderTime));
            row.addProperty("orderTime", time(recharge.orderTime));
            row.addProperty("rechargeAmount", Api.money(recharge.rechargeAmount));
            row.addProperty("balance", Api.money(recharge.balance));
            row.addProperty("stateName", "1".equals(recharge.state) ? "充值成功" : "待支付");
            return row;
        }));
    }

    static Store.ReceiveBank receiveBank(Store store, String bankId) {
        for (Store.ReceiveBank bank : store.receiveBanks) {
            if (bank.bankId.equals(bankId)) {
                return bank;
            }
        }
        return null;
    }

    static Store.Card card(Api.Call call, String cardId) {
        for (Store.Card card : call.store.cards) {
            if (card.cardId.equals(cardId) && card.userId.equals(call.session.account.userId)) {
                return card;
            }
        }
        return null;
    }

    static String bankName(Store store, String bankId) {
        for (Store.Bank bank : store.banks) {
            if (bank.bankId.equals(bankId)) {
                return bank.bankName;
            }
        }
        return "";
    }

    /** The company's receive banks and the shop's own cards as remit banks (TransferChargeBankListReturn). */
    static JsonObject getBankList(Api.Call call) {
        JsonArray receive = new JsonArray();
        for (Store.ReceiveBank bank : call.store.receiveBanks) {
            JsonObject row = new JsonObject();
            row.addProperty("bankId", bank.bankId);
            row.addProperty("bankName", bank.bankName);
            row.addProperty("accountName", bank.accountName);
            row.addProperty("branchBankName", bank.branchBankName);
            row.addProperty("accountNo", bank.accountNo);
            row.addProperty("auto", bank.auto);
            receive.add(row);
        }
        JsonArray remit = new JsonArray();
        for (Store.Card card : call.store.cards) {
            if (card.userId.equals(call.session.account.userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("bankId", card.cardId);
                row.addProperty("bankName", bankName(call.store, card.bankId));
                row.addProperty("accountName", card.holderName);
                row.addProperty("accountNo", card.bankCardNo);
                remit.add(row);
            }
        }
        JsonObject reply = Api.ok(null);
        reply.add("receiveBankList", receive);
        reply.add("remitBankList", remit);
        return reply;
    }

    /**
     * amount (whole yuan) and bankId (an auto receive bank): the amount to remit, the whole amount plus the
     * lowest cents that no pending remit to that bank uses, so the bank statement tells the remit apart.
     */
    static JsonObject generateAmount(Api.Call call) throws Api.ApiError {
        Store.ReceiveBank bank = receiveBank(call.store, call.required("bankId"));
        if (bank == null || !"1".equals(bank.auto)) {
            throw Api.invalid("bankId");
        }
        BigDecimal base = amount(call, "amount");
        if (base.stripTrailingZeros().scale() > 0) {
            throw Api.invalid("amount");
        }
        for (int cents = 1; cents < 100; cents++) {
            BigDecimal candidate = base.add(new BigDecimal(cents).movePointLeft(2));
            boolean used = false;
            for (Store.Remit remit : call.store.remits) {
                used |= "0".equals(remit.status) && remit.receiveBankId.equals(bank.bankId) && remit.amount.compareTo(candidate) == 0;
            }
            if (!used) {
                JsonObject reply = Api.ok(null);
                reply.addProperty("remitAmount", Api.money(candidate));
                return reply;
            }
        }
        return Api.fail("该金额的汇款过多，请更换金额");
    }

    /** amount, receiveBankId, remitTime, remitBankId (optional), baseAmount (auto banks): a pending remit. */
    static JsonObject remit(Api.Call call) throws Api.ApiError {
        Store.ReceiveBank bank = receiveBank(call.store, call.required("receiveBankId"));
        if (bank == null) {
            throw Api.invalid("receiveBankId");
        }
        BigDecimal amount = amount(call, "amount");
        BigDecimal base = null;
        if ("1".equals(bank.auto)) {
            base = amount(call, "baseAmount");
            BigDecimal cents = amount.subtract(base);
            if (cents.signum() <= 0 || cents.compareTo(BigDecimal.ONE) >= 0) {
                return Api.fail("汇款金额与生成的金额不符");
            }
        }
        String remitBankId = call.param("remitBankId");
        if (remitBankId != null && card(call, remitBankId) == null) {
            throw Api.invalid("remitBankId");
        }
        Store.Remit remit = new Store.Remit();
        remit.remitId = newId("M");
        remit.userId = call.session.account.userId;
        remit.receiveBankId = bank.bankId;
        remit.remitBankId = remitBankId;
        remit.amount = amount;
        remit.baseAmount = base;
        remit.remitTime = call.required("remitTime");
        remit.status = "0";
        call.store.remits.add(remit);
        return Api.ok(null);
    }

    /** bankName (of the receive bank) and amount: marks the shop's pending remit as reminded. */
    static JsonObject remind(Api.Call call) throws Api.ApiError {
        String name = call.required("bankName");
        BigDecimal amount = amount(call, "amount");
        for (Store.Remit remit : call.store.remits) {
            Store.ReceiveBank bank = receiveBank(call.store, remit.receiveBankId);
            if (remit.userId.equals(call.session.account.userId) && "0".equals(remit.status)
                    && bank != null && bank.bankName.equals(name) && remit.amount.compareTo(amount) == 0) {
                remit.reminded = true;
                return Api.ok(null);
            }
        }
        return Api.fail("没有待处理的该笔汇款");
    }

    /** The shop's remits of remitTime (a day or a month), paged (BankRemitRecordReturn). */
    static JsonObject recordList(Api.Call call) throws Api.ApiError {
        List<Store.Remit> rows = new ArrayList<>();
        for (Store.Remit remit : dated(call.store.remits, r -> r.remitTime, call.present("remitTime"))) {
            if (remit.userId.equals(call.session.account.userId)) {
                rows.add(remit);
            }
        }
        return Api.ok(page(call, rows, remit -> {
            Store.ReceiveBank bank = receiveBank(call.store, remit.receiveBankId);
            Store.Card card = remit.remitBankId == null ? null : card(call, remit.remitBankId);
            JsonObject row = new JsonObject();
            row.addProperty("receiveBank", bank.bankName);
            row.addProperty("receiveAccountNo", bank.accountNo);
            row.addProperty("remitTime", time(remit.remitTime));
            row.addProperty("remitAmount", Api.money(remit.amount));
            row.addProperty("remitBank", card == null ? "" : bankName(call.store, card.bankId));
            row.addProperty("status", remit.status);
            row.addProperty("hasNoticed", remit.reminded);
            return row;
        }));
    }

    static Store.Account accountByCode(Store store, String userCode) {
        for (Store.Account account : store.accounts) {
            if (account.userCode.equals(userCode)) {
                return account;
            }
        }
        return null;
    }

    /**
     * amount, remark, target (an under-level shop's userCode), verifyCode (the super password, encrypted):
     * moves the money. It may not exceed the balance.
     */
    static JsonObject transfer(Api.Call call) throws Api.ApiError {
        Store.Account from = call.session.account;
        BigDecimal amount = amount(call, "amount");
        String remark = call.required("remark");
        Store.Account to = accountByCode(call.store, call.required("target"));
        if (to == null || to == from || !from.userCode.equals(to.belongTo)) {
            throw new Api.ApiError("46", "只能向下级商户转账", "只能向下级商户转账");
        }
        checkSuperPassword(call);
        if (amount.compareTo(from.balance) > 0) {
            throw new Api.ApiError("44", "余额不足", "转账金额不能大于账户余额");
        }
        from.balance = from.balance.subtract(amount);
        to.balance = to.balance.add(amount);
        addTrade(call.store, from, "3", "转出", "转账给" + to.userCode + "：" + remark, BigDecimal.ZERO, amount);
        addTrade(call.store, to, "4", "转入", "来自" + from.userCode + "：" + remark, amount, BigDecimal.ZERO);
        Store.Transfer transfer = new Store.Transfer();
        transfer.transferId = newId("Z");
        transfer.fromCode = from.userCode;
        transfer.toCode = to.userCode;
        transfer.amount = amount;
        transfer.remark = remark;
        transfer.transferTime = now();
        call.store.transfers.add(transfer);
        return Api.ok(null);
    }

    /**
     * transferType "2" out / "1" in, transferTime (a day or a month), minAmount/maxAmount (whole yuan, may be
     * empty), target (part of the other shop's code or name, may be empty), paged (TransferRecordReturn).
     */
    static JsonObject getTransferRecord(Api.Call call) throws Api.ApiError {
        boolean out = "2".equals(call.required("transferType"));
        String me = call.session.account.userCode;
        String target = call.present("target");
        BigDecimal min = bound(call, "minAmount");
        BigDecimal max = bound(call, "maxAmount");
        List<Store.Transfer> rows = new ArrayList<>();
        for (Store.Transfer transfer : dated(call.store.transfers, t -> t.transferTime, call.present("transferTime"))) {
            Store.Account other = accountByCode(call.store, out ? transfer.toCode : transfer.fromCode);
            if (me.equals(out ? transfer.fromCode : transfer.toCode)
                    && (min == null || transfer.amount.compareTo(min) >= 0)
                    && (max == null || transfer.amount.compareTo(max) <= 0)
                    && (other.userCode.contains(target) || other.userName.contains(target))) {
                rows.add(transfer);
            }
        }
        return Api.ok(page(call, rows, transfer -> {
            Store.Account other = accountByCode(call.store, out ? transfer.toCode : transfer.fromCode);
            JsonObject row = new JsonObject();
            row.addProperty("userName", other.userName);
            row.addProperty("userCode", other.userCode);
            row.addProperty("transferTime", time(transfer.transferTime));
            row.addProperty("amount", Api.money(transfer.amount));
            row.addProperty("remark", transfer.remark);
            return row;
        }));
    }

    static BigDecimal bound(Api.Call call, String name) throws Api.ApiError {
        String value = call.present(name).trim();
        try {
            return value.isEmpty() ? null : new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw Api.invalid(name);
        }
    }

    /** keyword: another shop's userCode or login name (UserInfoReturn). */
    static JsonObject getUserInfo(Api.Call call) throws Api.ApiError {
        String keyword = call.required("keyword").trim();
        for (Store.Account account : call.store.accounts) {
            if (account != call.session.account && (account.userCode.equalsIgnoreCase(keyword) || account.nickName.equals(keyword))) {
                JsonObject data = new JsonObject();
                data.addProperty("userCode", account.userCode);
                data.addProperty("userName", account.userName);
                return Api.ok(data);
            }
        }
        return Api.fail("用户不存在");
    }

    /** The agent levels (LevelListReturn: a list directly under data). */
    static JsonObject getLevelList(Api.Call call) {
        return idNames(call.store.levels, "levelId", level -> level.levelId, "levelName", level -> level.levelName);
    }

    /** data: a list of {idKey: id, nameKey: name}, one a row. */
    static <T> JsonObject idNames(List<T> rows, String idKey, Function<T, String> id, String nameKey, Function<T, String> name) {
        JsonArray list = new JsonArray();
        for (T row : rows) {
            JsonObject pair = new JsonObject();
            pair.addProperty(idKey, id.apply(row));
            pair.addProperty(nameKey, name.apply(row));
            list.add(pair);
        }
        return Api.ok(list);
    }

    /** The shops under the caller, of levelId ("" all) and whose name holds companyName, paged (UnderListReturn). */
    static JsonObject getUnderList(Api.Call call) throws Api.ApiError {
        String levelId = call.present("levelId");
        String company = call.present("companyName").trim();
        Store.Level level = null;
        for (Store.Level each : call.store.levels) {
            if (each.levelId.equals(levelId)) {
                level = each;
            }
        }
        if (!levelId.isEmpty() && level == null) {
            throw Api.invalid("levelId");
        }
        List<Store.Account> rows = new ArrayList<>();
        for (Store.Account account : call.store.accounts) {
            if (account != call.session.account && call.session.account.userCode.equals(account.belongTo)
                    && (level == null || level.userCodes.contains(account.userCode)) && account.userName.contains(company)) {
                rows.add(account);
            }
        }
        return Api.ok(page(call, rows, account -> {
            JsonObject row = new JsonObject();
            row.addProperty("userCode", account.userCode);
            row.addProperty("nickName", account.nickName);
            row.addProperty("companyName", account.userName);
            return row;
        }));
    }

    /** The shop's bank cards for a top-up and the fee (BankCardRateInfoReturn, top level). */
    static JsonObject getRateInfo(Api.Call call) {
        JsonArray cards = new JsonArray();
        for (Store.Card card : call.store.cards) {
            if (card.userId.equals(call.session.account.userId)) {
                JsonObject row = new JsonObject();
                row.addProperty("bankName", bankName(call.store, card.bankId));
                row.addProperty("bankCardNo", card.bankCardNo);
                row.addProperty("bankCardType", "储蓄卡");
                row.addProperty("signId", card.cardId);
                cards.add(row);
            }
        }
        JsonObject rate = new JsonObject();
        rate.addProperty("rateDesc", call.store.bankCardRate.rateDesc);
        rate.addProperty("incomeDateDesc", call.store.bankCardRate.incomeDateDesc);
        JsonObject reply = Api.ok(null);
        reply.add("bankCardList", cards);
        reply.add("rate", rate);
        return reply;
    }

    /** signId (a card of the shop), amount (at least 1): an unpaid top-up with its fee; the bank texts a code to the card's phone. */
    static JsonObject createRechargeBill(Api.Call call) throws Api.ApiError {
        Store.Card card = card(call, call.required("signId"));
        if (card == null) {
            throw Api.invalid("signId");
        }
        BigDecimal amount = amount(call, "amount");
        if (amount.compareTo(BigDecimal.ONE) < 0) {
            return Api.fail("充值金额不能小于1元");
        }
        BigDecimal pay = amount.add(amount.multiply(call.store.bankCardRate.rate)).setScale(2, RoundingMode.UP);
        Store.Recharge recharge = newRecharge(call, "3", amount, pay);
        recharge.signId = card.cardId;
        recharge.mobileCode = String.format("%06d", RANDOM.nextInt(1000000));
        SMS.put(card.mobile, "您正在充值" + Api.money(amount) + "元，验证码" + recharge.mobileCode);
        JsonObject bill = new JsonObject();
        bill.addProperty("rechargeNo", recharge.rechargeNo);
        bill.addProperty("rechargeAmount", Api.money(amount));
        bill.addProperty("payAmount", Api.money(pay));
        JsonObject reply = Api.ok(null);
        reply.add("billInfo", bill);
        return reply;
    }

    /** rechargeNo, mobileCode (from the SMS): pays the top-up and adds it to the balance. */
    static JsonObject payRechargeBill(Api.Call call) throws Api.ApiError {
        String no = call.required("rechargeNo");
        for (Store.Recharge recharge : call.store.recharges) {
            if (recharge.rechargeNo.equals(no) && recharge.userId.equals(call.session.account.userId) && "3".equals(recharge.payTypeId)) {
                if (!"0".equals(recharge.state)) {
                    return Api.fail("该充值单已支付");
                }
                if (!recharge.mobileCode.equals(call.required("mobileCode"))) {
                    return Api.fail("验证码错误");
                }
                Store.Account account = call.session.account;
                account.balance = account.balance.add(recharge.rechargeAmount);
                recharge.state = "1";
                recharge.balance = account.balance;
                addTrade(call.store, account, "2", "充值", "银行卡充值" + recharge.rechargeNo, recharge.rechargeAmount, BigDecimal.ZERO);
                return Api.ok(null);
            }
        }
        throw Api.invalid("rechargeNo");
    }

    /** The finance-service item of itemId, whose category is customCateId when one is sent (the menu sends none). */
    static Store.Item serviceItem(Api.Call call) throws Api.ApiError {
        Store.Item item = BuyBaseMethods.item(call, "itemId");
        String cateId = call.present("customCateId");
        if (!cateId.isEmpty() && !cateId.equals(item.customCateId)) {
            throw Api.invalid("customCateId");
        }
        return item;
    }

    /** itemId, rechargeAccount (an Alipay account: e-mail or mobile), rechargeAmount (yuan): an unpaid order; data is its billId. */
    static JsonObject createAlipayBill(Api.Call call) throws Api.ApiError {
        Store.Item item = serviceItem(call);
        String account = call.required("rechargeAccount").trim();
        if (!account.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+|1[34578]\\d{9}")) {
            throw Api.invalid("rechargeAccount");
        }
        Store.Order order = BuyBaseMethods.newOrder(call, item, account, amount(call, "rechargeAmount"));
        return Api.ok(new JsonPrimitive(order.billId));
    }

    /** The banks whose credit cards can be repaid (BankListReturn: a list under data). */
    static JsonObject getRepaymentBankList(Api.Call call) {
        return idNames(call.store.banks, "bankId", bank -> bank.bankId, "bankName", bank -> bank.bankName);
    }

    /**
     * itemId (fast or normal), itemNum (the yuan to repay), bankCardNo (16 to 19 digits), targetBankId, customerName,
     * customerTel: an unpaid order whose details name the card's bank and holder; data is its billId.
     */
    static JsonObject createRepaymentBill(Api.Call call) throws Api.ApiError {
        Store.Item item = serviceItem(call);
        String cardNo = call.required("bankCardNo");
        if (!cardNo.matches("\\d{16,19}")) {
            throw Api.invalid("bankCardNo");
        }
        String bankName = bankName(call.store, call.required("targetBankId"));
        if (bankName.isEmpty()) {
            throw Api.invalid("targetBankId");
        }
        String tel = call.required("customerTel");
        if (!tel.matches("1[34578]\\d{9}")) {
            throw Api.invalid("customerTel");
        }
        Store.Order order = BuyBaseMethods.newOrder(call, item, cardNo, amount(call, "itemNum"));
        order.details.addProperty("openBank", bankName);
        order.details.addProperty("customerName", call.required("customerName"));
        order.details.addProperty("customerTel", tel);
        return Api.ok(new JsonPrimitive(order.billId));
    }

    static String sha1(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%040X", new java.math.BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
