/*
 * Screen for changing the super password: the old, new and confirm fields each have a watcher that
 * sets that field's flag once its text reaches six characters, and the confirm button is enabled
 * only when all three flags are set. The button state and the isValid flag change together through
 * setBindBtnClickable, and okBtnClick goes ahead only while isValid is true. On submit,
 * bindSurperPwd checks that the new and confirm values match and contain no space separators,
 * RSA-encrypts all three values, adds the common request parameters and posts them through the
 * Volley queue. A reply with status 1 shows a success toast and closes the screen. Pending
 * requests are cancelled in onStop and the queue is stopped in onDestroy.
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
import com.telderix.qmsales.entity.SecurityVerifyReturn;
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
 * 修改超级密码
 *
 */
public class ModifySurperPwdActivity extends BaseActivity {

    /**
     * getClass() is resolved at run time, so a subclass would log under its own simple name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * Captured when the field is initialised and used later inside the network callbacks for
     * toasts and resources.
     */
    private Context mContext = this;
    private RequestQueue mVolleyQueue;
    /**
     * Holds only the latest request; each submit replaces it.
     */
    private Request<JSONObject> request;
    
    @ViewInject(R.id.tv_common_title)
    private TextView title_tv;
    @ViewInject(R.id.et_settingSuperPwd_oldPassword)    // 旧超级密码
    private EditText oldPwdEt;
    @ViewInject(R.id.et_settingSuperPwd_newPassword)    // 新超级密码
    private EditText newPwdEt;
    @ViewInject(R.id.et_settingSuperPwd_checkNewPassword)   // 确认超级密码
    private EditText  checkNewPwdEt;
    @ViewInject(R.id.btn_settingSuperPwd_okBtn)         // 确定按钮
    private Button okBtn;
    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backBtn;        // 返回按钮
    
