/*
 * Runs the mobile-number sign-up screen. The user enters a number, asks for an SMS code, types a
 * password twice plus the code, and the screen posts a register call carrying the device's
 * coordinates. Clicks are bound through xUtils annotations, and both network calls go through one
 * Volley queue that is created in onCreate and stopped in onDestroy. A background thread counts
 * down the resend label, posting each change to the main thread, while getLocation fills the
 * latitude and longitude that register later sends. On success the number and an encrypted
 * password are stored and the login screen is opened.
 */
package com.telderix.qmsales.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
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
import com.telderix.qmsales.activity.login.LoginActivity;
import com.telderix.qmsales.entity.SendMobileCodeReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.SPUtil;
import com.telderix.qmsales.utils.StyleUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * beginRequestData overrides a BaseActivity method. Here its only job is to start the location
 * lookup.
 */
public class RegisterActivity extends BaseActivity {

    private String TAG = getClass().getSimpleName();
    // 上下文
    private Context mContext = this;
    // 设置验证码重新获取时间
    private Handler mHandler = new Handler();
    /**
     * Seconds left before another code can be requested. The countdown thread lowers it and puts
     * it back to 60 only when the countdown has ended.
     */
    private int resetTime = 60;

    /**
     * These stay 0.0 when no last known fix is available, and register then sends them as the text
     * "0.0".
     */
    private double latitude = 0.0;
    private double longitude = 0.0;
    /**
     * Set only on the network branch of getLocation; onDestroy uses it to unregister location
     * updates.
     */
    private LocationListener locationListener;

    // 返回
    @ViewInject(R.id.im_register_backBtn)
    private ImageButton backBtn;
    @OnClick(R.id.im_register_backBtn)
    public void backBtnClick(View v) {
        finish();
    }

    // 用户名
    @ViewInject(R.id.et_register_userName)
    private EditText userNameEt;

    // 密码
    @ViewInject(R.id.et_register_password)
    private EditText passwordEt;

    // 确认密码
    @ViewInject(R.id.et_register_surePwd)
    private EditText surePwdEt;

    // 验证码
    @ViewInject(R.id.et_register_checkCode)
    private EditText checkCodeEt;

    // 发送
    @ViewInject(R.id.tv_register_send)
    private TextView sendTv;
    @OnClick(R.id.tv_register_send)
    public void sendTvClick(View v) {
        // 便捷校验
        String telephoneNumStr = userNameEt.getText().toString().trim();
        // The empty check reads the raw text, while the pattern check below reads the trimmed
        // text.
        if (RequestParamsUtil.isNullOrEmpty(userNameEt.getText().toString())){
            // 设置EditText样式
            String estring = getResources().getString(R.string.contentNull);
            userNameEt.requestFocus();
            userNameEt.setError(StyleUtils.setEtErrorStyle(estring));
        } else if (!(telephoneNumStr.matches("(1[34578])\\d{9}"))) {
            // 设置EditText样式
            String estring = getResources().getString(R.string.numError);
            // Reached when the trimmed text is not eleven digits made of 1, then one of 3, 4, 5, 7
            // or 8, then nine digits. For example, a number starting 16, or one with ten digits,
            // fails.
            userNameEt.requestFocus();
            userNameEt.setError(StyleUtils.setEtErrorStyle(estring));
        } else {
            // The label is locked before the countdown and the request start. The countdown runs
            // its full length whether or not the request succeeds, and only the countdown thread
            // makes the label clickable again.
            sendTv.setClickable(false);
            getCodeBtnShowText();
            // 点击发送按钮
            sendCode();
        }
    }

    // 注册
    @ViewInject(R.id.btn_register)
    private Button registerBtn;
    @OnClick(R.id.btn_register)
    public void registerButtonClick(View v) {
        // 注册
        register();
    }

