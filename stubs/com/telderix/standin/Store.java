// Stand-in for the real backend, which cannot be had: the stand-in server's state, held in memory and seeded from stubs/server/seed.json.
package com.telderix.standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;
import java.util.stream.Stream;

import javax.crypto.Cipher;

/**
 * Everything the stand-in server knows. The lists are read from seed.json by Gson (field names = JSON keys);
 * sessions and the private key live only in memory.
 */
public final class Store {

    /** A shop account; the owner logs in with nickName (his phone number) and password. */
    static final class Account {
        String userId;
        String userCode;
        String nickName;
        String password;
        String userName;
        String belongTo;
        String chainMaster;
        String dType;
        String mobileQuery;
        boolean virtualOpen;
        BigDecimal balance;
        /** Plain text; empty when the account has none yet. */
        String superPassword;
        String bindMobile;
        String bindToken;
        String softAuthInfo;
        List<Employee> employees = new ArrayList<>();
        List<Device> devices = new ArrayList<>();
        /** The Base32 secret of the bound one-time-code (soft auth) device; softAuthInfo is its id. */
        String softAuthKey;
        /** A key handed out by softAuth.generateKey and not yet bound. */
        transient String softAuthNewKey;

        Employee employee(String empName) {
            for (Employee employee : employees) {
                if (employee.empName.equals(empName)) {
                    return employee;
                }
            }
            return null;
        }

        Device device(String deviceKey) {
            for (Device device : devices) {
                if (device.deviceKey.equals(deviceKey)) {
                    return device;
                }
            }
            return null;
        }
    }

    /** An employee of a shop; logs in with the owner's nickName, his empName and his password. */
    static final class Employee {
        String empName;
        String password;
    }

    /** A trusted (bound) device of an account; deviceKey is the device id the app sends, once decrypted. */
    static final class Device {
        String deviceId;
        String deviceKey;
        String deviceName;
        String osType;
        String addTime;
    }

    static final class Category {
        String customCateId;
        String customCateName;
        String customCateType;
    }

    static final class Item {
        String itemId;
        String customCateId;
        String itemName;
        BigDecimal facePrice;
        /** What the shop pays. */
        BigDecimal inPrice;
        BigDecimal advicePrice;
        /** The item class (商品类) it is listed under. */
        String itemClassId;
        /** What the face-price lists show. */
        String facePriceName;
        /** The quantities one may buy: "1-500", "1,3,6,12" (a range, numbers, or both, comma-separated). */
        String numberChoice;
        /**
         * How a unit's price comes from facePrice: opt "*" facePrice × expression (a rate), "+" facePrice +
         * expression, "-" facePrice − expression, "#" the expression itself. When an item has no opt, its
         * inPrice/advicePrice is the unit price ("#").
         */
        String inPriceOpt;
        String inPriceExpression;
        String advicePriceOpt;
        String advicePriceExpression;
        String tplId;
        String supUserId;
        /** Pay type ids its orders may be paid with (null: the store's billPayTypes). */
        List<String> payTypes;
        /** Life recharge (fixed line, utilities) and SIM cards: where it is sold and what it is. */
        String cityId;
        String operatorId;
        String rechargeTypeId;
        String rechargeModeId;
    }

    /** An item class (商品类) of a category; the filters are null where a list does not use them. */
    static final class ItemClass {
        String customItemClassId;
        String customCateId;
        String customItemClassName;
        String mobileOpera;
        String rechargeType;
        String relationPropId;
    }

    /** A province (parentId "0") or a city (parentId = its province). */
    static final class Region {
        String regionId;
        String regionName;
        String parentId;
    }

    /** A life-recharge project (固话, 宽带, 水费, 电费, …). */
    static final class LifeProject {
        String projectId;
        String projectName;
    }

    /** A payee of a project (a telecom branch, a water works, …). */
    static final class LifeOperator {
        String operatorId;
        String operatorName;
        String projectId;
    }

    static final class RechargeType {
        String rechargeTypeId;
        String rechargeTypeName;
    }

    static final class RechargeMode {
        String rechargeId;
        String rechargeName;
    }