    /**
     * Java defaults these flags to false, and only the three text watchers change them.
     */
    private boolean isValidOldPwd;      // 旧密码是否有效的标志 true为有效，false为无效
    private boolean isValidNewPwd;      // 新密码是否有效的标志 true为有效，false为无效
    private boolean isValidCheckPwd = false;        // 确认密码是否有效的标志 true为有效，false为无效
    /**
     * Mirrors whether the confirm button is enabled; okBtnClick checks it as a second guard
     * besides setClickable.
     */
    private boolean isValid = false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings_modifysuperpwd);
        ViewUtils.inject(this);
        // One request queue per activity instance, torn down in onDestroy.
        mVolleyQueue = Volley.newRequestQueue(this);
        ExitApplication.getInstance().addActivity(ModifySurperPwdActivity.this); // 加入到Activity管理栈

        title_tv.setText(getResources().getString(R.string.surperPwd));
        
        /*
         * 填写原密码
         */
        oldPwdEt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                
            }
            
            /*
             * 原密码框内的文字改变了
             */
            @Override
            public void afterTextChanged(Editable s) {
                // Only the length is checked, not the content: "12345" keeps the flag false,
                // "123456" sets it true, and clearing the field (length 0) makes it false again.
                if (oldPwdEt.getText().toString().length() >= 6) {  // 原密码长度符合要求
                    /*
                     * 符合原密码的格式
                     */
                    isValidOldPwd = true;
                    // Each watcher sets its own flag and reads the other two, so the button turns
                    // on only after the last of the three fields reaches six characters.
                    if (isValidNewPwd && isValidCheckPwd) {
                        /*
                         *  原密码、新密码、和确认密码框都有有效内容
                         *  确定按钮变蓝，可点击
                         */
                        setBindBtnClickable(true);
                    } else {
                        /*
                         * 其他密码框不符合要求
                         * 确定按钮不可点击
                         */
                        setBindBtnClickable(false);
                    }
                } else {
                    /*
                     * 不符合原密码格式
                     */
                    isValidOldPwd = false;
                    /*
                     * 确定按钮不可点击
                     */
                    setBindBtnClickable(false);
                }
            }
        });
        
        /*
         * 新密码框变化
         */
        newPwdEt.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Same length rule as the old-password field; the new/confirm match is checked
                // later, on submit.
                if (newPwdEt.getText().toString().length() >= 6) {  // 新密码长度符合要求
                    /*
                     * 符合新密码的格式
                     */
                    isValidNewPwd = true;
                    // Enables the button only if the old and confirm flags are already set.
                    if (isValidOldPwd && isValidCheckPwd) {
                        /*
                         *  原密码、新密码、和确认密码框都有有效内容
                         *  确定按钮变蓝，可点击
                         */
                        setBindBtnClickable(true);
                    } else {
                        /*
                         * 其他密码框不符合要求
                         * 确定按钮不可点击
                         */
                        setBindBtnClickable(false);
                    }
                } else {
                    /*
                     * 不符合新密码格式
                     */
                    isValidNewPwd = false;
                    /*
                     * 确定按钮不可点击
                     */
                    setBindBtnClickable(false);
                }
            }
        });
        
        /*
         * 确定新密码框变化
         */
        checkNewPwdEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                // Only the length counts here; a confirm value that differs from the new password
                // still sets this flag.
                if (checkNewPwdEt.getText().toString().length() >= 6) {  // 确认密码长度符合要求
                    /*
                     * 符合确认密码的格式
                     */
                    isValidCheckPwd = true;
                    // Enables the button only if the old and new flags are already set.
                    if (isValidOldPwd && isValidNewPwd) {
                        /*
                         *  原密码、新密码、和确认密码框都有有效内容
                         *  确定按钮变蓝，可点击
                         */
                        setBindBtnClickable(true);
                    } else {
                        /*
                         * 其他密码框不符合要求
                         * 确定按钮不可点击
                         */
                        setBindBtnClickable(false);
                    }
                } else {
                    /*
                     * 不符合确认密码格式
                     */
                    isValidCheckPwd = false;
                    /*
                     * 确定按钮不可点击
                     */
                    setBindBtnClickable(false);
                }
            }
        });
    }
    
    /*
     * 子类显示需要展示数据接口
     */
    @Override
    public void beginRequestData() {
        
    }
    
    @Override
    protected void onResume() {
        // Every resume starts with the button unclickable and showing the disabled background,
        // before the base onResume runs; the three flags keep their values.
        okBtn.setClickable(false);
        okBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
        super.onResume();
        // Page-level analytics: each start call here is paired with an end call in onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName()); // 统计页面
        MobclickAgent.onPause(this); // 统计时长
    }
    
    @Override
    protected void onStop() {
        // Volley's cancelAll(tag) drops queued or in-flight requests tagged with this activity, so
        // their callbacks are not delivered after the screen stops.
        mVolleyQueue.cancelAll(ModifySurperPwdActivity.this); // 取消实例对象的所有请求
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatcher threads; this queue cannot send anything afterwards.
        mVolleyQueue.stop();
        super.onDestroy();
    }
    
    /**
     * 修改超级密码
     */
    private void bindSurperPwd() {
        // On a mismatch, checkPwdConfirm has already shown the error and disabled the button, so
        // nothing else is needed here.
        if (checkPwdConfirm()) {    // 新密码与确认密码一致
            String password = newPwdEt.getText().toString();        // 密码
            String chkPassword = checkNewPwdEt.getText().toString();        // 密码
            
            // 检查输入的密码中是否含有空格
            for (int i = 0; i < password.length(); i++) {
                // The loop runs over password's length and also indexes chkPassword, which is in
                // range because checkPwdConfirm proved the two strings equal; for example "abc
                // def" is rejected and the button is disabled.
                if (Character.isSpaceChar(password.charAt(i)) ||
                        Character.isSpaceChar(chkPassword.charAt(i))) {
                    Toast.makeText(mContext, getResources().getString(R.string.security_settingSurperPwd_errorMsg), Toast.LENGTH_SHORT).show();
                    setBindBtnClickable(false);
                    return;
                }
            }
            // 请求参数
            Map<String, String> requestParam = new HashMap<String, String>();
            try {
                // The old password is sent as typed, and the new and confirm values are trimmed
                // first. If encryption throws, the error is logged and the method returns with the
                // button still enabled, because it is disabled only just before sending.
                requestParam.put(Constant.OLDPASSWORD, RSAUtil.encrypt(oldPwdEt.getText().toString()));
                requestParam.put(Constant.NEWPASSWORD, RSAUtil.encrypt(newPwdEt.getText().toString().trim()));
                requestParam.put(Constant.CHKNEWPASSWORD, RSAUtil.encrypt(checkNewPwdEt.getText().toString().trim()));
            } catch (Exception e1) {
                Log.e(TAG, e1.toString());
                return;
            }
            // Names the server operation; the common parameters added next are merged into the
            // same map.
            requestParam.put(Constant.METHOD, "telderix.elife.security.superPwd.update");
            
            // 为请求参数增加公共请求参数
            requestParam = RequestParamsUtil.getReqParam(requestParam, true);
            
            // Only the parameter names are logged, not the encrypted values.
            Log.d(TAG, "bindSurperPwd--->requestParam keys=" + requestParam.keySet().toString());
            
            /*
             * 发送请求（修改超级密码）
             */
            setBindBtnClickable(false);     // 将确定按钮设置为不可点击
            // 获取发送给服务器的Request对象
            request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            Log.d(TAG, "bindSurperPwd--->response=" + response.toString());
                            /*
                             * 解析请求结果
                             */
                            if (RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {    // 请求失败时，不需要再进行下面的处理
                                setBindBtnClickable(true);
                                return;
                            }
                            try {
                                SecurityVerifyReturn securityVerifyReturn = MJsonUtil.JsonStringToObject(response.toString(), SecurityVerifyReturn.class);
                                // Only status 1 counts as success. A null result or any other
                                // status does nothing, and the button stays disabled until a
                                // watcher fires again.
                                if (securityVerifyReturn != null && securityVerifyReturn.getStatus() == 1) {    // 成功
                                    Toast.makeText(mContext, getResources().getString(R.string.security_modifySuccess), Toast.LENGTH_SHORT).show();
                                    finish();   // 关闭当前页面
                                }
                            } catch (Exception e) {
                                // A parse failure re-enables the button so the request can be
                                // resent.
                                setBindBtnClickable(true);
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            Log.e(TAG, error.toString());
                            // On a network or server error the button is re-enabled before the
                            // toast so the user can retry right away.
                            setBindBtnClickable(true);
                            Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
                        }
                    }, requestParam);
            mVolleyQueue.add(request);
        }
    }
    
    /*
     * 设置确定按钮是否可点击及是否有效状态
     */
    private void setBindBtnClickable(boolean flag) {
        // The only place where clickability, background and isValid change, which keeps all three
        // in step.
        if (flag) {
            isValid = true;
            okBtn.setClickable(true);
            okBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
        } else {
            isValid = false;
            okBtn.setClickable(false);
            okBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable); // 恢复之前的背景图片
        }
    }
    
    /*
     * 按钮响应事件
     * 1. 返回按钮
     */
    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View v) {
        finish();
    }
    
    /*
     * 2.确定按钮监听事件
     */
    @OnClick(R.id.btn_settingSuperPwd_okBtn)    
    public void okBtnClick(View v) {
        // A click that arrives while the button is disabled is ignored.
        if (isValid) {
            bindSurperPwd();
        }
    }

    /**
     * 检查输入的新密码和确认密码是否一致
     * @return  true-一致，false-不一致
     */
    private boolean checkPwdConfirm() {
        boolean ok = false;
        String password = newPwdEt.getText().toString();        // 密码
        String chkPassword = checkNewPwdEt.getText().toString();// 密码
        // The comparison is exact and untrimmed: "abc123" and "abc123 " count as different. The
        // error is shown on the confirm field, which also gets focus.
        if (!chkPassword.equals(password)) {
            String estring = getResources().getString(R.string.checkPasswordErrorMsg);
            checkNewPwdEt.requestFocus();
            checkNewPwdEt.setError(StyleUtils.setEtErrorStyle(estring));
            setBindBtnClickable(false);
        } else {
            ok = true;
        }
        return ok;
    }
}
