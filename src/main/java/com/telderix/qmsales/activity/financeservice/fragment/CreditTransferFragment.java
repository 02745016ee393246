/*
 * A form for a credit-card transfer order. It loads the bank list into a spinner, and it loads
 * item info for the transfer mode picked with the radio buttons. Text watchers check card number,
 * holder name, amount and phone, each setting its own flag. The commit button is enabled only when
 * all four flags hold. The amount is priced locally or through a server request, depending on the
 * item's in-price operator. A valid submission creates a bill and opens the pay screen. Item info
 * must arrive before amount input is checked at all, and it is cleared again on every mode switch.
 */
package com.telderix.qmsales.activity.financeservice.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.financeservice.BankTransferPayActivity;
import com.telderix.qmsales.activity.financeservice.FinanceServiceMainActivity;
import com.telderix.qmsales.adapter.financeservice.BankListSpinnerAdapter;
import com.telderix.qmsales.entity.financeservice.BankListReturn;
import com.telderix.qmsales.entity.rechargepublic.AdvicePriceReturn;
import com.telderix.qmsales.entity.setting.SettingBaseSaveReturn;
import com.telderix.qmsales.entity.tencentRecharge.GetItemInfoReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StyleUtils;
import com.umeng.analytics.MobclickAgent;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 信用卡转账 tab
 */
public class CreditTransferFragment extends Fragment implements View.OnClickListener {
    private String TAG = CreditTransferFragment.class.getSimpleName();

    private Context mContext;
    /**
     * Shared queue taken from a static field of the host activity; onStop cancels this fragment's
     * requests in it.
     */
    private RequestQueue mVolleyQueue;
    private Spinner bankSp;
    /**
     * Static field, so the instance last created through onCreateView is the one any code reading
     * it through the class sees.
     */
    public static EditText cardNoEt;//信用卡号
    private Button cameraBtn;//扫描按钮
    private EditText holderNameEt;//持卡人姓名
    private RadioGroup toAccountRg;
    private RadioButton toAccountWay1;//快速转账
    private RadioButton toAccountWay2;//普通转账
    private EditText remitNum;//转账数目
    private TextView canBuyTheScopeTv;//可转数目
    private EditText holderMobileEt;//持卡人联系电话
    private TextView salePriceTv;//转账金额
    private Button commitBtn;//提交
    private TextView errorMsgTv;//错误信息提示
    private Request<JSONObject> request;
    /**
     * Unit price parsed from advicePrice; it is set only on the local pricing path in
     * calculateAdvicePrice.
     */
    private float price;
    /**
     * Starts as the fast-transfer item and is swapped by the radio listener; getItemInfo sends the
     * current value.
     */
    private String itemId = Constant.CREDITTRANSFER_ITEM_FAST;
    /**
     * Replaced as a whole by the list from a successful bank-list response, together with a new
     * adapter.
     */
    private ArrayList<BankListReturn.Data> listItems = new ArrayList<BankListReturn.Data>();
    private BankListSpinnerAdapter adapter;
    /**
     * Null until getItemInfo succeeds and again after every mode switch; the amount watcher does
     * nothing while it is null, and orderSubmit reads item id, price, template and supplier from
     * it.
     */
    private GetItemInfoReturn getItemInfoReturn;
    /**
     * Passed to startActivityForResult; onActivityResult does not compare it and reacts to any
     * result carrying a scan extra.
     */
    private int MY_SCAN_REQUEST_CODE = 100; // arbitrary int
    /**
     * Set true when a scan result arrives, so that onResume keeps the scanned card number instead
     * of clearing it.
     */
    private Boolean cardReadRetr;//是否识别了银行卡

