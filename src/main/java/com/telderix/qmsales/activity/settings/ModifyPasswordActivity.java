/*
 * Runs a screen for changing the login password. It loads the last edit time from the server,
 * checks the three password fields as the user types, rates the new password's strength, and posts
 * the RSA-encrypted old and new values. The text watchers and the helper checks all write the
 * shared isValid flag and the save button's clickable state and background, so whichever ran last
 * decides whether a tap on save reaches saveModifyData. One Volley queue is created in onCreate,
 * cancelled by tag in onStop and stopped in onDestroy. On a status of 1, the new password is
 * encrypted again into the default SharedPreferences and the screen closes.
 */
package com.telderix.qmsales.activity.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import com.telderix.qmsales.entity.ModifyPasswordReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StyleUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 修改登录密码的Activity
 * **/

public class ModifyPasswordActivity extends BaseActivity{
    private String TAG = getClass().getSimpleName();
    /**
     * Same object as the activity; the anonymous listeners use it for toasts and for
     * RequestErrorUtil.
     */
    private Context mContext = this;

    private RequestQueue mVolleyQueue;
    /**
     * Holds the most recently built request; getModifyPasswordInfo and saveModifyData both
     * overwrite it before adding it to the queue.
     */
    private Request<JSONObject> request;

    @ViewInject(R.id.tv_common_title)
    private TextView titleTv;

    @ViewInject(R.id.et_modifypwd_oldPassword)
    private EditText oldPasswordEt;	//原来密码
    @ViewInject(R.id.et_modifypwd_newPassword)
    private EditText newPasswordEt;	//新密码
    @ViewInject(R.id.et_modifypwd_checkNewPassword)
    private EditText checkNewPasswordEt;//再次输入新密码

    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backImBtn;
    @ViewInject(R.id.tv_modifypwd_editTime)
    private TextView editTimeTv;	//上次修改的时间
    @ViewInject(R.id.btn_modifypwd_saveButton)
    private Button saveBtn;		//保存按钮

    @ViewInject(R.id.iv_modifypwd_newpasswordLevel)
    private ImageView newpasswordLevelIv;	//密码强度的点
    @ViewInject(R.id.tv_modifypwd_newpasswordLevel)
    private TextView newpasswordLevelTv;	//密码强度

