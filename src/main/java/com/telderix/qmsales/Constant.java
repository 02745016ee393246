/*
 * Shared constants for the app: the names of request and storage keys, category and item ids,
 * integer message codes, broadcast action strings and fixed amounts. Nearly all values are
 * strings, so they must be compared with equals rather than ==. Many fields are static but not
 * final, so a reassignment anywhere changes the value every other class reads. BaseActivity uses
 * the finish and refresh action strings to build its broadcast filter.
 */
package com.telderix.qmsales;

public class Constant {

    /**
     * A mutable global switch that starts as true; being non-final, any class can flip it at
     * runtime and every later reader sees the new value.
     */
    public static boolean printLog = true;

    /**
     * Security operation codes for setting and changing the two password kinds; each is a
     * four-digit string, so compare them with equals.
     */
    public static final String SECURITYTYPE_SETTINGSURPERPWD = "1010"; // 设置超级密码
    public static final String SECURITYTYPE_SETTINGSQUAREDPWD = "1011"; // 设置方块密码
    public static final String SECURITYTYPE_CHANGESURPERPWD = "1012"; // 修改超级密码
    public static final String SECURITYTYPE_CHANGESQUAREDPWD = "1013"; // 修改方块密码

    /**
     * Not final, so a reassignment would change the success marker for every caller that compares
     * against it.
     */
    public static String MESSAGE_OK = "ok"; // 接口请求成功

    /**
     * String error codes; "9" and "101" are plain text, so a numeric response code must be
     * converted to a string before comparing.
     */
    public static class ErrorCode {
        public static final String ONEHUNDREDANDONE = "101"; // 方块验证失败
        public static final String ONEHUNDREDANTWO = "102"; // 方块未设置
        public static final String NINE = "9"; // 超级密码未设置
    }

    /**
     * 店家分类id <br>
     * 1 手机充值 <br>
     * 3 固定电话 <br>
     * 8 公共事业收费
     */
    public static class CustomCateType {
        /**
         * Category ids are strings with gaps (1, 3, 8, 16, 18 and so on), so they cannot serve as
         * array indices or be iterated as a range.
         */
        public static final String PHONE_RECHARGE_TYPE = "1";
        public static final String FIXEDLINE_RECHARGE_TYPE = "3";
        public static final String QQ_RECHARGE_TYPE = "16";
        public static final String GAME_RECHARGE_TYPE = "18";
        public static final String FLOW_RECHARGE_TYPE = "20";
        public static final String TRAFFIC_TICKET_TYPE = "22";// 交通票
        public static final String NUMBER_CARD_TYPE = "24";// 卡密
        public static final String FINACE_SERVICE_TYPE = "25";// 金融服务
        public static final String PLANE_TICKET_TYPE = "26";// 机票
        public static final String TRAIN_TICKET_TYPE = "30";// 火车票
        /**
         * The identifier contains a full-width low line character rather than an ASCII underscore,
         * so references must use that same character or they will not compile.
         */
        public static final String PUBLIC＿SERVICE_TYPE = "8";// 公共事业收费
    }

    /**
     * Six distinct int codes in one block, from 0x2001 (8193) to 0x2006 (8198); a new code should
     * take an unused value so switch statements on them stay unambiguous.
     */
    public static final int MSG_PUBLIC_RECHARGE_PROJECT = 0x2001; // 公共事业-成功获取公缴费项目列表
    public static final int MSG_PUBLIC_RECHARGE_MODE = 0x2002; // 公共事业-成功充值方式
    public static final int MSG_PUBLIC_RECHARGE_REFRESH_ACCOUNT = 0x2003; // 公共事业-刷新帐户余额
    public static final int MSG_CARD_RECHARGE_PROVINCE = 0x2004; // 手机卡密-卡密充值省列表
    public static final int MSG_PHONERECHARGE_PROJECT = 0x2005; // 点卡充值项目
    public static final int MSG_IP_TO_CITYNAME = 0x2006; // 根据IP请求省名

    /**
     * Version strings kept as text; comparing "1.1" and "1.2" with equals works, but ordering them
     * needs parsing.
     */
    public static String V_1_1 = "1.1";
    public static String V_1_2 = "1.2";

