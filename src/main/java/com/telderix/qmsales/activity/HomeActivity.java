/*
 * Drives the home screen of a sales app, with a sliding side menu, a category grid and a
 * device-bound one-time-code authorization row. Every onResume queues four Volley POSTs on the
 * shared mVolleyQueue: the notice count, the overview (balance and grid categories), last week's
 * rank and the security info. Each callback parses its JSON and updates views, preferences or the
 * local account list held in myUserAuthListView. Authorization runs as a chain:
 * generateSoftAuthKey gets a key, bindSoftAuth adds it as a local account and sends its current
 * pin to the server, and on success the id is kept in preferences and in a file that
 * getSecuritInfo checks on later resumes. The isGenerateKey, isBindDevice and isUnbindDevice flags
 * stop those requests from being started again while one of their kind is still pending.
 */
package com.telderix.qmsales.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.android.apps.authenticator.AccountDb;
import com.google.android.apps.authenticator.AccountDb.OtpType;
import com.google.android.apps.authenticator.testability.DependencyInjector;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.nineoldandroids.animation.ObjectAnimator;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.cardrecharge.CardRechargeActivity;
import com.telderix.qmsales.activity.finance.FinanceActivity;
import com.telderix.qmsales.activity.financeservice.FinanceServiceMainActivity;
import com.telderix.qmsales.activity.game.GameListActivity;
import com.telderix.qmsales.activity.login.LoginActivity;
import com.telderix.qmsales.activity.mainorder.MainOrderActivity;
import com.telderix.qmsales.activity.mobiletraffic.MobileTrafficActivity;
import com.telderix.qmsales.activity.phonerecharge.PhoneRechargeActivity;
import com.telderix.qmsales.activity.rechargepublic.RechargePublicActivity;
import com.telderix.qmsales.activity.settings.FeedBackNewActivity;
import com.telderix.qmsales.activity.settings.SettingSurperPwdActivity;
import com.telderix.qmsales.activity.settings.SettingsMainActivity;
import com.telderix.qmsales.entity.BindSoftAuthDeviceReturn;
import com.telderix.qmsales.entity.NoticeDataReturn;
import com.telderix.qmsales.entity.OverViewReturn;
import com.telderix.qmsales.entity.OverViewReturn.CustomCate;
import com.telderix.qmsales.entity.SecurityInfoReturn;
import com.telderix.qmsales.entity.SoftAuthReturn;
import com.telderix.qmsales.entity.UserAuthsoftListView;
import com.telderix.qmsales.entity.UserRankReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.service.LockService;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.FileUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RankDateUtils;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.SPUtil;
import com.telderix.qmsales.utils.SelfSecretUtils;
import com.telderix.qmsales.utils.StringUtil;
import com.telderix.qmsales.widget.CountView;
import com.telderix.qmsales.widget.SecurityPasswordEditText;
import com.telderix.sliding.SlidingMenu;
import com.telderix.sliding.app.SlidingActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 首页
 * 
 */
@SuppressLint("UseSparseArrays")
public class HomeActivity extends SlidingActivity {

	/**
	 * These view fields are filled by ViewUtils.inject in onCreate, which runs after both the
	 * content and menu layouts are set, so they stay null before that call.
	 */
	@ViewInject(R.id.tv_main_userName)
	private TextView userNameTv;

	@ViewInject(R.id.tv_main_userRanking)
	private TextView userRankingTv;

	@ViewInject(R.id.tv_main_viewDetails)
	private TextView viewDetailsTv;

	@ViewInject(R.id.tv_main_userNo)
	private TextView userNumTv;

	@ViewInject(R.id.tv_main_userBalance)
	private TextView userBalanceTv;

	/**
	 * Its text doubles as the unread-message count that the two message click handlers parse; it
	 * is emptied when the count is zero.
	 */
	@ViewInject(R.id.tv_main_noticeNum)
	private TextView noticeNumTv;

	/**
	 * Kept in step with noticeNumTv by getNoticeData, so the badge in the side menu shows the same
	 * number as the one on the home screen.
	 */
	@ViewInject(R.id.tv_menu_noticeNum)
	private TextView menuNoticeNum;

	@ViewInject(R.id.im_main_noticeBtn)
	private ImageButton noticeImBtn;

	@ViewInject(R.id.iv_main_userImage)
	private ImageView userImage;

	@ViewInject(R.id.gv_main_gridLayout)
	private GridView gridLayout;

	/**
	 * Shows the six-X placeholder set in initView until myUserAuthListView supplies a code.
	 */
	@ViewInject(R.id.menu_curuser_pin_value)
	private CountView myCoounView;// 验证码值

	/**
	 * Its rendered text is also state: userRowClick looks for the generate_auth or rebind_devices
	 * string in it to decide which action a tap starts.
	 */
	@ViewInject(R.id.menu_current_user)
	private TextView tvAuthUserName; // 当前登陆的 authuser 标签

	/**
	 * Visible when the user must act (generate or rebind); set to GONE once local and server
	 * authorization agree or a new key has been obtained.
	 */
	@ViewInject(R.id.user_row_view)
	private View myUserRowView; // 当前登陆的 authuser 的row  

	/**
	 * One queue is shared by every request here; it is created in onCreate, cancelAll(this) runs
	 * on it in onStop, and it is stopped in onDestroy.
	 */
	private RequestQueue mVolleyQueue;
	/**
	 * Assigned in overviewReturnHandler; because that loop runs from the end down, the value left
	 * is the id of the lowest-index category of type "1".
	 */
	private String phoneRecharge_customCateId;
	private Context mContext; // 获得context的引用
	/**
	 * Overwritten by each of getNoticeData, getUserRank and getAllData, so only the last request
	 * built is held here.
	 */
	private Request<JSONObject> request;
	private String TAG = getClass().getSimpleName(); // TAG
	/**
	 * Static and shared by MyAdapter and the grid's click listener; it is replaced by the server
	 * list and then filtered in place on each successful overview, and outlives this activity
	 * instance.
	 */
	public static List<CustomCate> customCateList = new ArrayList<CustomCate>();
	/**
	 * Vibration length in milliseconds used by saveSecret after an account is stored.
	 */
	private static final long VIBRATE_DURATION = 200L;
	/**
	 * False until the first onResume, so only that first resume passes true to getSecuritInfo and
	 * can lead to the super-password prompt.
	 */
	private boolean isFirstComing = false;
	/**
	 * Set just before the bind request is queued and cleared in every response and error path, so
	 * bindSoftAuth and userRowClick ignore calls meanwhile.
	 */
	private boolean isBindDevice = false;
	/**
	 * Shared by unbindSoftAuth and rebindSoftAuth, so at most one of them is in flight, and
	 * userRowClick is blocked while it is set.
	 */
	private boolean isUnbindDevice = false;
	/**
	 * Set when the generate-key request is queued and cleared first thing in both of its
	 * callbacks.
	 */
	private boolean isGenerateKey = false;

