/*
 * Builds the settings menu and sends each row tap to the matching screen, the phone dialer or an
 * app-upgrade check. onCreate hides the profile and bank-card rows when an employee name is
 * stored, and it registers this activity as the click listener for the rows. The upgrade state
 * comes from string app values read through ConstantsUtil; it drives both the new-version badge on
 * resume and the dialog shown from the update row. The static isCheckedVersion flag stays set
 * while an upgrade dialog is open and is cleared when it is dismissed.
 */
package com.telderix.qmsales.activity.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

/**
 * 设置主界面
 */
public class SettingsMainActivity extends Activity implements View.OnClickListener {

	private Context mContext = SettingsMainActivity.this;

	@ViewInject(R.id.im_common_backBtn)
	private ImageButton backBtn;
	@ViewInject(R.id.tv_common_title)
	private TextView title_tv;
	@ViewInject(R.id.rl_settingMain_basicsInfo)
	private LinearLayout basicsInfoRl; // 个人信息
	@ViewInject(R.id.line_mybank_card)
	private TextView tvLine; // 划线
	@ViewInject(R.id.rl_settingMain_modifyPassword)
	private RelativeLayout modifyPasswordRl; // 修改密码
	@ViewInject(R.id.rl_settingMain_securitySetting)
	private RelativeLayout securitySettingRl; // 安全设置
	@ViewInject(R.id.rl_settingMain_trustedDevice)
	private RelativeLayout trustedDeviceRl; // 可信设备
	@ViewInject(R.id.rl_settingMain_myCard)
	private RelativeLayout myCardRl; // 银行卡
	@ViewInject(R.id.rl_settingMain_helpCenter)
	private RelativeLayout helpCenterRl; // 帮助指南
	@ViewInject(R.id.rl_settingMain_change_theme)
	private RelativeLayout changeTheme; // 换肤
	@ViewInject(R.id.rl_settingMain_service)
	private RelativeLayout serviceRl; // 官方客服
	@ViewInject(R.id.tv_settingMain_serviceTel)
	private TextView serviceTelTv; // 客服电话
	@ViewInject(R.id.rl_settingMain_userFeedback)
	private RelativeLayout userFeedbackRl; // 用户反馈
	@ViewInject(R.id.rl_settingMain_checkForUpdates)
	private RelativeLayout checkForUpdatesRl; // 检测更新

	@ViewInject(R.id.ll_settingMain_hasNewVersion)
	private LinearLayout hasNewVersionLl; // 新版本提示

	public static boolean isCheckedVersion = false; // 是否已经检查版本

	private RequestQueue mVolleyQueue;

