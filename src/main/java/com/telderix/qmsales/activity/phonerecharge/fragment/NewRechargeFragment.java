/*
 * Runs the mobile phone top-up screen. A typed number is checked against an 11-digit pattern; when
 * it passes, the server is asked for the number's province, city and operator, and then, chained
 * from that reply, for its account balance text. An amount is picked by dragging the seek bar to
 * one of six presets, or typed and confirmed with OK; either way amountConfirm asks the server for
 * the matching item, and a successful reply stores itemId, mobileNo and rechargeAmount and enables
 * the commit button. Commit sends those stored values to create a bill and opens
 * BillConfirmActivity with the returned bill id. The flag isValidNum, set by the number watcher,
 * gates the seek bar, amountConfirm and commit. The Volley queue, the play-sound button and the
 * category id are static members read from PhoneRechargeActivity.
 */
package com.telderix.qmsales.activity.phonerecharge.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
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
import com.telderix.qmsales.entity.CreateBillReturn;
import com.telderix.qmsales.entity.ErrorReturn;
import com.telderix.qmsales.entity.MobileNumInfoReturn;
import com.telderix.qmsales.entity.MobileRechargeAmountReturn;
import com.telderix.qmsales.entity.MobileUserInfoAndBalanceReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StyleUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Suppresses the lint advice to use a SparseArray for the Integer-keyed spMap below.
 */
