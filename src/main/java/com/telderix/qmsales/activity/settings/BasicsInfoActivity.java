/*
 * Shows and edits the signed-in user's basic account details: it fetches them from the server with
 * one Volley POST, fills read-only text views and four editable fields, and posts the edited
 * values back. After the first response, initData attaches a text watcher to each editable field.
 * Each watcher sets the shared isValid flag and enables or disables the save button. saveData
 * first rejects any field still showing the placeholder text, then sends the edit request only
 * when isValid is true. The request queue is created in onCreate, cancelled in onStop and stopped
 * in onDestroy.
 */
package com.telderix.qmsales.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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
import com.telderix.qmsales.entity.setting.SettingBaseSaveReturn;
import com.telderix.qmsales.entity.setting.SettingBasicsInfoReturn;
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
 * description:基本信息
 */
public class BasicsInfoActivity extends BaseActivity {

    /**
     * Log tag taken from the runtime class name, so subclasses log under their own name.
     */
    private String TAG = this.getClass().getSimpleName();
    /**
     * Context used inside the anonymous listeners, where "this" would refer to the listener and
     * not the activity.
     */
    private Context mContext = this;

    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backBtn;
    @ViewInject(R.id.tv_common_title)
    private TextView title_tv;
    @ViewInject(R.id.et_basicsInfo_companyName)
    private EditText companyName_et;//公司名称
    /**
     * Values as loaded from the server. The watchers compare edits against them, so text equal to
     * the loaded value counts as unchanged and cannot enable saving.
     */
    private String companyName;

    @ViewInject(R.id.tv_basicsInfo_address)
    private TextView address_tv;//地址
    private String address;

    @ViewInject(R.id.et_basicsInfo_detailAddress)
    private EditText detailAddress_et;//详细地址
    private String detailAddress;

    @ViewInject(R.id.et_basicsInfo_userTel)
    private EditText userTel_et;//固定电话
    private String userTel;

    @ViewInject(R.id.et_basicsInfo_qq)
    private EditText qq_et;
    /**
     * Starts as an empty string rather than null, unlike the other loaded values, until initData
     * replaces it with the server value.
     */
    private String qq = "";

    @ViewInject(R.id.tv_basicsInfo_userName2)
    private TextView userName2_tv;//法人或负责人姓名
    private String userName2;

    @ViewInject(R.id.tv_basicsInfo_idNo)
    private TextView idNo_tv;//身份证号
    private String idNo;

    @ViewInject(R.id.tv_basicsInfo_userCell)
    private TextView userCell_tv;//手机号码
    private String userCell;

    @ViewInject(R.id.tv_basicsInfo_email)
    private TextView email_tv;//邮箱
    private String email;

    @ViewInject(R.id.tv_basicsInfo_userCode)
    private TextView userCode_tv;//账号
    private String userCode;

    @ViewInject(R.id.tv_basicsInfo_userName)
    private TextView userName_tv;//姓名
    private String userName;

    @ViewInject(R.id.btn_basicsInfo_saveBtn)
    private Button saveBtn;

    /**
     * Holds the most recent request, either the load or the save; only the last one built is kept
     * here.
     */
    private Request<JSONObject> request;
    private RequestQueue mVolleyQueue;

