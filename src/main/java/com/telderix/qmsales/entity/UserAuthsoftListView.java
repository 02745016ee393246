package com.telderix.qmsales.entity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;

import com.google.android.apps.authenticator.AccountDb;
import com.google.android.apps.authenticator.AccountDb.OtpType;
import com.google.android.apps.authenticator.OtpProvider;
import com.google.android.apps.authenticator.testability.DependencyInjector;
import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.HomeActivity;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.widget.CountView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 动态密码账号（Google Authenticator 的 AccountDb）
 * Not a View: keeps the one-time-password accounts of HomeActivity and shows the current code of
 * the first account in the menu's CountView (R.id.menu_curuser_pin_value), "XXXXXX" when there is
 * none. While started, the code is refreshed at each 30 second step.
 */
public class UserAuthsoftListView {

	private static final String TAG = "UserAuthsoftListView";
	private static final String NO_CODE = "XXXXXX";

	// Kept across a restart by HomeActivity (onSaveInstanceState / onRetainNonConfigurationInstance).
	public Parcelable mOldAppUninstallIntent;
	public Serializable mSaveKeyDialogParams;
	public Object mUsers; // String[]: account names

	private Activity mActivity;
	private AccountDb mAccountDb;
	private OtpProvider mOtpProvider;
	private CountView mPinValueView;
	/**
	 * Bound to the looper of the thread that builds this object, so construct it on the thread
	 * that updates the CountView.
	 */
	private Handler mHandler = new Handler();
	private Runnable mTotpCountdownTask = new Runnable() {
		@Override
		public void run() {
			updateCodesAndStartTotpCountdownTask();
		}
	};

	public UserAuthsoftListView(Activity activity, Bundle savedInstanceState) {
		mActivity = activity;
		// Must run before getAccountDb, which reads from the injector this configures.
		DependencyInjector.configureForProductionIfNotConfigured(activity);
		mAccountDb = DependencyInjector.getAccountDb();
		mOtpProvider = new OtpProvider(mAccountDb);
		// May be null if the layout lacks the view. updateCodes checks for that.
		mPinValueView = (CountView) activity.findViewById(R.id.menu_curuser_pin_value);
		if (savedInstanceState != null) {
			mOldAppUninstallIntent = savedInstanceState.getParcelable("oldAppUninstallIntent");
			mSaveKeyDialogParams = savedInstanceState.getSerializable("saveKeyDialogParams");
		}
		// Null on a fresh start. The next updateCodes replaces it with the current names.
		mUsers = activity.getLastNonConfigurationInstance();
	}

	/**
	 * 刷新验证码，并在下一个30秒时间步再次刷新
	 */
	public void updateCodesAndStartTotpCountdownTask() {
		// Removing first keeps a single pending task however often this is called.
		mHandler.removeCallbacks(mTotpCountdownTask);
		updateCodes();
		// This is the delay to the next step boundary. With a 30000 ms step and 12345 ms already
		// past it, the delay is 17655 ms. Exactly on a boundary, it is a full step, never 0.
		mHandler.postDelayed(mTotpCountdownTask,
				OtpProvider.TIME_STEP_MILLIS - System.currentTimeMillis() % OtpProvider.TIME_STEP_MILLIS);
	}

	public void stopTotpCountdownTask() {
		mHandler.removeCallbacks(mTotpCountdownTask);
	}

	/**
	 * No older authenticator app keeps accounts on this device, so there is nothing to import.
	 */
	public void importDataFromOldAppIfNecessary() {
	}

	/**
	 * 添加账号（TOTP，counter 0）
	 */
	public boolean addAccount(String user, String secret) {
		boolean saved = HomeActivity.saveSecret(mActivity, user, secret, null, OtpType.TOTP, 0);
		if (saved) {
			updateCodes();
		}
		return saved;
	}

	public void removeAccount(String user) {
		mAccountDb.delete(user);
		updateCodes();
	}

	public void removeAllAccount() {
		// Names go into a separate list first, so the loop never iterates over the store it
		// deletes from.
		List<String> names = new ArrayList<String>();
		mAccountDb.getNames(names);
		for (String name : names) {
			mAccountDb.delete(name);
		}
		updateCodes();
	}

	public boolean isContainUser(String user) {
		return mAccountDb.nameExists(user);
	}

	public int getCount() {
		// Uses the count getNames returns. The filled list is thrown away.
		return mAccountDb.getNames(new ArrayList<String>());
	}

	/**
	 * 当前6位验证码，没有该账号或密钥无法生成时返回""
	 */
	public String getPinCode(String user) {
		if (!mAccountDb.nameExists(user)) {
			return "";
		}
		try {
			// Any failure to generate the code is logged and turned into "", which updateCodes
			// shows as XXXXXX.
			return mOtpProvider.getNextCode(user);
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return "";
		}
	}

	private void updateCodes() {
		List<String> names = new ArrayList<String>();
		mAccountDb.getNames(names);
		mUsers = names.toArray(new String[names.size()]);
		// Only the first account's code is shown.
		String code = names.isEmpty() ? "" : getPinCode(names.get(0));
		if ("".equals(code)) {
			code = NO_CODE;
		}
		// CountView flips every digit on each set, so only a new code is set.
		if (mPinValueView != null && !code.equals(mPinValueView.getTextCont())) {
			mPinValueView.setTextCont(code);
		}
	}
}