	/**
	 * Key from the last successful generateKey response; bindSoftAuth adds it as the local account
	 * and, on bind success, writes its encrypted form to a file.
	 */
	private String authGenerateKey = "";
	/**
	 * Read once in initView; it names the local account and is the suffix of the preference key
	 * Constant.USER_AUTH_KEY + userId.
	 */
	private String userId;
	/**
	 * Pool for at most one stream, released in onDestroy.
	 */
	private SoundPool soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
	private HashMap<Integer, Integer> spMap = new HashMap<Integer, Integer>();

	/**
	 * Holds the local accounts that produce codes; it gets the saved state in onCreate, and its
	 * fields are written in onSaveInstanceState and handed on in onRetainNonConfigurationInstance.
	 */
	private UserAuthsoftListView myUserAuthListView; // 监听多用户

	/**
	 * @描述：点击授权行，生成授权或重新绑定设备
	 */
	@OnClick(R.id.user_row_view)
	public void userRowClick(View v) {
		// Taps are ignored while any authorization request is pending or while the label is still
		// empty.
		if (!isBindDevice && !isGenerateKey && !isUnbindDevice && !"".equals(tvAuthUserName.getText().toString())) {
			// initView and getSecuritInfo build the label as click_to + userId + generate_auth, so
			// that text leads here, while the rebind label carries rebind_devices and leads to the
			// dialog below.
			if (tvAuthUserName.getText().toString().contains(getString(R.string.generate_auth))) {
				generateSoftAuthKey();
			} else if (tvAuthUserName.getText().toString().contains(getString(R.string.rebind_devices))) {
				// Passing true makes the dialog call rebindSoftAuth once a valid code is entered.
				showReunbindDialog(userId, true);
			}
		}
	}

	/**
	 * @描述：查看奖励详情中间页面
	 */
	@OnClick(R.id.tv_main_viewDetails)
	public void viewDetailsClick(View v) {
		startActivity(new Intent(this, RankingDetails.class));
	}

	@OnClick(R.id.im_main_menuBtn)
	public void menuClick(View v) {
		// Opens the sliding menu if it is closed and closes it if it is open.
		toggle();
	}

