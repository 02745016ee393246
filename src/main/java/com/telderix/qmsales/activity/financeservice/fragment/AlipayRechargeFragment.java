/*
 * Lets a user enter a payee account and an amount for a recharge, prices that amount, submits an
 * order and then opens the payment screen with the returned bill id. On view creation it fetches
 * the item's info once, and that reply, kept in getItemInfoReturn, drives the allowed-amount text
 * and all later pricing. Two text watchers set isValidPayNo and isValidRemitNum, and the
 * validation paths enable the commit button through setCommitBtnClickable only when both are true;
 * that method keeps isValid in step with the button. Pricing is computed locally for the "#" and
 * "+" in-price operators and otherwise fetched with a getPriceInfo request, and every request goes
 * on the activity's shared Volley queue.
 */
package com.telderix.qmsales.activity.financeservice.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.financeservice.AlipayRechargePayActivity;
import com.telderix.qmsales.activity.financeservice.FinanceServiceMainActivity;
import com.telderix.qmsales.entity.rechargepublic.AdvicePriceReturn;
import com.telderix.qmsales.entity.setting.SettingBaseSaveReturn;
import com.telderix.qmsales.entity.tencentRecharge.GetItemInfoReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 类描述：支付宝充值页面
 */
public class AlipayRechargeFragment extends Fragment {