	@OnClick(R.id.im_common_backBtn)
	public void backBtnOnClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_settings);
		ViewUtils.inject(this);
		mVolleyQueue = Volley.newRequestQueue(this);
		ExitApplication.getInstance().addActivity(this);
		title_tv.setText(getResources().getString(R.string.menu_setting));

		PreferenceManager.getDefaultSharedPreferences(this);
		// A non-empty employee name hides the profile row, the bank-card row and their divider; an
		// empty one shows all three.
		if (StringUtil.isNotEmpty(ConstantsUtil.getEmpName())) {
			// 如果是导购
			basicsInfoRl.setVisibility(View.GONE);
			myCardRl.setVisibility(View.GONE);
			tvLine.setVisibility(View.GONE);
		} else {
			basicsInfoRl.setVisibility(View.VISIBLE);
			myCardRl.setVisibility(View.VISIBLE);
			tvLine.setVisibility(View.VISIBLE);
		}
		// Every row goes to onClick below, which tells them apart by view id; the back button is
		// handled separately by the @OnClick method.
		basicsInfoRl.setOnClickListener(this);
		modifyPasswordRl.setOnClickListener(this);
		securitySettingRl.setOnClickListener(this);
		trustedDeviceRl.setOnClickListener(this);
		myCardRl.setOnClickListener(this);
		helpCenterRl.setOnClickListener(this);
		userFeedbackRl.setOnClickListener(this);

		serviceRl.setOnClickListener(this);
		checkForUpdatesRl.setOnClickListener(this);
		changeTheme.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		// Re-checking on each resume keeps the badge in step with the stored canUpgrade value
		// after returning from other screens.
		super.onResume();

		// 显示有新版本图标.
		showHasNewVersion();

		MobclickAgent.onPageStart(getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}

	// 显示有新版本图标
	private void showHasNewVersion() {
		if (canUpgrade()) {
			hasNewVersionLl.setVisibility(View.VISIBLE);
		} else {
			hasNewVersionLl.setVisibility(View.INVISIBLE);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onStop() {
		// Cancels requests tagged with this activity on the screen's queue.
		mVolleyQueue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue created in onCreate.
		mVolleyQueue.stop();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		// Most rows just start their activity; the service and update rows have their own handling
		// below.
		switch (v.getId()) {
		case R.id.rl_settingMain_basicsInfo: // 个人信息
			intent = new Intent(mContext, BasicsInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_settingMain_modifyPassword: // 修改密码
			intent = new Intent(mContext, ModifyPasswordActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_settingMain_securitySetting: // 安全设置
			intent = new Intent(mContext, SecuritySettingActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_settingMain_trustedDevice:
			intent = new Intent(mContext, TrustedDevicesActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_settingMain_myCard: // 银行卡
			intent = new Intent(mContext, MyBankCardActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_settingMain_helpCenter: // 帮助指南
			intent = new Intent(mContext, HelpGuideActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_settingMain_userFeedback: // 用户反馈
			intent = new Intent(mContext, FeedBackNewActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_settingMain_change_theme: // 切肤
			intent = new Intent(mContext, ThemeChangeActivity.class);
			startActivity(intent);
			break;

		case R.id.rl_settingMain_service:// 官方客服
			// Dashes are stripped from the displayed number, e.g. "400-123-4567" becomes
			// "tel:4001234567"; ACTION_DIAL opens the dialer with the number filled in but does
			// not place the call.
			Intent intent2 = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"
					+ serviceTelTv.getText().toString().replaceAll("-", "")));
			intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent2);
			break;
		case R.id.rl_settingMain_checkForUpdates:// 检测更新
			// isCheckedVersion is static, so it is shared by every instance of this screen. It stays
			// set while the upgrade dialog is open and is cleared when the dialog closes.
			if (!isCheckedVersion) {
				// The flag is set before the check, so later taps are ignored until it is cleared
				// again.
				isCheckedVersion = true;
				if (canUpgrade()) {
					hasNewVersionLl.setVisibility(View.VISIBLE);
					showUpgradeDialog();
		
				} else {
					hasNewVersionLl.setVisibility(View.INVISIBLE);
					// 已经是最新版本, 给出提醒.
					Toast.makeText(mContext,
							getResources().getString(R.string.noNewver),
							Toast.LENGTH_SHORT).show();	
					// With no dialog to dismiss, the flag is cleared here so the check can be run
					// again.
					isCheckedVersion = false;				
				}
			}
			break;
		}
	}

	/**
	 * 是否有新版本.
	 */
	public boolean canUpgrade() {
		// Only the exact string "true" counts; a missing value or any other text yields false.
		String value = ConstantsUtil.getAppValue("canUpgrade");
		return "true".equals(value);
	}

	/**
	 * 是否是强制升级版本.
	 */
	private boolean isMustUpgrade() {
		// Uses the same rule as canUpgrade: only "true" marks a forced upgrade.
		String value = ConstantsUtil.getAppValue("isMustUpgrade");
		return "true".equals(value);
	}

	/**
	 * 显示升级提示, 提示用户更新版本.
	 */
	private void showUpgradeDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		// The upgrade_info string is expected to hold one format slot, which receives the
		// releaseVersion app value.
		builder.setMessage(String.format(getString(R.string.upgrade_info),
				ConstantsUtil.getAppValue("releaseVersion")));
		builder.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// The positive button opens the upgradeUrl app value with ACTION_VIEW,
						// leaving it to whichever app handles that URI.
						Uri uri = Uri.parse(ConstantsUtil
								.getAppValue("upgradeUrl"));
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						mContext.startActivity(it);
					}
				});
		// For a forced upgrade no cancel button is added, so the upgrade button is the only choice
		// shown.
		if (!isMustUpgrade()) {
			builder.setNegativeButton(R.string.cancel,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		}
		// Whichever way the dialog closes, clearing the flag here lets the update row be used
		// again.
		builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				isCheckedVersion = false;
			}
		});
		builder.show();
	}

}
