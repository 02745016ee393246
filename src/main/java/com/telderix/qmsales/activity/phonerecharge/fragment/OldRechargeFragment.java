/*
 * Drives a phone top-up screen in which a typed mobile number leads to an order being placed. A
 * valid number triggers a lookup of its region and carrier. A successful lookup then starts two
 * requests: one for the item classes that fill the spinner, and one for the balance text. Picking
 * a class loads its face prices into PhoneRechargeLinear. That view reports a choice back through
 * rechargeHandler, and the handler loads the item's details, ids and price. For the any-amount
 * option, a typed amount is priced either locally or by the server. Every request shares the
 * activity's Volley queue and is tagged with this fragment, so onStop can cancel them all
 * together.
 */
package com.telderix.qmsales.activity.phonerecharge.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.telderix.qmsales.activity.BillConfirmActivity;
import com.telderix.qmsales.activity.phonerecharge.PhoneRechargeActivity;
import com.telderix.qmsales.adapter.TencentRechargeItemListSpinnerAdapter;
import com.telderix.qmsales.entity.MobileNumInfoReturn;
import com.telderix.qmsales.entity.MobileUserInfoAndBalanceReturn;
import com.telderix.qmsales.entity.rechargepublic.AdvicePriceReturn;
import com.telderix.qmsales.entity.rechargepublic.BillOrderReturn;
import com.telderix.qmsales.entity.tencentRecharge.GetFacePriceListReturn;
import com.telderix.qmsales.entity.tencentRecharge.GetItemClassListReturn;
import com.telderix.qmsales.entity.tencentRecharge.GetItemInfoReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StyleUtils;
import com.telderix.qmsales.widget.PhoneRechargeLinear;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 描述:手机充值-老版本
 */