    /**
     * Key names for request or stored values; being non-final, reassigning one would change the
     * key used by every caller.
     */
    public static String PASSWORD = "password";
    public static String TIMESTAMP = "timestamp";
    public static String _SIGN = "_sign";
    public static String VERIFYCODE = "verifyCode";

    /**
     * 手机充值类型id
     */
    public static String CUSTOMCATEID = "customCateId";

    /**
     * 手机充值项目id
     */
    public static String CUSTOMITEMCLASSID = "customItemClassId";
    /**
     * ITEMID and ITEM_ID both hold "itemId", and ITEMCLASSID and ITEM_CLASS_ID both hold
     * "itemClassId", so either name produces the same key.
     */
    public static String ITEMID = "itemId";
    public static String ITEMCLASSID = "itemClassId";
    public static String ACCESSTOKEN = "accessToken";
    public static String METHOD = "method";
    public static String APPKEY = "appKey";
    public static String FORMAT = "format";
    public static String V = "v";
    public static String APPVERSION = "appVersion";
    public static String DEVICE = "device";
    public static String PLATFORM = "platform";
    public static String SYSVERSION = "systemVersion";
    public static String SIGN = "sign";
    public static String MOBILENO = "mobileNo";
    public static String MOBILE = "mobile";
    public static String LATITUDE = "latitude";
    public static String LONGITUDE = "longitude";
    /**
     * Hyphen used as a separator string; splitting on it with String.split is fine because "-" has
     * no special regex meaning outside a character class.
     */
    public static String SLITSTR = "-"; // 连字符

    /**
     * Key names describing the device and its screen.
     */
    public static String UUID = "uuid";
    public static String DEVICEID = "deviceId";
    public static String OSTYPE = "osType";
    public static String DEVICETYPE = "deviceType";
    public static String DEVICENAME = "deviceName";
    public static String RESOLUTIONWIDTH = "resolutionWidth";
    public static String RESOLUTIONHEIGHT = "resolutionHeight";
    public static String DEVICEBRAND = "deviceBrand";
    public static String DEVICEMODEL = "deviceModel";
    public static String SCREENDENSITY = "screenDensity";

    /**
     * Key under which a scan result string is passed.
     */
    public static String SCAN_RESULT = "SCAN_RESULT"; // 扫码结果

    /**
     * PAY_STATE and RECHARGESTATE use snake_case values, unlike most camelCase keys here, so they
     * must be typed exactly.
     */
    public static String PAYTYPEID = "payTypeId";
    public static String BILL_ID = "billId";
    public static String PAY_STATE = "pay_state";
    public static String RECHARGESTATE = "recharge_state"; // 充值状态

    /**
     * 省份Id
     */
    public static String PROVINCEID = "provinceId";

    /**
     * 省份名称
     */
    public static String PROVINCENAME = "provinceName";
    /**
     * Location keys; PROVINCEID and PROVINCENAME above belong to the same group.
     */
    public static String CITYID = "cityId";
    public static String CITYNAME = "cityName";
    public static String PROJECT_ID = "projectId"; // 公共事业-缴费项目Id
    public static String OPERATOR_ID = "operatorId"; // 运营商Id
    public static String OPERATOR_NAME = "operatorName"; // 运营商名称
    public static String ACCOUNT = "account"; // 缴费账号
    public static String RECHARGE_MODE_ID = "rechargeModeId"; // 手机卡密-充值面额ID
    public static String ITEM_ID = "itemId"; // 公共事业-充值方式ID
    /**
     * The price fields come in pairs, an expression key plus an operator key, for both the market
     * price and the purchase price.
     */
    public static String ADVICE_PRICE_EXPRESSION = "advicePriceExpression"; // 公共事业-市场价公式
    public static String ADVICE_PRICE_OPT = "advicePriceOpt"; // 公共事业-市场价公式符号
    public static String APP_KEY = "appKey";
    public static String IN_PRICE_EXPRESS = "inPriceExpression"; // 公共事业-进货价公式
    public static String IN_PRICE_OPT = "inPriceOpt"; // 公共事业-进货价公式符号
    public static String RECHARGE_AMOUNT = "rechargeAmount"; // 公共事业-应缴金额

