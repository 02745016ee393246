/*
 * Shows the confirmation screen for an Alipay recharge bill and submits its payment. The bill id
 * comes from the launching intent. Two Volley requests run separately: the security-info request
 * chooses between the set-super-password tips and the verification-code section, and the
 * order-info request fills the price fields. The pay button is enabled only when the order has
 * loaded with status 1 and at least six code characters are entered; it is disabled again if the
 * tips layout is showing when the order response arrives. Tapping pay sends the RSA-encrypted
 * code, and on success the loaded display strings go to PaySuccessActivity.
 */
package com.telderix.qmsales.activity.financeservice;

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
import com.telderix.qmsales.entity.GetOrderInfoReturn;
import com.telderix.qmsales.entity.SecurityInfoReturn;
import com.telderix.qmsales.entity.SerializableMap;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * @Description: 支付宝充值-订单确认
 */
public class AlipayRechargePayActivity extends BaseActivity {
    /**
     * Log tag for every Log call in this activity, taken from the runtime class name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * The activity itself, used for toasts, resources and as the context of the security-info
     * parameters.
     */
    private Context mContext = this;
    /**
     * Created in onCreate and owned by this activity: onStop cancels requests tagged with the
     * activity, and onDestroy stops the queue.
     */
    private RequestQueue mVolleyQueue;

    /**
     * Holds the display strings of the loaded order, keyed by label resource strings; filled only
     * on a status-1 order response and sent to the success screen after payment.
     */
    private HashMap<String, Object> map = new HashMap<String, Object>();

    /**
     * Stays an empty string unless the intent carries a non-empty BILL_ID; it is sent unchanged in
     * both the order-info and the pay request.
     */
    private String billId = "";

    // 获取订单的信息请求和返回数据
    private GetOrderInfoReturn getOrderInfoReturn = null;

    @ViewInject(R.id.tv_common_title)
    private TextView title_tv;

    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backBtn;

    // 界面显示布局
    @ViewInject(R.id.tv_alipayRecharge_payNo)
    private TextView payNoTv; //充值账号
    @ViewInject(R.id.btn_alipayRecharge_buyPriceShowBtn)
    private Button buyPriceShowBtn;
    @ViewInject(R.id.tv_alipayRecharge_buyPrice)
    private TextView buyPriceTv; //进价
    @ViewInject(R.id.tv_alipayRecharge_amount)
    private TextView amountTv; //支付金额
    @ViewInject(R.id.tv_alipayRecharge_billNo)
    private TextView billNoTv; //流水号
    @ViewInject(R.id.tv_alipayRecharge_productName)
    private TextView productNameTv; //产品名称
    @ViewInject(R.id.tv_alipayRecharge_retailPrice)
    private TextView retailPriceTv; //卖价
    @ViewInject(R.id.tv_alipayRecharge_tips)
    private TextView tipsTv; //提示文字

    /**
     * Its clickability and background are always switched together, so the drawable shows whether
     * taps reach the handler.
     */
    @ViewInject(R.id.btn_alipayRecharge_confirmPayBtn)
    private Button confirmPayBtn;

    /**
     * Reused by the order-info and pay requests; the security-info request uses a local variable
     * instead.
     */
    private Request<JSONObject> request;

    // 是否显示进价
    private boolean isShowBuyPrice = false;