	/**
	 * 消息点击事件
	 */
	@OnClick(R.id.im_main_noticeBtn)
	public void noticeButtonClick(View v) {
		Intent i = new Intent();
		i.setClass(mContext, MessageActivity.class);
		int count = 0;
		// With zero messages the badge text is empty, parseInt throws, the catch prints the trace
		// and count stays 0.
		try {
			// 转换过程有异常捕获
			count = Integer.parseInt(noticeNumTv.getText().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		i.putExtra(Constant.MESSAGE_COUNT, count);
		mContext.startActivity(i);
	}


	/**
	 * 消息点击事件
	 */
	@OnClick(R.id.ll_msg_btn)
	public void messageButtonClick(View v) {
		// Same target as noticeButtonClick, but empty text is checked first so the zero-message
		// case does not go through the exception.
		Intent i = new Intent();
		i.setClass(mContext, MessageActivity.class);
		int count = 0;
		try {
			// 转换过程有异常捕获
			if (StringUtil.isNotEmpty(noticeNumTv.getText().toString())) {
				count = Integer.parseInt(noticeNumTv.getText().toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		i.putExtra(Constant.MESSAGE_COUNT, count);
		mContext.startActivity(i);
	}

	/**
	 * 订单服务点击事件,启动MainOrderActivity
	 */
	@OnClick(R.id.ll_order_btn)
	public void orderButtonClick(View v) {
		Intent i = new Intent();
		i.setClass(mContext, MainOrderActivity.class);
		mContext.startActivity(i);
	}
	/**
	 * 乔财经入口
	 */
	@OnClick(R.id.ll_finance_btn)
	public void financeButtonClick(View v) {
		Intent financeIntent = new Intent();
		financeIntent.setClass(mContext, FinanceActivity.class);
		mContext.startActivity(financeIntent);
	}

	/**
	 * 设置点击事件
	 */
	@OnClick(R.id.ll_setting_btn)
	public void settingButtonClick(View v) {
		Intent i = new Intent();
		i.setClass(mContext, SettingsMainActivity.class);
		mContext.startActivity(i);
	}

	/**
	 * 注销点击事件
	 */
	@OnClick(R.id.logoutLinear)
	public void logoutButtonClick(View v) {
		// The value -1 is DialogInterface.BUTTON_POSITIVE, the same value as AlertDialog.BUTTON1
		// set on the OK button below, so only OK starts logout; cancel just closes the dialog.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case -1:
						logout();
						break;
					default:
						break;
				}
			}
		};
		AlertDialog isExit = new AlertDialog.Builder(this).create();
		isExit.setTitle(getResources().getString(R.string.title_logout));
		isExit.setMessage(getResources().getString(R.string.msg_logout));
		isExit.setButton(AlertDialog.BUTTON1, getResources().getString(R.string.ok), listener);
		isExit.setButton(AlertDialog.BUTTON2, getResources().getString(R.string.cancel), listener);
		isExit.show();
	}

	/**
	 * 意见反馈点击事件
	 */
	@OnClick(R.id.ll_feedback_btn)
	public void feedButtonClick(View v) {
		Intent i = new Intent();
		i.setClass(mContext, FeedBackNewActivity.class);
		startActivity(i);
	}

	/**
	 * Has the single View parameter that an android:onClick layout attribute requires.
	 */
	public void toggleMenu(View v) {
		toggle();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Both the main and the behind layouts are set before ViewUtils.inject, so views from
		// either layout can be injected.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home);
		setBehindContentView(R.layout.layout_menu);// 设置菜单栏
		setMenuView();
		// Removing the window background means it is no longer drawn behind the content.
		getWindow().setBackgroundDrawable(null);
		// mContext must be set before any request callback or dialog uses it; the first requests
		// go out in onResume.
		mContext = this;
		ViewUtils.inject(this);
		// The queue has to exist before onResume queues its four requests.
		mVolleyQueue = Volley.newRequestQueue(this);
		// Registers with ExitApplication, whose exit() is what the back-key dialog's OK button
		// calls.
		ExitApplication.getInstance().addActivity(this);

		// Built with the saved state; the keys written in onSaveInstanceState pair with whatever
		// this object reads back.
		myUserAuthListView = new UserAuthsoftListView(this, savedInstanceState);
		initView();

		// Runs on every creation; if LockService is already running, startService delivers a new
		// start command instead of creating a second instance.
		startService(new Intent(this, LockService.class));
	}

	/**
	 * 设置菜单栏
	 */
	private void setMenuView() {
		// configure the SlidingMenu
		SlidingMenu sm = getSlidingMenu();
		// Both sizes go through dip2px, so the 50dp shadow and the 70dp offset keep the same
		// physical size across screen densities.
		sm.setShadowWidth(dip2px((float) (50)));// 设置影子的宽度
		sm.setShadowDrawable(R.drawable.shadow);// 设置影子的图片
		sm.setBehindOffset(dip2px((float) (70)));// 设置SlidingMenu菜单的宽度
		sm.setFadeDegree(0.35f);// SlidingMenu滑动时的渐变程度
		sm.setTouchModeAbove(1);// 设置滑动的屏幕范围
	}

	/**
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
	 */
	private int dip2px(float dpValue) {
		// Adding 0.5f before the int cast rounds to the nearest pixel for positive values: 50dp at
		// density 1.5 gives 75.5, which becomes 75; at density 2.625 it gives 131.75, which
		// becomes 131.
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Skipped when the auth view is null; otherwise its uninstall intent and dialog parameters
		// go under fixed keys for the next instance.
		super.onSaveInstanceState(outState);

		if (myUserAuthListView != null) {
			outState.putParcelable("oldAppUninstallIntent", myUserAuthListView.mOldAppUninstallIntent);
			outState.putSerializable("saveKeyDialogParams", myUserAuthListView.mSaveKeyDialogParams);
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		// The user list returned here is what the next instance can fetch through
		// getLastNonConfigurationInstance after a configuration change.
		return myUserAuthListView != null ? myUserAuthListView.mUsers : null;
	}

	@Override
	protected void onStart() {
		super.onStart();

		if (myUserAuthListView != null) {
			// Starts refreshing codes while the screen is visible; onStop calls
			// stopTotpCountdownTask to end it.
			myUserAuthListView.updateCodesAndStartTotpCountdownTask();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Four independent requests share one queue, so their responses can arrive in any order;
		// each touches its own views.
		getNoticeData();
		getAllData();
		getUserRank();
		// 直接获取加密信息
		if (isFirstComing) {
			getSecuritInfo(false);
		} else {
			getSecuritInfo(true); // 第一次进入判断
			isFirstComing = true;
		}
		
		// Page start and resume here pair with the page end and pause calls in onPause, so time on
		// this page is measured.
		MobclickAgent.onPageStart(getClass().getSimpleName()); // 统计页面启动(统计时长)
		MobclickAgent.onResume(this);

		if (myUserAuthListView != null) {
			// Runs after the requests are queued, so it does not wait for any network response.
			myUserAuthListView.importDataFromOldAppIfNecessary();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}

	public void rotateyAnimRun(View view) {
		// Flips the view around its X axis from 180 to 360 degrees over 600 ms, used to draw
		// attention to a new badge value.
		ObjectAnimator.ofFloat(view, "rotationX", 180, 360).setDuration(600).start();
	}

	/**
	 * 处理返回事件(决定退出登陆)
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back shows a confirm dialog and returns true, so the activity is not finished by
		// default; OK is handled by the listener field below.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AlertDialog isExit = new AlertDialog.Builder(this).create();
			isExit.setTitle(getResources().getString(R.string.logoutTitle));
			isExit.setMessage(getResources().getString(R.string.logoutMsg));
			isExit.setButton(AlertDialog.BUTTON1, getResources().getString(R.string.ok), listener);
			isExit.setButton(AlertDialog.BUTTON2, getResources().getString(R.string.cancel), listener);
			isExit.show();
			return true;
		}
		// Returning false for every other key leaves it to the default handling.
		return false;
	}

	// 按钮点击事件监听器
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

		// Used by the back-key dialog only; logout has its own local listener. BUTTON1 (positive)
		// asks ExitApplication to exit, and BUTTON2 only dismisses.
		public void onClick(DialogInterface dialog, int which) {
			switch (which) {
				case AlertDialog.BUTTON1:// 确定按钮
					ExitApplication.getInstance().exit(getApplicationContext());
					break;
				case AlertDialog.BUTTON2:// 取消按钮
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected void onStop() {
		// Pending requests are cancelled and the code countdown stopped before super.onStop, so
		// callbacks do not fire into a stopped screen.
		mVolleyQueue.cancelAll(this);

		if (myUserAuthListView != null) {
			myUserAuthListView.stopTotpCountdownTask();
		}

		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// After stop() the queue dispatches nothing more, and the sound pool cannot be used again.
		soundPool.release();
		mVolleyQueue.stop();
		super.onDestroy();
	}


	/**
	 * 初始化View
	 */
	private void initView() {
		//摧毁底部点击效果
		gridLayout.setSelector(new ColorDrawable(0));
		// The six X characters stand in until a real code is shown.
		myCoounView.setTextCont("XXXXXX"); // 默认显示六个X
		// The employee name wins when present; otherwise the nickname is shown.
		if (StringUtil.isNotEmpty(ConstantsUtil.getEmpName())) {
			userNameTv.setText(ConstantsUtil.getEmpName());
		} else {
			userNameTv.setText(ConstantsUtil.getNickName());
		}
		// The user id is taken once and reused for labels, account names and preference keys.
		userId = ConstantsUtil.getUserInfo().getUserId();
		
		// Html.fromHtml renders the font tag, so the id is shown in colour between click_to and
		// generate_auth; userRowClick tests this text later.
		String html = "<html><head><title></title></head><body>" + getString(R.string.click_to) + "<font color=\"#538BA6\">" + userId + "</font>"+ getString(R.string.generate_auth)+"</body></html>";
		tvAuthUserName.setText(Html.fromHtml(html));

		// Label is the userNo string followed directly by the id, with no separator added.
		userNumTv.setText(getResources().getString(R.string.userNo) + ConstantsUtil.getUserInfo().getUserId());
	}

	/**
	 * 获取info消息数量
	 */
	private void getNoticeData() {
		Map<String, String> mainParam = new HashMap<String, String>();
		// Each call names its server method in Constant.METHOD; RequestParamsUtil then adds the
		// common parameters before posting to the server URL.
		mainParam.put(Constant.METHOD, "telderix.elife.index.getNotice");

		final String URL = ConstantsUtil.getServerUrl();

		// 公共参数
		mainParam = RequestParamsUtil.getReqParam(this, mainParam, true);

		request = new NormalPostRequest(URL, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// When errorMsgHandle returns true it has taken care of the response, and nothing
				// below runs.
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {

					NoticeDataReturn noticeDataReturn = null;
					try {
						// A parse failure is logged and leaves the result null, so no view is
						// changed.
						noticeDataReturn = MJsonUtil.JsonStringToObject(response.toString(), NoticeDataReturn.class);
					} catch (Exception e) {
						LogUtil.e(TAG, e.toString());
					}

					if (noticeDataReturn != null) {
						switch (noticeDataReturn.getStatus()) {

							// 获取消息失败
							case 0:
								Toast.makeText(mContext, getResources().getString(R.string.getMsgFailed), Toast.LENGTH_SHORT).show();
								break;

							// 获取消息成功
							case 1:
								// For a count of 5, both badges get the dot background, the text
								// "5" and a flip animation; a count of 0 clears both.
								if (noticeDataReturn.getData().getMessageCount() != 0) {
									// 消息数量不为0
									noticeNumTv.setBackgroundResource(R.drawable.mainactivity_noticepiont); // 首页
									noticeNumTv.setText(noticeDataReturn.getData().getMessageCount() + "");
									rotateyAnimRun(noticeNumTv);


									menuNoticeNum.setBackgroundResource(R.drawable.mainactivity_noticepiont); // 菜单
									menuNoticeNum.setText(noticeDataReturn.getData().getMessageCount() + "");
									rotateyAnimRun(menuNoticeNum);
								} else {
									// 消息数量为0
									noticeNumTv.setBackgroundDrawable(null);
									noticeNumTv.setText("");
									
									menuNoticeNum.setBackgroundDrawable(null);
									menuNoticeNum.setText("");
								}
								break;

							default:
								break;
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network or server failures only log and toast; the badges keep their previous
				// state.
				LogUtil.e(TAG, error.toString());
				Toast.makeText(HomeActivity.this, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
			}
		}, mainParam);

		mVolleyQueue.add(request);
	}

	/**
	 * 获取用户上周销售排名
	 */
	private void getUserRank() {
		Map<String, String> mainParam = new HashMap<String, String>();
		mainParam.put(Constant.METHOD, "telderix.elife.user.salesrank.self");
		// RankDateUtils computes the start and end dates from an offset of -1, which the server
		// uses as the range for the rank.
		mainParam.put(Constant.STARTDATE, RankDateUtils.getMondayDate(-1));
		mainParam.put(Constant.ENDDATE, RankDateUtils.getSundayDate(-1));
		final String URL = ConstantsUtil.getServerUrl();
		// 公共参数
		mainParam = RequestParamsUtil.getReqParam(this, mainParam, true);

		request = new NormalPostRequest(URL, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					UserRankReturn userRankReturn = null;
					try {
						userRankReturn = MJsonUtil.JsonStringToObject(response.toString(), UserRankReturn.class);
					} catch (Exception e) {
						LogUtil.e(TAG, e.toString());
					}
					// The editor is taken even when parsing failed, but nothing is committed
					// unless status is 1.
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
					Editor editor = sp.edit();

					if (userRankReturn != null) {
						switch (userRankReturn.getStatus()) {
							case 0:
								Toast.makeText(mContext, getResources().getString(R.string.getMsgFailed), Toast.LENGTH_SHORT).show();
								break;
							case 1:
								if (userRankReturn.getData() != null) {
									userRankingTv.setText(userRankReturn.getData().getRank() + "");
									// The rank is stored under a key equal to getMondayDate(0), so
									// each such date gets its own entry, and the sale cash is
									// stored as a string.
									editor.putInt(RankDateUtils.getMondayDate(0), userRankReturn.getData().getRank());
									editor.putString(Constant.SALECASH, userRankReturn.getData().getSaleCash() + "");
								}
								// Commit runs on status 1 even if data was null, in which case
								// nothing was put.
								editor.commit();
								break;
							default:
								break;
						}
					}
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, error.toString());
				Toast.makeText(HomeActivity.this, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
			}
		}, mainParam);

		mVolleyQueue.add(request);
	}
	
	/**
	 * 获取首页概览数据
	 */
	private void getAllData() {
		Map<String, String> mainParam = new HashMap<String, String>();
		mainParam.put(Constant.METHOD, "telderix.elife.index.getOverview");

		final String URL = ConstantsUtil.getServerUrl();

		// 公共参数
		mainParam = RequestParamsUtil.getReqParam(this, mainParam, true);

		request = new NormalPostRequest(URL, new Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// All parsing and grid setup happen in overviewReturnHandler, so the listener
				// stays small.
				overviewReturnHandler(response.toString());
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, error.toString());
				Toast.makeText(HomeActivity.this, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
			}
		}, mainParam);

		mVolleyQueue.add(request);
	}

	/**
	 * 解析获取的数据
	 */
	private void overviewReturnHandler(String response) {
		// Same error check as the other callbacks; a handled error leaves the grid as it was.
		if (!RequestErrorUtil.errorMsgHandle(mContext, response)) {
			OverViewReturn overViewReturn = null;
			try {
				overViewReturn = MJsonUtil.JsonStringToObject(response, OverViewReturn.class);
			} catch (Exception e) {
				LogUtil.e(TAG, e.toString());
			}

			if (overViewReturn != null) {

				switch (overViewReturn.getStatus()) {

					// 获取信息失败
					case 0:
						Toast.makeText(HomeActivity.this, getResources().getString(R.string.getMsgFailed), Toast.LENGTH_SHORT).show();
						break;

					// 获取信息成功
					case 1:
						// 乔信余额
						userBalanceTv.setText(overViewReturn.getData().getBalance());

						/* 更新首页数据及用户信息 */
						customCateList = overViewReturn.getData().getCustomCateList();// 首页分类数据
						
						// Walking from the end keeps remove(i) from shifting entries not yet
						// visited: for types [1, 30, 8], i=2 keeps 8, i=1 removes 30, giving [1,
						// 8], and i=0 records the phone category id.
						for (int i = customCateList.size() - 1; i >= 0; i--) {
							if (customCateList.get(i).getCustomCateType().equals("1")) {
								phoneRecharge_customCateId = customCateList.get(i).getCustomCateId();
							}
							
							String customCateTypeStr =  customCateList.get(i).getCustomCateType();
							// 屏蔽类型为30、22、26的类目
							if (customCateTypeStr.equals("30") || customCateTypeStr.equals("22") ||customCateTypeStr.equals("26")) {
								customCateList.remove(i);
							}

						}

						// A new adapter is set after filtering, so grid positions line up with the
						// filtered list.
						gridLayout.setAdapter(new MyAdapter());

						/** 触发首页某类目 **/
						gridLayout.setOnItemClickListener(new OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								CustomCate cate = customCateList.get(position);
								// Each type starts its own activity with the category id; types 8,
								// 20, 3 and 24 also pass the type itself under CATE_TYPE.
								if (cate.getCustomCateType().equals("1")) {
									// 手机充值类目
									Intent intent = new Intent(mContext, PhoneRechargeActivity.class);
									intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
									mContext.startActivity(intent);
								} else if (cate.getCustomCateType().equals("25")) {
									// 金融服务类目
									Intent intent = new Intent(mContext, FinanceServiceMainActivity.class);
									intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
									mContext.startActivity(intent);
								} else if (cate.getCustomCateType().equals("18")) {
									// 游戏充值 
									Intent intent = new Intent().setClass(mContext, GameListActivity.class);
									intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
									mContext.startActivity(intent);
								} else if (cate.getCustomCateType().equals("8")) {
									// 公共服务类目
									Intent intent = new Intent();
									intent.setClass(mContext, RechargePublicActivity.class);
									intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
									intent.putExtra(Constant.CATE_TYPE, cate.getCustomCateType());
									mContext.startActivity(intent);

								} else if (cate.getCustomCateType().equals("16")) {
									// QQ充值类目
									Intent intent = new Intent(mContext, TencentRechargeActivity.class);
									intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
									mContext.startActivity(intent);
								} else if (cate.getCustomCateType().equals("20")) {
									// 流量充值类目
									Intent intent = new Intent();
									intent.setClass(mContext, MobileTrafficActivity.class);
									intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
									intent.putExtra(Constant.CATE_TYPE, cate.getCustomCateType());
									mContext.startActivity(intent);
								} else if (cate.getCustomCateType().equals("3")) {
									// 固定宽带类目
									Intent intent = new Intent();
									intent.setClass(mContext, FixedBandwidthActivity.class);
									intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
									intent.putExtra(Constant.CATE_TYPE, cate.getCustomCateType());
									mContext.startActivity(intent);
								} else if (cate.getCustomCateType().equals("24")) {
									// 卡类充值类目
									Intent intent = new Intent();
									intent.setClass(mContext, CardRechargeActivity.class);
									intent.putExtra(Constant.CUSTOMCATEID, cate.getCustomCateId());
									intent.putExtra(Constant.CATE_TYPE, cate.getCustomCateType());
									mContext.startActivity(intent);
								}
							}
						});

						break;

					default:
						break;
				}

			}
		}

	}

	/** buuton自定义适配器 */
	public class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Count and items come straight from the static list, so the adapter reflects whatever
			// the last overview left there.
			return customCateList.size();
		}