    /**
     * Account and type keys for the public utility flow.
     */
    public static String RECHARGE_ACCOUNT = "rechargeAccount"; // 公共事业-充值账号(也即:接口中的账户)
    public static String RECHARGE_TYPE = "rechargeType"; // 公共事业-充值类型(也即:接口中的项目名称)
    public static String RECHARGE_TYPE_ID = "rechargeTypeId"; // 公共事业-充值类型ID
    public static String ADVICE_PRICE = "advicePrice"; // 公共事业-市场价

    /**
     * CATE_TYPE carries one of the CustomCateType id strings above.
     */
    public static String CATE_TYPE = "cateType"; // 店家分类-类型
    public static String SDM = "sdm"; // SDMID
    public static String CUSTOMER_ADDRESS = "customerAddress"; // 客户地址
    public static String CUSTOMER_NAME = "customerName"; // 客户名称
    public static String ITEM_CLASS_ID = "itemClassId"; // 门店二称项目类id
    public static String ITEM_NUM = "itemNum"; // ItemNum-数量
    public static String SUP_USER_ID = "supUserId"; // 供货商方通行证
    public static String TPL_ID = "tplId";
    public static String RECHARGE_NO = "rechargeNo"; // 充值单号
    public static String CODE = "code";
    public static String BILL_ACCOUNT_NAME = "billAccountName"; // 缴费帐号单号

    /**
     * Keys for the password form fields; the old, new and confirmation values are sent under
     * separate names.
     */
    public static String OLDPASSWORD = "oldPassword"; // 输入原来密码
    public static String NEWPASSWORD = "newPassword"; // 输入新密码
    public static String CHKNEWPASSWORD = "chkNewPassword"; // 输入确认新密码
    public static String CHKPASSWORD = "chkPassword"; // 输入密码

    public static String MESSAGE_COUNT = "messageCount"; // 消息数量

    /**
     * 用户认证标志位
     */
    public static String USER_AUTH_KEY = "userAuthKey";
    /**
     * Key for a flag recording whether the first-use prompt for the super password has already
     * been shown.
     */
    public static String ISSHOWEDSETSUPERPWD = "isShowedSetSuperPwd"; // 首次使用,是否弹框提示设置超级密码

    /**
     * Order query keys; PAGE_NO and PAGE_SIZE carry the paging values.
     */
    public static String ORDER_STATE = "orderState";
    public static String ORDER_TIME = "orderTime";
    public static String PAGE_NO = "pageNo";
    public static String PAGE_SIZE = "pageSize";
    /**
     * Same text as MOBILENO, so both names produce the key "mobileNo".
     */
    public static String MOBILE_NO = "mobileNo"; // 手机号码
    public static String MOBILE_CITY = "mobileCity"; // 手机城市
    public static String MOBILE_OPERA = "mobileOpera"; // 手机运营商
    public static String MOBILE_PROVINCE = "mobileProvince"; // 手机省份
    public static String IP_POSITION_CITY = "IpPositionCity"; // IP定位城市

    /**
     * Key names for package and pre-store amount fields.
     */
    public static String PACKAGE_NAME = "packageName"; // 套餐的名称
    public static String PRE_STORE = "preStore"; // 预存款
    public static String NUMBER_PRESTORE = "numberPreStore"; // 号码预存费
    public static String PRE_STORE_CARD = "preStoreCard"; // 预存款返费
    public static String PACKAGE_PRESTORE = "packagePreStore"; // 套餐预存款
    public static String MIN_CONSUME = "minConsume"; // 最低消费
    public static String NICE_NUMBER_PRICE = "niceNumberPrice"; // 靓号价格
    public static String CYCLES = "cycles"; // 月份列表
    public static String STARTDATE = "startDate"; // 开始月份
    public static String ENDDATE = "endDate"; // 结束月份
    public static String SALECASH = "saleCash"; // 套餐
    public static String CYCLEID = "cycleId"; // 套餐Id
    public static String POSITION = "position"; // 当前页标识位