    /** A customer's account with an operator and what it owes. */
    static final class LifeAccount {
        String operatorId;
        String account;
        String customerName;
        String customerAddress;
        BigDecimal payAmount;
    }

    static final class Message {
        String messageId;
        String userId;
        String title;
        String content;
        String senderCode;
        String sendTime;
        /** "0" unread, "1" read. */
        String readState;
    }

    static final class Notice {
        String noticeId;
        String title;
        String content;
        String sendTime;
    }

    static final class Bank {
        String bankId;
        String bankName;
    }

    static final class Card {
        String cardId;
        String userId;
        String bankId;
        String bankCardNo;
        String holderName;
        String mobile;
    }

    static final class Order {
        /** "0" unpaid, "1" paid, "2" revoked. */
        static final String PAID = "1";

        String billId;
        String userId;
        String empName;
        String customCateId;
        String itemId;
        String itemName;
        String rechargeAccount;
        BigDecimal amount;
        String payState;
        /** yyyy-MM-dd HH:mm:ss */
        String orderTime;
        String itemClassId;
        /** The quantity bought (a count, or an amount for items sold by the yuan). */
        BigDecimal itemNum;
        /** Face value bought: facePrice × itemNum. */
        BigDecimal actPrice;
        /** The retail price; amount is what the shop pays (the cost). */
        BigDecimal saleAmount;
        /** Pay type ids: "1" balance, "3" WeChat. */
        List<String> payTypes;
        /** The WeChat prepay id, once generatePayInfo gave one. */
        String prepayId;
        /** What an area's createBill records beyond these (game area, SIM card, payee bank, …); getOrderInfo shows each. */
        JsonObject details = new JsonObject();
        /** The complaint type sent for this order; null while it has none. */
        String complaintTypeId;
    }

    /** The version the upgrade check offers. */
    static final class Release {
        String packageName;
        String releaseVersion;
        String url;
        String must;
    }

    /** A row of the position service: a city, where it is, and the caller address it answers for (may be null). */
    static final class IpCity {
        String city;
        double lat;
        double lng;
        String ip;
    }

    /** A phone number segment: the numbers starting with prefix belong to this area and operator. */
    static final class MobileSegment {
        String prefix;
        String mobileProvince;
        String mobileCity;
        String mobileOpera;
    }

    /** A phone line at its operator: who holds it and what it has left. */
    static final class MobileLine {
        String mobileNo;
        String holder;
        BigDecimal balance;
    }

    /** A logged-in user: the account, the employee (null for the owner) and the device he logged in from. */
    static final class Session {
        String token;
        Account account;
        Employee employee;
        String deviceKey;
        String deviceName;
        String osType;
    }

    /** A text the stand-in SMS gateway sent: a verification code for one purpose ("register", "device"). */
    static final class Sms {
        String mobile;
        String purpose;
        String code;
    }

    /** An account's own details (basic info) and when its login password was last changed. */
    static final class AccountInfo {
        String userId;
        String companyName;
        String province;
        String city;
        String area;
        String address;
        String userTel;
        String email;
        /** The legal person or manager. */
        String legalPerson;
        String idNo;
        String qq;
        /** yyyy-MM-dd HH:mm:ss */
        String passwordEditTime;
    }

    /** A line of an account's ledger (finance.getDetailList); a purchase ("1") also carries its sale price. Times may be "-n HH:mm:ss", n days before today. */
    static final class Trade {
        String tradeId;
        String userId;
        /** "1" purchase, "2" recharge, "3" transfer out, "4" transfer in */
        String tradeType;
        String tradeTypeName;
        String remark;
        String tradeTime;
        BigDecimal income;
        BigDecimal payout;
        BigDecimal saleAmount;
    }

    /** An agent level and the shops (userCodes) on it. */
    static final class Level {
        String levelId;
        String levelName;
        List<String> userCodes = new ArrayList<>();
    }

    /** Money moved from one shop to an under-level shop. */
    static final class Transfer {
        String transferId;
        String fromCode;
        String toCode;
        BigDecimal amount;
        String remark;
        String transferTime;
    }

