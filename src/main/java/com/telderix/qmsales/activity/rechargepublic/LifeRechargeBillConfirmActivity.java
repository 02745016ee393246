/*
 * Shows a confirmation screen for one life-service bill and lets the user pay it either from the
 * account balance with a verification code or through the WeChat SDK. onCreate reads the bill id
 * and account name from the intent extras and wires a text watcher and both radio buttons, and
 * beginRequestData starts getOrderInfo, which fills the order views, decides whether the WeChat
 * row is shown and builds the order map. Picking balance runs getSecuritInfo to choose between the
 * set-super-password tip and the code entry, while picking WeChat runs generatePayInfo to fill the
 * shared PayReq. Every path updates isValid together with the confirm button's clickability and
 * background, and confirmPayBtnClick checks isValid before posting payBill through confirmPay or
 * sending the prepared PayReq. All requests go through one Volley queue that is cancelled for this
 * tag on stop and stopped on destroy.
 */
package com.telderix.qmsales.activity.rechargepublic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.activity.PaySuccessActivity;
import com.telderix.qmsales.activity.settings.SettingSurperPwdActivity;
import com.telderix.qmsales.entity.CreateBillReturn;
import com.telderix.qmsales.entity.GeneratePayInfoReturn;
import com.telderix.qmsales.entity.GetOrderInfoReturn;
import com.telderix.qmsales.entity.SecurityInfoReturn;
import com.telderix.qmsales.entity.SerializableMap;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生活缴费账单确认页面
 */
public class LifeRechargeBillConfirmActivity extends BaseActivity {
    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * The activity itself, kept so the anonymous listeners and Volley callbacks can show Toasts
     * and build Intents.
     */
    private Context mContext = this;
    /**
     * Stays empty unless onCreate finds a non-empty BILL_ID extra; getOrderInfo sends it as is,
     * but generatePayInfo sends nothing while it is empty.
     */
    private String billId = "";//账单ID

    @ViewInject(R.id.tv_common_title)
    private TextView title_tv;// 通用标题
    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backBtn;// 通用返回

    @ViewInject(R.id.tv_billconfirm_productName)
    private TextView productNameTv;// 商品名称
    @ViewInject(R.id.tv_billconfirm_phoneNumber)
    private TextView phoneNumberTv;// 充值账号
    @ViewInject(R.id.tv_billconfirm_rechargeMode)
    private TextView rechargeModeTv;// 充值方式
    @ViewInject(R.id.tv_billconfirm_retailPrice)
    private TextView retailPriceTv;// 零售价
    @ViewInject(R.id.tv_billconfirm_buyPrice)
    private TextView buyPriceTv;// 进货价
    @ViewInject(R.id.tv_billconfirm_billNo)
    private TextView billNoTv;// 账单号
    /**
     * Toggles the purchase-price text through buyPriceShowBtnClick.
     */
    @ViewInject(R.id.btn_billconfirm_buyPriceShowBtn)
    private Button buyPriceShowBtn;

    @ViewInject(R.id.tv_bill_account)
    private TextView textViewBillAccount;//账户名称
    @ViewInject(R.id.llayout_billconfirm_settingTips)
    private LinearLayout settingTipsLl;// 设置超级密码提示布局
    @ViewInject(R.id.tv_billconfirm_toSettingSuperpwd)
    private TextView toSetSuperpwdTv;// 设置超级密码
    @ViewInject(R.id.llayout_billconfirm_verifyCheckLayout)
    private LinearLayout verifyCheckLayout;// 验证码校验布局
    @ViewInject(R.id.tv_billconfirm_verifyMode)
    private TextView verifyModeTv;// 验证类别，超级密码
    @ViewInject(R.id.btn_billconfirm_getSmsCodeButton)
    private Button getSmsCodeBtn;// 获取验证码按钮
    @ViewInject(R.id.et_billconfirm_verifyCode)
    private EditText verifyCodeEt ;// 验证码输入框
    @ViewInject(R.id.rl_billConfirm_byWX)
    private RelativeLayout payByWXRl; //微信支付
    /**
     * Starts out showing a zero fee and is overwritten with the server fee once generatePayInfo
     * succeeds.
     */
    @ViewInject(R.id.tv_billPayByWX_fee)
    private TextView payByWXFee;