public class OldRechargeFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag used by every debug and error log in this fragment.
     */
    private String TAG = "OldRechargeFragment";

    /**
     * Set from getActivity() in onCreateView. It is passed to Toasts, to RequestParamsUtil when
     * request parameters are built, and to the spinner adapter.
     */
    private Context mContext;
    private EditText telephoneNumEt;                             //待充值手机号
    private Button queryNumberMsgBtn;                            //查询号码营业信息
    private RelativeLayout messageRl;                            //消息RL
    private TextView phoneNumMsgTv;                              //手机号信息
    private ImageView officeIv;                                  //运营商标识
    private TextView phoneNumOfficeTv;                           //手机归属地
    private LinearLayout chooseViewLl;                           //手机充值一选择流量或充值金额区域布局
    private LinearLayout salePriceLl;                            //售价LL
    private Spinner productNameSp;                               //流量包名称区
    private LinearLayout buyNumLl;                               //购买数量区域
    private EditText buyNumEt;                                   //购买数量Et
    private TextView canBuyTheScopeTv;                           //可购买范围
    private TextView salePriceTv;                                //售价TV
    private PhoneRechargeLinear linearlayoutProject;             //流量包套餐区域线性布局
    private Button commitBtn;                                    //提交订单BTN
    private TextView errorMsgTv;                                 //错误提示，可网络请求，操作提示语句
    /**
     * Stays null until getItemClassList gets its first successful response, so the spinner is
     * given no adapter when the view is created. Each later successful load replaces the adapter.
     */
    private TencentRechargeItemListSpinnerAdapter itemClassAdapter;  //手机充值-选择商品名称分类Adapter
    /**
     * Taken from a static field of PhoneRechargeActivity, so other screens share this queue.
     * Cancellation therefore depends on the tag each request carries, not on the queue.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Holds only the most recently built request. Each request method overwrites it, and
     * getItemClassList and getBalance are built one right after the other, so it cannot be used to
     * reach an earlier request.
     */
    private Request<JSONObject> request;

    /**
     * Set to true only when the number watcher accepts the typed number. It decides whether a
     * valid amount may enable the commit button and whether a click on commit submits an order.
     */
    private boolean isValidNum = false;                             //号码是否有效
    /**
     * The three cached responses below are written by their request callbacks. getItemInfoReturn
     * is reset to null by the handler before each reload, and while it is null the amount watcher
     * ignores input.
     */
    private GetFacePriceListReturn getFacePriceListReturn;          //获取手机充值面值列表实体类
    private GetItemInfoReturn getItemInfoReturn;                             //流量包信息获取实体类
    private GetItemClassListReturn getItemClassListReturn;                       //获取pop项目列表实体类

    /**
     * The order fields below are filled only from a successful getItemInfo response. onClick then
     * reads them into the createBill parameters.
     */
    private String advicePrice;                                      //面值
    private String itemClassId;                                      //商品分类ID
    private String supUserId;                                        //商品所属供应商
    private String tplId;                                            //供应商模板Id
    private String itemId;                                           //商品ID
    /**
     * Nothing in this fragment changes this value, so createBill always receives the float's
     * string form, "1.0".
     */
    private float itemNum  = 1;                                      //购买数量
    /**
     * Set to 1 for the any-amount option, to the item's advice price for a fixed face price, and
     * to 0 when the item info fails. calculateAdvicePrice also updates it for the "#" and "+"
     * pricing options.
     */
    private float price; //手机或者流量面值对应的价格（优惠价格）
    /**
     * Stays 0 in this fragment. It is the placeholder amount written to salePriceTv whenever a
     * price is cleared.
     */
    private float salePrice = 0;            //默认售价

    /**
     * Created without a Looper, so it is bound to the thread that builds the fragment.
     * refreshRechargeItem hands it to PhoneRechargeLinear, and its one case expects msg.obj to be
     * a GetFacePriceListReturn.Data.
     */
    @SuppressLint("HandlerLeak")
    private Handler rechargeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // By the time handleMessage runs, the current message has already left the queue.
            // Acting only when no other message with the same what is still pending means a quick
            // burst of selections results in one getItemInfo call, for the last one.
            if (!hasMessages(msg.what)) {
                switch (msg.what) {
                    //选中充值面值后查询商品信息
                    case 8197:
                        // The old item info is dropped first so the amount watcher stops
                        // validating against the previous item while the new details load.
                        getItemInfoReturn = null;
                        canBuyTheScopeTv.setText("");
                        errorMsgTv.setText("");
                        if (msg.obj != null) {
                            GetFacePriceListReturn.Data item = (GetFacePriceListReturn.Data) msg.obj;
                            // isAdded guards the getResources() calls, which need the fragment to
                            // be attached to its activity.
                            if (isAdded()) {
                                // The any-amount option is recognised by comparing its display
                                // name with a string resource. It shows an empty amount field and
                                // disables commit until an acceptable amount is typed.
                                if (item.getFacePriceName().equals(getResources().getString(R.string.tencentRecharge_rechargeByAny))) {
                                    buyNumLl.setVisibility(View.VISIBLE);
                                    buyNumEt.setText("");
                                    commitBtn.setClickable(false);
                                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                                    salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
                                } else {
                                    buyNumLl.setVisibility(View.GONE);
                                }
                                // Item details are requested for both a fixed face price and the
                                // any-amount option.
                                getItemInfo(item);
                            }
                        }
                        break;
                }
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        //获取全局请求队列
        mVolleyQueue = PhoneRechargeActivity.mVolleyQueue;
        View view = inflater.inflate(R.layout.fragment_phonerecharge_old, container, false);
        telephoneNumEt = (EditText) view.findViewById(R.id.et_main_telephoneNum);
        queryNumberMsgBtn = (Button) view.findViewById(R.id.im_phonereCharge_queryNumberMsg);
        queryNumberMsgBtn.setOnClickListener(this);
        messageRl = (RelativeLayout) view.findViewById(R.id.rlayout_main_messageLayout);
        phoneNumMsgTv = (TextView) view.findViewById(R.id.tv_main_phoneNumMsg);
        officeIv = (ImageView) view.findViewById(R.id.iv_main_officeImg);
        phoneNumOfficeTv = (TextView) view.findViewById(R.id.tv_main_phoneNumOffice);
        chooseViewLl = (LinearLayout) view.findViewById(R.id.ll_phoneRecharge_chooseView);
        salePriceLl = (LinearLayout) view.findViewById(R.id.ll_phoneRecharge_salePrice);
        productNameSp = (Spinner) view.findViewById(R.id.sp_phoneRecharge_productName);
        // itemClassAdapter is usually still null at this point. The real adapter is set later in
        // getItemClassList.
        productNameSp.setAdapter(itemClassAdapter);
        linearlayoutProject = (PhoneRechargeLinear) view.findViewById(R.id.linear_recharge_item);  //充值面值列表
        buyNumLl = (LinearLayout) view.findViewById(R.id.ll_phoneRecharge_buyNum);   //购买数量区域
        buyNumEt = (EditText) view.findViewById(R.id.et_phoneRecharge_buyNum);
        canBuyTheScopeTv = (TextView) view.findViewById(R.id.tv_creditTransfer_canBuyTheScope);
        salePriceTv = (TextView) view.findViewById(R.id.tv_phoneRecharge_salePrice);
        // Shows the formatted placeholder amount (salePrice, 0) before any item is chosen.
        salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
        commitBtn = (Button) view.findViewById(R.id.btn_main_commitBtn);
        commitBtn.setOnClickListener(this);
        errorMsgTv = (TextView) view.findViewById(R.id.tv_phoneRecharge_errorMsg);

        telephoneNumEt.addTextChangedListener(new TextWatcher() {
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
                // Reads the field and trims it, so surrounding spaces do not count toward the 11
                // characters.
                String telephoneNumStr = telephoneNumEt.getText().toString().trim();
                // Accepts exactly 11 digits that begin with 1 followed by 3, 4, 5, 7 or 8. For
                // example, 13000000000 matches. Each edit that leaves a matching string, even one
                // that only adds a trailing space, sends a new lookup.
                if (telephoneNumStr.matches("(1[34578])\\d{9}")) {
                    isValidNum = true;
                    messageRl.setVisibility(View.VISIBLE);
                    queryNumberMsgBtn.setVisibility(View.VISIBLE);
                    chooseViewLl.setVisibility(View.VISIBLE);
                    salePriceLl.setVisibility(View.VISIBLE);
                    getMobileNumberInfo();
                } else if (telephoneNumStr.length() == 11) {
                    isValidNum = false;
                    queryNumberMsgBtn.setVisibility(View.GONE);
                    messageRl.setVisibility(View.GONE);
                    chooseViewLl.setVisibility(View.GONE);
                    salePriceLl.setVisibility(View.GONE);
                    phoneNumMsgTv.setText("");
                    errorMsgTv.setText("");
                    String estring = getResources().getString(R.string.numError);
                    // Focus is requested first so that the setError popup appears next to this
                    // field.
                    telephoneNumEt.requestFocus();
                    telephoneNumEt.setError(StyleUtils.setEtErrorStyle(estring));
                } else {
                    isValidNum = false;
                    messageRl.setVisibility(View.GONE);
                    queryNumberMsgBtn.setVisibility(View.GONE);
                    chooseViewLl.setVisibility(View.GONE);
                    salePriceLl.setVisibility(View.GONE);
                    phoneNumMsgTv.setText("");
                    errorMsgTv.setText("");
                    commitBtn.setClickable(false);
                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                }
            }
        });
        //选择流量包名称点击监听
        productNameSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // Replacing the adapter in getItemClassList makes the spinner report its initial
            // selection, so this path also runs after each item-class load as well as after a user
            // pick.
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                //进行面值列表查询
                getFacePriceListReturn = null;
                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
                errorMsgTv.setText("");
                buyNumLl.setVisibility(View.GONE);
                // Every adapter item must be a GetItemClassListReturn.Data, because the selected
                // item is cast to that type to get its class id.
                getFacePriceList(((GetItemClassListReturn.Data) productNameSp.getSelectedItem()).getCustomItemClassId());
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        //手机充值金额输入框输入监听
        buyNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                Log.d(TAG, "afterTextChanged");
                // Input is ignored until item info has loaded, because the range check and the
                // pricing both read getItemInfoReturn.
                if(getItemInfoReturn != null){
                    //判断输入框的内容是否为空
                    if(!RequestParamsUtil.isNullOrEmpty(buyNumEt.getText().toString())){
                        //充值金额输入框输入的金额为整数或者最多两位的小数
                        if(buyNumEt.getText().toString().trim().matches("^((\\d{1,10})|\\d{1,10}.\\d{1,2})$")){
                            //充值金额是否在可购买的金额区间
                            if (CommonUtil.isNumMatches(buyNumEt, getItemInfoReturn.getData().getNumberChoice(), buyNumEt.getText().toString())) {
                                errorMsgTv.setText("");
                                // An acceptable amount enables commit only while the phone number
                                // is also valid, but the price is recalculated either way.
                                if(isValidNum){
                                    commitBtn.setClickable(true);
                                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                                }
                                calculateAdvicePrice(getItemInfoReturn,buyNumEt.getText().toString().trim());
                            } else {
                                // An amount outside the accepted range resets the price to the
                                // placeholder, shows the range error and disables commit.
                                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
                                errorMsgTv.setText(getResources().getString(R.string.alipayRecharge_errorMsg1));
                                commitBtn.setClickable(false);
                                commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                            }
                        }
                    }else{
                        // An emptied amount field disables commit and resets the price, without
                        // showing an error.
                        commitBtn.setClickable(false);
                        commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                        salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
                        errorMsgTv.setText("");
                    }
                }
            }
        });

        return view;
    }

    @Override
    public void onResume() {
        //重置页面状态
        isValidNum = false;
        // Commit is disabled again on every resume, because the number is about to be cleared.
        commitBtn.setClickable(false);
        commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        // Clearing the number also fires the number watcher's short-input branch. That branch
        // hides the result areas, clears the balance text and disables commit.
        telephoneNumEt.setText("");
        messageRl.setVisibility(View.GONE);
        buyNumLl.setVisibility(View.GONE);
        chooseViewLl.setVisibility(View.GONE);
        salePriceLl.setVisibility(View.GONE);
        errorMsgTv.setText("");
        super.onResume();
        // Paired with onPageEnd in onPause so the analytics page session matches the fragment's
        // visible period.
        MobclickAgent.onPageStart(getClass().getSimpleName()); //统计页面
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * 计算充值钱数
     */
    private void calculateAdvicePrice(GetItemInfoReturn getItemInfoReturn, String buyNum) {
        Log.d(TAG, "calculateAdvicePrice");
        if (RequestParamsUtil.isNullOrEmpty(getItemInfoReturn.getData().getInPriceOpt())) {
            errorMsgTv.setText(getResources().getString(R.string.financeService_errorMsg2));
            salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
        } else if (getItemInfoReturn.getData().getInPriceOpt().equals("#") || getItemInfoReturn.getData().getInPriceOpt().equals("+")) {
            price = Float.parseFloat(getItemInfoReturn.getData().getAdvicePrice());
            salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), price * Float.parseFloat(buyNum)));
        } else {
            getPriceInfoRequest(getItemInfoReturn);
        }
    }

    /**
     * 获取充值售价信息
     */
    private void getPriceInfoRequest(final GetItemInfoReturn getItemInfoReturn) {
        Log.d(TAG, "getPriceInfoRequest");
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getPriceInfo");
        requestParam.put(Constant.ADVICE_PRICE_EXPRESSION, getItemInfoReturn.getData().getAdvicePriceExpression());
        requestParam.put(Constant.ADVICE_PRICE_OPT, getItemInfoReturn.getData().getAdvicePriceOpt());
        requestParam.put(Constant.IN_PRICE_EXPRESS, getItemInfoReturn.getData().getInPriceExpression());
        requestParam.put(Constant.IN_PRICE_OPT, getItemInfoReturn.getData().getInPriceOpt());
        // The typed amount is what the server prices.
        requestParam.put(Constant.RECHARGE_AMOUNT, buyNumEt.getText().toString().trim());
        requestParam.put(Constant.ITEM_ID, getItemInfoReturn.getData().getItemId());
        // This overload takes the context, while getFacePriceList and getItemInfo call the one
        // without it.
        requestParam = RequestParamsUtil.getReqParam(mContext,requestParam,true);
        Log.d(TAG, "getPriceInfoRequest" + "--->" + "requestParam = " + requestParam.toString());
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // The placeholder is written before parsing, so a parse failure or an unhandled
                // status leaves 0 on screen rather than an old price.
                salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
                Log.d(TAG, "getPriceInfoRequest" + "--->" + "response = " + response.toString());
                // This variant of errorMsgHandle also receives errorMsgTv. When it reports a
                // problem, the listener replaces the message with things_count_null.
                if (!RequestErrorUtil.errorMsgHandle(mContext, errorMsgTv, response.toString())) {
                    AdvicePriceReturn advicePriceReturn;
                    try {
                        advicePriceReturn = MJsonUtil.JsonStringToObject(response.toString(), AdvicePriceReturn.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Status 0 shows the server's message. Status 1 shows the server's advice
                    // price as a float. Any other status keeps the placeholder.
                    switch (advicePriceReturn.getStatus()) {
                        case 0:
                            salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
                            errorMsgTv.setText(advicePriceReturn.getMessage());
                            break;
                        case 1:
                            salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), Float.parseFloat(advicePriceReturn.getData().getAdvicePrice())));
                            break;
                    }
                } else {
                    errorMsgTv.setText(getString(R.string.things_count_null));
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Only the error path checks isAdded before calling getResources().
                if (isAdded()) {
                    salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
                }
            }
        }, requestParam);
        // The error line is cleared when the request is queued, not when its answer arrives.
        errorMsgTv.setText("");
        // Every request in this fragment carries this tag, so that onStop's cancelAll(this) covers
        // each of them.
        request.setTag(this);
        mVolleyQueue.add(request);
    }

    /**
     * 获取手机充值面值列表
     */
    private void getFacePriceList(String id) {
        Log.d(TAG, "getFacePriceList" + "--->" + "id=" + id);
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getFacePriceList");
        requestParam.put(Constant.CUSTOMITEMCLASSID, id);
        requestParam = RequestParamsUtil.getReqParam(requestParam,true);
        Log.d(TAG, "getFacePriceList" + "--->" + "requestParam=" + requestParam.toString());
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "getFacePriceList" + "--->" + "response=" + response.toString());
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    try {
                        getFacePriceListReturn = MJsonUtil.JsonStringToObject(response.toString(), GetFacePriceListReturn.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    switch (getFacePriceListReturn.getStatus()) {
                        case 0:
                            if (isAdded())
                                Toast.makeText(mContext, getResources().getString(R.string.getMsgFailed), Toast.LENGTH_SHORT).show();
                            break;
                        case 1:
                            if(getFacePriceListReturn.getData().size() > 0){
                                refreshRechargeItem(getFacePriceListReturn.getData());
                            }else{
                                if(isAdded())
                                    errorMsgTv.setText(getResources().getString(R.string.tencentRecharge_noGoods));
                            }
                            break;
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
        request.setTag(this);
        mVolleyQueue.add(request);
    }

    /**
     * 获取手机归属地及运营商请求
     */
    public void getMobileNumberInfo() {
        Log.d(TAG, "getMobileNumberInfo");
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.MOBILENO,telephoneNumEt.getText().toString().trim());
        requestParam.put(Constant.METHOD,"telderix.elife.buy.mobileRecharge.getMobileNoInfo");
        requestParam = RequestParamsUtil.getReqParam(mContext,requestParam,true);
        queryNumberMsgBtn.setText(getResources().getString(R.string.searching_account));
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    MobileNumInfoReturn mobileNumInfoReturn = null;
                    try {
                        mobileNumInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), MobileNumInfoReturn.class);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        return;
                    }
                    switch (mobileNumInfoReturn.getStatus()) {
                        case 0:
                            if (isAdded()) {
                                Toast.makeText(mContext, getResources().getString(R.string.getMsgFailed), Toast.LENGTH_SHORT).show();
                                queryNumberMsgBtn.setText(getResources().getString(R.string.serrch_account));
                        }
                            break;
                        case 1:
                            messageRl.setVisibility(View.VISIBLE);
                            // The location line is built as province and city, then two spaces,
                            // then the carrier name.
                            phoneNumOfficeTv.setText(mobileNumInfoReturn.getData().getMobileProvince() + mobileNumInfoReturn.getData().getMobileCity() + "  " + mobileNumInfoReturn.getData().getMobileOpera());
                            String mobileOpera = "" + mobileNumInfoReturn.getData().getMobileOpera().toString();
                            if (isAdded()) {
                                // The carrier icon is chosen by comparing its name with three
                                // string resources. A name that matches none of them leaves the
                                // icon unchanged.
                                if (getResources().getString(R.string.chinaMobile).equals(mobileOpera)) {  //中国移动
                                    officeIv.setBackgroundResource(R.drawable.mainactivity_icon_yd);
                                } else if (getResources().getString(R.string.unicom).equals(mobileOpera)) {   //中国联通
                                    officeIv.setBackgroundResource(R.drawable.mainactivity_icon_unicom);
                                } else if (getResources().getString(R.string.chinaTelecom).equals(mobileOpera)) {   //中国电信
                                    officeIv.setBackgroundResource(R.drawable.mainactivity_icon_dx);
                                }
                                // The cached class list is dropped before it is reloaded for the
                                // new number.
                                getItemClassListReturn = null;
                                // Both follow-up requests are queued one after the other without
                                // waiting, so their responses may arrive in either order.
                                getItemClassList(mobileNumInfoReturn);
                                getBalance(mobileNumInfoReturn);   //手机归属地及运营商信息与余额查询请求
                            }
                            break;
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
        request.setTag(this);
        mVolleyQueue.add(request);
    }

    /**
     * 手机归属地及运营商信息与余额查询请求
     */
    private void getBalance(MobileNumInfoReturn mobileNumInfoReturn) {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD,"telderix.elife.buy.mobileRecharge.getMobileBalance");
        requestParam.put(Constant.MOBILENO,telephoneNumEt.getText().toString().trim());
        requestParam.put("mobileProvince",mobileNumInfoReturn.getData().getMobileProvince().toString());
        requestParam.put("mobileCity",mobileNumInfoReturn.getData().getMobileCity().toString());
        requestParam.put("mobileOpera",mobileNumInfoReturn.getData().getMobileOpera().toString());
        requestParam = RequestParamsUtil.getReqParam(mContext,requestParam,true);
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    MobileUserInfoAndBalanceReturn mobileUserInfoAndBalanceReturn = null;
                    try {
                        mobileUserInfoAndBalanceReturn = MJsonUtil.JsonStringToObject(response.toString(), MobileUserInfoAndBalanceReturn.class);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        return;
                    }
                    switch (mobileUserInfoAndBalanceReturn.getStatus()) {
                        case 0:
                            // Status 0 replaces the balance line with the contentIsNull text.
                            if (isAdded())
                                phoneNumMsgTv.setText(getResources().getString(R.string.contentIsNull));
                            break;
                        case 1:
                            // The payload's string form is shown only when it is not empty, so an
                            // empty result keeps whatever the line held before.
                            if (!RequestParamsUtil.isNullOrEmpty(mobileUserInfoAndBalanceReturn.getData().toString()))
                                phoneNumMsgTv.setText(mobileUserInfoAndBalanceReturn.getData().toString());
                    }
                }
                if (isAdded())
                    queryNumberMsgBtn.setText(getResources().getString(R.string.serrch_account));
                }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                if (isAdded())
                    Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, requestParam);
        request.setTag(this);
        mVolleyQueue.add(request);
    }

    @Override
    public void onStop() {
        /** 取消关于本类的所有请求 */
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.im_phonereCharge_queryNumberMsg:   //查询点击
                // The old balance text is cleared before the lookup is sent again.
                phoneNumMsgTv.setText("");
                getMobileNumberInfo();
                break;
            case R.id.btn_main_commitBtn:       //提交充值订单
                // Orders are submitted only while isValidNum is true. Otherwise the button stays
                // disabled and a Toast is shown.
                if (isValidNum) {
                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                    Map<String, String> requestParam = new HashMap<String, String>();
                    requestParam.put(Constant.METHOD,"telderix.elife.buy.mobileRecharge.createBill");
                    requestParam.put(Constant.ADVICE_PRICE,""+advicePrice);
                    requestParam.put(Constant.CUSTOMCATEID,PhoneRechargeActivity.customCateId);
                    requestParam.put(Constant.RECHARGE_ACCOUNT,telephoneNumEt.getText().toString().trim());
                    requestParam.put(Constant.ITEM_CLASS_ID,""+itemClassId);
                    requestParam.put(Constant.ITEM_ID,""+itemId);
                    requestParam.put(Constant.ITEM_NUM,""+itemNum);
                    // The recharge amount is sent only when the amount area is visible, which only
                    // happens for the any-amount option.
                    if(buyNumLl.getVisibility() == View.VISIBLE){
                        // The recharge amount is the amount typed into the buy amount field.
                        requestParam.put(Constant.RECHARGE_AMOUNT,buyNumEt.getText().toString().trim());
                    }
                    requestParam.put(Constant.SUP_USER_ID,""+supUserId);
                    requestParam.put(Constant.TPL_ID,""+tplId);
                    requestParam.put(Constant.MOBILE_NO,telephoneNumEt.getText().toString().trim());
                    requestParam = RequestParamsUtil.getReqParam(mContext,requestParam,true);
                    Log.d(TAG, "commitBtn" + "--->" + "requestParam=" + requestParam.toString());
                    // Commit is disabled while the order request runs so it cannot be sent twice.
                    // The parse-failure, status 0, reported-error and network-error paths each
                    // enable it again. Success leaves it disabled and opens BillConfirmActivity.
                    commitBtn.setClickable(false);
                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                    request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "commitBtn" + "--->" + "response=" + response.toString());
                            if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                                BillOrderReturn billOrderReturn = null;
                                try {
                                    billOrderReturn = MJsonUtil.JsonStringToObject(response.toString(), BillOrderReturn.class);
                                } catch (Exception e) {
                                    commitBtn.setClickable(true);
                                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                                    e.printStackTrace();
                                    return;
                                }
                                switch (billOrderReturn.getStatus()) {
                                    case 0:
                                        commitBtn.setClickable(true);
                                        commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                                        if (isAdded())
                                            Toast.makeText(mContext, getResources().getString(R.string.commitbillFailed), Toast.LENGTH_SHORT).show();
                                        break;
                                    case 1:
                                        Intent intent = new Intent(mContext, BillConfirmActivity.class);
                                        // The bill id passed to the confirmation screen is the
                                        // string form of the response's data.
                                        intent.putExtra(Constant.BILL_ID, billOrderReturn.getData().toString());
                                        startActivity(intent);
                                        break;
                                }
                            } else {
                                commitBtn.setClickable(true);
                                commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            commitBtn.setClickable(true);
                            commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                            Log.e(TAG, error.toString());
                            if (isAdded())
                                Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                        }
                    }, requestParam);
                    request.setTag(this);
                    mVolleyQueue.add(request);
                } else {
                    commitBtn.setClickable(false);
                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                    if (isAdded())
                        Toast.makeText(mContext, getResources().getString(R.string.contentNull), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**
     * 口水接口-获取手机充值信息请求
     */
    private void getItemInfo(final GetFacePriceListReturn.Data item) {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getItemInfo");
        requestParam.put(Constant.ITEMID, item.getItemId());
        Log.d(TAG, "getItemInfo"+"--->"+"ITEMID="+item.getItemId());
        requestParam = RequestParamsUtil.getReqParam(requestParam,true);
        Log.d(TAG, "getItemInfo"+"--->"+"requestParam="+requestParam.toString());
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "getItemInfo"+"--->"+"requestParam="+response.toString());
                if (isAdded()) {
                    // A reported error, like a status other than 1, sets price to 0 and disables
                    // commit.
                    if (!RequestErrorUtil.errorMsgHandle(mContext, errorMsgTv, response.toString())
                            ) {
                        try {
                            getItemInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), GetItemInfoReturn.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return;
                        }
                        if (getItemInfoReturn.getStatus() == 1) {
                            // For the any-amount option, 1 is shown as the starting price, and
                            // commit waits for the amount watcher to accept an amount.
                            if (item.getFacePriceName().equals(getResources().getString(R.string.tencentRecharge_rechargeByAny))) {  //随意充
                                price = 1;
                                commitBtn.setClickable(false);
                                commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                            } else {
                                // A fixed face price can be submitted straight away, so commit is
                                // enabled here without waiting for any typed amount.
                                price = Float.parseFloat(getItemInfoReturn.getData().getAdvicePrice());
                                commitBtn.setClickable(true);
                                commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                            }
                            salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), price));
                            // The same numberChoice text is shown as the allowed range and is
                            // passed to CommonUtil.isNumMatches by the amount watcher.
                            canBuyTheScopeTv.setText(getItemInfoReturn.getData().getNumberChoice());   //可购买范围
                            // The "" + concatenation stores each value as a String for the
                            // createBill parameters.
                            advicePrice = "" + getItemInfoReturn.getData().getAdvicePrice();   //面值
                            itemClassId = "" + getItemInfoReturn.getData().getItemClassId();   //商品分类ID
                            itemId = "" + getItemInfoReturn.getData().getItemId();   //商品ID
                            supUserId = "" + getItemInfoReturn.getData().getSupUserId();   //商品所属供应商ID
                            tplId = "" + getItemInfoReturn.getData().getTplId();   //供应商模板ID
                        } else {
                            price = 0;
                            salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.0f));
                            commitBtn.setClickable(false);
                            commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                        }
                    } else {
                        price = 0;
                        salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.0f));
                        commitBtn.setClickable(false);
                        commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());
                // A network error here keeps commit disabled because no item info was loaded.
                commitBtn.setClickable(false);
                commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                if (isAdded())
                    Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, requestParam);
        request.setTag(this);
        mVolleyQueue.add(request);
    }


    /**
     * 充值面值列表可选按钮刷新
     * @param data
     */
    private void refreshRechargeItem(ArrayList<GetFacePriceListReturn.Data> data) {
        linearlayoutProject.init(data, rechargeHandler);
    }

    /**
     * 口水接口查询获取项目分类请求
     */
    private void getItemClassList(MobileNumInfoReturn mobileNumInfoReturn) {
        Log.d(TAG, "getItemClassList");
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD,"telderix.elife.buy.mobileRecharge.getItemClassList");
        requestParam.put(Constant.MOBILE_PROVINCE,mobileNumInfoReturn.getData().getMobileProvince().toString());
        requestParam.put(Constant.MOBILE_CITY, mobileNumInfoReturn.getData().getMobileCity().toString());
        requestParam.put(Constant.MOBILE_OPERA, mobileNumInfoReturn.getData().getMobileOpera().toString());
        requestParam.put(Constant.CUSTOMCATEID,""+PhoneRechargeActivity.customCateId);
        requestParam.put(Constant.RECHARGE_TYPE,"v0");
        requestParam = RequestParamsUtil.getReqParam(mContext,requestParam,true);
        Log.d(TAG, "getItemClassList" + "--->" + "requestParam = " + requestParam.toString());
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "getItemClassList" + "--->" + "response = " + response.toString());
                if (!RequestErrorUtil.errorMsgHandle(mContext, errorMsgTv, response.toString())
                        ) {
                    try {
                        getItemClassListReturn = MJsonUtil.JsonStringToObject(response.toString(), GetItemClassListReturn.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    switch (getItemClassListReturn.getStatus()) {
                        case 0:
                            if (isAdded()) {
                                Toast.makeText(mContext, getResources().getString(R.string.phoneRecharge_errorMsg1), Toast.LENGTH_SHORT).show();
                            }
                            break;
                        case 1:
                            // Only a null list is skipped, so an empty list still installs an
                            // adapter, and the spinner is left with nothing to choose.
                            if (getItemClassListReturn.getData() != null) {
                                itemClassAdapter = new TencentRechargeItemListSpinnerAdapter(mContext, getItemClassListReturn.getData());
                                productNameSp.setAdapter(itemClassAdapter);
                            }
                            break;
                    }
                } else {
                    // When errorMsgHandle reports a problem, the amount, selection and price areas
                    // are hidden so that no choice can be made for this number.
                    buyNumLl.setVisibility(View.GONE);
                    chooseViewLl.setVisibility(View.GONE);
                    salePriceLl.setVisibility(View.GONE);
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
        request.setTag(this);
        mVolleyQueue.add(request);
    }
}