		@Override
		public Object getItem(int position) {
			return customCateList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg2) {
			ViewHolder holder;

			// A recycled view already holds its ViewHolder in the tag, so inflation and
			// findViewById run only for new views.
			if (convertView == null) {
				holder = new ViewHolder();

				convertView = LayoutInflater.from(HomeActivity.this).inflate(R.layout.gridview_item, null);
				holder.customCateName = (TextView) convertView.findViewById(R.id.tv_main_customCateName);
				holder.customCateImage = (ImageView) convertView.findViewById(R.id.iv_main_customCateImage);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// 根据不同类目设置不同图片和名称
			String customCateType = customCateList.get(position).getCustomCateType();

			// 手机充值：1
			if (customCateType.equals("1")) {
				holder.customCateImage.setImageDrawable(HomeActivity.this.getResources().getDrawable(R.drawable.mainactivity_phonerecharge_selector));
				holder.customCateName.setText(HomeActivity.this.getResources().getString(R.string.phoneRecharge));
			} else if (customCateType.equals("25")) {
				holder.customCateImage.setImageDrawable(HomeActivity.this.getResources().getDrawable(R.drawable.mainactivity_financialservice_selector));
				holder.customCateName.setText(HomeActivity.this.getResources().getString(R.string.financialService));
			} else if (customCateType.equals("18")) {
				holder.customCateImage.setImageDrawable(HomeActivity.this.getResources().getDrawable(R.drawable.mainactivity_gamerecharge_selector));
				holder.customCateName.setText(HomeActivity.this.getResources().getString(R.string.gameRecharge));
			} else if (customCateType.equals("8")) {
				holder.customCateImage.setImageDrawable(HomeActivity.this.getResources().getDrawable(R.drawable.mainactivity_publicservice_selector));
				holder.customCateName.setText(HomeActivity.this.getResources().getString(R.string.publicService));
			} else if (customCateType.equals("16")) {
				holder.customCateImage.setImageDrawable(HomeActivity.this.getResources().getDrawable(R.drawable.mainactivity_qqrecharge_selector));
				holder.customCateName.setText(HomeActivity.this.getResources().getString(R.string.qqRecharge));
			} else if (customCateType.equals("20")) {
				holder.customCateImage.setImageDrawable(HomeActivity.this.getResources().getDrawable(R.drawable.mainactivity_flowrecharge_selector));
				holder.customCateName.setText(HomeActivity.this.getResources().getString(R.string.flowRecharge));
			} else if (customCateType.equals("3")) {
				holder.customCateImage.setImageDrawable(HomeActivity.this.getResources().getDrawable(R.drawable.mainactivity_fixedline_selector));
				holder.customCateName.setText(HomeActivity.this.getResources().getString(R.string.fixedLine));
			} else if (customCateType.equals("24")) {
				holder.customCateImage.setImageDrawable(HomeActivity.this.getResources().getDrawable(R.drawable.mainactivity_numbercards_selector));
				holder.customCateName.setText(HomeActivity.this.getResources().getString(R.string.numberCards));
			} else if (customCateType.equals("30")) {
				holder.customCateImage.setImageDrawable(HomeActivity.this.getResources().getDrawable(R.drawable.mainactivity_trainticket_selector));
				holder.customCateName.setText(HomeActivity.this.getResources().getString(R.string.trainTicket));
			} else {
				// Fallback for types with no fixed resource, so new server categories still show
				// up with a usable label.
				holder.customCateImage.setImageDrawable(HomeActivity.this.getResources().getDrawable(R.drawable.icon));
				holder.customCateName.setText(customCateList.get(position).getCustomCateName());
			}

			return convertView;
		}

		public class ViewHolder {

			public TextView customCateName;

			public ImageView customCateImage;
		}
	}