    @ViewInject(R.id.tv_billconfirm_tips)
    private TextView tipsTv; // 小于0 提示语

    @ViewInject(R.id.btn_billconfirm_confirmPayBtn)
    private Button confirmPayBtn;//确认支付按钮
    @ViewInject(R.id.ll_billconfirm_rechargeMode)
    private LinearLayout rechargeModeLayout;//充值方式布局

    @ViewInject(R.id.rb_billConfirm_byWX)
    private RadioButton payByWXRb;//支付方式  微信支付
    /**
     * Paired with payByWXRb; the two click listeners below set both buttons' checked state
     * themselves.
     */
    @ViewInject(R.id.rb_billConfirm_byBalance)
    private RadioButton payByBalanceRb;

    /**
     * Created in onCreate and shared by every request in this class.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Reused by getOrderInfo, generatePayInfo and confirmPay, so it holds only the most recently
     * built request; getSecuritInfo uses its own local variable instead.
     */
    private Request<JSONObject> request;
    /**
     * Null until the first order response parses; buyPriceShowBtnClick does nothing while it is
     * null.
     */
    private GetOrderInfoReturn getOrderInfoReturn = null;// 商品信息
    /**
     * Cached result of getSecuritInfo, read again by the radio listeners once isAskedSecurityData
     * is true.
     */
    private SecurityInfoReturn securityInfoReturn = null;// 超级密码状态返回数据

    /**
     * Tracks whether the purchase price is currently shown; each click of the show button flips
     * it.
     */
    private boolean isShowBuyPrice = false;// 进货价是否显示
    /**
     * Single gate checked by confirmPayBtnClick. It becomes true only when a code of six or more
     * characters is typed, or when WeChat is selected and its pay data is ready.
     */
    private boolean isValid = false ;



    /**
     * WeChat API handle created in onCreate; used by the install check and by sendPayReq.
     */
    private IWXAPI api;
    /**
     * Filled field by field in generatePayInfo's success branch and sent as is by sendPayReq.
     */
    private PayReq req = new PayReq();
    /**
     * Set only when the order's pay type list has an entry whose id equals "3"; while it is empty,
     * generatePayInfo sends no request.
     */
    private String payByWxTypeId = "";//微信支付 type id   3

    /**
     * Set only after a status-1 security response, so a failed or unparsable reply lets the next
     * switch to balance ask again.
     */
    private boolean isAskedSecurityData = false;//是否获取超级密码数据了
    /**
     * Once true, switching to WeChat reuses the filled req instead of requesting it again.
     */
    private boolean isAskedWxPayData = false;  //是否获取微信支付数据了

    /**
     * Keys are the localized label strings and values are the displayed texts. getOrderInfo fills
     * it and hands it to ConstantsUtil, and confirmPay passes it to PaySuccessActivity.
     */
    private HashMap<String, Object> map = new HashMap<>();// 订单信息，传给支付成功页面

    /**
     * 显示和隐藏进货价文本方法
     */
    @OnClick(R.id.btn_billconfirm_buyPriceShowBtn)
    public void buyPriceShowBtnClick(View view) {
        // Does nothing until order info has been parsed, because the cost comes from
        // getOrderInfoReturn.
        if (null != getOrderInfoReturn) {

            if (!isShowBuyPrice) {
                buyPriceTv.setVisibility(View.VISIBLE);

                // The text is rebuilt from the order on every show, with a trailing space appended
                // by string concatenation.
                buyPriceTv.setText(getOrderInfoReturn.getOrder().getOrderCost() + " ");
                isShowBuyPrice = true;
            } else {
                buyPriceTv.setVisibility(View.GONE);
                isShowBuyPrice = false;
            }
        }
    }