    /**
     * Shared by all four watchers, so it reflects only the check from the most recent edit. For
     * example, a valid phone edit followed by a one-letter company name leaves it false.
     */
    private boolean isValid = false;//是否符合

    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View view) {
        finish();
    }

    @OnClick(R.id.btn_basicsInfo_saveBtn)
    public void saveBtnClick(View view) {
        saveData();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_basicsinfo);
        // Injection must run after setContentView so the annotated view fields and click handlers
        // bind to the inflated layout; the lines below use title_tv and need it to be non-null.
        ViewUtils.inject(this);
        // One queue per activity, so onStop and onDestroy can cancel and stop just this screen's
        // requests.
        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(this);
        title_tv.setText(getResources().getString(R.string.setting_basicsInfo));
    }

    @Override
    public void beginRequestData() {
        // Loading starts here rather than in onCreate; the fields are filled only when the
        // response arrives.
        getBasicsInfo();
    }

    @Override
    protected void onResume() {
        // On every resume the save button is disabled, so after returning to the screen the user
        // must edit a field again before saving.
        saveBtn.setClickable(false);
        saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        super.onResume();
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
        // Cancels queued or running requests tagged with this activity, so their listeners do not
        // touch views after the screen is hidden.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads; the queue cannot be used again after this.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    /**
     * @description 获取基本信息
     */
    private void getBasicsInfo() {
        Map<String, String> requestParam = new HashMap<String, String>();
        // Server method name selecting the account-info query; RequestParamsUtil then adds the
        // shared request parameters around it.
        requestParam.put(Constant.METHOD, "telderix.elife.user.account.info");
        requestParam = RequestParamsUtil.getReqParam(mContext, requestParam, true);
        Log.d(TAG, "getBasicsInfo--->requestParam=" + requestParam.toString());

        request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Log.d(TAG, "getBasicsInfo--->response=" + response.toString());
                        // The body is parsed only when errorMsgHandle returns false; otherwise it
                        // is left to that helper.
                        if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                            try {
                                SettingBasicsInfoReturn settingBasicsInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), SettingBasicsInfoReturn.class);
                                if (settingBasicsInfoReturn != null) {
                                    Log.d(TAG, "getBasicsInfo:initData");
                                    initData(settingBasicsInfoReturn);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network or HTTP failures show a generic service-error toast and do not retry.
                Log.e(TAG, error.toString());
                Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, requestParam);

        mVolleyQueue.add(request);
    }

    /**
     * Copies the response into the String fields, fills the views, and only then attaches the
     * watchers. Because the watchers are added after setText, filling the fields does not trigger
     * validation.
     */
    private void initData(SettingBasicsInfoReturn settingBasicsInfoReturn) {
        userCode = settingBasicsInfoReturn.getUserCode().toString();
        userName = settingBasicsInfoReturn.getNickName().toString();
        // The company name, address, telephone and QQ may be missing (null); the editable fields
        // then show the placeholder.
        companyName = settingBasicsInfoReturn.getCompanyName();
        // Builds the display address by joining the three region parts with dashes, for example
        // province "P", city "C" and area "A" give "P-C-A".
        address = settingBasicsInfoReturn.getProvince().toString() + "-" + settingBasicsInfoReturn.getCity().toString() + "-" + settingBasicsInfoReturn.getArea().toString();
        detailAddress = settingBasicsInfoReturn.getAddress();
        userTel = settingBasicsInfoReturn.getUserTel();
        email = settingBasicsInfoReturn.getEmail().toString();

        userName2 = settingBasicsInfoReturn.getUserName().toString();
        idNo = settingBasicsInfoReturn.getIdNo().toString();
        userCell = settingBasicsInfoReturn.getUserCell().toString();
        qq = settingBasicsInfoReturn.getQq();
        userCode_tv.setText(userCode);
        userName_tv.setText(userName);
        // An empty or missing value shows the placeholder string. saveData later refuses to send
        // while any editable field still shows it.
        companyName_et.setText(RequestParamsUtil.isNullOrEmpty(companyName) ? getResources().getString(R.string.basicsInfo_contentIsNull) : companyName);
        address_tv.setText(address);
        detailAddress_et.setText(RequestParamsUtil.isNullOrEmpty(detailAddress) ? getResources().getString(R.string.basicsInfo_contentIsNull) : detailAddress);
        userTel_et.setText(RequestParamsUtil.isNullOrEmpty(userTel) ? getResources().getString(R.string.basicsInfo_contentIsNull) : userTel);
        email_tv.setText(email);
        userName2_tv.setText(userName2);
        idNo_tv.setText(idNo);
        userCell_tv.setText(userCell);
        qq_et.setText(RequestParamsUtil.isNullOrEmpty(qq)? getResources().getString(R.string.basicsInfo_contentIsNull):qq);


        companyName_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                // Trimmed before checking, so surrounding spaces neither count toward the length
                // nor make the text differ from the loaded name.
                String companyNameStr = companyName_et.getText().toString().trim();
                // Saving is enabled only for a changed name of 2 to 50 characters. For example,
                // "A" fails the length check, and the unchanged loaded name fails the equals
                // check.
                if (RequestParamsUtil.isNullOrEmpty(companyNameStr) || companyNameStr.equals(companyName) || !companyNameStr.matches("^.{2,50}$")) {
                    isValid = false;
                    saveBtn.setClickable(false);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                } else {
                    isValid = true;
                    saveBtn.setClickable(true);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                }
            }
        });

        detailAddress_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
                String detailAddressStr = detailAddress_et.getText().toString().trim();

                // Accepts 2 to 20 characters that differ from the loaded address. The next branch
                // adds an inline error only when the field has been cleared completely.
                if (RequestParamsUtil.isNullOrEmpty(detailAddressStr) || detailAddressStr.equals(detailAddress) || !detailAddressStr.matches("^.{2,20}$")) {

                    if (RequestParamsUtil.isNullOrEmpty(detailAddressStr)) {
                        isValid = false;
                        // Focus is moved here so the error popup set on the next line is shown
                        // next to this field.
                        detailAddress_et.requestFocus();
                        detailAddress_et.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.basicsInfo_detailAddress_error)));
                        saveBtn.setClickable(false);
                        saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                    } else {
                        isValid = false;
                        saveBtn.setClickable(false);
                        saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                    }
                } else {
                    isValid = true;
                    saveBtn.setClickable(true);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                }
            }
        });

        userTel_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void afterTextChanged(Editable arg0) {
                // Unlike the other fields this text is not trimmed, so a trailing space makes the
                // pattern fail.
                String userTelStr = userTel_et.getText().toString();
                // Accepts a landline of a 3 or 4 digit area code, a dash and 7 or 8 digits, such
                // as "010-12345678", or a mobile number starting with 1 and one of 3, 4, 5, 7 or
                // 8, such as "13812345678" (2 + 9 = 11 digits).
                if (RequestParamsUtil.isNullOrEmpty(userTelStr) || userTelStr.equals(userTel) || !userTelStr.matches("^(\\d{3,4}-\\d{7,8})$|^(((1[34578])+\\d{9}))$")) {
                    isValid = false;
                    saveBtn.setClickable(false);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                } else {
                    isValid = true;
                    saveBtn.setClickable(true);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                }
            }
        });

        qq_et.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {}

            @Override
            public void afterTextChanged(Editable arg0) {

                String qqStr = qq_et.getText().toString().trim();
                // Only length is checked here: a changed value of at least 5 characters enables
                // saving, so "1234" fails and "12345" passes. Letters are not rejected.
                if (RequestParamsUtil.isNullOrEmpty(qqStr) || qqStr.equals(qq) || qqStr.length() < 5) {
                    isValid=false;
                    saveBtn.setClickable(false);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                } else {
                    isValid=true;
                    saveBtn.setClickable(true);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                }
            }
        });

    }

    /**
     * @description 更新数据到服务器
     */
    private void saveData() {
        // The four placeholder checks run in order, and only the first field still showing the
        // placeholder gets focus and an error. This stops the placeholder text itself from being
        // sent to the server.
        if (getResources().getString(R.string.basicsInfo_contentIsNull).equals(companyName_et.getText().toString())) {
            companyName_et.requestFocus();
            companyName_et.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.contentNull)));
            isValid = false;
            saveBtn.setClickable(false);
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        } else if (getResources().getString(R.string.basicsInfo_contentIsNull).equals(detailAddress_et.getText().toString())) {
            detailAddress_et.requestFocus();
            detailAddress_et.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.contentNull)));
            isValid = false;
            saveBtn.setClickable(false);
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        } else if (getResources().getString(R.string.basicsInfo_contentIsNull).equals(userTel_et.getText().toString())) {
            userTel_et.requestFocus();
            userTel_et.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.contentNull)));
            isValid = false;
            saveBtn.setClickable(false);
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        } else if (getResources().getString(R.string.basicsInfo_contentIsNull).equals(qq_et.getText().toString())) {
            qq_et.requestFocus();
            qq_et.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.contentNull)));
            isValid = false;
            saveBtn.setClickable(false);
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        } else if (isValid) {
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
            Map<String, String> requestParam = new HashMap<String, String>();
            // Sends all four editable values, not just the changed one. Only the company name is
            // trimmed here; the QQ and phone values are sent exactly as typed.
            requestParam.put(Constant.METHOD, "telderix.elife.user.account.edit");
            requestParam.put("address", detailAddress_et.getText().toString());
            requestParam.put("companyName", companyName_et.getText().toString().trim());
            requestParam.put("qq", qq_et.getText().toString());
            requestParam.put("userTel", userTel_et.getText().toString());

            requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
            // The button is disabled before the request is queued to block repeat taps. It stays
            // disabled after a failure until a field edit re-enables it.
            saveBtn.setClickable(false);
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
            Log.d(TAG, "saveData===>requestParam=" + requestParam.toString());

            request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "saveData===>response=" + response.toString());
                            // As with the load, the body is parsed only when errorMsgHandle
                            // returns false.
                            if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                                SettingBaseSaveReturn saveReturn = null;
                                try {
                                    saveReturn = MJsonUtil.JsonStringToObject(response.toString(), SettingBaseSaveReturn.class);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // An unparsable reply ends here with no toast and the button still
                                // disabled.
                                if (saveReturn == null) {
                                    return;
                                }
                                // Only status 1 closes the screen. Status 0 shows a failure toast,
                                // and any other value does nothing.
                                switch (saveReturn.getStatus()) {
                                    case 1://保存成功
                                        Toast.makeText(mContext, getResources().getString(R.string.saveSuccess), Toast.LENGTH_SHORT).show();
                                        // Closing after success means the next visit reloads fresh
                                        // data through beginRequestData.
                                        finish();
                                        break;
                                    case 0://保存失败
                                        Toast.makeText(mContext, getResources().getString(R.string.saveFailed), Toast.LENGTH_SHORT).show();
                                        break;
                                }
                            }

                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.e(TAG, error.toString());
                    Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                }
            }, requestParam);

            mVolleyQueue.add(request);
        } else {
            // Reached when no field shows the placeholder but the last edit failed its watcher
            // check. The generic empty-content toast is shown in this case as well.
            saveBtn.setClickable(false);
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
            Toast.makeText(mContext, getResources().getString(R.string.contentNull), Toast.LENGTH_SHORT).show();
        }
    }

}