    // 安全验证部分需要的控件
    @ViewInject(R.id.llayout_billconfirm_settingTips)
    private LinearLayout settingTipsLl; // 设置超级密码提示
    @ViewInject(R.id.tv_billconfirm_toSettingSuperpwd)
    private TextView toSetSuperpwdTv; // 设置超级密码
    @ViewInject(R.id.llayout_billconfirm_verifyCheckLayout)
    private LinearLayout verifyCheckLayout; // 验证部分
    @ViewInject(R.id.tv_billconfirm_verifyMode)
    private TextView verifyModeTv; // 验证模式
    @ViewInject(R.id.et_billconfirm_verifyCode)
    private EditText verifyCodeEt; // 验证码
    /**
     * Guards confirmPayBtnClick; set by the code watcher and the order handlers, together with the
     * button state.
     */
    private boolean isValid = false; // 是否有效

    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View v) {
        finish();
    }

    // 显示/隐藏进价
    @OnClick(R.id.btn_alipayRecharge_buyPriceShowBtn)
    public void buyPriceShowBtnClick(View v) {
        // Does nothing until an order response has been parsed, so the cost can only be shown once
        // it exists.
        if (getOrderInfoReturn != null) {
            if (!isShowBuyPrice) {
                buyPriceTv.setVisibility(View.VISIBLE);
                // The cost text is rewritten on every reveal and gets a trailing space from the
                // string concatenation.
                buyPriceTv.setText(getOrderInfoReturn.getOrder().getOrderCost() + " ");
                isShowBuyPrice = true;
            } else {
                buyPriceTv.setVisibility(View.GONE);
                isShowBuyPrice = false;
            }
        }
    }

    // 去设置超级密码
    @OnClick(R.id.tv_billconfirm_toSettingSuperpwd)
    public void toSetSuperPwdClick(View v) {
        // Returning from this screen runs onResume again, which re-requests security info so the
        // tips and verify layouts follow any new super password.
        startActivity(new Intent(this, SettingSurperPwdActivity.class));
    }

    // 确认支付
    @OnClick(R.id.btn_alipayRecharge_confirmPayBtn)
    public void confirmPayBtnClick(View v) {
        // A second check besides setClickable, so a tap that arrives while the button is disabled
        // still does not pay.
        if (isValid) {
            confirmPay();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alipayrecharge_billconfirm);
        // 注入控件
        ViewUtils.inject(this);
        // A separate queue per activity, so stopping it in onDestroy affects no other screen.
        mVolleyQueue = Volley.newRequestQueue(this);
        // Registers the activity in the application-wide exit list.
        ExitApplication.getInstance().addActivity(this); // 加入exit list

        title_tv.setText(getResources().getString(R.string.billConfirm));

        // 获取订单编号
        if (getIntent().getExtras() != null && !RequestParamsUtil.isNullOrEmpty(getIntent().getExtras().getString(Constant.BILL_ID))) {
            // Only a present, non-empty BILL_ID replaces the empty default.
            billId = getIntent().getExtras().getString(Constant.BILL_ID).toString();
        }

        // 验证码输入内容发生变化时
        verifyCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable arg0) {
                // Six or more characters enable the pay button once the order has loaded; anything
                // shorter disables it again, so clearing the field also blocks payment.
                String verifyCodeStr = verifyCodeEt.getText().toString();
                // Status 1 is the success status of the order response, so a failed or missing
                // order keeps payment disabled whatever is typed.
                if (verifyCodeStr.length() >= 6 && getOrderInfoReturn != null
                        && getOrderInfoReturn.getStatus() == 1) {
                    isValid = true;
                    confirmPayBtn.setClickable(true);
                    confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                } else {
                    isValid = false;
                    confirmPayBtn.setClickable(false);
                    confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 安全验证部分
        getSecuritInfo();
        // Umeng page and session tracking, paired with onPageEnd and onPause in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the Umeng page and session opened in onResume.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void beginRequestData() {
        // The BaseActivity hook loads the order details here; until that response arrives the pay
        // button keeps its layout state.
        getOrderInfo();
    }

    /**
     * Cancelling on stop means cancelled requests deliver no callbacks that would update views of
     * a stopped screen.
     */
    @Override
    protected void onStop() {
        // 取消所有的请求
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Halts the queue's dispatchers once the activity is gone.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    // 获取用户的安全信息，请求参数：无
    private void getSecuritInfo() {
        // 请求参数的设置
        Map<String, String> params = new HashMap<String, String>();
        // The METHOD value selects the server operation; this call sends no other parameters.
        params.put(Constant.METHOD, "telderix.elife.security.getSecurityInfo");
        // getReqParam returns the map that is actually sent, so its result replaces params; this
        // variant also receives the context.
        params = RequestParamsUtil.getReqParam(mContext, params, true);

        Log.v(TAG, "getSecuritInfo--->params=" + params.toString());
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.v(TAG, "getSecuritInfo--->response=" + response.toString());

                        // When errorMsgHandle reports an error response, the handler stops and the
                        // layouts stay as they were.
                        if (RequestErrorUtil
                                .errorMsgHandle(mContext, response.toString()))
                            return;

                        SecurityInfoReturn securityInfoReturn = null;
                        try {
                            // A response that cannot be parsed is dropped silently, leaving both
                            // layouts unchanged.
                            securityInfoReturn = MJsonUtil
                                    .JsonStringToObject(response.toString(),
                                            SecurityInfoReturn.class);
                        } catch (Exception e) {
                            return;
                        }

                        // Status 0 only shows a toast; any status other than 0 or 1 is ignored.
                        switch (securityInfoReturn.getStatus()) {
                            case 0:
                                Toast.makeText(mContext,
                                        getResources().getString(R.string.securitySetting_errorMsg),
                                        Toast.LENGTH_SHORT).show();
                                break;

                            case 1:
                                // A value of 1 means a super password is bound and the code can be
                                // entered; any other value shows the tips instead. getOrderInfo
                                // reads the tips visibility when its own response arrives, so the
                                // order of the two responses decides what it sees.
                                if (securityInfoReturn.getData().getIsBindSuperPwd() == 1) {
                                    settingTipsLl.setVisibility(View.GONE);
                                    verifyCheckLayout.setVisibility(View.VISIBLE);
                                } else {
                                    settingTipsLl.setVisibility(View.VISIBLE);
                                    verifyCheckLayout.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A network failure only shows a toast; neither layout visibility changes.
                Log.e(TAG, error.toString());
                Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError),
                        Toast.LENGTH_SHORT).show();
            }
        }, params);
        mVolleyQueue.add(request);
    }

    // 获取订单的详细信息
    private void getOrderInfo() {
        // 请求参数的设置
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getOrderInfo");
        // Sent even when billId is still the empty default.
        requestParam.put(Constant.BILL_ID, billId);
        // Unlike getSecuritInfo, this getReqParam variant gets no context.
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);

        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An error response ends the handler before getOrderInfoReturn is
                        // replaced.
                        if (RequestErrorUtil.errorMsgHandle(mContext, response.toString()))
                            return;

                        try {
                            // Assigns the field directly; if parsing throws, the previous value is
                            // kept, which is null on a first load.
                            getOrderInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), GetOrderInfoReturn.class); // 转换成实体
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            return;
                        }

                        // Only status 0 and status 1 change the screen; other statuses leave the
                        // button and fields as they are.
                        switch (getOrderInfoReturn.getStatus()) {
                            case 0:
                                Toast.makeText(mContext, getResources().getString(R.string.getMsgFailed),
                                        Toast.LENGTH_SHORT).show();
                                // A failed load disables payment even if a code was already typed.
                                isValid = false;
                                confirmPayBtn.setClickable(false);
                                confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                                break;

                            case 1:
                                // A code typed before the order loaded enables payment now.
                                if (verifyCodeEt.length() >= 6) {
                                    // Enables payment for a code that was typed before the order
                                    // arrived, because the text watcher then saw a null order.
                                    isValid = true;
                                    confirmPayBtn.setClickable(true);
                                    confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                                }
                                // 判断是否显示“确定”按钮,如果没有设超级密码则不可用
                                if (settingTipsLl.getVisibility() == View.VISIBLE) {
                                    // Runs after the code check, so visible tips override an
                                    // enable made just above and payment stays blocked without a
                                    // super password.
                                    isValid = false;
                                    confirmPayBtn.setClickable(false);
                                    confirmPayBtn
                                            .setBackgroundResource(R.drawable.common_bluebtn_unenable);
                                }

                                // 是否显示提示文字
                                // 卖价减去进价为正数或零,设文字不显示,负数时代表亏损需要显示文字
                                float p = Float.parseFloat(getOrderInfoReturn.getOrder()
                                        .getOrderProfit() + " ");
                                // Example: a profit of -1.5 becomes "-1.5 ", and Float.parseFloat
                                // ignores the trailing space, so p is -1.5 and the loss tip shows;
                                // 0 or more hides it. A non-numeric profit throws
                                // NumberFormatException, which this handler does not catch.
                                if (p < 0) {
                                    tipsTv.setVisibility(View.VISIBLE);
                                    tipsTv.setText(getResources().getString(R.string.tips));
                                } else {
                                    tipsTv.setVisibility(View.GONE);
                                }

                                // 将界面数据进行封装
                                String payNoStr = ""
                                        + getOrderInfoReturn.getOrder().getRechargeAccount();
                                // The "" prefix turns the account into a string; a null account
                                // shows as "null".
                                payNoTv.setText(payNoStr);
                                String amountStr = getOrderInfoReturn.getOrder().getActPrice()
                                        + getResources().getString(R.string.yuan);
                                // Example: an actual price of 50 becomes "50" plus the yuan
                                // string; this same text is stored for the success screen.
                                amountTv.setText(amountStr);
                                String billNoStr = getOrderInfoReturn.getOrder().getBillId() + "";
                                billNoTv.setText(billNoStr);
                                String productNameStr = getOrderInfoReturn.getOrder().getItemName()
                                        + "";
                                productNameTv.setText(productNameStr);
                                String retailPriceStr = getOrderInfoReturn.getOrder().getSaleAmount()
                                        + "";
                                retailPriceTv.setText(retailPriceStr);

                                // 保存相应的数据
                                // 将查询的数据保存到map中,为支付成功界面数据直接所用
                                map.put(getResources().getString(R.string.alipayRecharge_payNo),
                                        payNoStr);
                                // The stored values are the exact strings shown on this screen, so
                                // the success screen receives them without another request.
                                map.put(getResources().getString(R.string.alipayRecharge_amount),
                                        amountStr);
                                map.put(getResources().getString(R.string.billNo), billNoStr);
                                map.put(getResources().getString(R.string.productName),
                                        productNameStr);
                                map.put(getResources().getString(R.string.retailPrice),
                                        retailPriceStr);

                                // The map is filled only here; if no status-1 response arrives,
                                // the success screen would get an empty map.
                                break;
                            default:
                                break;
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, error.toString());
                        Toast.makeText(AlipayRechargePayActivity.this,
                                getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT)
                                .show();
                        // A network failure disables payment, so a code typed earlier cannot pay
                        // an order that never loaded.
                        isValid = false;
                        confirmPayBtn.setClickable(false);
                        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                    }
                }, requestParam);
        mVolleyQueue.add(request);
    }

    // 支付宝充值-确认支付
    private void confirmPay() {
        // 请求参数的设置
        Map<String, String> requestParam = new HashMap<String, String>();
        // Pays the bill loaded above; the verification code is the only other field added before
        // getReqParam.
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.payBill");
        requestParam.put(Constant.BILL_ID, billId);
        // 安全验证部分：验证码加密后提交
        String verifyCodeStr = verifyCodeEt.getText().toString();
        try {
            // The code is sent only in RSA-encrypted form; if encryption throws, nothing is sent
            // and the button stays enabled.
            verifyCodeStr = RSAUtil.encrypt(verifyCodeStr);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            return;
        }
        requestParam.put("verifyCode", verifyCodeStr);
        // getReqParam runs after verifyCode is added, so the encrypted code is part of the final
        // parameters.
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);

        // 设置button不可点击
        confirmPayBtn.setClickable(false);
        // Disabling before the request is queued stops a second tap from sending another payment
        // while this one is in flight.
        confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // An error response returns without re-enabling the button, so the user
                        // must leave the screen to try again.
                        if (RequestErrorUtil.errorMsgHandle(mContext, response.toString()))
                            return;

                        CreateBillReturn createBillReturn = null;
                        try {
                            createBillReturn = MJsonUtil.JsonStringToObject(response.toString(), CreateBillReturn.class);
                        } catch (Exception e) {
                            // A response that cannot be parsed re-enables the button so the
                            // payment can be retried.
                            confirmPayBtn.setClickable(true);
                            confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                            e.printStackTrace();
                            return;
                        }

                        // Status 0 re-enables the button for a retry; any status other than 0 or 1
                        // leaves it disabled.
                        switch (createBillReturn.getStatus()) {
                            case 0:
                                Toast.makeText(mContext, getResources().getString(R.string.confirmPayFailed),
                                        Toast.LENGTH_SHORT).show();
                                confirmPayBtn.setClickable(true);
                                confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                                break;

                            case 1:
                                Intent intent = new Intent(mContext, PaySuccessActivity.class);

                                // 传入订单支付成功需要显示的数据
                                SerializableMap tmpmap = new SerializableMap();
                                Bundle bundle = new Bundle();
                                tmpmap.setMap(map);
                                // The success screen reads the order strings under the key
                                // "orderinfo", wrapped in SerializableMap so the map fits in the
                                // Bundle.
                                bundle.putSerializable("orderinfo", tmpmap);
                                intent.putExtras(bundle);

                                startActivity(intent);
                                // Finishing removes this paid bill from the back stack, so Back
                                // cannot lead to a second payment.
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                Toast.makeText(AlipayRechargePayActivity.this,
                        getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                // A network failure re-enables the button; the typed code is kept, so tapping
                // again resends it.
                confirmPayBtn.setClickable(true);
                confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
            }
        }, requestParam);
        mVolleyQueue.add(request);
    }
}