    /**
     * 确认支付方法
     */
    @OnClick(R.id.btn_billconfirm_confirmPayBtn)
    public void confirmPayBtnClick(View v) {
        // Checks the flag rather than relying only on the button's clickable state, since several
        // paths change the two separately.
        if (isValid) {
            // The balance path posts payBill with the encrypted code; any other selection is
            // handled as WeChat.
            if(payByBalanceRb.isChecked() ){
                confirmPay();
            }else{
                // When CommonUtil's check fails, this method does nothing further, so no progress
                // dialog is left open.
                if(CommonUtil.isWXAppInstalledAndSupported(mContext,api)){
                    Log.d(TAG, "准备执行微信支付");
                    // The dialog is shown before handing off to WeChat; onResume dismisses it when
                    // the user comes back.
                    showProgressDialog();
                    sendPayReq();
                }
            }
        }
    }

    /**
     * Registers the app id and sends req exactly as generatePayInfo last filled it.
     */
    private void sendPayReq() {
        api.registerApp("YOUR_WX_APP_ID");
        api.sendReq(req);
    }

    @OnClick(R.id.tv_billconfirm_toSettingSuperpwd)
    public void toSetSuperPwdClick(View v) {
        // After the settings screen closes, onResume calls getSecuritInfo again, so the tip and
        // code layouts are refreshed.
        startActivity(new Intent(this, SettingSurperPwdActivity.class));
    }

    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View view) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lifecharge_billconfirm);
        // View injection must run before any @ViewInject field is touched; the title and fee
        // setters below depend on it.
        ViewUtils.inject(this);

        // The handle must exist before any click reaches confirmPayBtnClick or sendPayReq.
        api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(this);
        title_tv.setText(getResources().getString(R.string.billConfirm));
        // Formats the fee template with 0f so the row has text before any fee is known.
        payByWXFee.setText(String.format(getResources().getString(R.string.billPayByWX_fee),Float.valueOf(0)));

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // billId is taken only when the extra is non-empty; otherwise it stays "" and
            // generatePayInfo never sends a request.
            if (!RequestParamsUtil.isNullOrEmpty(getIntent().getExtras().getString(Constant.BILL_ID))) {
                billId = getIntent().getExtras().getString(Constant.BILL_ID).toString();
            }
        }
        // The account name is shown only when that key is present in the extras.
        if(bundle != null && bundle.containsKey(Constant.BILL_ACCOUNT_NAME)){
            textViewBillAccount.setText(bundle.getString(Constant.BILL_ACCOUNT_NAME));
        }

        // Only afterTextChanged acts. The radio listeners clear this field, and that clearing runs
        // the watcher too, which disables the button again.
        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable s) {
                String verifyCodeStr = verifyCodeEt.getText().toString();

                // Empty input disables the button. With "12345" the length is 5, so it stays
                // disabled; "123456" enables it. Only the length is checked, not the characters.
                if (RequestParamsUtil.isNullOrEmpty(verifyCodeStr)) {
                    isValid = false;
                    confirmPayBtn.setClickable(false);
                    confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                } else {
                    if(verifyCodeStr.length() >= 6){
                        isValid = true;
                        confirmPayBtn.setClickable(true);
                        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                    }else{
                        isValid = false;
                        confirmPayBtn.setClickable(false);
                        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                    }

                }
            }
        });
        // Exclusivity between the two radio buttons is kept by hand in this listener and its
        // mirror on payByWXRb. The branch is chosen from the button's checked state as read inside
        // onClick.
        payByBalanceRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!payByBalanceRb.isChecked()) {
                    payByWXRb.setChecked(true);
                    payByBalanceRb.setChecked(false);
                    settingTipsLl.setVisibility(View.GONE);
                    verifyCheckLayout.setVisibility(View.GONE);

                    // WeChat pay data is fetched only once. Later switches reuse req and enable
                    // the button at once, without calling the server.
                    if(!isAskedWxPayData){
                        isValid = false;
                        confirmPayBtn.setClickable(false);
                        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                        generatePayInfo();
                    }else{
                        isValid = true;
                        confirmPayBtn.setClickable(true);
                        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                    }
                } else {
                    // Forces balance on and WeChat off, then clears the code so the user must type
                    // it again before isValid can return to true.
                    payByBalanceRb.setChecked(true);
                    payByWXRb.setChecked(false);
                    verifyCodeEt.setText("");
                    isValid = false;
                    confirmPayBtn.setClickable(false);
                    confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);

                    // The first time, the server is asked. After that, the cached result picks the
                    // layout: getIsBindSuperPwd() == 1 shows code entry; any other value, or a
                    // null cache, shows the set-password tip.
                    if(!isAskedSecurityData){
                        getSecuritInfo();
                    }else{
                        if(securityInfoReturn != null && (securityInfoReturn.getData().getIsBindSuperPwd() == 1)){
                            settingTipsLl.setVisibility(View.GONE);
                            verifyCheckLayout.setVisibility(View.VISIBLE);
                        }else{
                            settingTipsLl.setVisibility(View.VISIBLE);
                            verifyCheckLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        // Mirror of the balance listener with the roles swapped; both listeners lead to the same
        // states: balance with a cleared code and a security check, or WeChat with cached or
        // freshly requested pay data.
        payByWXRb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!payByWXRb.isChecked()) {
                    payByBalanceRb.setChecked(true);
                    payByWXRb.setChecked(false);
                    verifyCodeEt.setText("");
                    isValid = false;
                    confirmPayBtn.setClickable(false);
                    confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);

                    if(!isAskedSecurityData){
                        getSecuritInfo();
                    }else{
                        if(securityInfoReturn != null && (securityInfoReturn.getData().getIsBindSuperPwd() == 1)){
                            settingTipsLl.setVisibility(View.GONE);
                            verifyCheckLayout.setVisibility(View.VISIBLE);
                        }else{
                            settingTipsLl.setVisibility(View.VISIBLE);
                            verifyCheckLayout.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // WeChat needs no code, so both the tip and the code layouts are hidden.
                    payByWXRb.setChecked(true);
                    payByBalanceRb.setChecked(false);
                    settingTipsLl.setVisibility(View.GONE);
                    verifyCheckLayout.setVisibility(View.GONE);

                    // Keeps the button disabled until generatePayInfo succeeds and enables it from
                    // its own callback.
                    if(!isAskedWxPayData){
                        isValid = false;
                        confirmPayBtn.setClickable(false);
                        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                        generatePayInfo();
                    }else{
                        isValid = true;
                        confirmPayBtn.setClickable(true);
                        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Closes the dialog that confirmPayBtnClick opened before switching to WeChat.
        dismissProgress();
        // Runs on every resume, but only sends a request while balance is selected. This is how
        // returning from the password settings screen updates the layouts.
        getSecuritInfo();

        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void beginRequestData() {
        Log.d(TAG, "beginRequestData");
        getOrderInfo();
    }

    @Override
    protected void onStop() {
        // Cancels pending requests tagged with this activity so their callbacks do not touch views
        // after the screen stops.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers; nothing queued afterwards is processed.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    /**
     * 获取超级密码状态
     */
    private void getSecuritInfo() {
        // Guarded by the balance selection; with WeChat selected this returns without a request
        // and leaves isAskedSecurityData as it was.
        if (payByBalanceRb.isChecked() ) {
            Map<String, String> params = new HashMap<String, String>();
            params.put(Constant.METHOD, "telderix.elife.security.getSecurityInfo");
            params = RequestParamsUtil.getReqParam(mContext, params, true);
            Log.v(TAG, "getSecuritInfo--->params=" + params.toString());

            Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                    new Response.Listener<JSONObject>() {

                        @Override
                        public void onResponse(JSONObject response) {
                            Log.v(TAG, "getSecuritInfo--->response=" + response.toString());

                            // When errorMsgHandle returns true, the response is not parsed and the
                            // layouts keep their current state.
                            if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                                // Cleared first so a failed parse leaves null rather than an older
                                // result, which the radio listeners then treat as no password
                                // bound.
                                securityInfoReturn = null;
                                try {
                                    securityInfoReturn = MJsonUtil.JsonStringToObject(
                                            response.toString(), SecurityInfoReturn.class);
                                } catch (Exception e) {
                                    // Returns without a Toast and without setting
                                    // isAskedSecurityData, so the next switch to balance asks
                                    // again.
                                    return;
                                }
                                // Status 0 shows an error; status 1 caches the result and picks a
                                // layout; any other status changes nothing.
                                switch (securityInfoReturn.getStatus()) {
                                    case 0:
                                        Toast.makeText(mContext, getResources().getString(R.string.securitySetting_errorMsg),
                                                Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1:

                                        isAskedSecurityData = true;
                                        // Bound password (1) means the code entry is shown;
                                        // anything else shows the tip linking to the settings
                                        // screen.
                                        if (securityInfoReturn.getData().getIsBindSuperPwd() == 1) {
                                            settingTipsLl.setVisibility(View.GONE);
                                            verifyCheckLayout.setVisibility(View.VISIBLE);
                                        } else {
                                            settingTipsLl.setVisibility(View.VISIBLE);
                                            verifyCheckLayout.setVisibility(View.GONE);
                                        }
                                        break;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    // A network failure only shows a Toast; the layouts and the asked flag stay
                    // unchanged.
                    Log.e(TAG, error.toString());
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT)
                            .show();
                }
            }, params);
            mVolleyQueue.add(request);
        }

    }

    /**
     * 获取商品信息
     */
    private void getOrderInfo() {

        Map<String, String> requestParam = new HashMap<String, String>();
        // Sends the bill id as stored, including "" when no extra was supplied.
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getOrderInfo");
        requestParam.put(Constant.BILL_ID, billId);
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);
        Log.d(TAG, "getOrderInfo--->requestParam=" + requestParam.toString());

        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "getOrderInfo--->response=" + response.toString());

                // The status switch below runs only when errorMsgHandle has not already dealt with
                // the response.
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {

                    try {
                        getOrderInfoReturn = MJsonUtil.JsonStringToObject(response.toString(),
                                GetOrderInfoReturn.class);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        return;
                    }

                    // Status 0 disables payment; status 1 fills the screen; any other status
                    // leaves everything as it was.
                    switch (getOrderInfoReturn.getStatus()) {
                        case 0:
                            Toast.makeText(mContext, getResources().getString(R.string.getMsgFailed),
                                    Toast.LENGTH_SHORT).show();
                            isValid = false;
                            confirmPayBtn.setClickable(false);
                            confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                            break;
                        case 1:
                            // 微信支付入口的显示取决于支付方式列表
                            for(GetOrderInfoReturn.PayType payType : getOrderInfoReturn.getPayTypeList()){
                                if(payType.getId().equals("3")){
                                    payByWXRl.setVisibility(View.VISIBLE);
                                    payByWxTypeId = payType.getId();
                                    break;
                                }else{
                                    payByWXRl.setVisibility(View.GONE);
                                }
                            }
                            // When the set-password tip is showing, no code can be entered, so the
                            // button is kept disabled.
                            if(settingTipsLl.getVisibility() == View.VISIBLE){
                                isValid = false;
                                confirmPayBtn.setClickable(false);
                                confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                            }

                            // The trailing space is harmless because Float.parseFloat trims
                            // surrounding whitespace: "-1.5 " parses to -1.5 and shows the tip.
                            // Non-numeric text throws NumberFormatException, which nothing here
                            // catches.
                            float p = Float.parseFloat(getOrderInfoReturn.getOrder().getOrderProfit() + " ");

                            if (p < 0.0) {
                                tipsTv.setVisibility(View.VISIBLE);
                                tipsTv.setText(getResources().getString(R.string.tips));
                            } else {
                                tipsTv.setVisibility(View.GONE);
                            }

                            // Each display string gets a trailing space, and the same strings with
                            // the space go into map.
                            String billNoStr = getOrderInfoReturn.getOrder().getBillId() + " ";
                            billNoTv.setText(billNoStr);

                            String productNameStr = getOrderInfoReturn.getOrder().getItemName() + " ";
                            productNameTv.setText(productNameStr);

                            String phoneNumberStr = getOrderInfoReturn.getOrder().getRechargeAccount() + " ";
                            phoneNumberTv.setText(phoneNumberStr);

                            String retailPriceStr = getOrderInfoReturn.getOrder().getSaleAmount() + " ";
                            retailPriceTv.setText(retailPriceStr);
                            // The map is keyed by the localized labels, so the receiving screen
                            // gets label and value pairs.
                            map.put(getResources().getString(R.string.billNo), billNoStr);
                            map.put(getResources().getString(R.string.productName), productNameStr);
                            map.put(getResources().getString(R.string.phoneNumber), phoneNumberStr);
                            map.put(getResources().getString(R.string.retailPrice), retailPriceStr);
                            // The recharge mode is added only when its layout is visible.
                            // getItemNum() is parsed as an int, for example "3" gives 3, and is
                            // formatted into the monthly template.
                            if (rechargeModeLayout.getVisibility() == View.VISIBLE) {
                                String rechargeModeStr = String.format(
                                        getResources().getString(R.string.tencentRecharge_rechargeByMonth_item),
                                        Integer.parseInt(getOrderInfoReturn.getOrder().getItemNum()));
                                rechargeModeTv.setText(rechargeModeStr);
                                map.put(getResources().getString(R.string.rechargeMode), rechargeModeStr);
                            }
                            // Hands the same map instance to ConstantsUtil; confirmPay later wraps
                            // this map for the success screen.
                            ConstantsUtil.setOrderMap(map);
                            // Called last, after every view and the map are filled, so an override
                            // sees the screen complete.
                            onOrderInfo(response);

                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure disables payment just like a status-0 reply.
                Log.e(TAG, error.toString());

                Toast.makeText(LifeRechargeBillConfirmActivity.this, getResources().getString(R.string.serviceError),
                        Toast.LENGTH_SHORT).show();

                isValid = false;
                confirmPayBtn.setClickable(false);
                confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
            }
        }, requestParam);
        mVolleyQueue.add(request);
    }

    /**
     * 订单详情已显示；子页面按需读取 response 中的其它字段
     */
    protected void onOrderInfo(JSONObject response) {
    }

    /**
     * 生成微信支付数据
     */
    private void generatePayInfo() {
        // Both the bill id and the WeChat type id must be non-empty. Otherwise it returns silently
        // and the button stays disabled from the caller's branch.
        if (!RequestParamsUtil.isNullOrEmpty(billId) && !RequestParamsUtil.isNullOrEmpty(payByWxTypeId)) {
            Map<String, String> requestParam = new HashMap<String, String>();
            requestParam.put(Constant.METHOD, "telderix.elife.buy.base.generatePayInfo");
            requestParam.put(Constant.BILL_ID, billId);
            // The type id is the one recorded from the order's pay type list.
            requestParam.put(Constant.PAYTYPEID, payByWxTypeId);
            requestParam = RequestParamsUtil.getReqParam(requestParam, true);
            Log.d(TAG, "generatePayInfo--->requestParam=" + requestParam.toString());
            request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "generatePayInfo--->response=" + response.toString());

                    // An error handled by errorMsgHandle leaves isAskedWxPayData false, so the
                    // next switch to WeChat retries.
                    if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                        GeneratePayInfoReturn generatePayInfoReturn = null;

                        try {
                            generatePayInfoReturn = MJsonUtil.JsonStringToObject(
                                    response.toString(), GeneratePayInfoReturn.class);
                        } catch (Exception e) {
                            // A parse failure returns without enabling the button or setting the
                            // flag.
                            e.printStackTrace();
                            return;
                        }

                        // Status 0 shows a Toast and disables payment; status 1 caches the data;
                        // other statuses change nothing.
                        switch (generatePayInfoReturn.getStatus()) {
                            case 0:
                                Toast.makeText(mContext, getResources().getString(R.string.generatePayByWxFailed),
                                        Toast.LENGTH_SHORT).show();
                                isValid = false;
                                confirmPayBtn.setClickable(false);
                                confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                                break;
                            case 1:
                                isAskedWxPayData = true;
                                payByWXFee.setVisibility(View.VISIBLE);
                                // The fee is turned into a string and parsed back to float for the
                                // %-format, so 0.6 shows through the fee template.
                                payByWXFee.setText(String.format(getResources().getString(R.string.billPayByWX_fee),Float.parseFloat("" + generatePayInfoReturn.getFee()) ));
                                //微信支付对象
                                req.appId = "YOUR_WX_APP_ID";
                                req.partnerId = "YOUR_WX_PARTNER_ID";
                                // The prepay id, package, nonce, timestamp and sign are copied
                                // from the server's WeChat pay info into req, which sendPayReq
                                // sends unchanged.
                                req.prepayId = generatePayInfoReturn.getWeChatAppPayInfo().getPrePayId();
                                req.packageValue = generatePayInfoReturn.getWeChatAppPayInfo().getPackageInfo();
                                req.nonceStr = generatePayInfoReturn.getWeChatAppPayInfo().getNonceStr();
                                req.timeStamp = generatePayInfoReturn.getWeChatAppPayInfo().getTimestamp();
                                req.sign = generatePayInfoReturn.getWeChatAppPayInfo().getSign();

                                // The user may have switched back to balance while this request
                                // was in flight; the button is enabled only if WeChat is still
                                // selected.
                                if(!payByBalanceRb.isChecked()){
                                    isValid = true;
                                    confirmPayBtn.setClickable(true);
                                    confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                                }
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.toString());
                    Toast.makeText(LifeRechargeBillConfirmActivity.this, getResources().getString(R.string.serviceError),
                            Toast.LENGTH_SHORT).show();

                    // Restores the button's look and clickability but leaves isValid as it was, so
                    // confirmPayBtnClick still decides by the flag.
                    confirmPayBtn.setClickable(true);
                    confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                }
            }, requestParam);
            mVolleyQueue.add(request);
        }
    }

    /**
     * 提交确认支付
     */
    private void confirmPay() {
        // Posts payBill with the bill id and the RSA-encrypted code; only the balance path reaches
        // here.
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.payBill");
        requestParam.put(Constant.BILL_ID, billId);

        String verifyCodeStr = verifyCodeEt.getText().toString();

        try {
            // If encryption throws, this returns before the button is disabled and before any
            // request is built.
            verifyCodeStr = RSAUtil.encrypt(verifyCodeStr);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return;
        }

        requestParam.put("verifyCode", verifyCodeStr);
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);
        // Disabled while the request is in flight to block a second submit; the same two calls run
        // again just before enqueueing.
        confirmPayBtn.setClickable(false);
        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    CreateBillReturn createBillReturn = null;

                    try {
                        createBillReturn = MJsonUtil.JsonStringToObject(response.toString(),
                                CreateBillReturn.class);
                    } catch (Exception e) {
                        // A parse failure re-enables the button so the user can try again.
                        confirmPayBtn.setClickable(true);
                        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                        e.printStackTrace();
                        return;
                    }

                    switch (createBillReturn.getStatus()) {
                        // A failure reply shows a Toast; the button is re-enabled after the
                        // switch.
                        case 0:
                            Toast.makeText(mContext, getResources().getString(R.string.confirmPayFailed),
                                    Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            // On success the order map is wrapped in a SerializableMap under
                            // "orderinfo", the success screen is started and this screen finishes.
                            Intent intent = new Intent(mContext, PaySuccessActivity.class);
                            SerializableMap tmpmap = new SerializableMap();
                            Bundle bundle = new Bundle();
                            tmpmap.setMap(map);
                            bundle.putSerializable("orderinfo", tmpmap);
                            intent.putExtras(bundle);
                            startActivity(intent);
                            finish();
                            break;
                    }
                }
                // Runs after every response that reaches this listener, including success and
                // errors already handled by errorMsgHandle.
                confirmPayBtn.setClickable(true);
                confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                // A network failure re-enables the button and shows a Toast; the typed code is
                // kept.
                confirmPayBtn.setClickable(true);
                confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                Toast.makeText(LifeRechargeBillConfirmActivity.this, getResources().getString(R.string.serviceError),
                        Toast.LENGTH_SHORT).show();
            }
        }, requestParam);
        // Repeats the disable from above so the button is certainly off when the request is
        // enqueued.
        confirmPayBtn.setClickable(false);
        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        mVolleyQueue.add(request);
    }
}