    // 登录
    @ViewInject(R.id.tv_register_login)
    private TextView loginTv;
    @OnClick(R.id.tv_register_login)
    public void loginTvClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        ViewUtils.inject(this);
        // The queue must exist before any click can send a request; onStop and onDestroy also use
        // it without a null check.
        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(this);
        passwordEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 校验空格
                String password = passwordEt.getText().toString();
                // Any space character shows an error and replaces the text with a copy stripped of
                // every Unicode space. That setText runs this watcher again, and the second pass
                // finds no space, so the nesting ends.
                for (int i = 0; i < password.length(); i++) {
                    if (Character.isSpaceChar(password.charAt(i))) {
                        // 设置EditText样式
                        passwordEt.requestFocus();
                        passwordEt.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.modifyPwd_enterNewPwd_error3)));
                        passwordEt.setText(s.toString().replaceAll("\\p{javaSpaceChar}", ""));
                    }
                }
                // Moves the cursor after the last character, so that after the stripping above the
                // user keeps typing at the end.
                if (s instanceof Spannable) {
                    Spannable spanText = (Spannable) s;
                    Selection.setSelection(spanText, s.length());
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 记录页面的打开
        MobclickAgent.onPageStart(this.getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 记录页面的关闭
        MobclickAgent.onPageEnd(this.getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    private RequestQueue mVolleyQueue;
    private Request<JSONObject> request;

    @Override
    public void beginRequestData() {
        // Location is read once per call; the values are only used later, when register builds its
        // request.
        getLocation();
    }

    @Override
    protected void onStop() {
        // Cancels pending requests whose Volley tag is this activity before the screen stops.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Only the network branch of getLocation registers a listener, so after the GPS branch
        // there is nothing to remove.
        if (locationListener != null) {
            ((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(locationListener);
            locationListener = null;
        }
        // Stopping the queue ends its dispatcher threads. A new queue is made in each onCreate.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    /**
     * 发送验证码倒计时
     */
    private void getCodeBtnShowText() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Starting from 60, the loop runs 59 times, showing 59 down to 1 with one-second
                // sleeps, so the label stays locked for about 59 seconds.
                while (resetTime > 1) {
                    sendTv.setClickable(false);
                    resetTime--;
                    // Views may only be changed on the main thread, so each update is posted
                    // through mHandler, which was built with the activity. The posted code reads
                    // resetTime when it runs, not when it was posted.
                    mHandler.post(new Runnable() {
                        public void run() {
                            sendTv.setText(String.format(
                                    getResources().getString(
                                            R.string.addBankCard_send_resetTime),
                                    resetTime));
                        }
                    });
                    // An interrupt is only printed; the loop goes on and the count continues.
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                mHandler.post(new Runnable() {
                    public void run() {
                        sendTv.setText(mContext.getResources().getString(
                                R.string.addBankCard_send));
                        sendTv.setClickable(true);
                    }
                });
                // Putting the counter back lets the next send start a fresh 60-second countdown.
                resetTime = 60;
            }
        }).start();
    }

    /**
     * 获取当前手机经纬度
     */
    private void getLocation() {
        LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
        String provider;
        // With GPS enabled, only the last cached GPS fix is read and no updates are requested.
        // Otherwise, network updates every 1000 ms with no distance threshold are requested, and
        // the coordinates still come only from the last known network fix.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) { // gps可用
            provider = LocationManager.GPS_PROVIDER;
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();

            }
        } else { // 使用网络定位
            provider = LocationManager.NETWORK_PROVIDER;
            locationListener = new LocationListener() {

                // Provider的状态在可用、暂时不可用和无服务三个状态直接切换时触发此函数
                @Override
                public void onStatusChanged(String provider, int status,
                                            Bundle extras) {
                }

                // Provider被enable时触发此函数，比如GPS被打开
                @Override
                public void onProviderEnabled(String provider) {
                }

                // Provider被disable时触发此函数，比如GPS被关闭
                @Override
                public void onProviderDisabled(String provider) {
                }

                // 当坐标改变时触发此函数，如果Provider传进相同的坐标，它就不会被触发
                @Override
                public void onLocationChanged(Location location) {
                    // The listener only logs new positions; it never writes latitude or longitude.
                    if (location != null) {
                        LogUtil.e("Map", "Location changed : Lat: " + location.getLatitude() + " Lng: " + location.getLongitude());
                    }
                }
            };
            long minTime = 1000;
            float minDistance = 0;
            lm.requestLocationUpdates(provider, minTime, minDistance, locationListener);
            Location location = lm.getLastKnownLocation(provider);
            // A null fix leaves the previous values, which are 0.0 on first use.
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
    }

    /**
     * 发送验证码
     */
    private void sendCode() {
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.user.register.sendMobileCode");
        requestParam.put(Constant.MOBILE, userNameEt.getText().toString());

        // The map is passed through RequestParamsUtil.getReqParam, and the map it returns is what
        // gets posted; register uses the same step.
        requestParam = RequestParamsUtil.getReqParam(requestParam, false);

        // The shared request field is overwritten by both sendCode and register, so it holds only
        // the latest call.
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // 请求接口状态提示
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    try {
                        SendMobileCodeReturn sendMobileCodeReturn = MJsonUtil.JsonStringToObject(response.toString(), SendMobileCodeReturn.class);
                        // Status 1 shows the sent toast; a null parse result or any other status
                        // shows the failure toast. A parsing exception is only printed, with no
                        // toast.
                        if (sendMobileCodeReturn == null || sendMobileCodeReturn.getStatus() != 1) {
                            Toast.makeText(mContext, getResources().getString(R.string.addBankCard_send_tips2), Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(mContext, getResources().getString(R.string.addBankCard_send_tips), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // A transport or server failure is logged and shown as a generic service error.
                // The countdown keeps running regardless.
                LogUtil.e(TAG, error.toString());
                Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, requestParam);
        mVolleyQueue.add(request);
    }

    /**
     * 注册
     */
    private void register() {
        // 便捷校验
        String telephoneNumStr = userNameEt.getText().toString().trim();
        // Checks run in a fixed order and stop at the first failure: number, password,
        // confirmation, then code. The user therefore sees one error at a time.
        if (RequestParamsUtil.isNullOrEmpty(telephoneNumStr)) {
            // 设置EditText样式
            String estring = getResources().getString(R.string.contentNull);
            userNameEt.requestFocus();
            userNameEt.setError(StyleUtils.setEtErrorStyle(estring));
        } else if (!(telephoneNumStr.matches("(1[34578])\\d{9}"))) {
            // 设置EditText样式
            String estring = getResources().getString(R.string.numError);
            userNameEt.requestFocus();
            userNameEt.setError(StyleUtils.setEtErrorStyle(estring));
        } else {
            String passwd = passwordEt.getText().toString().trim();
            if (RequestParamsUtil.isNullOrEmpty(passwd)) {
                // 设置EditText样式
                String estring = getResources().getString(R.string.contentNull);
                passwordEt.requestFocus();
                passwordEt.setError(StyleUtils.setEtErrorStyle(estring));
            } else if (!CommonUtil.isDigitAndLetter(passwd) || passwd.length() < 8) {
                // The password must pass CommonUtil.isDigitAndLetter and be at least eight
                // characters. A seven-character value fails even if its content passes.
                Toast.makeText(mContext, getResources().getString(R.string.passwordFormatError), Toast.LENGTH_SHORT).show();
            } else {
                if (surePwdEt.getText().toString().trim().contains("•")) {
                    String estring = getResources().getString(R.string.contentError2);
                    // A confirmation containing the • character is rejected and cleared instead of
                    // being compared.
                    surePwdEt.requestFocus();
                    surePwdEt.setError(StyleUtils.setEtErrorStyle(estring));
                    surePwdEt.setText("");
                } else if (!(surePwdEt.getText().toString().trim().equals(passwordEt.getText().toString().trim()))) {
                    String estring = getResources().getString(R.string.contentError);
                    // Both sides are trimmed before comparing, so trailing spaces alone do not
                    // cause a mismatch.
                    surePwdEt.requestFocus();
                    surePwdEt.setError(StyleUtils.setEtErrorStyle(estring));
                } else if (RequestParamsUtil.isNullOrEmpty(checkCodeEt.getText().toString())) {
                    String estring = getResources().getString(R.string.contentNull);
                    checkCodeEt.requestFocus();
                    checkCodeEt.setError(StyleUtils.setEtErrorStyle(estring));
                } else if (checkCodeEt.getText().toString().length() != 6) {
                    // 设置EditText样式
                    String estring = getResources().getString(R.string.modifyPwd_enterError);
                    // The code is checked only for presence and an exact length of six characters;
                    // five or seven characters fail, and the content is not inspected.
                    checkCodeEt.requestFocus();
                    checkCodeEt.setError(StyleUtils.setEtErrorStyle(estring));
                } else {

                    Map<String, String> requestParam = new HashMap<String, String>();
                    requestParam.put(Constant.METHOD, "telderix.elife.user.register");
                    requestParam.put(Constant.MOBILE, userNameEt.getText().toString().trim());
                    // The coordinates are sent as decimal text, for example "0.0" when no fix was
                    // found.
                    requestParam.put(Constant.LATITUDE, "" + latitude);
                    requestParam.put(Constant.LONGITUDE, "" + longitude);
                    requestParam.put(Constant.MOBILECODE, checkCodeEt.getText().toString());
                    try {
                        // Only the password is RSA-encrypted. If encryption throws, the error is
                        // logged, nothing is sent, and no message is shown.
                        requestParam.put(Constant.PASSWORD, RSAUtil.encrypt(passwd));
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.toString());
                        return;
                    }
                    requestParam = RequestParamsUtil.getReqParam(requestParam, false);
                    request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // 请求接口状态提示
                            if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                                try {
                                    // The register reply is parsed with the same
                                    // SendMobileCodeReturn type, and only its status is used.
                                    SendMobileCodeReturn sendMobileCodeReturn = MJsonUtil.JsonStringToObject(response.toString(), SendMobileCodeReturn.class);
                                    if (sendMobileCodeReturn == null || sendMobileCodeReturn.getStatus() != 1) {
                                        Toast.makeText(mContext, getResources().getString(R.string.register_failed), Toast.LENGTH_SHORT).show();
                                    } else {
                                        // 保存密码
                                        SPUtil.putDefaultSP("nickName", userNameEt.getText().toString().trim());
                                        SPUtil.putDefaultSP("empName", "");
                                        // The stored password is encrypted again from the field's
                                        // current text, not taken from the value already sent.
                                        SPUtil.putDefaultSP("password", RSAUtil.encrypt(passwordEt.getText().toString().trim()));
                                        // 跳转到登陆页面
                                        Intent mIntent = new Intent();
                                        mIntent.setClass(mContext, LoginActivity.class);
                                        // The flag is passed as true, and this screen finishes so
                                        // that going back does not return to the filled-in form.
                                        mIntent.putExtra("isAutoLogin", true);
                                        startActivity(mIntent);
                                        finish();
                                    }
                                } catch (Exception e) {
                                    // If anything here throws, for instance the encryption, the
                                    // values saved before that point remain and the login screen
                                    // is not opened.
                                    e.printStackTrace();
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            LogUtil.e(TAG, error.toString());
                            // On a failed register call the form stays as entered, so the user can
                            // retry without retyping.
                            Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                        }
                    }, requestParam);
                    mVolleyQueue.add(request);

                }
            }
        }
    }
}
