/*
 * Lets the user set a second password with a new-password field and a confirm field, and sends it
 * to the server as a "superPwd.bind" request. Two text watchers track whether each field holds at
 * least 6 characters and enable the OK button through setBindBtnClickable only when both do. A tap
 * then runs bindSurperPwd, which checks that the fields match and contain no space characters,
 * RSA-encrypts both values and posts them on the activity's Volley queue. A success status shows a
 * toast and closes the screen; errors re-enable the button so the user can retry.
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
 * 超级密码设置
 */
public class SettingSurperPwdActivity extends BaseActivity {

	private String TAG = this.getClass().getSimpleName();
	private RequestQueue mVolleyQueue;
	private Context mContext = SettingSurperPwdActivity.this;

	@ViewInject(R.id.im_common_backBtn)
	private ImageButton backBtn;
	@ViewInject(R.id.tv_common_title)
	private TextView title_tv;

	@ViewInject(R.id.et_settingSuperPwd_newPassword)
	private EditText newPwdEt;
	@ViewInject(R.id.et_settingSuperPwd_checkNewPassword)
	private EditText checkNewPwdEt;
	@ViewInject(R.id.btn_settingSuperPwd_okBtn)
	private Button okBtn;

	/**
	 * isValidNewPwd and isValidCheckPwd each record whether their field currently has 6 or more
	 * characters; isValid mirrors the button state last set by setBindBtnClickable and is the only
	 * gate okBtnClick checks.
	 */
	private boolean isValidCheckPwd = false;
	private boolean isValidNewPwd;
	private boolean isValid = false;

	@OnClick(R.id.im_common_backBtn)
	public void backBtnOnClick(View v) {
		finish();
	}