    /**
     * Second gate besides setClickable, checked by saveButtonClick; written by each watcher and by
     * checkPwd, getPasswordLevel, checkPwdConfirm and the space check.
     */
    private boolean isValid = false;	//判断SaveBtn是否可按

    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View v){
        finish();
    }
    @OnClick(R.id.btn_modifypwd_saveButton)
    private void saveButtonClick(View v){
        if(isValid){
            saveModifyData();	//保存登录密码的信息
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_modifypassword);
        // The @ViewInject fields stay null until this runs, so it must follow setContentView and
        // come before any field use below.
        ViewUtils.inject(this);

        // onStop and onDestroy use this queue, so it must exist before any request is added.
        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(this);

        titleTv.setText(getResources().getString(R.string.setting_modifyPassword));

        //根据输入长度设置保存按钮的状态
        oldPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Enables save from the old and new lengths alone and ignores the confirm field.
                // For example, old "123456", new "abcdefgh" and an empty confirm field enable the
                // button. A mismatch is caught later by checkPwdConfirm.
                if(oldPasswordEt.getText().toString().length()>=6 && newPasswordEt.getText().toString().length()>=8){
                    isValid = true;
                    saveBtn.setClickable(true);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                }else{
                    isValid = false;
                    saveBtn.setClickable(false);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                }
            }
        });

        //密码强度
        newPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // An empty new password resets the strength indicator here, because
                // getPasswordLevel would rate an empty string as level 3.
                if(RequestParamsUtil.isNullOrEmpty(newPasswordEt.getText().toString())){
                    newpasswordLevelIv.setBackgroundResource(R.drawable.modifypwdactivity_level_null);
                    newpasswordLevelTv.setText("");
                    isValid = false;
                    saveBtn.setClickable(false);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                }else{
                    //显示密码强度
                    getPasswordLevel();
                }
            }
        });

        //checkNewPasswordEt输入框判断保存按钮是否置灰
        checkNewPasswordEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // An empty confirm field always disables save. A non-empty one only ever enables
                // it, and only when all three length rules hold. Otherwise the earlier button
                // state is left as it was.
                if(RequestParamsUtil.isNullOrEmpty(checkNewPasswordEt.getText().toString())){
                    isValid = false;
                    saveBtn.setClickable(false);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                }else{
                    if(newPasswordEt.getText().toString().length()>=8){
                        if(oldPasswordEt.getText().toString().length()>=6 && newPasswordEt.getText().toString().length()>=8 && checkNewPasswordEt.getText().toString().length()>=8){
                            isValid = true;
                            saveBtn.setClickable(true);
                            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onResume(){
        super.onResume();
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause(){
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void beginRequestData() {
        getModifyPasswordInfo();
    }

    @Override
    protected void onStop(){
        // Cancels queued requests whose Volley tag equals this activity, so responses do not
        // arrive after the screen stops.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads; the queue is not reused after this.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    //得到修改登录密码的信息
    private void getModifyPasswordInfo() {
        Map<String, String> modifyParam = new HashMap<String, String>();
        modifyParam.put(Constant.METHOD, "telderix.elife.security.password.info");
        // The map is replaced by whatever getReqParam returns, so only the returned map is sent.
        modifyParam = RequestParamsUtil.getReqParam(modifyParam, true);
        Log.d(TAG, "getModifyPasswordInfo--->modifyParam=" + modifyParam.toString());
        request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                Log.d(TAG, "getModifyPasswordInfo--->response="+ response.toString());
                //处理响应的数据
                if(!RequestErrorUtil.errorMsgHandle(mContext, response.toString())){
                    try{
                        ModifyPasswordReturn modifyPasswordReturn = MJsonUtil.JsonStringToObject(response.toString(), ModifyPasswordReturn.class);
                        if (null != modifyPasswordReturn) {
                            // A missing data object or edit time throws into the catch below,
                            // which only prints it and leaves the text unchanged.
                            editTimeTv.setText(modifyPasswordReturn.getData().getEditTime().toString());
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
                Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
            }
        }, modifyParam);
        mVolleyQueue.add(request);

    }

    //校验输入并提交修改登录密码的请求
    private void saveModifyData(){
        // Order of checks: new length, then old not empty, then match, then no spaces, then
        // encryption, then send. Any failed step stops before the request is built.
        if(checkPwd()){//新密码长度合法
            //原来的登录密码
            String oldPasswordStr = oldPasswordEt.getText().toString();
            if(RequestParamsUtil.isNullOrEmpty(oldPasswordStr)){
                oldPasswordEt.requestFocus();
                oldPasswordEt.setError(StyleUtils.setEtErrorStyle(getResources().getString(R.string.contentNull)));
            }else {
                //再次输入新密码具体不一致的判断
                if(checkPwdConfirm()){
                    String password = newPasswordEt.getText().toString(); //第一次输入新密码的值
                    String chkPassword = checkNewPasswordEt.getText().toString(); //再次输入新密码的值
                    // checkPwdConfirm has just proved chkPassword equals password, so
                    // chkPassword.charAt(i) stays in range. For "abcd 1234", index 4 is a space
                    // char, so a toast is shown and save is disabled.
                    for (int i = 0; i < password.length(); i++) {
                        if(Character.isSpaceChar(password.charAt(i)) || Character.isSpaceChar(chkPassword.charAt(i))){
                            Toast.makeText(mContext, getResources().getString(R.string.modifyPwd_errorMsg), Toast.LENGTH_SHORT).show();
                            isValid = false;
                            saveBtn.setClickable(false);
                            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                            return;
                        }
                    }
                    Map<String, String> savemodifyParam = new HashMap<String, String>();
                    savemodifyParam.put(Constant.METHOD, "telderix.elife.security.password.edit");
                    try{
                        // If any encryption throws, the error is logged and the method returns
                        // without sending. The button state is left as the earlier checks set it.
                        savemodifyParam.put("oldPassword",RSAUtil.encrypt(oldPasswordStr));
                        //加密密码
                        savemodifyParam.put(Constant.PASSWORD,RSAUtil.encrypt(newPasswordEt.getText().toString().trim()));
                        savemodifyParam.put("chkPassword", RSAUtil.encrypt(checkNewPasswordEt.getText().toString().trim()));
                    }catch(Exception e){
                        Log.e(TAG, e.toString());
                        return;
                    }
                    // getPasswordLevel also refreshes the strength indicator and may enable the
                    // button again, so the disabling just below must come after this call.
                    savemodifyParam.put("passwordLev", getPasswordLevel());
                    savemodifyParam = RequestParamsUtil.getReqParam(savemodifyParam, true);
                    // Save stays disabled while the request runs. Neither the failure branch nor
                    // the error listener enables it again, so it stays disabled until a text
                    // watcher runs.
                    saveBtn.setClickable(false);
                    saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
                    Log.d(TAG, "saveModifyData--->requestParam=" + savemodifyParam.toString());
                    request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "saveModifyData--->response="+ response.toString());
                            //处理响应的数据
                            if(!RequestErrorUtil.errorMsgHandle(mContext, response.toString())){
                                try{
                                    ModifyPasswordReturn modifyPasswordReturn = MJsonUtil.JsonStringToObject(response.toString(), ModifyPasswordReturn.class);
                                    if (null != modifyPasswordReturn) {
                                        // Only status 1 counts as success; any other status shows
                                        // the failure toast and keeps the screen open.
                                        if(modifyPasswordReturn.getStatus()==1){
                                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                                            SharedPreferences.Editor editor = sp.edit();
                                            // 与登录时保存的形式一致（RSA 加密后），自动登录原样发送
                                            editor.putString(Constant.PASSWORD, RSAUtil.encrypt(newPasswordEt.getText().toString().trim()));
                                            // commit writes synchronously, so the value is stored
                                            // before finish runs.
                                            editor.commit();
                                            Toast.makeText(ModifyPasswordActivity.this, getResources().getString(R.string.modifyPasswordSuccess), Toast.LENGTH_SHORT).show();
                                            finish();	//密码修改成功后退出当前activity
                                        }else{
                                            Toast.makeText(ModifyPasswordActivity.this, getResources().getString(R.string.modifyPasswordFailed), Toast.LENGTH_SHORT).show();
                                        }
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
                            Toast.makeText(ModifyPasswordActivity.this, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();

                        }
                    }, savemodifyParam);
                    mVolleyQueue.add(request);
                }
            }

        }
    }
    //密码合法性
    private boolean checkPwd(){
        // Returns false only for a non-empty password shorter than 8 characters, such as "abc",
        // and shows an error on the field. An empty password, or one of 8 or more characters,
        // returns true and enables save even if the other fields are still incomplete.
        String tipString = "";
        boolean valid = false;
        String password = newPasswordEt.getText().toString(); //第一次输入新密码的值
        if(!RequestParamsUtil.isNullOrEmpty(password) && password.length()<8){
            newPasswordEt.requestFocus();
            tipString = getResources().getString(R.string.modifyPwd_enterNewPwd_error1);
            newPasswordEt.setError(StyleUtils.setEtErrorStyle(tipString));
            isValid = false;
            saveBtn.setClickable(false);
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        }else{
            isValid = true;
            saveBtn.setClickable(true);
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
            valid = true;
        }
        return valid;
    }

    //密码中是否只包含字母、数字
    private boolean isPwd(String pwd){
        Log.d(TAG, "isPwd--->pwd length="+pwd.length());
        // matches needs the whole string to be ASCII digits or letters. For example, "abcd1234" is
        // true, "abcd_1234" is false, and "" is false because of the +.
        return pwd.matches("[\\da-zA-Z]+");
    }

    /**
     * 得到密码的强度
     */
    private String getPasswordLevel(){
        // Returns "1", "2" or "3" and updates the indicator and the save button as a side effect.
        // "abc12" (under 8) gives "1". "abcd1234" (8 or more, letters and digits only) gives "2".
        // "abcd123!" gives "3". An empty string matches neither of the first two conditions, so it
        // falls to "3".
        String level = "";
        String password = newPasswordEt.getText().toString(); //第一次输入新密码的值
        if(!RequestParamsUtil.isNullOrEmpty(password) && password.length()<8){
            newpasswordLevelIv.setBackgroundResource(R.drawable.modifypwdactivity_level_low);
            newpasswordLevelTv.setText(getResources().getString(R.string.lowLevel));
            isValid = false;
            saveBtn.setClickable(false);
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
            level = "1";
        }else if(!RequestParamsUtil.isNullOrEmpty(password) && password.length()>=8 && isPwd(password))
        {
            newpasswordLevelIv.setBackgroundResource(R.drawable.modifypwdactivity_level_middle);
            newpasswordLevelTv.setText(getResources().getString(R.string.middleLevel));
            // Same three-length rule as the confirm watcher: old at least 6, new and confirm at
            // least 8.
            if(oldPasswordEt.getText().toString().length()>=6 && newPasswordEt.getText().toString().length()>=8 && checkNewPasswordEt.getText().toString().length()>=8){
                isValid = true;
                saveBtn.setClickable(true);
                saveBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
            }  else {
                isValid = false;
                saveBtn.setClickable(false);
                saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
            }
            level = "2";
        }else{
            newpasswordLevelIv.setBackgroundResource(R.drawable.modifypwdactivity_level_heigh);
            newpasswordLevelTv.setText(getResources().getString(R.string.heighLevel));
            if(oldPasswordEt.getText().toString().length()>=6 && newPasswordEt.getText().toString().length()>=8 && checkNewPasswordEt.getText().toString().length()>=8){
                isValid = true;
                saveBtn.setClickable(true);
                saveBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
            }  else {
                isValid = false;
                saveBtn.setClickable(false);
                saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
            }
            level = "3";
        }
        return level;
    }

    //再次输入的新密码必须与新密码一致
    private boolean checkPwdConfirm(){
        String estring = "";
        boolean valid = false;
        String password = newPasswordEt.getText().toString(); //第一次输入新密码的值
        String chkPassword = checkNewPasswordEt.getText().toString(); //再次输入新密码的值
        // The comparison is exact with no trimming, so "abcd1234" and "abcd1234 " count as a
        // mismatch. On a mismatch, focus moves to the confirm field and save is disabled.
        if(!chkPassword.equals(password)){
            estring = getResources().getString(R.string.checkPasswordErrorMsg);
            checkNewPasswordEt.requestFocus();
            checkNewPasswordEt.setError(StyleUtils.setEtErrorStyle(estring));
            isValid = false;
            saveBtn.setClickable(false);
            saveBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        }else{
            valid = true;
        }
        return valid;
    }
}