    /** A way to charge the balance: "1" mobile pay (mPOS, bankCode), "2" bank remit. */
    static final class PayType {
        String payTypeId;
        String rate;
        String bankCode;
    }

    /** A company account that takes remits; auto "1" matches a remit by its generated cents. */
    static final class ReceiveBank {
        String bankId;
        String bankName;
        String accountName;
        String branchBankName;
        String accountNo;
        String auto;
    }

    /** A remit a shop reported; status "0" pending, "1" credited, "2" confirmed, "-1" revoked. */
    static final class Remit {
        String remitId;
        String userId;
        String receiveBankId;
        /** a cardId of the shop's cards, or null */
        String remitBankId;
        BigDecimal amount;
        BigDecimal baseAmount;
        String remitTime;
        String status;
        boolean reminded;
    }

    /** A balance charge: mPOS (payTypeId "1") or bank card ("3"); state "0" unpaid, "1" paid. */
    static final class Recharge {
        String rechargeNo;
        String userId;
        String payTypeId;
        String signId;
        BigDecimal rechargeAmount;
        BigDecimal payAmount;
        BigDecimal balance;
        String state;
        String orderTime;
        String mobileCode;
    }

    /** The fee of a bank-card top-up: rate as a fraction. */
    static final class BankCardRate {
        BigDecimal rate;
        String rateDesc;
        String incomeDateDesc;
    }

    Release release;
    List<Account> accounts = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Item> items = new ArrayList<>();
    List<Message> messages = new ArrayList<>();
    List<Notice> notices = new ArrayList<>();
    List<Bank> banks = new ArrayList<>();
    List<Card> cards = new ArrayList<>();
    List<Order> orders = new ArrayList<>();
    List<IpCity> ipCities = new ArrayList<>();
    List<AccountInfo> accountInfos = new ArrayList<>();
    List<ItemClass> itemClasses = new ArrayList<>();
    List<Region> regions = new ArrayList<>();
    List<LifeProject> lifeProjects = new ArrayList<>();
    List<LifeOperator> lifeOperators = new ArrayList<>();
    List<RechargeType> rechargeTypes = new ArrayList<>();
    List<RechargeMode> rechargeModes = new ArrayList<>();
    List<LifeAccount> lifeAccounts = new ArrayList<>();
    /** The pay types of an item that names none. */
    List<String> billPayTypes = new ArrayList<>();
    /** WeChat's fee on an order's cost. */
    BigDecimal wxPayFeeRate;
    List<Trade> trades = new ArrayList<>();
    List<Level> levels = new ArrayList<>();
    List<Transfer> transfers = new ArrayList<>();
    List<PayType> payTypes = new ArrayList<>();
    List<ReceiveBank> receiveBanks = new ArrayList<>();
    List<Remit> remits = new ArrayList<>();
    List<Recharge> recharges = new ArrayList<>();
    BankCardRate bankCardRate;

    /** A reason a shop may give when it complains about an order. */
    static final class ComplaintType {
        String complaintTypeId;
        String complaintTypeName;
    }

    List<ComplaintType> complaintTypes = new ArrayList<>();
    List<MobileSegment> mobileSegments = new ArrayList<>();
    List<MobileLine> mobileLines = new ArrayList<>();

    transient Map<String, Session> sessions = new HashMap<>();
    transient PrivateKey rsaPrivateKey;
    transient List<Sms> smsSent = new ArrayList<>();

    private Store() {
    }

    /** Reads seed.json and keys.properties from dir. */
    static Store load(Path dir) throws IOException, GeneralSecurityException {
        Store store;
        try (Reader reader = Files.newBufferedReader(dir.resolve("seed.json"), StandardCharsets.UTF_8)) {
            store = new Gson().fromJson(reader, Store.class);
        }
        Properties keys = new Properties();
        try (Reader reader = Files.newBufferedReader(dir.resolve("keys.properties"), StandardCharsets.UTF_8)) {
            keys.load(reader);
        }
        byte[] der = Base64.getDecoder().decode(keys.getProperty("rsaPrivateKey").trim());
        store.rsaPrivateKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
        store.dateFromToday();
        return store;
    }