    /**
     * The four flags below are written by separate watchers and pricing callbacks; each writer
     * enables the button only if the other three are already true.
     */
    private boolean isValidCardNo;//是否是有效的银行卡
    private boolean isValidName;//是否是有效的姓名
    private boolean isValidRemitNum;//是否是有效的转账数目
    private boolean isValidPhoneNum = false;//是否是有效的手机号码
    /**
     * Mirrors the commit button state as set by setCommitBtnClickable; orderSubmit ignores clicks
     * while it is false.
     */
    private boolean isValid = false;//是否可以提交订单

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        mVolleyQueue = FinanceServiceMainActivity.mVolleyQueue;
        View rootView = inflater.inflate(R.layout.fragment_credittransfer, container, false);

        bankSp = (Spinner) rootView.findViewById(R.id.sp_creditTransfer_bank);
        // The spinner gets an adapter over the still-empty list at once; getBankList later swaps
        // in a new adapter with the loaded banks.
        adapter = new BankListSpinnerAdapter(mContext, listItems);
        bankSp.setAdapter(adapter);
        cardNoEt = (EditText) rootView.findViewById(R.id.et_creditTransfer_cardNo);
        cameraBtn = (Button) rootView.findViewById(R.id.btn_creditTransfer_camera);
        cameraBtn.setOnClickListener(this);
        holderNameEt = (EditText) rootView.findViewById(R.id.et_creditTransfer_holderName);
        toAccountRg = (RadioGroup) rootView.findViewById(R.id.rg_creditTransfer_toAccount);
        toAccountWay1 = (RadioButton) rootView.findViewById(R.id.rBtn_creditTransfer_toAccountWay1);
        toAccountWay2 = (RadioButton) rootView.findViewById(R.id.rBtn_creditTransfer_toAccountWay2);
        remitNum = (EditText) rootView.findViewById(R.id.et_creditTransfer_remitNum);
        canBuyTheScopeTv = (TextView) rootView.findViewById(R.id.tv_creditTransfer_canBuyTheScope);
        holderMobileEt = (EditText) rootView.findViewById(R.id.et_creditTransfer_holderMobile);
        salePriceTv = (TextView) rootView.findViewById(R.id.tv_creditTransfer_salePrice);
        commitBtn = (Button) rootView.findViewById(R.id.btn_creditTransfer_commit);
        commitBtn.setOnClickListener(this);
        errorMsgTv = (TextView) rootView.findViewById(R.id.tv_creditTransfer_errorMsg);
        cardReadRetr = false;