    /**
     * Key names for bank card and transfer fields.
     */
    public static String BANKCARDNO = "bankCardNo"; // 银行卡号
    public static String HOLDERNAME = "holderName"; // 持卡人姓名
    public static String MOBILECODE = "mobileCode"; // 手机验证码
    public static String BANKID = "bankId"; // 银行Id
    public static String SIGNID = "signId"; // 签约Id
    public static String AMOUNT = "amount"; // 金额
    public static String BANKNAME = "bankName"; // 银行名称
    public static String ACCOUNTNO = "accountNo"; // 账户
    public static String ACCOUNTNAME = "accountName"; // 账户名称

    /**
     * 过程转账-快速到账分类代表Id <br>
     * 过程转账-普通转账分类代办Id
     */
    public static String BANKTRANSFER_ITEM_FAST = "6101900";
    /**
     * Item ids are kept as numeric strings, so compare them with equals and do not rely on their
     * arithmetic value.
     */
    public static String BANKTRANSFER_ITEM_NORMAL = "6102000";

    /**
     * 信用转账-快速到账分类代表Id <br>
     * 信用转账-普通转账分类代办Id
     */
    public static String CREDITTRANSFER_ITEM_FAST = "6101700";
    /**
     * Same id pairing as the bank transfer ids above, for credit transfer.
     */
    public static String CREDITTRANSFER_ITEM_NORMAL = "6101800";

    /**
     * Item id string for Alipay recharge, compared the same way as the transfer ids.
     */
    public static String ALIPAYRECHARGE_ITEMID = "6102100";
    /**
     * Same text as ADVICE_PRICE, so the two names are interchangeable as keys.
     */
    public static String ADVICEPRICE = "advicePrice";

    /**
     * Same text as CUSTOMER_NAME.
     */
    public static String CUSTOMERNAME = "customerName"; // 客户名称

    public static String CUSTOMERTEL = "customerTel"; // 客户电话
    public static String TARGETBANKNAME = "targetBankName"; // 客户银行名称
    public static String TARGETBANKID = "targetBankId"; // 客户银行Id

    /**
     * Same text as ITEM_NUM.
     */
    public static String ITEMNUM = "itemNum"; // 数量
    /**
     * FROM is the key; FROM_CREDITTRANSFERFRAGMENT is a value stored under it to identify the
     * caller.
     */
    public static String FROM = "from"; // 判断来自哪里

    public static String FROM_CREDITTRANSFERFRAGMENT = "CreditTransferFragment"; // 信用转账

    /**
     * String state flags: "1" means the verification code is shown, "0" means it is hidden.
     */
    public static String STATE_ACCEPT = "1"; // 1为正常状态,显示验证码
    public static String STATE_FORBIDDEN = "0"; // 0 为禁用状态,不显示验证码

    /**
     * Final String constants are inlined into each class that reads them at compile time, so
     * changing these values means recompiling those classes.
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID"; // 微信APP_ID
    public static final String MCH_ID = "YOUR_MCH_ID"; // 商户号

    /**
     * BaseActivity.rigisterAction listens for the finish and refresh actions, calling finish() and
     * refresh() respectively; the read action is not part of that filter.
     */
    public static final String ACTION_MESSAGE_READACTION = "action.message.read"; // 广播消息
    public static final String ACTION_FINISHI_ACTION = "action.finish"; // 广播关闭activity
    public static final String ACTION_REFRESH_ACTION = "action.refresh"; // 广播刷新activity

    /**
     * Fixed int amounts from 0 to 100; the unit is not defined here.
     */
    public static final int MONEY_ZERO = 0;
    public static final int MONEY_FIVE = 5;
    public static final int MONEY_TEN = 10;
    public static final int MONEY_TWENTY = 20;
    public static final int MONEY_THIRTY = 30;
    public static final int MONEY_FIFTY = 50;
    public static final int MONEY_HUNDRED = 100;

    /**
     * Key names for the auto-login flag and the lock time value.
     */
    public static final String isAutoLogin = "isAutoLogin";
    public static final String KEY_LOCK_TIME = "KeyLockTime";
    /**
     * Final, so its value is compiled into every class that reads it.
     */
    public static final String MY_CARDIO_APP_TOKEN = "YOUR_CARDIO_APP_TOKEN"; // cardio
    // AppToken
}