    /**
     * A seeded time written "-N HH:mm:ss" means N days before today at that hour, for the rows that the app's
     * date filters (today, this month) and the last weeks' ranking must find whenever the server starts.
     */
    private void dateFromToday() {
        for (Order order : orders) {
            order.orderTime = fromToday(order.orderTime);
        }
        for (Message message : messages) {
            message.sendTime = fromToday(message.sendTime);
        }
        for (Notice notice : notices) {
            notice.sendTime = fromToday(notice.sendTime);
        }
    }

    static String fromToday(String time) {
        if (time == null || !time.startsWith("-")) {
            return time;
        }
        int space = time.indexOf(' ');
        return LocalDate.now().minusDays(Integer.parseInt(time.substring(1, space))) + time.substring(space);
    }

    /** One more than the highest of these numeric ids, "1" when there is none: an id that none of them has. */
    static String nextId(Stream<String> ids) {
        return String.valueOf(ids.mapToInt(Integer::parseInt).max().orElse(0) + 1);
    }

    Account account(String nickName) {
        for (Account account : accounts) {
            if (account.nickName.equals(nickName)) {
                return account;
            }
        }
        return null;
    }

    Session newSession(Account account, Employee employee, String deviceKey, String deviceName, String osType) {
        Session session = new Session();
        session.token = UUID.randomUUID().toString().replace("-", "");
        session.account = account;
        session.employee = employee;
        session.deviceKey = deviceKey;
        session.deviceName = deviceName;
        session.osType = osType;
        sessions.put(session.token, session);
        return session;
    }

    /** Undoes the app's RSAUtil.encrypt: hex of RSA/ECB/PKCS1Padding under the public key of server.properties. */
    String decrypt(String hex) throws GeneralSecurityException {
        if (hex.length() % 2 != 0) {
            throw new GeneralSecurityException("odd hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int high = Character.digit(hex.charAt(2 * i), 16);
            int low = Character.digit(hex.charAt(2 * i + 1), 16);
            if (high < 0 || low < 0) {
                throw new GeneralSecurityException("not hex");
            }
            bytes[i] = (byte) (high << 4 | low);
        }
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, rsaPrivateKey);
        return new String(cipher.doFinal(bytes), StandardCharsets.UTF_8);
    }

    /** A game of the game-recharge list, with the pinyin (lower case) and first letter (upper case) the list sorts and searches by. */
    static final class Game {
        String relationPropId;
        String customCateId;
        String gameName;
        String manufacturerName;
        String pinyin;
        String simplePinyin;
        String firstLetter;
        boolean hot;
    }

    /** An area of the games of an item class, with its servers (may be none). */
    static final class GameArea {
        String itemClassId;
        String areaName;
        List<String> servers = new ArrayList<>();
    }

    /** A package that a SIM card of the item (an operator in a city) can be opened with. */
    static final class CardPackage {
        String itemId;
        String packageName;
        String packageDes;
        BigDecimal preStore;
    }

    /** A phone number for sale; occupiedBy is the userId of the shop that occupied it (null while free). */
    static final class CardNumber {
        String mobileNo;
        String itemId;
        BigDecimal preStore;
        BigDecimal niceNumberPrice;
        BigDecimal minConsume;
        String numberDepot;
        String occupiedBy;
    }

    /** A blank SIM card of an operator in a city; usedBy is the mobileNo it was opened for. */
    static final class SimCard {
        String simCardId;
        String simCardNo;
        String operatorName;
        String cityName;
        String usedBy;
    }

    List<Game> games = new ArrayList<>();
    List<GameArea> gameAreas = new ArrayList<>();
    List<CardPackage> cardPackages = new ArrayList<>();
    List<CardNumber> cardNumbers = new ArrayList<>();
    List<SimCard> simCards = new ArrayList<>();
    /** Uploaded ID photos by the path the upload answered: the decoded image bytes. */
    transient Map<String, byte[]> idCardImages = new HashMap<>();
}