@SuppressLint("UseSparseArrays")
public class NewRechargeFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private Context mContext;
    private String TAG = "NewRechargeFragment";
    /**
     * Taken from the static queue in PhoneRechargeActivity, so that queue must exist before this
     * fragment builds its view.
     */
    private RequestQueue mVolleyQueue;
    /**
     * Holds only the most recently built request; each server call overwrites it.
     */
    private Request<JSONObject> request;

    /**
     * Recharge amount, mobile number and item id as echoed by the last successful getItemInfo
     * reply, not as typed; the createBill request sends these three, so they describe whatever
     * amountConfirm last confirmed.
     */
    private String rechargeAmount = " ";
    private String mobileNo;
    private String itemId;
    /**
     * Created with the fragment, so the Runnable posted from the sound thread runs on the looper
     * of the thread that created the fragment.
     */
    private Handler mHandler = new Handler();

    /**
     * UI控件变量/定义
     ***/
    // 电话号码输入框
    private EditText telephoneNumEt;
    // 查询号码归属地的按钮
    private Button queryNumberMsgBtn;
    // 显示手机归属信息的RelativeLayout
    private RelativeLayout messageRl;
    // 显示号码账户信息
    private TextView phoneNumMsgTv;
    /**
     * Operator icon and "province city  operator" text filled in from the number-info reply.
     */
    private ImageView officeIv;
    private TextView phoneNumOfficeTv;
    // 充值金额Et
    private EditText rechargeAmountEt;
    // 显示五块钱的Tv
    private TextView five;
    // 显示十块钱的Tv
    private TextView ten;
    // 显示20块钱的Tv
    private TextView twenty;
    // 显示30块钱的Tv
    private TextView thirty;
    // 显示50块钱的Tv
    private TextView fifty;
    // 显示100块钱的Tv
    private TextView hundred;
    // 滑动的条
    private SeekBar sb;
    // 立即充值的按钮
    private Button commitBtn;
    // 确定的按钮
    private Button okBtn;
    // 前台显示的售价
    private TextView salePriceTv;

    /**
     * At most one stream plays at a time, so the digits of a number are heard one after another
     * rather than mixed.
     */
    private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
    /**
     * Maps each digit 0 to 9 to the sound id that SoundPool.load returned for its clip.
     */
    private HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();

    /**
     * True only while the number field matches the mobile pattern; when false, seek bar moves grey
     * every amount label and amountConfirm and commit refuse to send anything.
     */
    private boolean isValidNum = false;
    /**
     * Stays 0 and is only used for the price text shown before any amount is confirmed.
     */
    private float salePrice = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();

        // The play-sound button lives in the activity's layout, not in this fragment's view, which
        // is why it is reached through PhoneRechargeActivity.
        mVolleyQueue = PhoneRechargeActivity.mVolleyQueue;
        View rootView = inflater.inflate(R.layout.fragment_phonerecharge_new, container, false);
        telephoneNumEt = (EditText) rootView.findViewById(R.id.et_main_telephoneNum);

        // 查询归属地的按钮
        queryNumberMsgBtn = (Button) rootView.findViewById(R.id.im_phonereCharge_queryNumberMsg);
        queryNumberMsgBtn.setOnClickListener(this);

        // 播放手机号码语音的ImageButton
        PhoneRechargeActivity.playSoundIbtn.setOnClickListener(this);
        messageRl = (RelativeLayout) rootView.findViewById(R.id.rlayout_main_messageLayout);
        phoneNumMsgTv = (TextView) rootView.findViewById(R.id.tv_main_phoneNumMsg);
        officeIv = (ImageView) rootView.findViewById(R.id.iv_main_officeImg);
        phoneNumOfficeTv = (TextView) rootView.findViewById(R.id.tv_main_phoneNumOffice);
        rechargeAmountEt = (EditText) rootView.findViewById(R.id.et_main_rechargeAmount);
        okBtn = (Button) rootView.findViewById(R.id.btn_phonereCharge_ok);
        okBtn.setOnClickListener(this);
        five = (TextView) rootView.findViewById(R.id.tv_main_moneyfive);
        ten = (TextView) rootView.findViewById(R.id.tv_main_moneyten);
        twenty = (TextView) rootView.findViewById(R.id.tv_main_moneytwenty);
        thirty = (TextView) rootView.findViewById(R.id.tv_main_moneythirty);
        fifty = (TextView) rootView.findViewById(R.id.tv_main_moneyfifty);
        hundred = (TextView) rootView.findViewById(R.id.tv_main_moneyhundred);
        sb = (SeekBar) rootView.findViewById(R.id.sb_main);
        salePriceTv = (TextView) rootView.findViewById(R.id.tv_phoneRecharge_salePrice);
        // The price text is built from a string resource format and a float, here 0.
        salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));

        commitBtn = (Button) rootView.findViewById(R.id.btn_main_commitBtn);
        commitBtn.setOnClickListener(this);

        sb.setOnSeekBarChangeListener(this);

        // Re-evaluates the number after every edit and switches the screen between valid,
        // wrong-length-11 and incomplete states.
        telephoneNumEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @SuppressLint("NewApi")
            @Override
            public void afterTextChanged(Editable s) {
                String telephoneNumStr = telephoneNumEt.getText().toString().trim();
                // The pattern requires exactly 11 digits starting with 13, 14, 15, 17 or 18; for
                // example "13812345678" matches, while "12812345678" or a 10-digit string does
                // not.
                if (telephoneNumStr.matches("(1[34578])\\d{9}")) {
                    // 设置手机号码为有效号码
                    isValidNum = true;

                    // 号码变更后需重新确认金额
                    commitBtn.setClickable(false);
                    // A new number voids any amount confirmed for the previous one, so commit
                    // stays disabled until amountConfirm succeeds again.
                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);

                    // 播放手机号码语音可见
                    PhoneRechargeActivity.playSoundIbtn.setVisibility(View.VISIBLE);

                    // 查询按钮可见
                    queryNumberMsgBtn.setVisibility(View.VISIBLE);

                    // 显示归属运营商信息
                    getMobileNumberInfo();
                } else if (telephoneNumStr.length() == 11) {
                    // 手机号码无效
                    isValidNum = false;

                    // 播放手机号码语音不可见
                    PhoneRechargeActivity.playSoundIbtn.setVisibility(View.GONE);

                    // 查询按钮不可见
                    queryNumberMsgBtn.setVisibility(View.GONE);

                    // 号码账户信息显示为空
                    phoneNumMsgTv.setText("");

                    // 归属地消息的显示布局不可见
                    messageRl.setVisibility(View.INVISIBLE);

                    // 设置手机号码为无效状态
                    String estring = getResources().getString(R.string.numError);
                    // Focus is requested before setError so the error popup is shown on this
                    // field.
                    telephoneNumEt.requestFocus();
                    telephoneNumEt.setError(StyleUtils.setEtErrorStyle(estring));
                } else {
                    // 手机号码无效
                    isValidNum = false;

                    // 播放手机号码语音不可见
                    PhoneRechargeActivity.playSoundIbtn.setVisibility(View.GONE);

                    // 查询按钮不可见
                    queryNumberMsgBtn.setVisibility(View.GONE);

                    // 号码账户信息显示为空
                    phoneNumMsgTv.setText("");

                    // 归属地消息的显示布局不可见
                    messageRl.setVisibility(View.INVISIBLE);

                    // 重置滑动条
                    mobileNo = "";
                    // Resetting the bar fires onProgressChanged when the value changes, and
                    // because isValidNum is already false that greys every amount label.
                    sb.setProgress(0);

                    commitBtn.setClickable(false);
                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                }
            }
        });

        // Watches the amount field so that a typed value which is not a preset clears the preset
        // highlight and disables commit until OK confirms it.
        rechargeAmountEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String rechargeAmountStr = rechargeAmountEt.getText().toString().trim();

                if (RequestParamsUtil.isNullOrEmpty(rechargeAmountStr)) {
                    // An empty amount shows a sale price of 0.
                    salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.0F));
                }

                // The trimmed text is compared with the six presets 5, 10, 20, 30, 50 and 100;
                // only a value outside them resets the bar and disables commit. For example "15"
                // resets, while "20" written by onStopTrackingTouch keeps the highlight and its
                // pending confirmation.
                if (!rechargeAmountStr.equals("5")) {
                    if (!rechargeAmountEt.getText().toString().trim().equals("10")) {
                        if (!rechargeAmountEt.getText().toString().trim().equals("20")) {
                            if (!rechargeAmountEt.getText().toString().trim().equals("30")) {
                                if (!rechargeAmountEt.getText().toString().trim().equals("50")) {
                                    if (!rechargeAmountEt.getText().toString().trim().equals("100")) {
                                        setSelectMonery(0, sb);

                                        commitBtn.setClickable(false);
                                        commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });

        return rootView;
    }

    /**
     * 重设必要参数
     */
    @Override
    public void onResume() {
        // isValidNum is cleared before the fields are emptied, so the seek bar callbacks fired by
        // the watchers grey the labels instead of snapping to an amount.
        isValidNum = false;
        commitBtn.setClickable(false);
        commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        // Clearing the number runs its watcher's incomplete branch, which empties mobileNo and
        // resets the bar; clearing the amount runs the amount watcher, which zeroes the price.
        telephoneNumEt.setText("");
        rechargeAmountEt.setText("");
        salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.0F));
        super.onResume();
        // Starts Umeng page timing under the class's simple name; onPause ends it under the same
        // name, so the two calls pair up.
        MobclickAgent.onPageStart(getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
    }

    /**
     * 获取运营商信息在手机号码的下面显示
     */
    public void getMobileNumberInfo() {
        // Asks the server which province, city and operator the typed number belongs to, and on
        // success chains into getBalance.
        Map<String, String> requestParam = new HashMap<String, String>();
        // 手机号码参数
        requestParam.put(Constant.MOBILENO, telephoneNumEt.getText().toString().trim());
        requestParam.put(Constant.METHOD, "telderix.elife.buy.mobileRecharge.getMobileNoInfo");
        // The map returned by RequestParamsUtil.getReqParam, not the one built here, is what gets
        // sent with the request.
        requestParam = RequestParamsUtil.getReqParam(mContext, requestParam, true);
        // The query button shows a searching text while the lookup runs; the success path restores
        // it only in getBalance's reply, the status-0 path restores it here.
        queryNumberMsgBtn.setText(getResources().getString(R.string.searching_account));
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // The reply is processed only when RequestErrorUtil.errorMsgHandle returns false
                // for it.
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    MobileNumInfoReturn mobileNumInfoReturn = null;
                    try {
                        mobileNumInfoReturn = MJsonUtil.JsonStringToObject(
                                response.toString(), MobileNumInfoReturn.class);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        return;
                    }
                    switch (mobileNumInfoReturn.getStatus()) {
                        case 0:
                            // getResources() needs the fragment attached to its activity, and the
                            // reply can arrive after it has left, so each resource lookup in these
                            // listeners is guarded by isAdded().
                            if (isAdded()) {
                                Toast.makeText(mContext,
                                        getResources().getString(R.string.getMsgFailed), Toast.LENGTH_SHORT)
                                        .show();
                                queryNumberMsgBtn.setText(getResources().getString(R.string.serrch_account));
                                return;
                            } else {
                                return;
                            }
                        case 1:
                            messageRl.setVisibility(View.VISIBLE);

                            // Shown as province and city joined directly, then two spaces and the
                            // operator.
                            phoneNumOfficeTv.setText(
                                    mobileNumInfoReturn.getData().getMobileProvince()
                                            + mobileNumInfoReturn.getData().getMobileCity() + "  "
                                            + mobileNumInfoReturn.getData().getMobileOpera());

                            // The operator name is compared with three string resources to choose
                            // an icon; a name matching none of them leaves the current icon
                            // unchanged.
                            String mobileOpera = "" + mobileNumInfoReturn.getData().getMobileOpera().toString();

                            if (isAdded()) {
                                if (getResources().getString(R.string.chinaMobile).equals(mobileOpera))
                                    officeIv.setBackgroundResource(R.drawable.mainactivity_icon_yd);
                                else if (getResources().getString(R.string.unicom).equals(mobileOpera))
                                    officeIv.setBackgroundResource(R.drawable.mainactivity_icon_unicom);
                                else if (getResources().getString(R.string.chinaTelecom).equals(mobileOpera))
                                    officeIv.setBackgroundResource(R.drawable.mainactivity_icon_dx);

                                // The balance lookup reuses the province, city and operator from
                                // this reply, so it can only start after this lookup succeeds.
                                getBalance(mobileNumInfoReturn);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());

                if (isAdded())
                    Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT)
                            .show();
            }
        }, requestParam);
        mVolleyQueue.add(request);
    }

    /**
     * 显示手机的账号信息
     *
     * @param mobileNumInfoReturn
     */
    private void getBalance(final MobileNumInfoReturn mobileNumInfoReturn) {
        // Requests the account information text for the number, passing along the location and
        // operator from the number-info reply.
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.mobileRecharge.getMobileBalance");
        requestParam.put(Constant.MOBILENO, telephoneNumEt.getText().toString().trim());
        requestParam.put("mobileProvince", mobileNumInfoReturn.getData().getMobileProvince().toString());
        requestParam.put("mobileCity", mobileNumInfoReturn.getData().getMobileCity().toString());
        requestParam.put("mobileOpera", mobileNumInfoReturn.getData().getMobileOpera().toString());
        requestParam = RequestParamsUtil.getReqParam(mContext, requestParam, true);
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    MobileUserInfoAndBalanceReturn mobileUserInfoAndBalanceReturn = null;
                    try {
                        mobileUserInfoAndBalanceReturn = MJsonUtil.JsonStringToObject(
                                response.toString(), MobileUserInfoAndBalanceReturn.class);
                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                        return;
                    }
                    switch (mobileUserInfoAndBalanceReturn.getStatus()) {
                        case 0:
                            if (isAdded())
                                phoneNumMsgTv.setText(getResources().getString(R.string.contentIsNull));
                            break;
                        case 1:
                            // The text is shown only when the data's string form is non-empty;
                            // otherwise the previous text stays.
                            if (!RequestParamsUtil.isNullOrEmpty(mobileUserInfoAndBalanceReturn.getData().toString())) {
                                phoneNumMsgTv.setText(mobileUserInfoAndBalanceReturn.getData().toString());
                            }
                            break;
                        default:
                            break;
                    }
                }
                // Runs whenever the reply parses or is handled as an error, restoring the query
                // button's normal label after the chained lookups.
                if (isAdded())
                    queryNumberMsgBtn.setText(getResources().getString(R.string.serrch_account));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, error.toString());

                if (isAdded())
                    Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT)
                            .show();
            }
        }, requestParam);
        mVolleyQueue.add(request);
    }

    /**
     * 点击按钮显示相关操作
     */
    @Override
    public void onClick(View v) {
        // Handles four controls: play digits aloud, repeat the number lookup, confirm a typed
        // amount, and create the bill.
        switch (v.getId()) {
            case R.id.im_phoneRecharge_playSoundBtn:

                // The button stays disabled while the digits play and is re-enabled only after the
                // last one.
                PhoneRechargeActivity.playSoundIbtn.setClickable(false);
                // 启动线程播放语音
                new Thread(new Runnable() {
                    // Loading and playback run off the calling thread because the loop sleeps 500
                    // ms per digit.
                    public void run() {
                        String phonenumber = telephoneNumEt.getText().toString().trim();

                        spMap.put(0, soundPool.load(mContext, R.raw.s0, 1));
                        spMap.put(1, soundPool.load(mContext, R.raw.s1, 1));
                        spMap.put(2, soundPool.load(mContext, R.raw.s2, 1));
                        spMap.put(3, soundPool.load(mContext, R.raw.s3, 1));
                        spMap.put(4, soundPool.load(mContext, R.raw.s4, 1));
                        spMap.put(5, soundPool.load(mContext, R.raw.s5, 1));
                        spMap.put(6, soundPool.load(mContext, R.raw.s6, 1));
                        spMap.put(7, soundPool.load(mContext, R.raw.s7, 1));
                        spMap.put(8, soundPool.load(mContext, R.raw.s8, 1));
                        spMap.put(9, soundPool.load(mContext, R.raw.s9, 1));

                        // Splits the number into single characters; any element that is not a
                        // digit makes parseInt throw, and the catch then skips it without the
                        // pause.
                        String[] digits = phonenumber.split("");

                        for (int i = 0; i < digits.length; i++) {
                            PhoneRechargeActivity.playSoundIbtn.setClickable(false);
                            try {
                                playSounds(Integer.parseInt(digits[i]));
                                Thread.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        // Re-enabling goes through mHandler so it runs on the handler's looper
                        // rather than on this worker thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                PhoneRechargeActivity.playSoundIbtn.setClickable(true);
                            }
                        });
                    }
                }).start();
                break;

            case R.id.im_phonereCharge_queryNumberMsg:// 查询号码信息
                // Clears the previous account text before a fresh lookup so stale information is
                // not shown.
                phoneNumMsgTv.setText("");
                getMobileNumberInfo();
                break;

            case R.id.btn_phonereCharge_ok:
                // The emptiness check uses the untrimmed text, so spaces alone pass it but then
                // fail the pattern below.
                if (!RequestParamsUtil.isNullOrEmpty(rechargeAmountEt.getText().toString())) {
                    if (rechargeAmountEt.getText().toString().trim()
                            .matches("^((\\d{1,10})|\\d{1,10}.\\d{1,2})$")) {
                        // The untrimmed text is sent as the amount to be priced.
                        amountConfirm(rechargeAmountEt.getText().toString());
                    } else {
                        String estring = getResources().getString(R.string.contentError3);
                        rechargeAmountEt.requestFocus();
                        rechargeAmountEt.setError(StyleUtils.setEtErrorStyle(estring));
                    }
                } else {
                    Toast.makeText(mContext, getResources().getString(R.string.contentNull), Toast.LENGTH_SHORT)
                            .show();
                    rechargeAmountEt.requestFocus();
                }

                break;

            case R.id.btn_main_commitBtn:
                // The values sent below come from the last successful amountConfirm reply;
                // isValidNum alone does not show that one has arrived.
                if (isValidNum) {
                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                    Map<String, String> requestParam = new HashMap<String, String>();
                    requestParam.put(Constant.METHOD, "telderix.elife.recharge.mobile.createBill");
                    requestParam.put(Constant.MOBILENO, mobileNo.trim());
                    requestParam.put("itemId", itemId.trim());
                    requestParam.put("rechargeAmount", rechargeAmount.trim());
                    requestParam = RequestParamsUtil.getReqParam(mContext, requestParam, true);

                    // Commit is disabled while createBill is pending so a second tap cannot send a
                    // second bill request; each failure path below turns it back on.
                    commitBtn.setClickable(false);
                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                    request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                            new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                                        CreateBillReturn createBillReturn = null;
                                        try {
                                            createBillReturn = MJsonUtil
                                                    .JsonStringToObject(response.toString(),
                                                            CreateBillReturn.class);
                                        } catch (Exception e) {
                                            // A reply that cannot be parsed re-enables commit so
                                            // the user can try again.
                                            commitBtn.setClickable(true);
                                            commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                                            e.printStackTrace();
                                            return;
                                        }

                                        switch (createBillReturn.getStatus()) {
                                            case 0:
                                                commitBtn.setClickable(true);
                                                commitBtn
                                                        .setBackgroundResource(R.drawable.common_bluebtn_selector);
                                                if (isAdded()) {
                                                    Toast.makeText(mContext,
                                                            getResources().getString(R.string.commitbillFailed),
                                                            Toast.LENGTH_SHORT).show();
                                                }
                                                break;
                                            case 1:
                                                // On success commit stays disabled; onResume resets
                                                // the whole screen when the user comes back.
                                                Intent intent = new Intent(mContext, BillConfirmActivity.class);
                                                intent.putExtra(Constant.BILL_ID,
                                                        createBillReturn.getData().getBillId().toString());
                                                startActivity(intent);
                                                break;
                                            default:
                                                break;
                                        }
                                    } else {
                                        // A reply that errorMsgHandle dealt with also re-enables
                                        // commit.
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
                            if (isAdded()) {
                                Toast.makeText(mContext, getResources().getString(R.string.serviceError),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }, requestParam);
                    mVolleyQueue.add(request);
                } else {
                    // Without a valid number the button is kept disabled and only a toast is
                    // shown.
                    commitBtn.setClickable(false);
                    commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);

                    if (isAdded()) {
                        Toast.makeText(mContext, getResources().getString(R.string.contentNull),
                                Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
    }

    public void playSounds(int sound) {
        // Plays the digit's clip at full left and right volume, priority 0, no loop and normal
        // rate; a digit with no entry in spMap gives null, whose unboxing throws into the caller's
        // catch.
        soundPool.play(spMap.get(sound), 1, 1, 0, 0, 1);
    }

    /**
     * 滑条滑动中
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Snaps the bar while it moves: for example progress 45 selects 20, setSelectMonery moves
        // it to 40, and the repeated callback at 40 selects 20 again and stops since the value no
        // longer changes. Progress of exactly 10, 30, 50, 70 or 90 matches no branch and leaves
        // the bar as it is.
        if (isValidNum) {
            if (progress < 10) {
                setSelectMonery(5, seekBar);
            } else if (progress > 10 && progress < 30) {
                setSelectMonery(10, seekBar);
            } else if (progress > 30 && progress < 50) {
                setSelectMonery(20, seekBar);
            } else if (progress > 50 && progress < 70) {
                setSelectMonery(30, seekBar);
            } else if (progress > 70 && progress < 90) {
                setSelectMonery(50, seekBar);
            } else if (progress > 90) {
                setSelectMonery(100, seekBar);
            }
        } else {
            // Without a valid number every movement greys all labels and pushes the bar back to 0.
            setSelectMonery(0, seekBar);
        }
    }

    /**
     * 根据选中的金额设置滑条位置和金额颜色
     */
    void setSelectMonery(int money, SeekBar seekBar) {
        // Maps a preset to a bar position (5 to 0, 10 to 20, 20 to 40, 30 to 60, 50 to 80, 100 to
        // 100) and colours only that label blue; 0 greys every label at position 0, and any other
        // value changes nothing.
        switch (money) {
            case 0:
                // setProgress re-enters onProgressChanged whenever the position actually changes.
                seekBar.setProgress(0);
                five.setTextColor(getResources().getColor(R.color.textColor_gray)); // 设置五块钱的颜色
                ten.setTextColor(getResources().getColor(R.color.textColor_gray)); // 设置十块钱的颜色
                twenty.setTextColor(getResources().getColor(R.color.textColor_gray)); // 设置20块钱的颜色
                thirty.setTextColor(getResources().getColor(R.color.textColor_gray)); // 设置30块钱的颜色
                fifty.setTextColor(getResources().getColor(R.color.textColor_gray)); // 设置50块钱的颜色
                hundred.setTextColor(getResources().getColor(R.color.textColor_gray)); // 设置100块钱的颜色
                break;
            case 5:

                seekBar.setProgress(0);
                five.setTextColor(getResources().getColor(R.color.blue));
                ten.setTextColor(getResources().getColor(R.color.textColor_gray));
                twenty.setTextColor(getResources().getColor(R.color.textColor_gray));
                thirty.setTextColor(getResources().getColor(R.color.textColor_gray));
                fifty.setTextColor(getResources().getColor(R.color.textColor_gray));
                hundred.setTextColor(getResources().getColor(R.color.textColor_gray));
                break;
            case 10:

                seekBar.setProgress(20);
                five.setTextColor(getResources().getColor(R.color.textColor_gray));
                ten.setTextColor(getResources().getColor(R.color.blue));
                twenty.setTextColor(getResources().getColor(R.color.textColor_gray));
                thirty.setTextColor(getResources().getColor(R.color.textColor_gray));
                fifty.setTextColor(getResources().getColor(R.color.textColor_gray));
                hundred.setTextColor(getResources().getColor(R.color.textColor_gray));
                break;
            case 20:

                seekBar.setProgress(40);
                five.setTextColor(getResources().getColor(R.color.textColor_gray));
                ten.setTextColor(getResources().getColor(R.color.textColor_gray));
                twenty.setTextColor(getResources().getColor(R.color.blue));
                thirty.setTextColor(getResources().getColor(R.color.textColor_gray));
                fifty.setTextColor(getResources().getColor(R.color.textColor_gray));
                hundred.setTextColor(getResources().getColor(R.color.textColor_gray));
                break;
            case 30:

                seekBar.setProgress(60);
                five.setTextColor(getResources().getColor(R.color.textColor_gray));
                ten.setTextColor(getResources().getColor(R.color.textColor_gray));
                twenty.setTextColor(getResources().getColor(R.color.textColor_gray));
                thirty.setTextColor(getResources().getColor(R.color.blue));
                fifty.setTextColor(getResources().getColor(R.color.textColor_gray));
                hundred.setTextColor(getResources().getColor(R.color.textColor_gray));
                break;
            case 50:

                seekBar.setProgress(80);
                five.setTextColor(getResources().getColor(R.color.textColor_gray));
                ten.setTextColor(getResources().getColor(R.color.textColor_gray));
                twenty.setTextColor(getResources().getColor(R.color.textColor_gray));
                thirty.setTextColor(getResources().getColor(R.color.textColor_gray));
                fifty.setTextColor(getResources().getColor(R.color.blue));
                hundred.setTextColor(getResources().getColor(R.color.textColor_gray));
                break;
            case 100:

                seekBar.setProgress(100);
                five.setTextColor(getResources().getColor(R.color.textColor_gray));
                ten.setTextColor(getResources().getColor(R.color.textColor_gray));
                twenty.setTextColor(getResources().getColor(R.color.textColor_gray));
                thirty.setTextColor(getResources().getColor(R.color.textColor_gray));
                fifty.setTextColor(getResources().getColor(R.color.textColor_gray));
                hundred.setTextColor(getResources().getColor(R.color.blue));
                break;
            default:
                break;
        }
    }

    /**
     * 开始拖动滑条
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Any drag voids the confirmed amount, so commit is off until the reply for the new amount
        // arrives.
        commitBtn.setClickable(false);
        commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
    }

    /**
     * 拖动停止
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Snaps the released thumb to the nearest preset: 0-10 becomes 5, 11-30 becomes 10, 31-50
        // becomes 20, 51-70 becomes 30, 71-90 becomes 50, and 91 and above becomes 100.
        int progress = seekBar.getProgress();
        // The branches below together cover every progress value, so this 0 is always replaced by
        // one of the six presets.
        int selectBalance = 0;
        if (progress <= 10) {
            seekBar.setProgress(0);
            selectBalance = 5;
        } else if (progress > 10 && progress <= 30) {
            seekBar.setProgress(20);
            selectBalance = 10;
        } else if (progress > 30 && progress <= 50) {
            seekBar.setProgress(40);
            selectBalance = 20;
        } else if (progress > 50 && progress <= 70) {
            seekBar.setProgress(60);
            selectBalance = 30;
        } else if (progress > 70 && progress <= 90) {
            seekBar.setProgress(80);
            selectBalance = 50;
        } else if (progress > 90) {
            seekBar.setProgress(100);
            selectBalance = 100;
        }

        // The preset written here passes the amount watcher's checks, so it does not undo the bar
        // position or highlight just set.
        rechargeAmountEt.setText(selectBalance + "");

        // Prices the preset right away; dragging needs no OK press.
        amountConfirm(selectBalance + "");
    }

    /**
     * 确定充值价额
     */
    private void amountConfirm(final String balance) {
        // Without a valid number nothing is sent; the number field gets an empty or invalid-number
        // error instead.
        if (isValidNum) {

            Map<String, String> requestParam = new HashMap<String, String>();
            requestParam.put(Constant.METHOD, "telderix.elife.recharge.mobile.getItemInfo");
            // The category id comes from the static field on PhoneRechargeActivity.
            Log.d("NewRechargeActivity", "CUSTOMCATEID=" + PhoneRechargeActivity.customCateId);
            requestParam.put(Constant.CUSTOMCATEID, PhoneRechargeActivity.customCateId);
            requestParam.put(Constant.MOBILENO, telephoneNumEt.getText().toString().trim());
            requestParam.put("rechargeAmount", balance + "");
            requestParam = RequestParamsUtil.getReqParam(mContext, requestParam, true);

            request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
                @Override
                public void onResponse(JSONObject response) {

                    Log.d(TAG, "amountConfirm--->response=" + response.toString());
                    // The reply is first read as an ErrorReturn; a non-null sub-error list means
                    // the server rejected the amount.
                    ErrorReturn errorReturn = MJsonUtil.JsonStringToObject(response.toString(), ErrorReturn.class);

                    if (errorReturn.getSubErrors() != null) {

                        // Shows the message of the first sub-error, then disables commit and
                        // zeroes the price.
                        Toast.makeText(mContext, ((ErrorReturn.SubErrors) errorReturn.getSubErrors().get(0)).getMessage(), Toast.LENGTH_SHORT).show();
                        commitBtn.setClickable(false);
                        commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                        salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.0F));
                    } else {

                        MobileRechargeAmountReturn mobileRechargeAmountReturn = null;
                        try {
                            mobileRechargeAmountReturn = MJsonUtil
                                    .JsonStringToObject(response.toString(),
                                            MobileRechargeAmountReturn.class);
                        } catch (Exception e) {
                            Log.e(TAG, e.toString());
                            return;
                        }
                        switch (mobileRechargeAmountReturn.getStatus()) {
                            case 0:
                                // Status 0 means no item for this amount, so commit stays off and
                                // the price shows 0.
                                commitBtn.setClickable(false);
                                commitBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                                if (isAdded())
                                    salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0.0F));
                                return;
                            case 1:
                                commitBtn.setClickable(true);
                                commitBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                                // These three fields are exactly what the commit button will send
                                // to createBill.
                                itemId = mobileRechargeAmountReturn.getData().getItemId().toString();
                                mobileNo = mobileRechargeAmountReturn.getData().getMobileNo()
                                        .toString();
                                rechargeAmount = mobileRechargeAmountReturn.getData()
                                        .getRechargeAmount().toString();
                                if (isAdded())
                                    salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), Float.parseFloat(mobileRechargeAmountReturn.getData().getAdvicePrice())));
                                break;
                            default:
                                break;
                        }
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.toString());

                    if (isAdded())
                        Toast.makeText(mContext, getResources().getString(R.string.serviceError),
                                Toast.LENGTH_SHORT).show();
                }
            }, requestParam);
            mVolleyQueue.add(request);

        } else {

            // Separates an empty number field from a non-empty one that failed the pattern,
            // showing a different error for each.
            if (RequestParamsUtil.isNullOrEmpty(telephoneNumEt.getText().toString())) {
                String estring = getResources().getString(R.string.contentNull);
                telephoneNumEt.requestFocus();
                telephoneNumEt.setError(StyleUtils.setEtErrorStyle(estring));
            } else {
                String estring = getResources().getString(R.string.numError);
                telephoneNumEt.requestFocus();
                telephoneNumEt.setError(StyleUtils.setEtErrorStyle(estring));
            }
        }
    }

    @Override
    public void onStop() {
        // Cancels queued requests on the shared queue whose tag is this fragment, before stopping.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }
}