	/**
	 * 页面注销
	 */
	private void logout() {
		// 主参数
		Map<String, String> params = new HashMap<String, String>();
		// Logout uses the two-argument getReqParam overload, without a context.
		params.put(Constant.METHOD, "telderix.elife.user.logout");
		// 公共参数
		params = RequestParamsUtil.getReqParam(params, true);
		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The response body is not inspected: any response clears login data, lock pattern
				// and login record, removes the user info, and goes to login.
				SPUtil.clearLoginSP();
				SPUtil.clearLockPatterSP();
				SPUtil.clearLoginRecord();
				ConstantsUtil.removeUserInfo();
				startActivity(new Intent(mContext, LoginActivity.class));
				// Finishing keeps back from the login screen from returning to this one.
				finish();
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network failure the local login data is still cleared and the login screen
				// opened, as the comment below says.
				Toast.makeText(HomeActivity.this, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
				// 无论是否注销成功，都清除本地信息
				SPUtil.clearLoginSP();
				SPUtil.clearLockPatterSP();
				SPUtil.clearLoginRecord();
				startActivity(new Intent(mContext, LoginActivity.class));
				finish();
			}
		}, params);

		mVolleyQueue.add(request);
	}

	/**
	 * Static helper: a null originalUser defaults to user; a non-null secret is written to
	 * AccountDb, the optional features are told, the device vibrates for 200 ms and true is
	 * returned; a null secret shows a toast and returns false.
	 */
	public static boolean saveSecret(Context context, String user, String secret, String originalUser,
									 OtpType type, Integer counter) {
		boolean success = false;
		if (originalUser == null) {
			originalUser = user;
		}
		if (secret != null) {
			AccountDb accountDb = DependencyInjector.getAccountDb();
			// 保存secret
			accountDb.update(user, secret, originalUser, type, counter);
			DependencyInjector.getOptionalFeatures().onAuthenticatorActivityAccountSaved(context, user);
			((Vibrator) context.getSystemService(context.VIBRATOR_SERVICE)).vibrate(VIBRATE_DURATION);
			success = true;
		} else {
			Toast.makeText(context, "error_empty_secret", Toast.LENGTH_LONG).show();
		}
		return success;
	}
    
    
    /**
     * 请求加密信息
     */
    private void getSecuritInfo(final boolean isFirstStart) {
        // 主参数
    	Map<String, String> params = new HashMap<String, String>();
        // The security info says whether this user has soft auth bound on the server and which
        // auth record is current.
        params.put(Constant.METHOD, "telderix.elife.security.getSecurityInfo");
        // 公共参数
        params = RequestParamsUtil.getReqParam(params, true);
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A handled error still shows the row, but only if there are no local accounts to
                // show codes from.
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    SecurityInfoReturn securityInfoReturn;
                    try {
                        securityInfoReturn = MJsonUtil.JsonStringToObject(response.toString(),
                                SecurityInfoReturn.class);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.toString());
                        // On a parse failure the callback returns at once, leaving the row as it
                        // was.
                        return;
                    }
                    // Status 0 changes nothing, status 1 reconciles local with server state, and
                    // any other status shows the row.
                    switch (securityInfoReturn.getStatus()) {
                        case 0:
                            break;
                        case 1:
                            // Not bound on the server: local accounts are wiped and the generate
                            // label shown, so a tap starts generateSoftAuthKey.
                            if (securityInfoReturn.getData().getIsBindSoftAuth() == 0) {   //判断是否绑定验证                                                	
                            	myUserAuthListView.removeAllAccount();   //移除所有账号
                            	String html = "<html><head><title></title></head><body>" + getString(R.string.click_to) + "<font color=\"#538BA6\">" + userId + "</font>"+ getString(R.string.generate_auth)+"</body></html>";
                            	tvAuthUserName.setText(Html.fromHtml(html));
                            	myUserRowView.setVisibility(View.VISIBLE);
                            } else {
                            	// Bound on the server: local state counts as current only if the
                            	// account exists and the stored preference value equals the
                            	// server's softAuthInfo.
                            	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                            	//是否包含当前账号即 userId，且本地保存的授权信息与服务端一致
                            	if (myUserAuthListView.isContainUser(userId) && (securityInfoReturn.getData().getSoftAuthInfo()) != null 
                            			&& sp.getString( Constant.USER_AUTH_KEY + userId, "").equals(securityInfoReturn.getData().getSoftAuthInfo())) {
                                    myUserRowView.setVisibility(View.GONE);
                            	} else {
                            		// Otherwise local accounts are wiped and a restore is tried
                            		// from the file that bindSoftAuth writes with the encrypted
                            		// key and the soft-auth id.
                            		myUserAuthListView.removeAllAccount();   //移除所有账号
                            		// The stored text is expected as encryptedKey&!&id; for
                            		// "abc&!&42" with server info "42", the decrypted "abc"
                            		// becomes the account key and "42" is saved to preferences.
                            		String fileStoreStr = FileUtil.getStoreUserAuthKey(securityInfoReturn.getData().getSoftAuthInfo()).trim();
                            		try {
                                        // Text like "abc&!&" splits into a single element, so [1]
                                        // throws; the catch below then shows the rebind label.
                                        if (!"".equals(fileStoreStr ) && fileStoreStr.contains("&!&")
                                                && fileStoreStr.split("&!&")[1].equals(securityInfoReturn.getData().getSoftAuthInfo())) { //重新覆盖以前的
                                            if (myUserAuthListView.addAccount(userId, SelfSecretUtils.getDesencriptString(fileStoreStr.split("&!&")[0]) )) {
                                                SharedPreferences.Editor editor = sp.edit();
                                                editor.putString(Constant.USER_AUTH_KEY + userId, securityInfoReturn.getData().getSoftAuthInfo());
                                                editor.commit();
                                                myUserRowView.setVisibility(View.GONE);
                                            } else {
                                            	myUserRowView.setVisibility(View.VISIBLE);
                                            }
                                        } else {             //重新授权
                                        	// No matching file entry: the rebind label makes the
                                        	// next tap open the rebind dialog.
                                        	String html = "<html><head><title></title></head><body>" + getString(R.string.click_to) + "<font color=\"#538BA6\">" + userId + "</font>"+ getString(R.string.rebind_devices)+"</body></html>";   
                                            tvAuthUserName.setText(Html.fromHtml(html));
                                            myUserRowView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Exception e) {
                                    	// Same rebind label as above but with a different id
                                    	// colour, shown when reading or parsing the stored entry
                                    	// threw.
                                    	String html = "<html><head><title></title></head><body>" + getString(R.string.click_to) + "<font color=\"#B87955\">" + userId + "</font>"+ getString(R.string.rebind_devices)+"</body></html>";
                                        tvAuthUserName.setText(Html.fromHtml(html));
                                        
                                        myUserRowView.setVisibility(View.VISIBLE);
                                        e.printStackTrace();
                                    }                      		
                                }                       	
                            }
                            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                            //如果需要弹出设置框
                            if (isFirstStart) {
                                if (securityInfoReturn.getData().getIsBindSuperPwd() != 1) {
                                    if (!sp.getBoolean(Constant.ISSHOWEDSETSUPERPWD, false)) {
                                        showDialog();
                                    }
                                }
                            }
                            break;
                        default:
                            myUserRowView.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {                   
                	if (myUserAuthListView.getCount() == 0) { myUserRowView.setVisibility(View.VISIBLE); } 
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            	// On network failure the row is shown only when there are no local accounts, so
            	// existing codes stay usable.
            	if (myUserAuthListView.getCount() == 0) { myUserRowView.setVisibility(View.VISIBLE); } 
            }
        }, params);
        mVolleyQueue.add(request);
    }

    /**
     * 显示对话框
     */
    public void showDialog() {
        // The content view is replaced after show(), because AlertDialog sets up its own layout
        // when it is first shown.
        AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(false);   
        dialog.show();

        Window window = dialog.getWindow();
        window.setContentView(R.layout.activity_settings_mybankcard_dialog);

        // Reuses the bank-card dialog layout, setting new texts on its title, message and buttons.
        TextView dialogTitle = (TextView) window.findViewById(R.id.tv_myBankCard_dialogTitle);
        TextView dialogMessage = (TextView) window.findViewById(R.id.tv_myBankCard_dialogMessage);
        Button okBtn = (Button) window.findViewById(R.id.btn_myBankCard_okBtn);
        okBtn.setText(getResources().getString(R.string.settingSuperPwd_dialog_ok));
        Button cancelBtn = (Button) window.findViewById(R.id.btn_myBankCard_cancelBtn);
        cancelBtn.setText(getResources().getString(R.string.settingSuperPwd_dialog_cancel));

        String title = getResources().getString(R.string.settingSuperPwd_dialog_title);
        String message = getResources().getString(R.string.settingSuperPwd_dialog_message);

        dialogTitle.setText(title);
        dialogMessage.setText(message);
        
        //确定
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // OK opens the super-password settings screen and then closes the dialog.
                startActivity(new Intent(mContext, SettingSurperPwdActivity.class));
                dialog.dismiss();
            }
        });
        //取消
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });

        // The shown flag is saved when the dialog opens, not when OK is pressed, so cancelling
        // also stops it from appearing again.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
        Editor editor = sp.edit();
        editor.putBoolean(Constant.ISSHOWEDSETSUPERPWD, true);
        editor.commit();
    }
    
    /**
     * 描述：生成秘钥  
     * @return void    
     */
    public void generateSoftAuthKey() {
        // 主参数
        Map<String, String> params = new HashMap<String, String>();
        // Asks the server for a new soft-auth key; on success the flow goes on into bindSoftAuth.
        params.put(Constant.METHOD, "telderix.elife.security.softAuth.generateKey");
        // 公共参数
        params = RequestParamsUtil.getReqParam(params, true);
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
            	// Cleared before any check, so the parse-failure return further down still
            	// releases the guard.
            	isGenerateKey = false;
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    SoftAuthReturn softAuthReturn;
                    try {
                        softAuthReturn = MJsonUtil.JsonStringToObject(response.toString(),
                                SoftAuthReturn.class);
                    } catch (Exception e) {
                        LogUtil.e(TAG, e.toString());
                        return;
                    }
                    switch (softAuthReturn.getStatus()) {
                        case 0:
                        	myUserRowView.setVisibility(View.VISIBLE);
                            break;
                        case 1:
                            // Only a non-empty key is kept; then the row is hidden and binding
                            // starts. An empty key leaves the row as it was.
                            if (!RequestParamsUtil.isNullOrEmpty(softAuthReturn.getKey())) {
                            	authGenerateKey = softAuthReturn.getKey();
                            	myUserRowView.setVisibility(View.GONE);
                            	bindSoftAuth();   //绑定动态密码（添加多用户账号）
                            }
                            break;
                        default:
                        	myUserRowView.setVisibility(View.VISIBLE);
                            break;
                    }
                } else {
                	// A handled error shows the row again so the user can retry, along with a
                	// failure toast.
                	myUserRowView.setVisibility(View.VISIBLE);
                	Toast.makeText(mContext, getString(R.string.generate_fali_device_auth), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {               
            	myUserRowView.setVisibility(View.VISIBLE);
            	isGenerateKey = false;
            }
        }, params);
        // Set before queuing, so taps on the row do nothing until a callback clears it.
        isGenerateKey = true;
        mVolleyQueue.add(request);
    }
    
    /**
     * 描述：解绑  
     * @return void    
     */
    public void showReunbindDialog(final String userName,final boolean isReunbind) {
        // Closing by an outside touch is allowed here, unlike the super-password dialog.
        final AlertDialog dialog = new AlertDialog.Builder(mContext).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        Window window = dialog.getWindow();
        // Clearing these flags lets the password field in the custom layout take focus and bring
        // up the soft keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE); //显示输入键盘
        window.setContentView(R.layout.activity_home_authbind_dialog);
        TextView tvCont = (TextView) window.findViewById(R.id.tv_bind_content);
        Button okBtn = (Button) window.findViewById(R.id.btn_bank_okBtn);
        Button cancelBtn = (Button) window.findViewById(R.id.btn_bank_cancelBtn);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_bind_title);
        
        // Only the title and message differ; the same code entry feeds rebind or unbind.
        if (isReunbind) {
        	tvTitle.setText(R.string.reunbind_device);
            tvCont.setText(R.string.rebind_message);
        } else {
        	tvTitle.setText(R.string.unbind_device);
            tvCont.setText(R.string.unbind_message);
        }
        final SecurityPasswordEditText editSecurityCode = (SecurityPasswordEditText) window.findViewById(R.id.security_linear);
        // 确定
        okBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
            	// Input is checked before anything is sent: "" asks for a code, "12345" fails the
            	// length check, and "123456" closes the dialog and proceeds.
            	String code = editSecurityCode.getSecurityEdit().getText().toString().trim();
            	if ("".equals(code)) {
            		Toast.makeText(mContext, getString(R.string.plea_input_auth_code), Toast.LENGTH_SHORT).show();
        	     } else if (code.length() != 6) { 
        	    	Toast.makeText(mContext, getString(R.string.auth_code_lenth_not_real), Toast.LENGTH_SHORT).show();
        	     } else {
        	    	dialog.dismiss();
        	    	// If an unbind or rebind is still pending, the dialog closes and the entered
        	    	// code is discarded.
        	    	if (!isUnbindDevice) {
        	    		if (isReunbind) {
                    	    rebindSoftAuth(userName, editSecurityCode.getSecurityEdit().getText().toString().trim());
                        } else {
                    	    unbindSoftAuth(userName, editSecurityCode.getSecurityEdit().getText().toString().trim());
                        }
        	    	}
        	     }
            }
        });
        // 取消
        cancelBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });  	
    }

    /**
     * 描述：绑定动态密码  
     * @return void    
     */   
    private void bindSoftAuth() {
    	// The key is added as a local account first so a current pin can be produced; the server
    	// then checks that pin before confirming the bind.
    	if (!isBindDevice) {
    		if (myUserAuthListView.addAccount(userId, authGenerateKey)) {  //添加账号成功
        		// An empty pin means the new account cannot produce codes yet, so no request is
        		// sent.
        		if (myUserAuthListView.getPinCode(userId).equals("")) {
        			Toast.makeText(mContext, "绑定初始化失败", Toast.LENGTH_SHORT).show();
        		} else {
        			final String userName = userId;
            		String code =  myUserAuthListView.getPinCode(userId);
            		// 主参数
            		Map<String, String> params = new HashMap<String, String>();
            	    params.put(Constant.METHOD, "telderix.elife.security.softAuth.bind");
            	    params.put(Constant.CODE, code);
            		// 公共参数
            		params = RequestParamsUtil.getReqParam(params, true);
            		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            			@Override
            			public void onResponse(JSONObject response) {
            				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
            					BindSoftAuthDeviceReturn bindSoftAuthReturn;
                            	try {
                            		bindSoftAuthReturn = MJsonUtil.JsonStringToObject(response.toString(),
                            				BindSoftAuthDeviceReturn.class);
                            	} catch (Exception e) {
                            		LogUtil.e(TAG, e.toString());
                            		// A parse failure undoes the local account, shows the row and
                            		// releases the guard itself, because the return skips the
                            		// clear at the end.
                            		myUserAuthListView.removeAccount(userName); //删除账号
                            		myUserRowView.setVisibility(View.VISIBLE);
                            		isBindDevice = false;
                                    return;
                            	}
                            	switch (bindSoftAuthReturn.getStatus()) {
                            	    case 0:
                            	    	// Status 0 and any unknown status undo the local account,
                            	    	// so no unconfirmed key stays on the device.
                            	    	myUserAuthListView.removeAccount(userName); //删除账号
                            		    break;
                            	    case 1:
                            	    	Toast.makeText(mContext, getString(R.string.binded_device_auth), Toast.LENGTH_SHORT).show();
                            	    	SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                                        Editor editor = sp.edit();
                                        // On success the server's soft-auth id goes into
                                        // preferences and the file, which is what getSecuritInfo
                                        // compares with softAuthInfo on later resumes.
                                        editor.putString( Constant.USER_AUTH_KEY + userName, bindSoftAuthReturn.getSoftAuthId());
                                        editor.commit();
                            	    	FileUtil.restoreAuthLog(SelfSecretUtils.getEnscriptString(authGenerateKey), bindSoftAuthReturn.getSoftAuthId());
                            		    break;
                            	    default:
                            	    	myUserAuthListView.removeAccount(userName); //删除账号
                                        break;
                            	}
            				} else {                   
            					Toast.makeText(mContext, getString(R.string.bind_fali_device_auth), Toast.LENGTH_SHORT).show();
            					myUserAuthListView.removeAccount(userName); //删除账号
            				} 
            				// Cleared after every response branch. A parse failure returns early,
            				// though, and clears the flag itself.
            				isBindDevice = false;
            			}
            		}, new Response.ErrorListener() {
            			@Override
            			public void onErrorResponse(VolleyError error) {
            				Toast.makeText(mContext, getString(R.string.bind_fali_device_auth), Toast.LENGTH_SHORT).show();
        					// A network failure undoes the local account and releases the guard,
        					// so the user can tap to try again.
        					myUserAuthListView.removeAccount(userName); //删除账号
        					isBindDevice = false;
            			}
            		}, params);
            		// Set only after the request is built, just before it is queued.
            		isBindDevice = true;
            		mVolleyQueue.add(request);            		
        		}
        	} else {  //添加账号失败
        		Toast.makeText(mContext, "绑定初始化失败2", Toast.LENGTH_SHORT).show();
        	}
    	}           	      	
    }
    
    /**
     * 描述：解绑动态密码  
     * @return void    
     */   
    private void unbindSoftAuth(final String userName, String code) {
    	// Sends the entered code to the server's unBind method; only status 1 changes local state.
    	if (!isUnbindDevice) {
    		// 主参数
    	    Map<String, String> params = new HashMap<String, String>();
    	    params.put(Constant.METHOD, "telderix.elife.security.softAuth.unBind");
    	    params.put(Constant.CODE, code);
    	    // 公共参数
    	    params = RequestParamsUtil.getReqParam(params, true);
    	    Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
    		    @Override
    		    public void onResponse(JSONObject response) {
    			    if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
    				    BindSoftAuthDeviceReturn bindSoftAuthReturn;
    				    try {
                		    bindSoftAuthReturn = MJsonUtil.JsonStringToObject(response.toString(),
                				    BindSoftAuthDeviceReturn.class);
                	    } catch (Exception e) {
                		    LogUtil.e(TAG, e.toString());
                		    isUnbindDevice = false;
                		    // A parse failure still removes the local account and releases the
                		    // guard before returning.
                		    myUserAuthListView.removeAccount(userName); //删除账号
                		    return;
                	    }
                	    switch (bindSoftAuthReturn.getStatus()) {
                	        // Status 0 leaves everything as is; status 1 removes the account and
                	        // shows the generate label and row again.
                	        case 0: break;
                	        case 1:
                	        	Toast.makeText(mContext, getString(R.string.unbind_device_success), Toast.LENGTH_SHORT).show();
                	        	myUserAuthListView.removeAccount(userName); //删除账号
                	        	String html = "<html><head><title></title></head><body>" + getString(R.string.click_to) + "<font color=\"#538BA6\">" + userId + "</font>"+ getString(R.string.generate_auth)+"</body></html>";
                            	tvAuthUserName.setText(Html.fromHtml(html));
                            	myUserRowView.setVisibility(View.VISIBLE);
                        	    break;
                	    }
    			    } else {                   
    				    Toast.makeText(mContext, getString(R.string.unbind_device_fail), Toast.LENGTH_SHORT).show();
    			    } 
    			    // Cleared after every branch that does not return early, including a handled
    			    // error.
    			    isUnbindDevice = false;
    		    }
    		}, new Response.ErrorListener() {
    			@Override
    			public void onErrorResponse(VolleyError error) {
    				Toast.makeText(mContext, getString(R.string.unbind_device_fail), Toast.LENGTH_SHORT).show();
    				isUnbindDevice = false;
    			}
    		}, params);
    		isUnbindDevice = true;
    		mVolleyQueue.add(request);
    	}              	      	
    }
    
    /**
     * 描述：重新绑定动态密码  
     * @return void    
     */   
    private void rebindSoftAuth(final String userName, String code) {
    	// Rebind calls the same unBind method, and on success starts generateSoftAuthKey, which
    	// leads to bindSoftAuth with a new key.
    	if (!isUnbindDevice) {
    		// 主参数
    		Map<String, String> params = new HashMap<String, String>();
    		params.put(Constant.METHOD, "telderix.elife.security.softAuth.unBind");
    		params.put(Constant.CODE, code);
    		// 公共参数
    		params = RequestParamsUtil.getReqParam(params, true);
    		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
    			@Override
    			public void onResponse(JSONObject response) {
    				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
    					BindSoftAuthDeviceReturn bindSoftAuthReturn;
    					try {
    						bindSoftAuthReturn = MJsonUtil.JsonStringToObject(response.toString(),
                				BindSoftAuthDeviceReturn.class);
    					} catch (Exception e) {
    						// This branch logs under its own tag instead of TAG, and otherwise
    						// recovers the same way as unbindSoftAuth.
    						LogUtil.e("rebindSoftAuth error ", e.toString());
    						isUnbindDevice = false;
    						myUserAuthListView.removeAccount(userName); //删除账号
    						return;
    					}
    					switch (bindSoftAuthReturn.getStatus()) {
    						case 0: break;
    						case 1: 
    							myUserAuthListView.removeAccount(userName); //删除账号
	                			// Starts the generate-bind chain, which sets isGenerateKey;
	                			// isUnbindDevice is cleared right after this switch.
	                			generateSoftAuthKey();
	                			break;
                	    }
    				} else {                   
    					Toast.makeText(mContext, getString(R.string.unbind_device_fail), Toast.LENGTH_SHORT).show();
                	} 
    				isUnbindDevice = false;
    			}
    		}, new Response.ErrorListener() {
    			@Override
    			public void onErrorResponse(VolleyError error) {
    				// On a network failure the old account stays in place, and only the guard is
    				// released.
    				Toast.makeText(mContext, getString(R.string.unbind_device_fail), Toast.LENGTH_SHORT).show();
                	isUnbindDevice = false;
    			}
    		}, params);
    		isUnbindDevice = true;
    		mVolleyQueue.add(request);
    	}              	      	
    }


}
