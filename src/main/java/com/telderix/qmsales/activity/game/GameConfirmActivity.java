/*
 * Shows a game recharge bill and lets the user pay it, either from account balance with an
 * RSA-encrypted super password or through the WeChat app. onCreate reads the bill id from the
 * intent and loads the order, which fills the detail rows and decides whether the WeChat row is
 * offered. onResume and the balance radio button ask the server whether a super password is bound;
 * the answer toggles the password area and the confirm button. Choosing WeChat fetches signed pay
 * parameters into the shared PayReq while it has no sign, and the confirm button passes that
 * PayReq to the WeChat API. A successful balance payment opens the bill detail screen and finishes
 * this one.
 */
package com.telderix.qmsales.activity.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.activity.settings.SettingSurperPwdActivity;
import com.telderix.qmsales.entity.GeneratePayInfoReturn;
import com.telderix.qmsales.entity.SecurityInfoReturn;
import com.telderix.qmsales.entity.game.OrderInfoDataReturn;
import com.telderix.qmsales.entity.game.PayBillReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.telderix.qmsales.widget.PressShowView;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class GameConfirmActivity extends BaseActivity {
    
    @ViewInject(R.id.rb_billConfirm_byBalance)
    private RadioButton payByBalanceRb;// -- 余额支付
    
    @ViewInject(R.id.rb_billConfirm_byWX)
    private RadioButton payByWXRb;// -- 微信支付
    
    @ViewInject(R.id.tv_billPayByWX_fee)
    private TextView payByWXFee;// -- 微信支付费用
    
    /**
     * Filled only by a status 1 response in generatePayInfo and sent by sendPayReq. Once its sign
     * is set, later WeChat clicks reuse it and fetch nothing new.
     */
    private PayReq req = new PayReq();// -- 微信支付请求对象
    private IWXAPI api;// -- 微信支付接口对象
    
    /**
     * Set to "3" when the order's pay type list has a WeChat entry. It stays empty otherwise, and
     * generatePayInfo sends it as it is.
     */
    private String payByWxTypeId = "";// -- 微信支付方式ID
    
    /**
     * One queue per screen. Every request below is added here, and the queue is stopped in
     * onDestroy.
     */
    private RequestQueue mVolleyQueue;
    private Context mContext;// -- 上下文对象
    
    private PressShowView pressShowView;// --人民币
    
    /**
     * Read from the "relationPropId" extra, the same key used when GameBillShowActivity is opened
     * after payment.
     */
    private String billId;// -- 账单ID
    
    /**
     * Null until getOrderInfo returns status 1; showView reads its fields.
     */
    private com.telderix.qmsales.entity.game.OrderInfoDataReturn.Order orderInfoDataReturn;//--付款账单相信信息
    
    // view
    private RelativeLayout payByWXRl;
    private TextView title;
    private TextView battleAccount;//--游戏战区
    private TextView rechargeAccount;//--充值角色
    private TextView gameArea;//--游戏大区
    private TextView receiveMobile;//--接受手机号
    private TextView faceValueTotal;//--充值金额
    private TextView saleAmount;//--卖价
    private TextView billIdView;//--订单编号
    private Button confirmPayBtn;//--确认付款
    private TextView itemName;//--宝贝名称
    private TextView errorText;//--错误文本
    private EditText verifyCodeEt;//--超级密码输入框
    
    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        setContentView(R.layout.game_confirm);
        super.onCreate(savedInstanceState);
        // Fills the @ViewInject radio buttons and fee text, which initWidgets uses at once, so
        // injection must come before it.
        ViewUtils.inject(this);
        ExitApplication.getInstance().addActivity(this);
        this.mContext = this;
        api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        mVolleyQueue = Volley.newRequestQueue(this);
        billId = getIntent().getStringExtra("relationPropId"); //--获取传递过来的账单ID
        // With an empty bill id no widget is looked up and no request is made, so the view fields
        // stay null. onResume checks the same condition before its security query.
        if (!StringUtil.isEmpty(billId)) {
            initWidgets();
            // Hides the optional rows first; showView later reveals each one only when its value
            // is non-empty.
            hideAll();
            getOrderInfoData(billId);
        }
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        // -- 查询是否绑定超级密码
        if (!StringUtil.isEmpty(billId)) {
            // Runs on every resume, so returning from SettingSurperPwdActivity after binding a
            // password shows the password field without reopening this screen.
            getSecuritInfo();
        }
        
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
    protected void onStop() {
        super.onStop();
        
    }

    @Override
    protected void onDestroy() {
        // Stops the queue before the activity is torn down.
        mVolleyQueue.stop();
        super.onDestroy();
    }
    
    /**
     * 初始化组件
     */
    private void initWidgets() {
       
        payByWXRl = (RelativeLayout) findViewById(R.id.rl_billConfirm_byWX);
        title = (TextView) findViewById(R.id.tv_common_title);
        title.setText(R.string.charge_confirm);
        
        battleAccount = (TextView) findViewById(R.id.battleAccount);
        rechargeAccount = (TextView) findViewById(R.id.rechargeAccount);
        gameArea = (TextView) findViewById(R.id.gameArea);
        
        receiveMobile = (TextView) findViewById(R.id.receiveMobile);
        faceValueTotal = (TextView) findViewById(R.id.faceValueTotal);
        saleAmount = (TextView) findViewById(R.id.saleAmount);
        billIdView = (TextView) findViewById(R.id.billId);
        pressShowView = (PressShowView) findViewById(R.id.pressShowPrice);
        confirmPayBtn = (Button) findViewById(R.id.confirmPayBtn);
        itemName = (TextView) findViewById(R.id.itemName);
        errorText = (TextView) findViewById(R.id.textView11);
       
        verifyCodeEt = (EditText) findViewById(R.id.et_billconfirm_verifyCode);
        findViewById(R.id.im_common_backBtn).setOnClickListener( // 返回键监听
                new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        
        // 确认支付
        confirmPayBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                // Balance payment validates and submits the password right away. WeChat payment
                // sends whatever req holds at that moment.
                if (payByBalanceRb.isChecked()) {// -- 余额支付
                    orderConfirmSubmit();// 完成支付
                } else {// -- 微信支付
                    // When the check fails, the click goes no further: no progress dialog is shown
                    // and nothing is sent.
                    if (CommonUtil.isWXAppInstalledAndSupported(mContext, api)) {
                        Log.d(TAG, "准备执行微信支付");
                        showProgressDialog();// 等待支付
                        sendPayReq();// 调用微信支付
                    }
                }
            }
        });
        
        findViewById(R.id.tv_billconfirm_toSettingSuperpwd).setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, SettingSurperPwdActivity.class));
            }
        });
        verifyCodeEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Enables confirm at 6 or more characters and disables it below that. For example,
            // "12345" keeps it disabled and "123456" enables it. orderConfirmSubmit checks the
            // same minimum again.
            @Override
            public void afterTextChanged(Editable s) {
                String verifyCode = verifyCodeEt.getText().toString();
                if (verifyCode.length() >= 6) {
                    enableConfirmButton();
                } else {
                    disableConfirmButton();
                }
            }
        });
        // 余额支付
        payByBalanceRb.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                // Both radio buttons are set by hand so only one stays checked. Confirm stays
                // disabled until the security response decides whether a password can be entered.
                payByBalanceRb.setChecked(true);
                payByWXRb.setChecked(false);
                disableConfirmButton();
                getSecuritInfo();
            }
        });
        
        // 微信支付
        payByWXRb.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View view) {
                payByWXRb.setChecked(true);
                payByBalanceRb.setChecked(false);
                // WeChat payment needs no super password, so both password areas are hidden and
                // confirm is enabled without any input.
                findViewById(R.id.llayout_billconfirm_settingTips).setVisibility(View.GONE);
                findViewById(R.id.superPwdlayout).setVisibility(View.GONE);
                enableConfirmButton();
                // --生成微信支付请求参数字段
                if (null == req || !StringUtil.isNotEmpty(req.sign)) {
                    generatePayInfo();
                }
            }
        });
        // --需要支付的钱
        payByWXFee.setText(String.format(getResources().getString(R.string.billPayByWX_fee), 0.00f));
    }
    
    /**
     * 发送支付请求给微信API
     */
    private void sendPayReq() {
        Log.d(TAG, "sendPayReq--->req.sign=" + req.sign);
        // The app is registered right before each send, and then the filled req is handed to the
        // WeChat app.
        api.registerApp("YOUR_WECHAT_APP_ID");
        api.sendReq(req);
    }
    
    /**
     * 查询超级密码页面信息，是否绑定超级密码
     */
    private void getSecuritInfo() {
        
        // 构造相关参数
        Map<String, String> params = new HashMap<String, String>();
        
        // public params
        params.put(Constant.METHOD, "telderix.elife.security.getSecurityInfo");
        
        // get api request param params
        params = RequestParamsUtil.getReqParam(mContext, params, true);
        Log.v(TAG, "getSecuritInfo--->params=" + params.toString());
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v(TAG, "getSecuritInfo--->response=" + response.toString());
                        // The body is parsed only when errorMsgHandle returns false, meaning it
                        // did not treat the response as an error.
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            SecurityInfoReturn securityInfoReturn = null;
                            try {
                                securityInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), SecurityInfoReturn.class);
                            } catch (Exception e) {
                                // A body that cannot be parsed is dropped silently, and the
                                // password area and button keep their current state.
                                return;
                            }
                            // Status 0 shows a failure toast, status 1 updates the password area,
                            // and any other status changes nothing.
                            switch (securityInfoReturn.getStatus()) {
                                case 0:
                                    Toast.makeText(mContext, getResources().getString(R.string.securitySetting_errorMsg),
                                            Toast.LENGTH_SHORT).show();
                                    break;
                                case 1:
                                    // A value of 1 means a password is bound: the input shows and
                                    // confirm is enabled whatever its length. Any other value
                                    // shows the tip linking to settings and disables confirm.
                                    if (1 == securityInfoReturn.getData().getIsBindSuperPwd()) {
                                        findViewById(R.id.llayout_billconfirm_settingTips).setVisibility(View.GONE);
                                        findViewById(R.id.superPwdlayout).setVisibility(View.VISIBLE);
                                        enableConfirmButton();
                                    } else {
                                        findViewById(R.id.llayout_billconfirm_settingTips).setVisibility(View.VISIBLE);
                                        findViewById(R.id.superPwdlayout).setVisibility(View.GONE);
                                        disableConfirmButton();
                                    }
                                    // WeChat payment needs no super password. Both password areas
                                    // are hidden again even after the branch above, and the button
                                    // is enabled.
                                    if (payByWXRb.isChecked()) {
                                        findViewById(R.id.llayout_billconfirm_settingTips).setVisibility(View.GONE);
                                        findViewById(R.id.superPwdlayout).setVisibility(View.GONE);
                                        enableConfirmButton();
                                    }
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                },
   
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.toString());
                        Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                    }
                },
                params);
        mVolleyQueue.add(request); // 添加进请求队列
    }
    
    // -- 禁用确认支付按钮
    private void disableConfirmButton() {
        confirmPayBtn.setEnabled(false);
    }
    
    // -- 启用确认支付按钮
    private void enableConfirmButton() {
        confirmPayBtn.setEnabled(true);
    }
    
    // -- 把支付页面 隐藏起来
    private void hideAll() {
        // Row containers shown only on demand; the settings tip is also hidden until the security
        // response asks for it.
        findViewById(R.id.layoutBattle).setVisibility(View.GONE);
        findViewById(R.id.layoutRechargeAccount).setVisibility(View.GONE);
        findViewById(R.id.layoutArea).setVisibility(View.GONE);
        findViewById(R.id.layoutReceiveMobile).setVisibility(View.GONE);
        findViewById(R.id.layoutNoneProfit).setVisibility(View.GONE);
        findViewById(R.id.llayout_billconfirm_settingTips).setVisibility(View.GONE);
    }
    
    /**
     * 获得该账单的的信息
     * @param billId
     */
    private void getOrderInfoData(final String billId) {
        // 构造相关参数
        Map<String, String> params = new HashMap<String, String>();
        // public params
        params.put(Constant.METHOD, "telderix.elife.buy.base.getOrderInfo");
        // group params
        params.put("billId", billId);
        // get api request param params
        params = RequestParamsUtil.getReqParam(params, true);
        // The order response is parsed with Gson directly. A null result or a status other than 1
        // writes the error into errorText instead of a toast.
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            
            @Override
            public void onResponse(JSONObject response) {
                OrderInfoDataReturn resp = new Gson().fromJson(response.toString(), OrderInfoDataReturn.class);
                if (null == resp || resp.getStatus() != 1) {
                    RequestErrorUtil.errorMsgHandle(mContext, errorText ,response.toString());
                } else {
                    orderInfoDataReturn = resp.getOrder();
                    // Sale amount and order cost are compared before the rows are filled; see
                    // isNoneProfilt for how unparsable values are treated.
                    if (isNoneProfilt(resp.getOrder().getSaleAmount(), resp.getOrder().getOrderCost())) {
                        showNoneProfit();
                    }
                    showView(orderInfoDataReturn);
                    // Stores this screen's name and bill id in the shared order map each time the
                    // order loads successfully.
                    HashMap<String, Object> map = new HashMap<String, Object>();
                    map.put("whichActivity", "GameConfirmActivity");
                    map.put("billId", billId);
                    ConstantsUtil.setOrderMap(map);
                    // The WeChat row shows when any pay type is WeChat; the loop stops there. A null
                    // entry stops the loop, and later entries are skipped.
                    for (OrderInfoDataReturn.PayType payType : resp.getPayTypeList()) {
                       
                        if(null==payType){
                            return;
                        }
                        // Pay type id "3" marks WeChat. Each earlier entry sets the row to GONE,
                        // so ids ["1","3"] end with the row visible. An empty list leaves the row
                        // as the layout defines it.
                        if ("3".equals(payType.getId())) {
                            payByWXRl.setVisibility(View.VISIBLE);
                            payByWxTypeId = payType.getId();
                            break;
                        }else{
                            payByWXRl.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, params);
        mVolleyQueue.add(request); // 添加进请求队列
    };
    
    /**
     * 获取微信请求参数
     */
    private void generatePayInfo() {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.generatePayInfo");
        // Requests pay info for this bill and the WeChat pay type id taken from the order
        // response.
        requestParam.put(Constant.BILL_ID, billId);
        requestParam.put(Constant.PAYTYPEID, payByWxTypeId);
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);
        Log.d(TAG, "generatePayInfo--->requestParam=" + requestParam.toString());
        
        // Confirm is disabled while the request is in flight. The response and error listeners
        // both enable it again.
        disableConfirmButton();
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
   
                new Response.Listener<JSONObject>() {
                    
                    @Override
                    public void onResponse(JSONObject response) {
                        // Enabled on any response, before the body is checked, so a failed parse
                        // still leaves the button usable.
                        enableConfirmButton();
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            GeneratePayInfoReturn generatePayInfoReturn = null;
                            try {
                                generatePayInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), GeneratePayInfoReturn.class);
                            } catch (Exception e) {
                                Log.e(TAG, e.toString());
                                e.printStackTrace();
                                return;
                            }
                            // Parsing succeeded if execution reaches this point.
                            switch (generatePayInfoReturn.getStatus()) {
                                // Status 0 shows the failure toast and leaves req unchanged, so
                                // the next WeChat click requests the pay info again.
                                case 0:
                                    Toast.makeText(mContext, getResources().getString(R.string.confirmPayFailed), Toast.LENGTH_SHORT)
                                            .show();
                                    enableConfirmButton();
                                    break;
                                case 1:
                                    // The fee is turned into a string and parsed back to a float
                                    // for the format. For example, a fee of 1.5 becomes "1.5" and
                                    // then 1.5f.
                                    payByWXFee.setText(String.format(getResources().getString(R.string.billPayByWX_fee),
                                            Float.parseFloat(generatePayInfoReturn.getFee() + "")));
                                    
                                    // The app id and partner id are fixed in code; the prepay id,
                                    // package, nonce, timestamp and sign all come from the server.
                                    req.appId = "YOUR_WECHAT_APP_ID";
                                    req.partnerId = "YOUR_WECHAT_PARTNER_ID";
                                    req.prepayId = generatePayInfoReturn.getWeChatAppPayInfo().getPrePayId();
                                    req.packageValue = generatePayInfoReturn.getWeChatAppPayInfo().getPackageInfo();
                                    req.nonceStr = generatePayInfoReturn.getWeChatAppPayInfo().getNonceStr();
                                    req.timeStamp = generatePayInfoReturn.getWeChatAppPayInfo().getTimestamp();
                                    // Set last. Its presence is what the WeChat radio button
                                    // checks to skip further pay info requests.
                                    req.sign = generatePayInfoReturn.getWeChatAppPayInfo().getSign();
                                    break;
                                default:
                                    break;
                            }
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.toString());
                        Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                        enableConfirmButton();
                    }
                },
                requestParam);
        mVolleyQueue.add(request); // 添加进请求队列
    }
    
    @Override
    public void beginRequestData() {
      
        
    }
    
    /**
     * 游戏页面的控制
     * @param data 账单相关信息
     */
    private void showView(OrderInfoDataReturn.Order data) {
        // Each optional row appears only when its field is non-empty. The game area line joins
        // area and server with no separator, so "Area1" and "S2" show as "Area1S2".
        if (data != null) {
            if (!StringUtil.isEmpty(orderInfoDataReturn.getBattleAccount())) {
                findViewById(R.id.layoutBattle).setVisibility(View.VISIBLE);
                battleAccount.setText(data.getBattleAccount());
            }
            if (!StringUtil.isEmpty(orderInfoDataReturn.getRechargeAccount())) {
                findViewById(R.id.layoutRechargeAccount).setVisibility(View.VISIBLE);
                rechargeAccount.setText(data.getRechargeAccount());
            }
            if (!StringUtil.isEmpty(orderInfoDataReturn.getGameArea())) {
                findViewById(R.id.layoutArea).setVisibility(View.VISIBLE);
                gameArea.setText(data.getGameArea() + data.getGameServer());
            }
            if (!StringUtil.isEmpty(orderInfoDataReturn.getReceiveMobile())) {
                findViewById(R.id.layoutReceiveMobile).setVisibility(View.VISIBLE);
                receiveMobile.setText(data.getReceiveMobile());
            }
            // The price view gets the order cost. The face value line shows the item count, and
            // the sale line shows the sale amount as strings from the server.
            pressShowView.setPrice(orderInfoDataReturn.getOrderCost());
            faceValueTotal.setText(data.getItemNum());
            saleAmount.setText(data.getSaleAmount());
            itemName.setText(data.getItemName());
            billIdView.setText(data.getBillId());
        }
    }
    
    
    // --非盈利商品
    private void showNoneProfit() {
        
    }
    /**
     * Returns true only when both strings parse and the sale amount is below the cost. For
     * example, "9.5" and "10" give true, "10" and "10" give false, and a null or non-numeric value
     * is caught and gives false.
     */
    private boolean isNoneProfilt(String saleAmount, String orderCost) {
        boolean flag = false;
        try {
            float saleAmountFloat = Float.parseFloat(saleAmount);
            float orderCostFloat = Float.parseFloat(orderCost);
            if (saleAmountFloat < orderCostFloat) {
                flag = true;
            }
        } catch (Exception e) {
        }
        return flag;
        
    }
    
    /**
     * 余额支付：校验并加密超级密码后提交付款
     */
    private void orderConfirmSubmit() {
        // --构造相关参数
        Map<String, String> params = new HashMap<String, String>();
        
        // --public params
        params.put(Constant.METHOD, "telderix.elife.buy.base.payBill");
        
        // --group params
        params.put("billId", billId);
        
        // An empty field and a field shorter than 6 characters each stop with a tip dialog before
        // anything is encrypted or sent. For example, "12345" gets the length tip.
        String verifyCodeStr = verifyCodeEt.getText().toString();
        
        if (0 == verifyCodeStr.length()) {
            showTipDialog("请输入超级密码");
            return;
        }
        
        if (verifyCodeStr.length() < 6) {
            showTipDialog("超级密码不能小于6位");
            return;
        }
        
        try {// --公钥加密
            // The password is sent only in encrypted form. If encryption throws, the error is
            // logged and the method returns without a request or any message.
            verifyCodeStr = RSAUtil.encrypt(verifyCodeStr);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            
            return;
        }
        params.put("verifyCode", verifyCodeStr);
        
        // --get api request param params
        params = RequestParamsUtil.getReqParam(params, true);
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Status 1 opens GameBillShowActivity with the same "relationPropId" extra and
                // finishes this screen. Any other status shows the server message in errorText and
                // keeps the screen open.
                PayBillReturn  resp =  new Gson().fromJson(response.toString(), PayBillReturn.class);
                if (resp.getStatus() == 1) {
                    // -- 支付完成，打开订单详情信息列表
                    Intent intent = new Intent(mContext, GameBillShowActivity.class);
                    intent.putExtra("relationPropId", billId);
                    mContext.startActivity(intent);
                    finish();   
                   
                }else{
                    RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
                }
               
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, params);
        mVolleyQueue.add(request); // 添加进请求队列
    }
}
