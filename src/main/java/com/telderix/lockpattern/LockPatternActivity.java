/*
 * Unlock screen that checks a drawn gesture against the hash stored for the user named in the
 * nickName extra. LockPatternView reports each finished pattern to onPatternDetected. That method
 * hashes the LockPatternUtils.convertToSequence output with SettingSquaredPwdActivity.md5 and
 * compares it with LockPatternUtils.loadFromPreferences. A wrong pattern costs one of five tries
 * and schedules the drawing to be wiped. When the tries run out, input is disabled and only the
 * relogin button remains.
 */
package com.telderix.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.HomeActivity;
import com.telderix.qmsales.activity.login.LoginActivity;
import com.telderix.qmsales.activity.settings.SettingSquaredPwdActivity;
import com.telderix.qmsales.utils.SPUtil;

import java.util.List;

/**
 * 手势密码解锁：用户画出的图案与已保存的比对，成功后进入首页（从登录/绑定设备进入时）或直接关闭（锁屏服务）
 */
public class LockPatternActivity extends Activity implements LockPatternView.OnPatternListener {

	private static final int TRY_TIMES = 5;
	private static final int WAIT_TIME = 1200;
	private static final int DEFAULT_TEXT_COLOR = 0xffffffff;
	private static final int ERROR_TIPS_TEXT_COLOR = 0xffff0000;

	private LockPatternView mLockPatternView;
	private TextView mTipTextView;
	private String mUserName;
	private String mFrom;
	/**
	 * Counts down from TRY_TIMES: with 5, the first miss shows 4 left, and the fifth miss reaches
	 * 0 and locks input.
	 */
	private int mLeftTimes = TRY_TIMES;
	private Handler myHandler = new Handler();
	/**
	 * Posted after a wrong try, so the red pattern is cleared WAIT_TIME (1200 ms) later.
	 */
	private Runnable clearRunnable = new Runnable() {
		@Override
		public void run() {
			mLockPatternView.clearPattern();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_verify_lockpattern);

		Intent intent = getIntent();
		// The nickname is both shown on screen and used as the preferences key of the saved
		// gesture.
		mUserName = intent.getStringExtra("nickName");
		mFrom = intent.getStringExtra("from");

		mLockPatternView = (LockPatternView) findViewById(R.id.lock_pattern_view);
		mLockPatternView.setOnPatternListener(this);
		mTipTextView = (TextView) findViewById(R.id.tip_textview);
		mTipTextView.setText(R.string.verify_tip_input);
		((TextView) findViewById(R.id.nickname_text)).setText(mUserName);

		// 忘记手势：清除手势和登录信息，重新登录
		TextView cancelButton = (TextView) findViewById(R.id.cancel_button);
		cancelButton.setText(R.string.btn_relogin);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				SPUtil.clearLockPatterSP();
				SPUtil.clearLoginSP();
				SPUtil.clearLoginRecord();
				Intent loginIntent = new Intent(LockPatternActivity.this, LoginActivity.class);
				// NEW_TASK together with CLEAR_TASK drops every activity of the current task, so
				// login starts on a fresh stack.
				loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(loginIntent);
				finish();
			}
		});
	}

	@Override
	public void onPatternStart() {
		// Cancels a pending clear, so a stroke begun during the wait is not wiped while it is
		// being drawn.
		myHandler.removeCallbacks(clearRunnable);
	}

	@Override
	public void onPatternCleared() {
	}

	@Override
	public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
	}

	@Override
	public void onPatternDetected(List<LockPatternView.Cell> pattern) {
		String savedData = LockPatternUtils.loadFromPreferences(mUserName);
		if (savedData != null && savedData.equals(SettingSquaredPwdActivity.md5(LockPatternUtils.convertToSequence(pattern)))) {
			// mFrom is compared with these exact strings; any other or missing value only closes
			// this screen.
			if ("LoginActivity".equals(mFrom) || "BindDeviceActivity".equals(mFrom)) {
				startActivity(new Intent(this, HomeActivity.class));
			}
			finish();
			return;
		}
		mLockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		mLeftTimes--;
		mTipTextView.setTextColor(ERROR_TIPS_TEXT_COLOR);
		if (mLeftTimes <= 0) {
			// 次数用完，只能重新登录
			mTipTextView.setText(R.string.lock_tip_relogin);
			mLockPatternView.clearPattern();
			mLockPatternView.disableInput();
		} else {
			mTipTextView.setText(String.format(getResources().getString(R.string.verify_tip_error), mLeftTimes));
			myHandler.postDelayed(clearRunnable, WAIT_TIME);
		}
	}

	/**
	 * 返回键不能绕过解锁，只把应用退到后台
	 */
	@Override
	public void onBackPressed() {
		moveTaskToBack(true);
	}
}
