/*
 * Verifies a device binding with an SMS code: the screen shows the target mobile number, requests
 * a code, runs a 60-second resend countdown and submits the six-character code to the server. Two
 * Volley POST requests, sendMobileCode and device.bind, share one queue and the request field, and
 * each re-enables its button on any failure. A successful bind picks the user key (employee name
 * if present, else nickname) and opens either pattern setup (mode 2) when no pattern is saved or
 * pattern check (mode 1) when one exists, then finishes. Back navigation always returns to
 * LoginActivity.
 */
package com.telderix.qmsales.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.Html;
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
import com.telderix.lockpattern.LockPatternActivity;
import com.telderix.lockpattern.LockPatternUtils;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.login.LoginActivity;
import com.telderix.qmsales.activity.settings.SettingSquaredPwdActivity;
import com.telderix.qmsales.entity.device.DeviceBaseReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.SPUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 设备绑定验证
 *
 */
public class BindDeviceActivity extends Activity{
    @ViewInject(R.id.tv_common_title)     private TextView titleTv;
    @ViewInject(R.id.im_common_backBtn)   private ImageButton backImBtn;
    @ViewInject(R.id.tv_bindDevice_telNum)  private TextView telBtn;
    @ViewInject(R.id.tv_bindDevice_tips)  private TextView tipsTv;
    @ViewInject(R.id.et_bindDevice_checkCode)  private EditText checkCodeEt;
    @ViewInject(R.id.okButton)             private Button okBtn;
    @ViewInject(R.id.btn_bindDevice_getCheckCode)  private Button getCheckCodeBtn;

    private RequestQueue mVolleyQueue;
    /**
     * Holds whichever request was built last; both the send-code and bind calls overwrite it
     * before adding it to mVolleyQueue.
     */
    private Request<JSONObject> request;
    private Context mContext = this;
    /**
     * Seconds left in the resend countdown; the worker thread counts it down and sets it back to
     * 60 when done.
     */
    private int resetTime = 60;
    /**
     * Created during field initialisation on the UI thread, so runnables posted from the countdown
     * thread run on the UI thread and may touch views.
     */
    private Handler mHandler = new Handler();
    /**
     * Stays empty when the intent carries no extras, in which case the tips text is never set.
     */
    private String mobileNum = "";
    /**
     * Mirrors the six-character rule in the TextWatcher and gates okButtonClick.
     */
    private boolean isValid = false;