    private Context mContext;                       // 上下文对象
    /**
     * Taken from a static field of FinanceServiceMainActivity in onCreateView, so this fragment's
     * requests share the activity's queue; onStop cancels those tagged with this fragment.
     */
    private RequestQueue mVolleyQueue;              // 网络请求队列
    private String TAG = "AlipayRechargeFragment";
    private EditText payNoEt, amountEt;                              // 付款账号、金额
    private TextView canBuyTheScopeTv,salePriceTv, errorMsgTv;     // 充值范围、充值售价、错误信息、
    private Button commitBtn;                       // 提交按钮
    private String itemId = Constant.ALIPAYRECHARGE_ITEMID;     // 支付宝充值商品Id
    /**
     * Reassigned by each of the three request builders, so it refers only to the most recently
     * built request.
     */
    private Request<JSONObject> request;            // Volley框架request对象
    private float salePrice = 0f;                   // 充值售价（充值面额*零售）
    /**
     * Written only on the "#"/"+" path of calculateAdvicePrice, where it is multiplied by the
     * entered amount.
     */
    private float price;                            // 零售价
    /**
     * Null until the getItemInfo reply parses; the amount watcher does nothing while it is null,
     * and the commit click hands it to orderSubmit.
     */
    private GetItemInfoReturn getItemInfoReturn;    // 获取商品信息返回实体类
    private boolean isValidRemitNum = false;        // 是否是有效的到账金额
    /**
     * Starts false by Java's default, so the button cannot be enabled before the account watcher
     * has run.
     */
    private boolean isValidPayNo;                   // 付款账号是否是有效的手机号、邮箱地址
    /**
     * Only setCommitBtnClickable writes it, so it mirrors the button's clickable state;
     * orderSubmit sends a bill only while it is true.
     */
    private boolean isValid = false;                // 是否可以提交订单并且输入的数据都是有效的

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The hosting activity is the Context used later for toasts, error handling and the
        // payment intent.
        mContext = getActivity();
        mVolleyQueue = FinanceServiceMainActivity.mVolleyQueue;
        View rootView = inflater.inflate(R.layout.fragment_alipayrecharge, container, false);
        payNoEt = (EditText) rootView.findViewById(R.id.et_alipayRecharge_payNo);
        amountEt = (EditText) rootView.findViewById(R.id.et_alipayRecharge_amount);
        canBuyTheScopeTv = (TextView) rootView.findViewById(R.id.tv_alipayRecharge_canBuyTheScope);
        salePriceTv = (TextView) rootView.findViewById(R.id.tv_alipayRecharge_salePrice);
        commitBtn = (Button) rootView.findViewById(R.id.btn_alipayRecharge_commit);
        errorMsgTv = (TextView) rootView.findViewById(R.id.tv_alipayRecharge_errorMsg);
        // Item info is requested only when the activity reports a working network; otherwise
        // getItemInfoReturn stays null and amount edits are never validated.
        if (FinanceServiceMainActivity.netWorkIsNormal)
            beginRequestData();
        commitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Passes whatever item info is held now; orderSubmit checks isValid before reading
                // it.
                orderSubmit(getItemInfoReturn);
            }
        });
        payNoEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String payNoStr = payNoEt.getText().toString().trim();
                // Accepts an email address, as judged by CommonUtil, or an 11-digit mobile number:
                // 1, then one of 3, 4, 5, 7, 8, then nine digits, e.g. 13812345678. The text is
                // trimmed first, so surrounding spaces do not fail the check.
                if (CommonUtil.isEmailString(payNoStr) || payNoStr.matches("(1[34578])\\d{9}")) {
                    isValidPayNo = true;
                    // A valid account enables the button only if the amount was also judged valid.
                    if (isValidRemitNum)
                        setCommitBtnClickable(true);
                    else setCommitBtnClickable(false);
                } else {
                    isValidPayNo = false;
                    setCommitBtnClickable(false);
                }
            }
        });
        amountEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Not trimmed, unlike the account field, so the exact text is what gets priced and
                // later sent.
                String remitNumStr = amountEt.getText().toString();
                // Edits made before the item info arrives are ignored entirely, leaving the flags
                // and the button unchanged.
                if (getItemInfoReturn != null){
                    if (!RequestParamsUtil.isNullOrEmpty(remitNumStr)) {
                        // Checking the amount against the item's number choice, the same value
                        // shown in canBuyTheScopeTv, is left to CommonUtil.isNumMatches, which
                        // also receives the EditText.
                        if (CommonUtil.isNumMatches(amountEt, getItemInfoReturn.getData().getNumberChoice(), remitNumStr)) {
                            // Rejects a leading zero unless a point follows: "05" fails here while
                            // "0.5" goes on to pricing.
                            if (remitNumStr.substring(0, 1).equals("0") && !remitNumStr.substring(1, 2).equals(".")) {
                                isValidRemitNum = false;
                                setCommitBtnClickable(false);
                                 // getResources needs the fragment to be attached, hence the
                                 // isAdded guard before each resource lookup.
                                 if (isAdded()){
                                     salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
                                     errorMsgTv.setText(getResources().getString(R.string.alipayRecharge_errorMsg1));
                                 }
                            } else {
                                // Clears an earlier message before pricing, which may set a new
                                // one.
                                errorMsgTv.setText("");
                                calculateAdvicePrice(getItemInfoReturn,amountEt.getText().toString());
                            }
                        } else {
                            isValidRemitNum = false;
                            setCommitBtnClickable(false);
                            if (isAdded()) {
                                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount),salePrice));
                                errorMsgTv.setText(getResources().getString(R.string.alipayRecharge_errorMsg1));
                            }
                        }
                    } else {
                        // An empty amount is invalid but shows no error, so clearing the field
                        // silently disables the button.
                        isValidRemitNum = false;
                        setCommitBtnClickable(false);
                        if (isAdded()) {
                            salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount),salePrice));
                        }
                        errorMsgTv.setText("");
                    }
                }
            }
        });

        return rootView;
    }

    private void beginRequestData() {
        getItemInfo();
    }


    @Override
    public void onResume() {
        // Clearing both fields fires the text watchers; the account watcher then marks the account
        // invalid and disables the button, so returning from the payment screen starts from an
        // empty form.
        payNoEt.setText("");
        amountEt.setText("");
        if (isAdded()){
            salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount),0f));
        }
        errorMsgTv.setText("");
        super.onResume();
        // Page start here and page end in onPause are reported to the Umeng analytics agent, so
        // each visible period is timed.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        // Cancelling here stops replies to this fragment's tagged requests from being delivered
        // after it stops.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    /*
     * 功能描述：获取商品基本信息
     */
    private void getItemInfo() {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getItemInfo");
        requestParam.put(Constant.ITEMID, itemId);
        // getReqParam returns the map that is actually sent, so its result must replace
        // requestParam.
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);
        Log.d(TAG, "getItemInfo--->requestParam=" + requestParam.toString());

        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "getItemInfo--->response=" + response.toString());
                // The reply is parsed only when errorMsgHandle returns false; otherwise the reply
                // is left to that helper, which is given errorMsgTv.
                if (!RequestErrorUtil.errorMsgHandle(mContext,errorMsgTv, response.toString())){
                    try {
                        // A reply whose status is not 1 is still kept, so the amount watcher works
                        // against it; only the scope text waits for status 1. A parse failure is
                        // just logged and leaves the field as it was, null on first load.
                        getItemInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), GetItemInfoReturn.class);
                        if (getItemInfoReturn.getStatus() == 1) {
                            canBuyTheScopeTv.setText(getItemInfoReturn.getData().getNumberChoice() + "");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // The sale price label is reset whether or not the reply was usable.
                if (isAdded())
                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                if (isAdded())
                    Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, requestParam);
        mVolleyQueue.add(request);
    }

    /*
     * 功能描述：根据到帐金额和商品基本信息，得出充值售价
     *
     * getItemInfoReturn：获取商品信息返回实体类
     * remitNumOfAlipayRecharge：支付宝充值的到账金额
     */
    private void calculateAdvicePrice(GetItemInfoReturn getItemInfoReturn,String remitNumOfAlipayRecharge) {
        // An empty in-price operator means the amount cannot be priced: amount invalid, button
        // off, error text and a zero price shown.
        if (RequestParamsUtil.isNullOrEmpty(getItemInfoReturn.getData().getInPriceOpt())){
            isValidRemitNum = false;
            setCommitBtnClickable(false);
            if (isAdded()){
                errorMsgTv.setText(getResources().getString(R.string.financeService_errorMsg2));
                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
            }
            return;
        }
        // For "#" or "+" the price is computed here with no request: advice price times amount, so
        // advice price "0.98" with amount "50" shows about 49.
        if (getItemInfoReturn.getData().getInPriceOpt().equals("#")||getItemInfoReturn.getData().getInPriceOpt().equals("+")) {
            isValidRemitNum = true;
            if (isValidPayNo) {
                setCommitBtnClickable(true);
            } else {
                setCommitBtnClickable(false);
            }
            if (isAdded()) {
                // The unit price is stored in the field, but the shown total is recomputed from
                // the current amount text on every edit.
                this.price = Float.parseFloat(getItemInfoReturn.getData().getAdvicePrice());//单价
                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), price * Float.parseFloat(remitNumOfAlipayRecharge)));//充值售价
            }
            return;
        }
        // Marked valid before the request is sent so the case-1 branch of the reply, which tests
        // this flag, can accept the result; the button is not touched until that reply arrives.
        isValidRemitNum = true;
        getPriceInfoRequest(getItemInfoReturn);
    }

    /*
    * 功能描述：获取报价信息
    *
    * getItemInfoReturn:获取商品信息返回实体类
    * getItemInfoReturn-adviceExpression:零售价格式
    * getItemInfoReturn-adviceOpt:零售价的操作符
    * getItemInfoReturn-inPriceExpression:录入价格式
    * getItemInfoReturn-inPriceOpt:录入价的操作符
    * getItemInfoReturn-itemId:商品id
	*/
    private void getPriceInfoRequest(GetItemInfoReturn getItemInfoReturn) {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getPriceInfo");
        requestParam.put(Constant.ADVICE_PRICE_EXPRESSION, getItemInfoReturn.getData().getAdvicePriceExpression());
        requestParam.put(Constant.ADVICE_PRICE_OPT, getItemInfoReturn.getData().getAdvicePriceOpt());
        requestParam.put(Constant.IN_PRICE_EXPRESS, getItemInfoReturn.getData().getInPriceExpression());
        requestParam.put(Constant.IN_PRICE_OPT, getItemInfoReturn.getData().getInPriceOpt());
        // Captured in a final local so both reply listeners can compare it with the field's text
        // when they run.
        final String rechargeAmount = amountEt.getText().toString();
        requestParam.put(Constant.RECHARGE_AMOUNT, rechargeAmount);
        // All four price expression and operator values from the item info go to the server along
        // with the amount and item id.
        requestParam.put(Constant.ITEM_ID, getItemInfoReturn.getData().getItemId());
        requestParam = RequestParamsUtil.getReqParam(mContext, requestParam, true);
        Log.d(TAG, "getPriceInfoRequest--->requestParam = " + requestParam.toString());

        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A reply for an amount that has since been edited is ignored; the newer request
                // answers for the current text.
                if (!rechargeAmount.equals(amountEt.getText().toString())) return;
                // After the staleness check the price is first shown as zero; later branches
                // replace it only when a status-1 reply arrives.
                if (isAdded())
                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
                Log.d(TAG, "getPriceInfoRequest--->response = " + response.toString());
                if (!RequestErrorUtil.errorMsgHandle(mContext,errorMsgTv, response.toString())){
                    AdvicePriceReturn adviceprice = null;
                    try {
                        adviceprice = MJsonUtil.JsonStringToObject(response.toString(),
                                AdvicePriceReturn.class);
                    } catch (Exception e) {
                        // A reply that fails to parse disables the button without any message.
                        isValidRemitNum = false;
                        setCommitBtnClickable(false);
                        e.printStackTrace();
                        return;
                    }
                    // Status 0 shows the server's message, status 1 is checked below, and any
                    // other status leaves only the zero price shown with the flags unchanged.
                    switch (adviceprice.getStatus()) {
                        case 0:
                            isValidRemitNum = false;
                            setCommitBtnClickable(false);
                            if (isAdded()) salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
                            errorMsgTv.setText(adviceprice.getMessage());
                            break;
                        case 1:
                            if (isValidRemitNum) {// 录入价高于零售价或零售价为负时视为无效
                                // Rejects an in price above the advice price or a negative advice
                                // price: in price 10.0 with advice price 9.5 fails, while 9.5 with
                                // 10.0 passes.
                                if (Float.parseFloat(adviceprice.getData().getInPrice()) > Float.parseFloat(adviceprice.getData().getAdvicePrice()) || Float.parseFloat(adviceprice.getData().getAdvicePrice()) < 0) {
                                    isValidRemitNum = false;
                                    setCommitBtnClickable(false);
                                    if (isAdded()) {
                                        errorMsgTv.setText(getResources().getString(R.string.financeService_errorMsg));
                                    }
                                } else {
                                    isValidRemitNum = true;
                                    if (isValidPayNo) {
                                        setCommitBtnClickable(true);
                                    } else {
                                        setCommitBtnClickable(false);
                                    }
                                }
                                // The shown sale price is the server's advice price, displayed
                                // even when the check above failed.
                                if (isAdded()) salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), Float.parseFloat(adviceprice.getData().getAdvicePrice())));
                            } else {
                                // Reached when the flag was cleared while the request was pending,
                                // so the result is not accepted.
                                setCommitBtnClickable(false);
                                if (isAdded()) salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
                            }
                    }
                } else {
                    // When errorMsgHandle reports an error, the amount is marked invalid and the
                    // things_count_null message is shown in errorMsgTv.
                    isValidRemitNum = false;
                    setCommitBtnClickable(false);
                    if (isAdded()) errorMsgTv.setText(getString(R.string.things_count_null));
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The same staleness check as the success path, so a failed request for older text
                // cannot disable the button for a newer amount.
                if (!rechargeAmount.equals(amountEt.getText().toString())) return;
                isValidRemitNum = false;
                setCommitBtnClickable(false);
                if (isAdded()) salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
            }
        }, requestParam);
        // Cleared when the request is queued, so an earlier pricing error does not stay on screen
        // while the reply is awaited.
        errorMsgTv.setText("");
        mVolleyQueue.add(request);
    }

    /*
	 * 功能改述：订单提交
	 *
	 * getItemInfoReturn:获取商品信息返回实体类
	 * getItemInfoReturn-advicePrice:零售价
	 * getItemInfoReturn-itemClassId:业务类型Id
	 * getItemInfoReturn-itemId:商品id
	 * getItemInfoReturn-supUserId:运营商id
	 * getItemInfoReturn-tplId:地市
	 */
	private void orderSubmit(GetItemInfoReturn getItemInfoReturn){
        // Gated on isValid rather than on the button alone; when it is false the button is simply
        // forced off again.
        if (isValid) {
            Map<String, String> requestParam = new HashMap<String, String>();
            requestParam.put(Constant.METHOD, "telderix.elife.buy.alipayRecharge.createBill");
            requestParam.put(Constant.ADVICEPRICE, getItemInfoReturn.getData().getAdvicePrice() + "");
            requestParam.put(Constant.CUSTOMCATEID, FinanceServiceMainActivity.customCateId);
            requestParam.put(Constant.ITEMCLASSID, getItemInfoReturn.getData().getItemClassId() + "");
            requestParam.put(Constant.ITEMID, getItemInfoReturn.getData().getItemId() + "");
            // The order always carries one unit; the entered amount travels separately as the
            // recharge amount.
            requestParam.put(Constant.ITEMNUM, "1");
            requestParam.put(Constant.RECHARGE_ACCOUNT, payNoEt.getText().toString());
            requestParam.put(Constant.RECHARGE_AMOUNT, amountEt.getText().toString());
            requestParam.put(Constant.TPL_ID, getItemInfoReturn.getData().getTplId() + "");
            requestParam.put(Constant.SUP_USER_ID, getItemInfoReturn.getData().getSupUserId() + "");
            requestParam = RequestParamsUtil.getReqParam(mContext, requestParam, true);
            // Disabled while the bill request runs so a second tap cannot submit twice; the parse
            // failure, status 0 and network error paths turn it back on.
            setCommitBtnClickable(false);
            Log.d(TAG, "orderSubmit--->requestParam = " + requestParam.toString());

            request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {
                    Log.d(TAG, "orderSubmit--->response = " + response.toString());
                    // This errorMsgHandle overload takes no TextView; when it reports an error,
                    // nothing here runs and the button stays disabled.
                    if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                        SettingBaseSaveReturn settingBaseSaveReturn = null;
                        try {
                            settingBaseSaveReturn = MJsonUtil.JsonStringToObject(response.toString(),
                                    SettingBaseSaveReturn.class);
                        } catch (Exception e) {
                            setCommitBtnClickable(true);
                            e.printStackTrace();
                            return;
                        }
                        switch (settingBaseSaveReturn.getStatus()) {
                            case 0:
                                setCommitBtnClickable(true);
                                if (isAdded())
                                    Toast.makeText(mContext, getResources().getString(R.string.commitbillFailed), Toast.LENGTH_SHORT).show();
                                break;
                            case 1:
                                // On success the bill id from the reply's data goes to the payment
                                // activity; the button stays disabled until onResume clears the
                                // form.
                                if (isAdded() && !RequestParamsUtil.isNullOrEmpty(settingBaseSaveReturn.getData())) {
                                    Intent intent = new Intent(mContext, AlipayRechargePayActivity.class);
                                    intent.putExtra(Constant.BILL_ID, settingBaseSaveReturn.getData().toString());
                                    startActivity(intent);
                                }
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.toString());
                    // A network failure re-enables the button so the same order can be retried.
                    setCommitBtnClickable(true);
                    if (isAdded())
                        Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                }
            }, requestParam);
            mVolleyQueue.add(request);
        } else setCommitBtnClickable(false);
    }

    /*
 * 功能描述：设置提交按钮是否可点击
 * flag：true为可点击，false不可点击
 */
    private void setCommitBtnClickable(boolean flag) {
        // Both branches set isValid, the clickable state and the background together, so the flag
        // and the button's look and behaviour always agree.
        if (flag) {
            isValid = true;
            commitBtn.setClickable(true);
            commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
        } else {
            isValid = false;
            commitBtn.setClickable(false);
            commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        }
    }

}