        //请求数据
        if (FinanceServiceMainActivity.netWorkIsNormal) {
            beginRequestData();
        }
        toAccountRg.setOnCheckedChangeListener(onCheckedChangeListener);
        ((RadioButton) toAccountRg.getChildAt(0)).setChecked(true);
        // Adds the watcher that groups the card number by four and updates isValidCardNo and the
        // camera button.
        bankCardNumAddSpace(cardNoEt);
        holderNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimmed, so a name made only of spaces counts as empty and marks the name
                // invalid.
                String holderNameStr = holderNameEt.getText().toString().trim();
                if (!RequestParamsUtil.isNullOrEmpty(holderNameStr)) {//代表持卡人姓名不为空
                    isValidName = true;
                    if (isValidCardNo && isValidRemitNum && isValidPhoneNum) {//当银行卡号、转账数目、手机号都正确时，可以使提交按钮可点击
                        setCommitBtnClickable(true);
                    } else {
                        setCommitBtnClickable(false);
                    }

                } else {//姓名为空时
                    isValidName = false;
                    setCommitBtnClickable(false);
                }
            }
        });
        remitNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Input typed before item info arrives is not checked and leaves isValidRemitNum
                // as it was, false after a mode switch.
                if (getItemInfoReturn != null) {
                    String remitNumStr = remitNum.getText().toString();
                    if (!RequestParamsUtil.isNullOrEmpty(remitNumStr)) {
                        if (CommonUtil.isNumMatches(remitNum, getItemInfoReturn.getData().getNumberChoice(), remitNumStr)) {//代表可购买数量不为空并且转账数量不为空,对输入做合法判断
                            if (remitNumStr.substring(0, 1).equals("0") && (remitNumStr.length() < 2 || !remitNumStr.substring(1, 2).equals("."))) {//当出现0（非0.）这种情况时需要提示用户
                                // For example "0" and "05" end here, while "0.5" passes because
                                // its second character is a dot.
                                isValidRemitNum = false;
                                setCommitBtnClickable(false);
                                if (isAdded()) {
                                    salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.00f));
                                    errorMsgTv.setText(getResources().getString(R.string.financeService_errorMsg1));
                                }
                            } else {//输入数值正确的情况下自动显示充值金额或错误信息
                                errorMsgTv.setText("");
                                // The pricing path then depends on the item's in-price operator;
                                // see calculateAdvicePrice.
                                calculateAdvicePrice(getItemInfoReturn, remitNum.getText().toString());
                            }

                        } else {//输入数值不符合条件的情况下自动显示充值金额或错误信息
                            isValidRemitNum = false;
                            setCommitBtnClickable(false);
                            if (isAdded()) {
                                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.00f));
                                errorMsgTv.setText(getResources().getString(R.string.financeService_errorMsg1));
                            }
                        }

                    } else {//代表用户没有输入，此时不需要进行合法判断，但此时一直需要让提交按钮不可点击，直到输入合法为止
                        isValidRemitNum = false;
                        setCommitBtnClickable(false);
                        if (isAdded()) {
                            salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.00f));
                        }
                        errorMsgTv.setText("");
                    }
                }
            }
        });
        holderMobileEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Accepts 11 digits starting with 1 followed by 3, 4, 5, 7 or 8, after trimming.
                if (holderMobileEt.getText().toString().trim().matches("(1[34578])\\d{9}")) {//代表输入正确
                    isValidPhoneNum = true;
                    if (isValidCardNo && isValidName && isValidRemitNum) {//银行卡号、姓名、转账数目也正确时
                        setCommitBtnClickable(true);
                    } else {
                        setCommitBtnClickable(false);
                    }

                } else {//输入不正确时
                    isValidPhoneNum = false;
                    setCommitBtnClickable(false);
                }
            }
        });
        return rootView;
    }


    /**
     * 页面恢复时清空输入内容（未识别银行卡时也清空银行卡账号）
     */
    @Override
    public void onResume() {
        // When returning from the scanner, onActivityResult runs before onResume, so a scanned
        // number has already set cardReadRetr and is kept.
        if (!cardReadRetr)
            cardNoEt.setText("");
        // Each setText fires that field's watcher, so the name, amount and phone flags turn false
        // and the button is disabled.
        holderNameEt.setText("");
        remitNum.setText("");
        holderMobileEt.setText("");
        if (isAdded())
            salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.00f));
        errorMsgTv.setText("");
        super.onResume();
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
    }

    @Override
    public void onStop() {
        // Cancels queued requests whose tag is this fragment object.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    /****************************
     * 为银行卡账号每隔四位自动添加空格
     */
    private void bankCardNumAddSpace(EditText mEditText) {
        mEditText.addTextChangedListener(new TextWatcher() {
            // Per-watcher state: buffer holds the text after a change, konggeNumberB the space
            // count before it, and isChanged marks that afterTextChanged must reformat.
            private char[] tempChar;
            int beforeTextLength = 0;
            int onTextLength = 0;
            boolean isChanged = false;
            int location = 0;// 记录光标的位置
            private StringBuffer buffer = new StringBuffer();
            int konggeNumberB = 0;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before each edit; it clears the buffer and counts the spaces present so the
                // later cursor shift can be measured.
                beforeTextLength = s.length();
                if (buffer.length() > 0) {
                    buffer.delete(0, buffer.length());
                }
                konggeNumberB = 0;
                for (int i = 0; i < s.length(); i++) {
                    if (s.charAt(i) == ' ')
                        konggeNumberB++;
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                onTextLength = s.length();
                buffer.append(s.toString());
                // Skips reformatting when the length is unchanged, when there are at most three
                // characters, or when this call comes from the watcher's own setText below.
                if (onTextLength == beforeTextLength || onTextLength <= 3
                        || isChanged) {
                    isChanged = false;
                    return;
                }
                // Tells afterTextChanged to rebuild the text from buffer.
                isChanged = true;

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit to the card number clears the shown error.
                errorMsgTv.setText("");
                if (isChanged) {
                    // Cursor position after the user's edit, before spaces are rebuilt.
                    location = mEditText.getSelectionEnd();
                    int index = 0;
                    // Removes every space so the digits can be regrouped from scratch.
                    while (index < buffer.length()) {
                        if (buffer.charAt(index) == ' ') {
                            buffer.deleteCharAt(index);
                        } else {
                            index++;
                        }
                    }

                    index = 0;
                    int konggeNumberC = 0;
                    while (index < buffer.length()) {
                        // Inserting at 4, 9, 14 and 19 yields groups of four, e.g. "12345678"
                        // becomes "1234 5678"; digits past the twentieth position stay in one last
                        // group.
                        if (index == 4 || index == 9 || index == 14 || index == 19) {
                            buffer.insert(index, ' ');
                            konggeNumberC++;
                        }
                        index++;
                    }

                    // Example: typing the fifth digit into "1234" gives location 5, konggeNumberB
                    // 0 and konggeNumberC 1, so the cursor moves to 6, after the new space.
                    if (konggeNumberC > konggeNumberB) {
                        location += (konggeNumberC - konggeNumberB);
                    }

                    tempChar = new char[buffer.length()];
                    buffer.getChars(0, buffer.length(), tempChar, 0);
                    String str = buffer.toString();
                    // Keeps the cursor inside the new text, because Selection.setSelection needs
                    // an index within the text.
                    if (location > str.length()) {
                        location = str.length();
                    } else if (location < 0) {
                        location = 0;
                    }

                    // This setText re-enters the watcher; the nested onTextChanged sees isChanged
                    // true, resets it and returns, so the nested afterTextChanged does not
                    // reformat again.
                    mEditText.setText(str);
                    Editable etable = mEditText.getText();
                    Selection.setSelection(etable, location);
                    isChanged = false;
                }

                // Validity uses only the digits; 16 or more of them count as a card number here,
                // and the full check is left to CommonUtil.checkBankCard in orderSubmit.
                String cardNoStr = cardNoEt.getText().toString().replaceAll(" ", "");
                if (!RequestParamsUtil.isNullOrEmpty(cardNoStr)) {//代表银行卡账号不为空
                    // The scan button shows only while the field is empty.
                    cameraBtn.setVisibility(View.GONE);
                    if (cardNoStr.length() >= 16) {//此时才认为输入了一个正确的银行卡，手机、转账数目、姓名也正确时 提交按钮才可按下
                        isValidCardNo = true;
                        if (isValidName && isValidRemitNum && isValidPhoneNum) {
                            setCommitBtnClickable(true);
                        }
                    } else {
                        isValidCardNo = false;
                        setCommitBtnClickable(false);
                    }
                } else {//代表银行卡账号为空时，便需要将提交按钮给禁止掉
                    cameraBtn.setVisibility(View.VISIBLE);
                    setCommitBtnClickable(false);
                }

            }
        });
    }

    /*****************处理业务请求数据************************/

    /**
     * 处理数据请求
     */
    private void beginRequestData() {
        getBankList();
    }

    /**
     * 获取银行列表
     */
    private void getBankList() {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.creditCardRepayment.getBankList");
        // The map is replaced by whatever RequestParamsUtil.getReqParam returns before it is sent.
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);
        Log.d(TAG, "getBankList--->requestParam=" + requestParam.toString());
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "getBankList--->response=" + response.toString());
                // A response is parsed only when errorMsgHandle returns false.
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    try {
                        BankListReturn bankListReturn = MJsonUtil.JsonStringToObject(response.toString(), BankListReturn.class);
                        if (bankListReturn != null && bankListReturn.getStatus() == 1) {
                            listItems = bankListReturn.getData();
                            // A new adapter is built for the new list and set on the spinner, so
                            // the selection starts again from the new data.
                            adapter = new BankListSpinnerAdapter(mContext, listItems);
                            bankSp.setAdapter(adapter);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                // getResources throws when the fragment is not attached, hence the isAdded guard
                // before every resource lookup here.
                if (isAdded())
                    Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, requestParam);
        mVolleyQueue.add(request);
    }

    /**
     * 切换账户的单选按钮添加监听事件，重新获取转账相关信息
     */
    private RadioGroup.OnCheckedChangeListener onCheckedChangeListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            //执行切换tab操作时需要将一些内容情况并清空购买金额可判断合法数字
            getItemInfoReturn = null;
            errorMsgTv.setText("");
            canBuyTheScopeTv.setText("");
            remitNum.setText("");
            if (isAdded())
                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.00f));
            isValidRemitNum = false;
            // The amount is cleared, so the button stays off until a new amount is priced for the
            // new mode.
            setCommitBtnClickable(false);
            switch (checkedId) {
                case R.id.rBtn_creditTransfer_toAccountWay1:
                    itemId = Constant.CREDITTRANSFER_ITEM_FAST;
                    if (isAdded()) {
                        toAccountWay1.setTextColor(getResources().getColor(R.color.white));
                        toAccountWay1.setBackgroundResource(R.drawable.common_bluebtn_enable);
                        toAccountWay2.setTextColor(getResources().getColor(R.color.blue));
                        toAccountWay2.setBackgroundResource(R.drawable.common_bluekuang);
                    }
                    break;
                case R.id.rBtn_creditTransfer_toAccountWay2:
                    itemId = Constant.CREDITTRANSFER_ITEM_NORMAL;
                    if (isAdded()) {
                        toAccountWay2.setTextColor(getResources().getColor(R.color.white));
                        toAccountWay2.setBackgroundResource(R.drawable.common_bluebtn_enable);
                        toAccountWay1.setTextColor(getResources().getColor(R.color.blue));
                        toAccountWay1.setBackgroundResource(R.drawable.common_bluekuang);
                    }
                    break;
                default:
                    break;
            }
            // Runs on every change of the checked button, including the initial check in
            // onCreateView.
            getItemInfo();//重新请求转账相关的信息
        }
    };

    /*****获取充值金额与数量相关信息角度********/

    /**
     * 获取充值金额与数量相关信息角度
     */
    private void getItemInfo() {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getItemInfo");
        // The request is for the item of the mode just selected.
        requestParam.put(Constant.ITEMID, itemId);
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);
        Log.d(TAG, "getItemInfo--->requestParam=" + requestParam.toString());
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "getItemInfo--->requestParam=" + response.toString());
                // This overload also receives errorMsgTv, so server errors can show in the form
                // instead of only as a toast.
                if (!RequestErrorUtil.errorMsgHandle(mContext, errorMsgTv, response.toString())) {
                    try {
                        getItemInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), GetItemInfoReturn.class);
                        if (getItemInfoReturn.getStatus() == 1) {
                            // Shows the allowed quantities; the amount watcher checks input
                            // against the same numberChoice.
                            canBuyTheScopeTv.setText("" + getItemInfoReturn.getData().getNumberChoice());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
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

    /**
     * 根据商品信息中的进价运算符，直接计算或请求服务器计算需要转的钱数
     */
    private void calculateAdvicePrice(GetItemInfoReturn getItemInfoReturn, String remitNum) {
        // Without an in-price operator the amount cannot be priced, so it is marked invalid and an
        // error shows.
        if (RequestParamsUtil.isNullOrEmpty(getItemInfoReturn.getData().getInPriceOpt())) {
            isValidRemitNum = false;
            setCommitBtnClickable(false);
            if (isAdded()) {
                errorMsgTv.setText(getResources().getString(R.string.financeService_errorMsg2));
                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.00f));
            }
        } else if (getItemInfoReturn.getData().getInPriceOpt().equals("#") || getItemInfoReturn.getData().getInPriceOpt().equals("+")) {
            isValidRemitNum = true;
            if (isValidCardNo && isValidName && isValidPhoneNum)
                setCommitBtnClickable(true);
            else
                setCommitBtnClickable(false);
            price = Float.parseFloat(getItemInfoReturn.getData().getAdvicePrice());
            if (isAdded()) {
                // Example: advicePrice "1.5" and amount "4" give 6.0 for the shown amount.
                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), price * Float.parseFloat(remitNum)));
            }
        } else {
            // Marked valid before the request so that the response handler, which checks this
            // flag, can accept the price.
            isValidRemitNum = true;
            getPriceInfoRequest(getItemInfoReturn);
        }
    }

    /**
     * 获取充值价格请求:
     */
    private void getPriceInfoRequest(GetItemInfoReturn itemInfo) {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getPriceInfo");
        // The item's price expressions and operators are sent with the amount so the server works
        // out in-price and advice price.
        requestParam.put(Constant.ADVICE_PRICE_EXPRESSION, itemInfo.getData().getAdvicePriceExpression());
        requestParam.put(Constant.ADVICE_PRICE_OPT, itemInfo.getData().getAdvicePriceOpt());
        requestParam.put(Constant.IN_PRICE_EXPRESS, itemInfo.getData().getInPriceExpression());
        requestParam.put(Constant.IN_PRICE_OPT, itemInfo.getData().getInPriceOpt());
        requestParam.put(Constant.RECHARGE_AMOUNT, remitNum.getText().toString());
        requestParam.put(Constant.ITEM_ID, itemInfo.getData().getItemId());
        requestParam = RequestParamsUtil.getReqParam(mContext, requestParam, true);
        Log.d(TAG, "getPriceInfoRequest--->requestParam = " + requestParam.toString());
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Resets the shown amount first, so an error path below leaves 0.
                if (isAdded())
                    salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.00f));
                Log.d(TAG, "getPriceInfoRequest--->response = " + response.toString());
                if (!RequestErrorUtil.errorMsgHandle(mContext, errorMsgTv, response.toString())) {
                    AdvicePriceReturn adviceprice = null;
                    try {
                        // A response that cannot be parsed marks the amount invalid and ends
                        // handling.
                        adviceprice = MJsonUtil.JsonStringToObject(response.toString(), AdvicePriceReturn.class);
                    } catch (Exception e) {
                        isValidRemitNum = false;
                        setCommitBtnClickable(false);
                        e.printStackTrace();
                        return;
                    }
                    // Only status 1 and 0 are handled; for any other status only the reset amount
                    // from above remains.
                    switch (adviceprice.getStatus()) {
                        case 1:
                            // The flag may have been set false by a later amount edit while this
                            // request was pending; then the price is not applied.
                            if (isValidRemitNum) {
                                // Rejected when the in-price exceeds the advice price, e.g. in
                                // 10.5 against advice 10.0, or when the advice price is negative.
                                if (Float.parseFloat(adviceprice.getData().getInPrice()) > Float.parseFloat(adviceprice.getData().getAdvicePrice()) ||
                                        Float.parseFloat(adviceprice.getData().getAdvicePrice()) < 0.00f) {
                                    isValidRemitNum = false;
                                    setCommitBtnClickable(false);
                                    if (isAdded()) {
                                        errorMsgTv.setText(getResources().getString(R.string.financeService_errorMsg));
                                    }
                                } else {
                                    isValidRemitNum = true;
                                    if (isValidCardNo && isValidName && isValidPhoneNum)
                                        setCommitBtnClickable(true);
                                    else
                                        setCommitBtnClickable(false);
                                }
                                if (isAdded())
                                    salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), Float.parseFloat(adviceprice.getData().getAdvicePrice())));
                            } else {
                                setCommitBtnClickable(false);
                                if (isAdded())
                                    salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.00f));
                            }
                            break;
                        case 0:
                            isValidRemitNum = false;
                            setCommitBtnClickable(false);
                            if (isAdded())
                                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.00f));
                            errorMsgTv.setText(adviceprice.getMessage());
                            break;
                    }
                } else {
                    // Reached when errorMsgHandle reports an error for the response.
                    isValidRemitNum = false;
                    setCommitBtnClickable(false);
                    if (isAdded()) {
                        errorMsgTv.setText(getString(R.string.things_count_null));
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                isValidRemitNum = false;
                setCommitBtnClickable(false);
                if (isAdded())
                    salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.00f));
            }
        }, requestParam);
        // Clears any old error before the new request is queued.
        errorMsgTv.setText("");
        mVolleyQueue.add(request);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_creditTransfer_camera://扫描
                // Scanning starts only if card.io reports the device can read cards with the
                // camera; otherwise a toast shows.
                if (CardIOActivity.canReadCardWithCamera()) {
                    onScanPress();
                } else {
                    if (isAdded())
                        Toast.makeText(mContext, getResources().getString(R.string.addBankCard_cannotScan), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_creditTransfer_commit://提交数据
                orderSubmit(getItemInfoReturn);
                break;
            default:
                break;
        }
    }

    /**
     * 当点击了“扫描”按钮之后触发的事件
     */
    public void onScanPress() {
        // Cleared before scanning, so a cancelled scan leaves it false and onResume clears the
        // card field.
        cardReadRetr = false;
        Intent scanIntent = new Intent(mContext, CardIOActivity.class);

        scanIntent.putExtra(CardIOActivity.EXTRA_APP_TOKEN, "YOUR_CARDIO_APP_TOKEN"); // card.io app token
        // Only the card number is asked for: expiry, CVV and postal code are not required, and
        // manual entry stays allowed.
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_EXPIRY, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_CVV, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_REQUIRE_POSTAL_CODE, false);
        scanIntent.putExtra(CardIOActivity.EXTRA_SUPPRESS_MANUAL_ENTRY, false);

        //用startActivityForResult方法启动扫描银行卡的组件
        startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
    }

    /**
     * 提交订单
     */
    private void orderSubmit(final GetItemInfoReturn itemInfo) {
        // Clicks do nothing unless the four input flags last enabled the button.
        if (isValid) {
            // The spaces inserted by the formatting watcher are removed before the card number is
            // checked and sent.
            if (CommonUtil.checkBankCard(cardNoEt.getText().toString().replaceAll(" ", ""))) {//需要判断提交的银行卡号是否正确。
                if (isValidName && isValidPhoneNum && isValidRemitNum) {//姓名、手机号、转账数目都有效时才进行提交
                    setCommitBtnClickable(true);
                    String customerName = holderNameEt.getText().toString().trim();
                    String customerTel = holderMobileEt.getText().toString().trim();
                    //提交请求
                    Map<String, String> requestParam = new HashMap<String, String>();
                    requestParam.put(Constant.METHOD, "telderix.elife.buy.creditCardRepayment.createBill");
                    requestParam.put(Constant.CUSTOMCATEID, FinanceServiceMainActivity.customCateId);
                    requestParam.put(Constant.ITEMID, "" + itemInfo.getData().getItemId());
                    requestParam.put(Constant.ADVICEPRICE, "" + itemInfo.getData().getAdvicePrice());
                    requestParam.put(Constant.BANKCARDNO, cardNoEt.getText().toString().replaceAll(" ", ""));
                    requestParam.put(Constant.CUSTOMERNAME, customerName);
                    requestParam.put(Constant.CUSTOMERTEL, customerTel);
                    // Uses the bank selected in the spinner. With an empty list there is no item,
                    // so nothing is submitted.
                    BankListReturn.Data selectedBank = (BankListReturn.Data) bankSp.getSelectedItem();
                    if (selectedBank == null) {
                        if (isAdded())
                            Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    requestParam.put(Constant.TARGETBANKNAME, selectedBank.getBankName());
                    requestParam.put(Constant.TARGETBANKID, selectedBank.getBankId());//用户所选择的银行的ID
                    requestParam.put(Constant.ITEMNUM, remitNum.getText().toString());
                    requestParam.put(Constant.TPL_ID, "" + itemInfo.getData().getTplId());
                    requestParam.put(Constant.SUP_USER_ID, "" + itemInfo.getData().getSupUserId());
                    requestParam = RequestParamsUtil.getReqParam(mContext, requestParam, true);
                    // Disabled before sending so the order cannot be sent twice; parse failure,
                    // status 0 and network error enable it again.
                    setCommitBtnClickable(false);
                    Log.d(TAG, "orderSubmit--->requestParam = " + requestParam.toString());
                    request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "orderSubmit--->response = " + response.toString());
                            if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                                SettingBaseSaveReturn settingBaseSaveReturn = null;
                                try {
                                    settingBaseSaveReturn = MJsonUtil.JsonStringToObject(response.toString(), SettingBaseSaveReturn.class);
                                } catch (Exception e) {
                                    setCommitBtnClickable(true);
                                    e.printStackTrace();
                                    return;
                                }
                                switch (settingBaseSaveReturn.getStatus()) {
                                    case 1:
                                        // The returned data is used as the bill id for the pay
                                        // screen; with empty data nothing further happens.
                                        if (!RequestParamsUtil.isNullOrEmpty(settingBaseSaveReturn.getData())) {
                                            Intent intent = new Intent(mContext, BankTransferPayActivity.class);
                                            intent.putExtra(Constant.BILL_ID, settingBaseSaveReturn.getData().toString());
                                            intent.putExtra(Constant.FROM, Constant.FROM_CREDITTRANSFERFRAGMENT);
                                            startActivity(intent);
                                        }
                                        break;
                                    case 0:
                                        setCommitBtnClickable(true);
                                        if (isAdded())
                                            Toast.makeText(mContext, getResources().getString(R.string.commitbillFailed), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, error.toString());
                            setCommitBtnClickable(true);
                            if (isAdded())
                                Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                        }
                    }, requestParam);
                    mVolleyQueue.add(request);
                } else {
                    // Tells a bad phone number apart from the other invalid inputs: a bad phone
                    // gets an error on its own field, anything else gets a general toast.
                    if (!holderMobileEt.getText().toString().trim().matches("(1[34578])\\d{9}")) {
                        holderMobileEt.requestFocus();
                        if (isAdded())
                            holderMobileEt.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.contentError3)));
                    } else {
                        if (isAdded())
                            Toast.makeText(mContext, getResources().getString(R.string.financeService_errorMsg3), Toast.LENGTH_SHORT).show();
                    }
                    setCommitBtnClickable(false);
                }
            } else {
                // A card number that fails checkBankCard gets focus and an inline error.
                cardNoEt.requestFocus();
                if (isAdded())
                    cardNoEt.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.bankTransfer_tips)));
                setCommitBtnClickable(false);
            }
        }
    }

    /**
     * 设置提交按钮是否可点击
     */
    private void setCommitBtnClickable(boolean flag) {
        // The only writer of isValid, so the button's clickable state and the flag orderSubmit
        // reads always change together.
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

    /**
     * 在startActivityForResult启动某Activity后，会将执行的结果保存
     * 在onActivityResult方法中，因而可以获取到识别回来的银行卡号信息。
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any result with a scan extra is applied, whatever the request or result code.
        if (data != null && data.hasExtra(CardIOActivity.EXTRA_SCAN_RESULT)) {
            CreditCard scanResult = data.getParcelableExtra(CardIOActivity.EXTRA_SCAN_RESULT);
            // Setting the text fires the formatting watcher, which adds spaces, hides the scan
            // button and updates isValidCardNo.
            cardNoEt.setText(scanResult.cardNumber);//显示扫描结果
            cardReadRetr = true;
        }
    }
}