    /**
     * Clears the saved login preferences before returning to the login screen, so the user must
     * sign in again.
     */
    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View v){
        SPUtil.clearLoginSP();
        startActivity(new Intent(this, LoginActivity.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_binddevice);
        ViewUtils.inject(this);
        PreferenceManager.getDefaultSharedPreferences(mContext);

        // Removes the stored lock pattern for the current user, keyed by employee name or, when
        // that is empty, by nickname; the success branch of okButtonClick uses the same key
        // choice.
        if(StringUtil.isEmpty(ConstantsUtil.getEmpName())) {
            LockPatternUtils.deletePwd(ConstantsUtil.getNickName());
        }else {
            LockPatternUtils.deletePwd(ConstantsUtil.getEmpName());
        }
        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(this);
        titleTv.setText(getResources().getString(R.string.bindDeviceTitle));
        if(getIntent().getExtras()!=null){
            mobileNum = getIntent().getExtras().getString("mobileNum");
            // Wraps the phone number in a coloured font tag between the two tip strings;
            // Html.fromHtml turns it into styled text for tipsTv.
            String htmlText = "<html><head><title></title></head><body>"
                    +getString(R.string.bindDevice_tips1)+"<font color=\"#B87955\" >"+mobileNum+"</font>"
                    +getString(R.string.bindDevice_tips2)
                    +"</body></html>";
            tipsTv.setText(Html.fromHtml(htmlText));
        }

        checkCodeEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Enables submit only at exactly six characters after trimming: "12345" disables
                // it, " 123456 " enables it, and a seventh character disables it again.
                if(checkCodeEt.getText().toString().trim().length()==6) {
                    isValid = true;

                    okBtn.setClickable(true);
                    okBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                }else{
                    isValid = false;
                    okBtn.setClickable(false);
                    okBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                }
            }
        });
    }

	@Override
	protected void onResume() {
		super.onResume();
        // Clearing the field on every resume fires afterTextChanged, which resets isValid to false
        // and greys out the submit button.
        checkCodeEt.setText("");
		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
	}
	
    /**
     * Unlike the title-bar back button, this path opens LoginActivity without clearing the login
     * preferences.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        startActivity(new Intent(this,LoginActivity.class));
        finish();
    }

	
    @Override
    protected void onStop() {
        // Cancels queued requests whose tag is this activity before the activity leaves the
        // screen.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatch threads, since each activity creates its own queue in
        // onCreate.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    @OnClick(R.id.tv_bindDevice_telNum)
    public void telBttonClick(View v){
        // Hyphens are stripped from the shown number before dialling, e.g. "400-123-4567" becomes
        // "tel:4001234567"; ACTION_DIAL only opens the dialer and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+telBtn.getText().toString().replaceAll("-","")));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @OnClick(R.id.okButton)
    public void okButtonClick(View v){
        // Guards against a click while the code is not six characters, since the listener fires
        // even when the button only looks disabled.
        if(!isValid){
            return;
        }
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.device.bind");
        requestParam.put(Constant.VERIFYCODE, checkCodeEt.getText().toString().trim());
        // The map returned by getReqParam replaces the local one and is what gets posted.
        requestParam = RequestParamsUtil.getReqParam(requestParam,false);
        // Disabled before sending so the code cannot be submitted twice; the bind-failure and
        // network-error branches turn it back on, and the success branch finishes the activity
        // instead.
        okBtn.setClickable(false);
        okBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        request =new NormalPostRequest(
                ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // A false result from errorMsgHandle is taken to mean the response carried
                        // no error, so only then is it parsed; otherwise the button stays
                        // disabled.
                        if (!RequestErrorUtil.errorMsgHandle(mContext,response.toString())) {
                            DeviceBaseReturn deviceBaseReturn = MJsonUtil.JsonStringToObject(response.toString(), DeviceBaseReturn.class);
                            // Any status other than 1 counts as a failed bind and lets the user
                            // retry with the same code.
                            if (deviceBaseReturn.getStatus()!=1) {
                                Toast.makeText(mContext, getResources().getString(R.string.bindFailed), Toast.LENGTH_SHORT).show();
                                okBtn.setClickable(true);
                                okBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                            } else {  //设备绑定成功
                                // Same key rule as onCreate: the nickname branch runs only when
                                // the employee name is empty.
                                if (StringUtil.isEmpty(ConstantsUtil.getEmpName())){
                                    // No saved pattern for this user sends them to set one (mode
                                    // 2); otherwise they go to verify the existing one (mode 1).
                                    if(RequestParamsUtil.isNullOrEmpty(LockPatternUtils.loadFromPreferences(ConstantsUtil.getNickName()))){
                                        Intent intent = new Intent(mContext, SettingSquaredPwdActivity.class);
                                        intent.putExtra("nickName", ConstantsUtil.getNickName());
                                        intent.putExtra("from", "BindDeviceActivity");
                                        intent.putExtra("mode", 2);
                                        startActivity(intent);
                                        finish();
                                    }else {
                                        Intent intent = new Intent(mContext, LockPatternActivity.class);
                                        intent.putExtra("nickName", ConstantsUtil.getNickName());
                                        intent.putExtra("from", "BindDeviceActivity");
                                        intent.putExtra("mode", 1);
                                        startActivity(intent);
                                        finish();

                                    }
                                }else{
                                    if(RequestParamsUtil.isNullOrEmpty(LockPatternUtils.loadFromPreferences(ConstantsUtil.getEmpName()))){
                                        Intent intent = new Intent(mContext, SettingSquaredPwdActivity.class);
                                        intent.putExtra("nickName", ConstantsUtil.getEmpName());
                                        intent.putExtra("from", "BindDeviceActivity");
                                        intent.putExtra("mode", 2);
                                        startActivity(intent);
                                        finish();
                                    }else {
                                        Intent intent = new Intent(mContext, LockPatternActivity.class);
                                        intent.putExtra("nickName", ConstantsUtil.getEmpName());
                                        intent.putExtra("from", "BindDeviceActivity");
                                        intent.putExtra("mode", 1);
                                        startActivity(intent);
                                        finish();

                                    }
                                }
                            }
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                okBtn.setClickable(true);
                okBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
            }
        }, requestParam);
        mVolleyQueue.add(request);
    }

    @OnClick(R.id.btn_bindDevice_getCheckCode)
    public void getCheckCodeBtnClick(View v){
        // Blocked before the request goes out; every failure branch of getSmsCode re-enables it,
        // and on success the countdown keeps it blocked until it ends.
        getCheckCodeBtn.setClickable(false);
        getSmsCode();
    }

    /*倒计时期间不能点击获取验证码按钮*/
    private void getCodeBtnShowText(){
        // The countdown sleeps on a separate thread so the UI thread is never blocked; only the
        // posted runnables change the button text.
        new Thread(new Runnable() {
            @Override
            public void run(){
                // Starting from 60, each pass decrements before posting, so the label shows 59
                // down to 1, one second apart, before the loop exits at 1.
                while (resetTime>1){
                    getCheckCodeBtn.setClickable(false);
                    resetTime-=1;
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // Reads resetTime when the runnable runs on the UI thread, not when it
                            // was posted.
                            getCheckCodeBtn.setText(resetTime+getResources().getString(R.string.getSmsCodeLeftTime));
                        }
                    });
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Restores the original label and clickability after the last tick, then the field
                // is reset so the next countdown starts from 60 again.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {

                        getCheckCodeBtn.setText(mContext.getResources().getString(R.string.getSmscode));
                        getCheckCodeBtn.setClickable(true);
                    }
                });
                resetTime=60;
            }
        }).start();
    }

    /**
     * Only the method name is put into the map here; anything else the request carries comes from
     * getReqParam.
     */
    public void getSmsCode(){
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.device.sendMobileCode");
        requestParam = RequestParamsUtil.getReqParam(requestParam,false);
        request =new NormalPostRequest(
                ConstantsUtil.getServerUrl(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        if (!RequestErrorUtil.errorMsgHandle(mContext,response.toString())) {
                            DeviceBaseReturn deviceBaseReturn = MJsonUtil.JsonStringToObject(response.toString(), DeviceBaseReturn.class);
                            // Status 1 means the code was sent and starts the countdown; any other
                            // status shows an error and lets the user ask again at once.
                            if (deviceBaseReturn.getStatus()==1)
                                getCodeBtnShowText();
                            else {
                                Toast.makeText(mContext, getResources().getString(R.string.getSmsError), Toast.LENGTH_SHORT).show();
                                getCheckCodeBtn.setClickable(true);
                            }
                        }else{
                            // When errorMsgHandle reports an error the button is re-enabled,
                            // unlike the bind path, which leaves its button disabled in that case.
                            getCheckCodeBtn.setClickable(true);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                getCheckCodeBtn.setClickable(true);
            }
        }, requestParam);
        mVolleyQueue.add(request);
    }
}