	@OnClick(R.id.btn_settingSuperPwd_okBtn)
	public void okBtnClick(View v) {
		// Clicks while isValid is false are ignored, which covers both too-short input and a
		// request already in flight.
		if (isValid) {
			bindSurperPwd();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings_settingsuperpwd);
		ViewUtils.inject(this);
		mVolleyQueue = Volley.newRequestQueue(this);
		ExitApplication.getInstance().addActivity(this);
		title_tv.setText(getResources().getString(R.string.surperPwd));

		newPwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Each edit re-evaluates this field and reuses the other field's stored flag, e.g.
				// typing the 6th character here enables the button only if the confirm field
				// already holds 6 or more; the length counts spaces, which bindSurperPwd rejects
				// later.
				if (newPwdEt.getText().toString().length() >= 6) {
					isValidNewPwd = true;
					if (isValidCheckPwd) {
						setBindBtnClickable(true);
					} else {
						setBindBtnClickable(false);
					}
				} else {
					isValidNewPwd = false;
					setBindBtnClickable(false);
				}
			}
		});

		checkNewPwdEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (checkNewPwdEt.getText().toString().length() >= 6) {
					isValidCheckPwd = true;
					if (isValidNewPwd) {
						setBindBtnClickable(true);
					} else {
						setBindBtnClickable(false);
					}
				} else {
					isValidCheckPwd = false;
					setBindBtnClickable(false);
				}
			}
		});
	}

	@Override
	public void beginRequestData() {
	}

	@Override
	protected void onResume() {
		// Every resume starts with the button greyed and not clickable, before any text change
		// re-runs the watchers.
		okBtn.setClickable(false);
		okBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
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
		// Cancels queued requests whose tag is this activity, so callbacks do not arrive after the
		// screen stops.
		mVolleyQueue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's worker threads; the queue was created in onCreate and belongs to this
		// activity alone.
		mVolleyQueue.stop();
		super.onDestroy();
	}

	private Request<JSONObject> request;

	/**
	 * 绑定超级安全码
	 */
	private void bindSurperPwd() {
		// Mismatched fields stop here, with an error already shown on the confirm field.
		if (checkPwdConfirm()) {
			String password = newPwdEt.getText().toString();
			String chkPassword = checkNewPwdEt.getText().toString();
			//--------验证密码是否有空格----------------
			for (int i = 0; i < password.length(); i++) {
				if (Character.isSpaceChar(password.charAt(i)) || Character.isSpaceChar(chkPassword.charAt(i))) {
					Toast.makeText(mContext,
							getResources().getString(R.string.security_settingSurperPwd_errorMsg), Toast.LENGTH_SHORT)
							.show();
					setBindBtnClickable(false);
					return;
				}
			}


			Map<String, String> requestParam = new HashMap<String, String>();
					// If encryption throws, the failure is only logged and no request is sent; the
					// button keeps its current state.
					try {
				requestParam.put(Constant.PASSWORD, RSAUtil.encrypt(newPwdEt.getText().toString().trim()));
				requestParam.put(Constant.CHKPASSWORD, RSAUtil.encrypt(checkNewPwdEt.getText().toString().trim()));
			} catch (Exception e) {
				Log.e(TAG, e.toString());
				return;
			}
			requestParam.put(Constant.METHOD,
					"telderix.elife.security.superPwd.bind");
			// The returned map replaces the local one and is the exact set of parameters that gets
			// posted.
			requestParam = RequestParamsUtil.getReqParam(requestParam,true);
			// Only the key names are logged, so the encrypted password values never reach the log.
			Log.d(TAG, "bindSurperPwd--->requestParam=" + requestParam.keySet().toString());
			// Disabling the button before sending sets isValid to false, so further taps cannot
			// queue a second request while this one is pending.
			setBindBtnClickable(false);
			request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
					new Response.Listener<JSONObject>() {
						@Override
						public void onResponse(JSONObject response) {
							Log.d(TAG, "bindSurperPwd--->response="
									+ response.toString());
							// When errorMsgHandle returns true, the response is treated as an
							// error and the button is re-enabled for another try; otherwise the
							// body is parsed.
							if (!RequestErrorUtil.errorMsgHandle(mContext,
									response.toString())) {
								try {
									SecurityVerifyReturn securityVerifyReturn = MJsonUtil
											.JsonStringToObject(
													response.toString(),
													SecurityVerifyReturn.class);
									if (securityVerifyReturn != null) {
										// Only status 1 counts as success: the toast is shown and
										// the activity finishes.
										if (securityVerifyReturn.getStatus() == 1) {
											Toast.makeText(
													mContext,
													getResources()
															.getString(
																	R.string.security_settingSuccess),
													Toast.LENGTH_SHORT).show();
											finish();
										}
									}
								} catch (Exception e) {
									// A parsing failure re-enables the button so the user can
									// submit again.
									setBindBtnClickable(true);
									e.printStackTrace();
								}
							} else {
								setBindBtnClickable(true);
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError error) {
							// Network or server failures re-enable the button and show a generic
							// service error toast.
							Log.e(TAG, error.toString());
							setBindBtnClickable(true);
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.serviceError),
									Toast.LENGTH_SHORT).show();
						}
					}, requestParam);
			mVolleyQueue.add(request);
		}
	}

	/**
	 * Keeps isValid, clickability and the background drawable in step, so the button's look always
	 * matches whether okBtnClick will act.
	 */
	private void setBindBtnClickable(boolean flag) {
		if (flag) {
			isValid = true;
			okBtn.setClickable(true);
			okBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
		} else {
			isValid = false;
			okBtn.setClickable(false);
			okBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
		}
	}

	/**
	 * Compares the raw, untrimmed texts; on a mismatch it focuses the confirm field, shows a
	 * styled error on it and disables the button.
	 */
	private boolean checkPwdConfirm() {
		boolean flag = false;
		String estring;
		String password = newPwdEt.getText().toString();
		String chkPassword = checkNewPwdEt.getText().toString();
		if (!chkPassword.equals(password)) {
			estring = getResources().getString(R.string.checkPasswordErrorMsg);
			checkNewPwdEt.requestFocus();
			checkNewPwdEt.setError(StyleUtils.setEtErrorStyle(estring));
			setBindBtnClickable(false);
		} else {
			flag = true;
		}
		return flag;
	}

}
