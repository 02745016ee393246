/*
 * Drives a staged bill payment form in which region, bill project, paying company and recharge
 * mode are chosen in turn, and each choice sends a POST request whose reply fills the next choice.
 * A city is preselected from a stored name, a server-given city, or a coordinate or IP lookup
 * answered through posHandler. Project and mode picks come back through rechargeHandler. A chosen
 * mode leads to the first face price, then its item details, then the amount due, which is either
 * formatted locally or priced by the server. setCommitButtonCanSubmit rechecks the shared current*
 * ids, currentItemInfo and adviceSalePrice after replies before a bill can be submitted.
 */
package com.telderix.qmsales.activity.rechargepublic;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.zxing.client.android.CaptureActivity;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.activity.menu.MenuActivity;
import com.telderix.qmsales.adapter.publicrecharge.MyArrayAdapter;
import com.telderix.qmsales.entity.ErrorReturn;
import com.telderix.qmsales.entity.rechargepublic.AdvicePriceReturn;
import com.telderix.qmsales.entity.rechargepublic.BillOrderReturn;
import com.telderix.qmsales.entity.rechargepublic.CustomerAccountInfoReturn;
import com.telderix.qmsales.entity.rechargepublic.LifeChargeFacePriceListReturn;
import com.telderix.qmsales.entity.rechargepublic.LifeChargeFacePriceListReturn.LifeFacePrice;
import com.telderix.qmsales.entity.rechargepublic.LifeItemInfoReturn;
import com.telderix.qmsales.entity.rechargepublic.RechargeModeLinear;
import com.telderix.qmsales.entity.rechargepublic.RechargeModeReturn;
import com.telderix.qmsales.entity.rechargepublic.RechargeModeReturn.RechargeModeItem;
import com.telderix.qmsales.entity.rechargepublic.RechargeOperatorReturn;
import com.telderix.qmsales.entity.rechargepublic.RechargeOperatorReturn.OperatorItem;
import com.telderix.qmsales.entity.rechargepublic.RechargeProjectLinear;
import com.telderix.qmsales.entity.rechargepublic.RechargeProjectReturn;
import com.telderix.qmsales.entity.rechargepublic.RechargeProjectReturn.RechargeProjectItem;
import com.telderix.qmsales.entity.rechargepublic.RechargeProvinceReturn;
import com.telderix.qmsales.entity.rechargepublic.RechargeProvinceReturn.City;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.IPUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StyleUtils;
import com.telderix.qmsales.widget.AmountChooseView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 生活缴费页面
 * */
public class RechargePublicActivity extends BaseActivity {

	/**
	 * Company spinner; its entries follow companys by index, and the selection listener relies on
	 * that order.
	 */
	@ViewInject(R.id.spinner_recharge_company)
	private Spinner spinnerCompany;

	@ViewInject(R.id.et_account_num)
	private EditText editTextAccountNum;// 充值账号

	@ViewInject(R.id.tv_account_num)
	private TextView textViewAccountNun;// 账号类型 显示

	@ViewInject(R.id.tv_account_info)
	private TextView textViewAccountInfo;// 账号详细信息

	@ViewInject(R.id.tv_sale_price)
	private TextView textViewSalePrice;// 应收金额

	@ViewInject(R.id.et_recharge_amount)
	private EditText editTextRechargeAmount;//充值金额

	@ViewInject(R.id.btn_serch_account)
	private Button btnSerchAccount;// 查询按钮

	@ViewInject(R.id.btn_scan_camera)
	private Button btnScanCamera;// 扫描按钮

	@ViewInject(R.id.tv_common_title)
	private TextView titleTv;
	@ViewInject(R.id.image_common_down_up)
	private ImageView imageMenuUpDown;

	@ViewInject(R.id.linear_common_title)
	private LinearLayout linearTitle;

	@ViewInject(R.id.spinner_public_provice)
	private Spinner spinnerProvince;

	@ViewInject(R.id.spinner_public_city)
	private Spinner spinnerCity;
	
	@ViewInject(R.id.textViewRange2)
	private TextView textViewRange;

	@ViewInject(R.id.ll_amountChooseView_content2)
	private LinearLayout linearAmmount;

	@ViewInject(R.id.amountChoose)
	private AmountChooseView amountChooseView;

	@ViewInject(R.id.tv_iteminfo_error)
	private TextView textItemInfo;//错误显示界面

	@ViewInject(R.id.linear_recharge_item)
	private RechargeProjectLinear linearlayoutProject;//缴费项目筛选

	@ViewInject(R.id.linear_recharge_mode)
	private RechargeModeLinear linearRechargeMode;// 充值模式列表

	@ViewInject(R.id.btn_public_order_commit)
	private Button buttonCommit;

	@ViewInject(R.id.im_common_backBtn)
	private ImageButton backImBtn;

	/**
	 * Item details of the first face price for the current mode. Null until getItemInfoRequest
	 * succeeds, and reset to null when each item reply arrives. While it is null the commit button
	 * stays disabled.
	 */
	private LifeItemInfoReturn.ItemInfo currentItemInfo;
	/**
	 * Account data from the last lookup that returned a pay amount. createBiilRequest sends its
	 * customer name and address, or "-" for both when it is null.
	 */
	private CustomerAccountInfoReturn.AccountInfo myAccountInfo;// 账户信息
	/**
	 * First entry of the latest face price list; only its item id is used, to request the item
	 * details.
	 */
	private LifeChargeFacePriceListReturn.LifeFacePrice myItemPrice;// 当前缴费商品存储
	/**
	 * Server price data kept by setAdvicePrice; null after a price reply that carries no data.
	 */
	private AdvicePriceReturn.AdvicePriceData myAdvicePriceData;

	/**
	 * Set from rechargeHandler's project message and empty until a project is picked; it goes out
	 * with the operator, mode, face price, account and bill requests.
	 */
	private String currentProjectId = "";// list select
	/**
	 * Operator id of the company spinner's current entry, read by the mode, face price, account
	 * and bill requests.
	 */
	private String currentOperatorId = "";// list select
	/**
	 * Empty means no mode is selected, which blocks commit and makes btnScanEnable false. A failed
	 * or data-less mode request clears it.
	 */
	private String currentRechargeModeId = "";
	private String currentRechargeModeName = "";
	/**
	 * Amount due without the currency word; empty means there is no valid price yet, which keeps
	 * the commit button disabled. Only setAdviceSalePrice and refresh change it.
	 */
	private String adviceSalePrice = "";
	/**
	 * Category id from the launching intent, sent with most requests and passed on to
	 * MenuActivity.
	 */
	private String customCateId;
	/**
	 * Compared with Constant.SDM when the bill is created to pick the category type "2" or "1".
	 */
	private String cateType;

	/**
	 * Set by setCurrentPosCity when it moves the province spinner itself, so the province listener
	 * skips its own city refresh once and then clears the flag.
	 */
	private boolean isRelayPos = false;
	/**
	 * Starts true and turns false the first time the province spinner fires while a province is
	 * already chosen; once false, the province reply no longer starts a coordinate or IP city
	 * lookup.
	 */
	private boolean isNeedPos = true;

	private RequestQueue mVolleyQueue;
	private Context mContext;
	/**
	 * Whole province and city tree from the province reply; every province and city lookup reads
	 * it, and it stays null if that reply fails to parse.
	 */
	private RechargeProvinceReturn provinces = null;// 省份及对应城市数据

	/**
	 * Holds only the most recently built request; each request method overwrites it just before
	 * adding it to the queue.
	 */
	private Request<JSONObject> request; //  JSON请求
	/**
	 * These three name lists back the spinner adapters. cityNames and companyNames are replaced by
	 * new lists, so their adapters are rebuilt each time, while provinceNames is filled in place
	 * and its adapter is only notified.
	 */
	private List<String> provinceNames = new ArrayList<String>();
	private List<String> cityNames = new ArrayList<String>();
	private List<OperatorItem> companys = new ArrayList<OperatorItem>();
	private List<String> companyNames = new ArrayList<String>();

	private LocationManager locationManager;

	/**
	 * Both stay 0.0 until a last known GPS location or a location update arrives; the province
	 * reply uses them only when both exceed 10.
	 */
	double latitude;
	double longitude;

	private RechargeProvinceReturn.Province currentProvince;
	private RechargeProvinceReturn.City currentCity;

	private MyArrayAdapter spinnerProvincesAdapter;
	private MyArrayAdapter spinnerCompanyAdapter;
	private MyArrayAdapter spinnerCityAdapter;
	private IPUtil iPUtil;

	private String TAG = this.getClass().getSimpleName();

	/**
	 * One toast is reused by showToast, so a new message replaces the one on screen instead of
	 * queuing behind it.
	 */
	private Toast toast = null;

	/**
	 * 底部Listview弹出
	 * */
	@OnClick(R.id.image_common_down_up)
	private void menuShow(View view) {
		// The arrow flips up while the menu is open; onResume flips it back down when this screen
		// returns.
		imageMenuUpDown
				.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_up);
		Intent intent = new Intent();
		intent.setClass(mContext, MenuActivity.class);
		intent.putExtra(Constant.CUSTOMCATEID, customCateId);
		mContext.startActivity(intent);
	}

	/**
	 * 退出
	 * */
	@OnClick(R.id.im_common_backBtn)
	public void buttonOnClick(View view) {
		finish();
	}

	/**
	 * 提交缴费待确认单
	 * */
	@OnClick(R.id.btn_public_order_commit)
	public void buttonCommitClick(View view) {
		// The button only receives clicks while setCommitButtonCanSubmit has left it clickable;
		// this recheck runs just before the bill request, which reads currentItemInfo, currentCity
		// and currentProvince directly.
		setCommitButtonCanSubmit();
		createBiilRequest(1);
	}

	/**
	 * 点击查询账户信息 账号状态等
	 */
	@OnClick(R.id.btn_serch_account)
	public void butonSerchOnClick(View view) {
		// The account is trimmed first. currentCity must already be set, because its region name
		// is sent with the lookup.
		String account = getRechargeAccount();
		if ("".equals(account)) {
			showToast(getString(R.string.account_cannot_null), true, false);
		} else {
			requestAccountNumStatus(account, currentCity.getRegionName(),
					currentProjectId, currentOperatorId, currentRechargeModeId);
		}
	}

	/**
	 * Request code for the QR scan; onActivityResult handles results without comparing it.
	 */
	private static final int MY_SCAN_REQUEST_CODE = 769;

	/**
	 * 点击打开扫描二维码界面
	 */
	@OnClick(R.id.btn_scan_camera)
	public void btnScanCameraClick(View view) {
		Intent scanIntent = new Intent(this, CaptureActivity.class);
		startActivityForResult(scanIntent, MY_SCAN_REQUEST_CODE);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// init runs before super.onCreate, so the layout, views and adapters exist by the time the
		// base class's onCreate runs.
		init();
		super.onCreate(savedInstanceState);
	}

	/**
	 * 打开定位
	 * */
	public void openGPSSettings() {
		locationManager = (LocationManager) this
				.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			// With GPS off, network updates are requested every 1000 ms with no distance minimum,
			// and the listener sets the coordinates on the first fix. With GPS on, its last known
			// location is read once and no updates are registered, so the coordinates stay 0.0 if
			// there is none.
			if (!locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER, 1000, 0,
						locationListener);
			} else {
				Location location = locationManager
						.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					latitude = location.getLatitude();
					longitude = location.getLongitude();
				}
			}
		}
	}

	/**
	 * Listener for location updates; it removes itself after the first fix, so each registration
	 * yields at most one position.
	 */
	LocationListener locationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

			// When GPS reports any status other than available, this switches to network updates
			// with no interval limit if that provider is on, and otherwise stops listening.
			if (provider.equals(LocationManager.GPS_PROVIDER)
					&& status != LocationProvider.AVAILABLE) {
				if (locationManager
						.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					locationManager.requestLocationUpdates(
							LocationManager.NETWORK_PROVIDER, 0, 0,
							this);
				} else {
					locationManager.removeUpdates(this);
				}
			}
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			if (location != null) {
				Log.e("Map", "Location changed : Lat: " + location.getLatitude()
						+ " Lng: " + location.getLongitude());
				// The first non-null fix is kept and updates are removed at once, so later
				// movement is not tracked.
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				stopGPSLocation();
			}
		}
	};

	/**
	 * Called from onStop, onDestroy and after the first fix; a null manager means location was
	 * never started.
	 */
	private void stopGPSLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	@Override
	protected void onResume() {
		imageMenuUpDown
				.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_down);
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
	protected void onDestroy() {
		// Unregisters the finish receiver, removes location updates and stops the Volley queue's
		// dispatchers before the base teardown.
		unregisterReceiver(mFinishBroadcastReceiver);
		stopGPSLocation();
		mVolleyQueue.stop();
		super.onDestroy();
	}

	// 扫描的二维码的回调方法
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A successful scan writes its text into the account field, which fires the account
		// watcher and hides any earlier lookup result. Only a result carrying Constant.SCAN_RESULT
		// is used; a cancelled scan shows a long, centered failure toast.
		if (resultCode == Activity.RESULT_OK) {
			if (data != null) {
				Bundle bundle = data.getExtras();
				if (bundle.containsKey(Constant.SCAN_RESULT)) {
					String scanResult = bundle.getString(Constant.SCAN_RESULT);
					editTextAccountNum.setText(scanResult);
				}
			}
		} else if (resultCode == Activity.RESULT_CANCELED) {
			showToast(getString(R.string.scan_fail), true, true);
		}
	}

	@Override
	public void refresh() {
		// Reapplies the current city, or the city name stored from the last position lookup. The
		// stored price is cleared before the two fields, so the watchers those fields fire find no
		// price and disable the commit button.
		if (currentCity != null) {
			setCurrentPosCity(currentCity.getRegionName());
		} else {
			SharedPreferences sp = PreferenceManager
					.getDefaultSharedPreferences(mContext);
			setCurrentPosCity(sp.getString(Constant.IP_POSITION_CITY, ""));
		}
		adviceSalePrice = "";
		editTextAccountNum.setText("");
		editTextRechargeAmount.setText("");
		super.refresh();

	}

	/**
	 * 初始化
	 */
	private void init() {
		// The order matters: mContext and the queue must exist before any request, and
		// ViewUtils.inject must run after setContentView and before initSpinner and initLinstener
		// touch the views.
		ExitApplication.getInstance().addActivity(this);
		mContext = this;

		mVolleyQueue = Volley.newRequestQueue(this);
		setContentView(R.layout.activity_public_recharge);
		ViewUtils.inject(this);
		titleTv.setText(getString(R.string.public_servce_recharge));
		customCateId = getIntent().getStringExtra(Constant.CUSTOMCATEID);
		cateType = getIntent().getStringExtra(Constant.CATE_TYPE);
		initSpinner();
		initLinstener();
		// IPUtil performs the coordinate and IP city lookups that the province reply may start;
		// their results arrive through posHandler.
		iPUtil = new IPUtil(false);
		rigisterAction();
	}

	private void initSpinner() {
		// Wires the cascade: a province choice refills the cities, a city choice requests the
		// project list, and a company choice requests the mode list. Each listener ignores
		// positions beyond its name list.
		spinnerProvincesAdapter = new MyArrayAdapter(this,
				R.layout.spinner_item, provinceNames);
		spinnerProvince.setAdapter(spinnerProvincesAdapter);
		spinnerProvince.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A selection that arrives while a province is already chosen turns off the
				// position lookup for later province replies.
				if (currentProvince != null)
					isNeedPos = false;
				if (position < provinceNames.size()) {
					currentProvince = getProvince(position);
					// isRelayPos is set when setCurrentPosCity moves this spinner, and that method
					// refreshes the cities itself, so this refresh is skipped once and the flag is
					// cleared.
					if (!isRelayPos) {
						// 正常触发
						refreshCitiesSpinner(spinnerProvincesAdapter
								.getItem(position));
					} else {
						isRelayPos = false;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});

		spinnerCityAdapter = new MyArrayAdapter(this, R.layout.spinner_item,
				cityNames);
		spinnerCity.setAdapter(spinnerCityAdapter);
		spinnerCity.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < cityNames.size()) {
					Log.v(TAG, "city pos = " + position);
					// getCity reads currentProvince's child list, so the position must index the
					// same list that refreshCitiesSpinner built for that province.
					currentCity = getCity(position);
					if (currentProvince != null && currentCity != null)
						getRechargeProjectNamesRequest(
								currentProvince.getRegionId(),
								currentCity.getRegionId());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		spinnerCompanyAdapter = new MyArrayAdapter(this, R.layout.spinner_item,
				companyNames);
		spinnerCompany.setAdapter(spinnerCompanyAdapter);
		spinnerCompany
				.setOnItemSelectedListener(new OnItemSelectedListener() {

					@Override
					public void onItemSelected(AdapterView<?> parent,
							View view, int position, long id) {
						// companys and companyNames come from the same reply in the same order, so
						// the position picks the matching operator. currentProvince and
						// currentCity must already be set.
						if (position < companys.size()) {
							currentOperatorId = companys.get(position)
									.getOperatorId();
							requestRechargeModeRequest(
									currentProvince.getRegionId(),
									currentCity.getRegionId(),
									currentProjectId, currentOperatorId);
							Log.e(TAG, "currentOperatorId = "
									+ currentOperatorId.toString());
						}
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) {
					}
				});
	}

	private void initLinstener() {
		// Both watchers recheck the commit button after every edit, so typing into or clearing
		// either field can enable or disable submitting.
		editTextAccountNum.addTextChangedListener(new TextWatcher() {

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
				// Any edit to the account invalidates the last lookup, so its info line is hidden.
				// The search button is shown only for a non-empty account in a mode that does not
				// scan.
				refreshAccountInfoView("");
				if("".equals(s.toString()))
					btnSerchAccount.setVisibility(View.GONE);
				else{
					if(!btnScanEnable())
						btnSerchAccount.setVisibility(View.VISIBLE);
				}
				setCommitButtonCanSubmit();
			}
		});

		editTextRechargeAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable ss) {
				// The amount is checked in stages. An empty field clears the price. A value
				// failing the pattern, such as "1.234", gets an error, while "99.50" passes. A
				// passing value must then satisfy CommonUtil.isNumMatches against the range text
				// before the price is recalculated. With an empty range text, no price is
				// calculated at all.
				if ("".equals(editTextRechargeAmount.getText().toString()
						.trim())) {
					setAdviceSalePrice("");
					textViewSalePrice
							.setText("");
				} else {
					if (!editTextRechargeAmount.getText().toString().trim()
							.matches("^((\\d{1,10})|\\d{1,10}.\\d{1,2})$")) {
						String estring = getResources().getString(
								R.string.pay_amount_not_true);
						editTextRechargeAmount.requestFocus();
						editTextRechargeAmount
								.setError(StyleUtils.setEtErrorStyle(estring));
					} else {
						// The old price is cleared before a new one is computed, so commit stays
						// disabled until the local calculation or the server reply sets a fresh
						// price.
						setAdviceSalePrice("");
						if (!"".equals(textViewRange.getText().toString()
								.trim())) {
							if (CommonUtil.isNumMatches(
									editTextRechargeAmount,
									textViewRange.getText().toString().trim(),
									editTextRechargeAmount.getText().toString()
											.trim())) {
								Log.v(TAG,
										"editTextRechargeAmount afterchanged");
								calculateAdvicePriceInfo();
							} else {
								String estring = getResources().getString(
										R.string.amount_value_not_inside);
								editTextRechargeAmount.requestFocus();
								editTextRechargeAmount
										.setError(StyleUtils
												.setEtErrorStyle(estring));
							}
						}
					}
				}
				setCommitButtonCanSubmit();
			}
		});
	}

	/**
	 * Saves the mode name and swaps the account buttons: scan-type modes show only the scan
	 * button, and other modes hide it and show search once an account is typed.
	 */
	private void setCurrentRechargeMode(String modeName) {
		currentRechargeModeName = modeName;
		if(btnScanEnable()){
			btnScanCamera.setVisibility(View.VISIBLE);
			btnSerchAccount.setVisibility(View.GONE);
		}else{
			btnScanCamera.setVisibility(View.GONE);
			if(!"".equalsIgnoreCase(getRechargeAccount().trim()))
				btnSerchAccount.setVisibility(View.VISIBLE);
		}		
	}

	/**
	 * 活动停止时取消网络请求并停止定位
	 * */
	@Override
	protected void onStop() {
		// Cancels the queued requests tagged with this activity and removes location updates while
		// the screen is not visible.
		mVolleyQueue.cancelAll(this);
		stopGPSLocation();
		super.onStop();
	}

	/**
	 * 当前充值模式是否支持扫码
	 * */
	private boolean btnScanEnable() {
		// A mode counts as scan-capable only when a mode id is set and the mode name contains the
		// t_xing_code string resource.
		if(!currentRechargeModeId.equals("") && currentRechargeModeName.contains(getString(R.string.t_xing_code)))
			return true;
		else
			return false;
	}
	/**
	 * 查询账户状态按钮动态效果
	 * */
	private void setBtnSerchEnd() {
		// setBtnSerching disables this button before an account lookup is queued, and both lookup
		// listeners call this method, so a second lookup cannot be started until the first one
		// answers.
		btnSerchAccount.setEnabled(true);
		btnSerchAccount.setText(getString(R.string.serrch_account));
	}

	/**
	 * 查询账户状态按钮动态效果
	 * */
	private void setBtnSerching() {
		btnSerchAccount.setEnabled(false);
		btnSerchAccount.setText(getString(R.string.searching_account));
		refreshAccountInfoView("");
	}

	/**
	 * 刷新当前账户信息状态界面
	 * */
	private void refreshAccountInfoView(String infoText) {
		// Empty text hides the info line and any other text shows it; the text itself is written
		// either way.
		if ("".equalsIgnoreCase(infoText)) {
			textViewAccountInfo.setVisibility(View.GONE);
		} else {
			textViewAccountInfo.setVisibility(View.VISIBLE);
		}
		textViewAccountInfo.setText(infoText);
	}

	// 当前选中商品错误信息显示界面刷新
	private void refreshItemInfoError(String errorInfo) {
		if ("".equals(errorInfo)) {
			textItemInfo.setVisibility(View.GONE);
		} else {
			textItemInfo.setVisibility(View.VISIBLE);
		}
		textItemInfo.setText(errorInfo);
	}

	private List<String> getCompanyNames(List<OperatorItem> list) {
		// Names come out in the same order as the operators; a null or empty input gives a new
		// empty list.
		List<String> namesList = new ArrayList<String>();
		if (list == null || list.size() == 0)
			return namesList;
		for (int i = 0; i < list.size(); i++) {
			namesList.add(list.get(i).getOperatorName());
		}
		return namesList;
	}

	private void refreshRechargeCompany(List<OperatorItem> list) {
		// companys is refilled in place, but companyNames becomes a new list that the old adapter
		// does not hold, so a fresh adapter is built and set on the spinner.
		companys.clear();
		companys.addAll(list);
		companyNames = getCompanyNames(list);
		spinnerCompanyAdapter.notifyDataSetChanged();
		spinnerCompanyAdapter = new MyArrayAdapter(this, R.layout.spinner_item, companyNames);
		spinnerCompany.setAdapter(spinnerCompanyAdapter);
	}

	private void doNullError() {
		// Shared long, centered toast for a missing or empty list, item or price.
		showToast(getString(R.string.things_count_null), true, true);
	}

	/**
	 * 开始加载数据，省份列表为空时才请求省份及城市数据
	 * */
	@Override
	public void beginRequestData() {
		// Location starts first so coordinates may be ready by the time the province reply chooses
		// between a coordinate and an IP lookup. Provinces are requested only while provinceNames
		// is empty.
		openGPSSettings();
		if (isNeedToRefreshProvinceList()){
			getProvincesAndCitiesListRequest();
		}
	}

	/**
	 * 请求加载省份及城市数据
	 * */
	private void getProvincesAndCitiesListRequest() {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD,
				"telderix.elife.buy.base.getAllProvinceAndCity");
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		Log.v(TAG, requestParam.toString());

		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						Log.v(TAG, data.toString());
						// An error-flagged reply skips parsing and only rechecks the commit
						// button; status 0 shows a failure toast, and status 1 fills the names and
						// refreshes the province spinner.
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								data.toString())) {
							try {
								provinces = MJsonUtil.JsonStringToObject(
										data.toString(),
										RechargeProvinceReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							// A reply that fails to parse returns above, before provinces is read.
							switch (provinces.getStatus()) {
							case 0:
								showToast(
										getResources()
												.getString(
														R.string.request_province_city_fail),
										true, true);
								break;
							case 1:
								setProvinceNamesList(provinces);
								Log.v(TAG, "当前城市"
										+ provinces.getData().getCurrentCity());
								refreshProvinceSpinner();
								SharedPreferences sp = PreferenceManager
										.getDefaultSharedPreferences(mContext);
								// The stored city from a past lookup is applied first, and a
								// server-given current city overrides it. Only when the server
								// sends no city and isNeedPos is still true does a new lookup
								// start.
								setCurrentPosCity(sp.getString(
										Constant.IP_POSITION_CITY, ""));
								if (provinces.getData().getCurrentCity() != null) {
									setCurrentPosCity(provinces.getData()
											.getCurrentCity());
								} else {
									if (isNeedPos) {
										// Both coordinates above 10 count as a real fix. With 0.0
										// and 0.0, when no fix arrived, the IP lookup runs
										// instead; both lookups answer through posHandler.
										if((latitude>10) && (longitude > 10)){
											iPUtil.getLatLongCity(
													String.valueOf(latitude),
													String.valueOf(longitude),
													posHandler);
										}else{
											iPUtil.getWebIp(posHandler);
										}
									}
								}
								Log.v(TAG, "省份及其城市列表数据-----获取成功");
								break;
							default:
								break;
							}
						}
						// Rechecks the commit button after each reply except one that failed to
						// parse, which returned earlier.
						setCommitButtonCanSubmit();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && error.getMessage() != null)
							Log.e(TAG, error.getMessage().toString());
					}
				}, requestParam);
		// Commit is disabled while the request is in flight, and the reply's recheck decides
		// whether it becomes clickable again.
		buttonCommit.setClickable(false);
		mVolleyQueue.add(request);// 加入请求队列
	}

	private boolean isNeedToRefreshProvinceList() {
		// The tree counts as loaded once any province name exists; provinceNames is never cleared,
		// so a non-empty load is not repeated.
		return provinceNames.size() == 0;
	}
	
	private List<String> getProvinceNamesList(){
		// Returns the cached names, first filling them from provinces when the cache is empty and
		// the tree is loaded.
		if (provinceNames.size() > 0) {
			return provinceNames;
		} else {
			if (provinces != null)
				setProvinceNamesList(provinces);
			return provinceNames;
		}
	}

	private void setProvinceNamesList(RechargeProvinceReturn provinces) {
		// Appends names in the tree's order, so spinner position i maps to province list index i,
		// which getProvince relies on. It adds without clearing, and the list is filled only while
		// empty.
		if(provinces.getData() == null || provinces.getData().getProvinceList() == null)
			return;
		for (int i = 0; i < provinces.getData().getProvinceList().size(); i++) {
			provinceNames.add(provinces.getData().getProvinceList()
					.get(i).getRegionName());
		}
	}

	private void setCurrentPosCity(final String cityName) {
		// Finds the first province whose cities include cityName, ignoring case. If the name is
		// the third city of the second province, the province spinner goes to 1, the city names
		// are rebuilt for that province, and the city spinner goes to 2. The cities must be
		// rebuilt before the city selection, or index j would not exist. With no tree nothing
		// happens; with no match the first province's cities are shown.
		if (provinces == null)
			return;
		if (provinces.getData() != null
				&& provinces.getData().getProvinceList() != null) {

			for (int i = 0; i < provinces.getData().getProvinceList().size(); i++) {
				ArrayList<City> cities = new ArrayList<City>();
				cities.addAll(provinces.getData().getProvinceList()
						.get(i).getChildList());
				if (cities.size() > 0) {
					for (int j = 0; j < cities.size(); j++) {
						if (cities.get(j).getRegionName()
								.equalsIgnoreCase(cityName)) {
							currentProvince = provinces.getData().getProvinceList().get(i);
							currentCity = cities.get(j);
							// Tells the province listener to skip its city refresh once when the
							// selection changes, since the cities are refreshed just below and then
							// the matching city is selected.
							isRelayPos = spinnerProvince.getSelectedItemPosition() != i;
							spinnerProvince.setSelection(i, true);
							refreshCitiesSpinner(currentProvince.getRegionName());
							spinnerCity.setSelection(j, true);
							Log.v(TAG, "currentCity="
									+ currentCity.getRegionName()
									+ "currentProvince="
									+ currentProvince.getRegionName());
							return;
						}
					}
				}
			}
		}
		if(spinnerProvincesAdapter.getCount()>0){
			// 没有匹配的城市时显示第一个省份的城市
			refreshCitiesSpinner(spinnerProvincesAdapter.getItem(0));
		}
	}

	private RechargeProvinceReturn.Province getProvince(int pos) {
		// Returns null for a missing tree or an index past the list, so the province listener can
		// set currentProvince to null.
		if (provinces == null || provinces.getData()==null || provinces.getData().getProvinceList()==null)
			return null;
		if (pos < provinces.getData().getProvinceList().size()) {
			return provinces.getData().getProvinceList()
					.get(pos);
		}
		return null;
	}

	private RechargeProvinceReturn.City getCity(int pos) {
		// Returns null when no province is chosen, it has no cities, or the index is past its
		// list.
		if (currentProvince == null || currentProvince.getChildList() == null)
			return null;
		if (pos < currentProvince.getChildList().size()) {
			return currentProvince.getChildList().get(pos);
		}
		return null;
	}

	private void refreshProvinceSpinner() {
		spinnerProvincesAdapter.notifyDataSetChanged();
	}

	private void refreshCitiesSpinner() {
		// cityNames was replaced by a new list that the old adapter does not hold, so a new
		// adapter is created and set.
		spinnerCityAdapter.notifyDataSetChanged();
		spinnerCityAdapter = new MyArrayAdapter(this, R.layout.spinner_item, cityNames);
		spinnerCity.setAdapter(spinnerCityAdapter);
	}

	private void refreshCitiesSpinner(String provinceName) {
		setCityNamesList(provinceName);
		refreshCitiesSpinner();
	}

	private List<RechargeProvinceReturn.City> getCityList(
			String provinceName) {
		List<RechargeProvinceReturn.City> list = new ArrayList<RechargeProvinceReturn.City>();
		// Matches the province by name, ignoring case, and returns that province's own child list
		// rather than a copy; an unknown name gives a new empty list.
		if (provinces == null || provinces.getData()==null || provinces.getData().getProvinceList()==null)
			return list;
		for (int i = 0; i < provinces.getData().getProvinceList().size(); i++) {
			if (provinces.getData().getProvinceList().get(i)
					.getRegionName().equalsIgnoreCase(provinceName)) {
				list = provinces.getData().getProvinceList().get(i)
						.getChildList();
				if (!list.isEmpty())
				Log.v(TAG, provinces.getData().getProvinceList()
						.get(i).getChildList().get(0).getRegionName());
				return list;
			}
		}
		return list;
	}

	private List<String> getCityNamesList(String provinceName) {
		List<String> cityNamelist = new ArrayList<String>();
		List<RechargeProvinceReturn.City> cityList = getCityList(provinceName);
		for (RechargeProvinceReturn.City city : cityList) {
			cityNamelist.add(city.getRegionName());
		}
		return cityNamelist;
	}

	private void setCityNamesList(String provinceName){
		// Replaces cityNames with a new list, so the city adapter must be rebuilt afterwards, as
		// refreshCitiesSpinner(String) does.
		cityNames = getCityNamesList(provinceName);
	}

	@SuppressLint("HandlerLeak")
	private Handler posHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 8198:
				Log.v(TAG, msg.arg1 + "msg obj = " + msg.obj);
				if (msg.arg1 > 0) {
					SharedPreferences sp = PreferenceManager
							.getDefaultSharedPreferences(mContext);
					String storeCity = sp.getString(
							Constant.IP_POSITION_CITY, "");

					if (!storeCity.equals(msg.obj.toString())) {
						setCurrentPosCity(String.valueOf(msg.obj.toString()));
						Editor editor = sp.edit();
						editor.putString(Constant.IP_POSITION_CITY,
								msg.obj.toString());
						editor.commit();
					}
				}
				break;
			default:
				break;
			}
		}

	};

	private void setCommitButtonCanSubmit() {
		// Commit is enabled only when a mode and an item are set, both fields hold text, the
		// amount matches the money pattern, a price is stored, and CommonUtil.isNumMatches accepts
		// the amount against the range text. Any failing check makes the button unclickable with
		// the disabled background.
		if (!currentRechargeModeId.equalsIgnoreCase("")
				&& currentItemInfo != null
				&& !getRechargeAccount().equalsIgnoreCase("")
				&& !getRechargeAmount().equals("") && !adviceSalePrice.equals("") && !"".equals(editTextAccountNum.getText()
					.toString().trim()) && !"".equals(editTextRechargeAmount
					.getText().toString().trim())
				&& CommonUtil.isNumMatches(editTextRechargeAmount, textViewRange
						.getText().toString().trim(), editTextRechargeAmount
						.getText().toString().trim())) {
			buttonCommit.setClickable(true);
			buttonCommit.setBackgroundResource(R.drawable.common_bluebtn_selector);
		} else {
			buttonCommit.setClickable(false);
			buttonCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler rechargeHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (hasMessages(msg.what))
				return;
			switch (msg.what) {
			case 8193:
				if (msg.obj != null) {
					// A project message stores the project id and loads the companies for the
					// current province and city.
					currentProjectId = msg.obj.toString();
					getRechargeCompany(currentProvince.getRegionId(),
							currentCity.getRegionId(), currentProjectId);
				}
				break;
			case 8194:
				if (msg.obj != null) {
					// obj 格式为 "模式id&模式名称"
					try {
						// The mode text is split on "&": "12&Account" gives the id "12" and the
						// name "Account". A text without "&" throws at index 1 after the id is
						// stored, and the catch returns before the face prices are requested.
						currentRechargeModeId = msg.obj.toString().split("&")[0];
						setInputModeTextView(msg.obj.toString().split("&")[1]);
						setCurrentRechargeMode(msg.obj.toString().split("&")[1]);
						calculateAdvicePriceInfo();
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					Log.v(TAG, "currentRechargeModeId = "
							+ currentRechargeModeId);
					// The face price request starts the chain that loads the item details and then
					// the price for this mode.
					getFacePriceListRequest(currentProvince.getRegionId(),
							currentCity.getRegionId(), currentProjectId,
							currentOperatorId, currentRechargeModeId);

				}
				break;
			case 8195:
				if (msg.obj != null) {
					// The text replaces the account info without changing whether the info line is
					// visible.
					textViewAccountInfo.setText(msg.obj.toString());
				}
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	// 缴费项目名称列表请求
	private void getRechargeProjectNamesRequest(String provinceID,
			String cityID) {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD,
				"telderix.elife.buy.lifeRecharge.getProjectList");
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam.put(Constant.PROVINCEID, provinceID);
		requestParam.put(Constant.CITYID, cityID);
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);

		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								data.toString())) {
							RechargeProjectReturn rechargeProject;
							try {
								rechargeProject = MJsonUtil.JsonStringToObject(
												data.toString(),
												RechargeProjectReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								showToast(e.getMessage(), true, true);
								return;
							}
							switch (rechargeProject.getStatus()) {
							case 0:
								showToast(
										getResources()
												.getString(
														R.string.request_recharge_project_fail),
										true, true);
								break;
							case 1:
								// The project view is given rechargeHandler, so a project chosen
								// there comes back as a message that sets currentProjectId and
								// requests companies.
								refreshRechargeItem(rechargeProject.getData());
								Log.v(TAG, "缴费项目数据-----获取成功");
								break;
							default:
								break;
							}
						}
						setCommitButtonCanSubmit();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && error.getMessage() != null)
							Log.e(TAG, error.getMessage().toString());
					}
				}, requestParam);
		buttonCommit.setClickable(false);
		mVolleyQueue.add(request);// 加入请求队列
	}

	private void setInputModeTextView(String rechargeModeName) {
		// Shows the mode name as the account label and hint, and clears the account, amount and
		// price; clearing the fields fires both watchers.
		textViewAccountNun.setText(rechargeModeName);
		editTextAccountNum.setText("");
		editTextRechargeAmount.setText("");
		textViewSalePrice.setText("");
		editTextAccountNum.setHint(getString(R.string.please_input) + rechargeModeName);
	}

	// 请求缴费单位列表
	private void getRechargeCompany(String provinceID, String cityID,
			String currentProjectId) {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD,
				"telderix.elife.buy.lifeRecharge.getOperatorList");
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam.put(Constant.PROVINCEID, provinceID);
		requestParam.put(Constant.CITYID, cityID);
		requestParam.put(Constant.PROJECT_ID, currentProjectId);
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);

		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								data.toString())) {
							RechargeOperatorReturn rechargeOperator;
							try {
								rechargeOperator = MJsonUtil
										.JsonStringToObject(data.toString(),
												RechargeOperatorReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (rechargeOperator.getStatus()) {
							case 0:
								showToast(
										getResources()
												.getString(
														R.string.request_recharge_operator_list_fail),
										true, true);
								break;
							case 1:
								// A reply without data leaves the previous company list in place.
								if (rechargeOperator == null
										|| rechargeOperator.getData() == null)
									break;
								refreshRechargeCompany(rechargeOperator.getData());
								Log.v(TAG, "缴费单位数据-----获取成功");
								break;
							default:
								break;
							}
						}
						setCommitButtonCanSubmit();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null && error.getMessage() != null)
							Log.e(TAG, error.getMessage().toString());
					}
				}, requestParam);
		buttonCommit.setClickable(false);
		mVolleyQueue.add(request);// 加入请求队列
	}

	public void requestRechargeModeRequest(String provinceID, String cityID,
			String currentProjectId, String operatorId) {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD,
				"telderix.elife.buy.lifeRecharge.getRechargeModeList");
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam.put(Constant.PROVINCEID, provinceID);
		requestParam.put(Constant.CITYID, cityID);
		requestParam.put(Constant.OPERATOR_ID, operatorId);
		requestParam.put(Constant.PROJECT_ID, currentProjectId);
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								data.toString())) {
							RechargeModeReturn rechargeMode;

							try {
								rechargeMode = MJsonUtil
										.JsonStringToObject(data.toString(),
												RechargeModeReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}

							switch (rechargeMode.getStatus()) {
							case 0:
								// Both a status 0 reply and an error-flagged reply clear the mode
								// id, so the commit check fails until a new mode arrives.
								currentRechargeModeId = "";
								showToast(
										getResources()
												.getString(
														R.string.request_recharge_mode_fail),
										true, true);
								break;
							case 1:
								// On success the first mode becomes current and the mode view is
								// built.
								refreshRchargeMode(rechargeMode);
								break;
							default:
								break;
							}
						} else {
							currentRechargeModeId = "";
						}
						setCommitButtonCanSubmit();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						setCommitButtonCanSubmit();
						if (error != null && error.getMessage() != null)
							Log.e(TAG, error.getMessage().toString());
					}
				}, requestParam);
		buttonCommit.setClickable(false);
		mVolleyQueue.add(request);// 加入请求队列
	}

	// 根据输入的账号查询账户信息
	private void requestAccountNumStatus(String account, String cityName,
			String projectId, String operatorId, String rechargeModeId) {

		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD,
				"telderix.elife.buy.lifeRecharge.getAccountInfo");
		requestParam.put(Constant.CITYNAME, cityName);
		requestParam.put(Constant.ACCOUNT, account);
		requestParam.put(Constant.OPERATOR_ID, operatorId);
		requestParam.put(Constant.PROJECT_ID, projectId);
		requestParam.put(Constant.RECHARGE_MODE_ID, rechargeModeId);

		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						// The search button is restored first, whatever the reply holds. In the
						// error-flagged branch, the reply is parsed again as ErrorReturn so that
						// its message appears in the info line.
						setBtnSerchEnd();
						Log.v(TAG, data.toString());
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								data.toString())) {
							CustomerAccountInfoReturn customer;
							try {
								customer = MJsonUtil
										.JsonStringToObject(data.toString(),
												CustomerAccountInfoReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							Log.v(TAG, "customer=" + customer.toString());

							switch (customer.getStatus()) {
							case 0:
								// A failed lookup clears the amount and the shown price and
								// displays the server's message.
								editTextRechargeAmount.setText("");
								textViewSalePrice.setText("");
								refreshAccountInfoView(customer.getMessage());
								break;
							case 1:
								refreshAccountInfoView(customer);
								break;
							default:
								break;
							}
						} else {
							refreshAccountInfoView((MJsonUtil
									.JsonStringToObject(data.toString(),
											ErrorReturn.class)).getMessage());
						}
						setCommitButtonCanSubmit();
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						setBtnSerchEnd();
						if (error != null && error.getMessage() != null)
							refreshAccountInfoView(error.getMessage()
									.toString());
					}
				}, requestParam);
		Log.v(TAG, requestParam.toString());
		// The button enters its searching state, which also hides the old info line, before the
		// request is queued.
		setBtnSerching();
		mVolleyQueue.add(request);// 加入请求队列
	}

	// 获得到列表后刷新界面
	private void setCurItem(LifeChargeFacePriceListReturn lifeFacePriceList) {
		// Only the first face price is used; a missing or empty list shows the empty toast and
		// requests no item.
		if (lifeFacePriceList.getData() == null
				|| lifeFacePriceList.getData().size() == 0) {
			doNullError();
			return;
		}
		myItemPrice = lifeFacePriceList.getData().get(0);
		getItemInfoRequest(myItemPrice);
	}

	// 获得商品数据后刷新显示
	private void setCurItemInfo(LifeItemInfoReturn itemInfo) {
		// With no data the item is cleared, which keeps commit disabled. Otherwise the item error
		// line is hidden and the price is recomputed from the amount already typed.
		if (itemInfo.getData() == null) {
			currentItemInfo = null;
			doNullError();
			return;
		}
		refreshItemInfoError("");
		currentItemInfo = itemInfo.getData();
		Log.v(TAG, "myItemInfo ！= null");

		calculateAdvicePriceInfo();// 计算价格
	}

	// 刷新充值项目
	private void refreshRechargeItem(List<RechargeProjectItem> list) {
		linearlayoutProject.init(list, rechargeHandler);
	}

	private void refreshRchargeMode(RechargeModeReturn rechargeMode) {
		// The first mode becomes current before the mode view is built with rechargeHandler. An
		// empty list changes nothing, and a missing list clears the id.
		if (rechargeMode != null && rechargeMode.getData() != null) {
			List<RechargeModeItem> list = rechargeMode.getData();
			if(list.size()>0){
				currentRechargeModeId = list.get(0).getRechargeId();
				currentRechargeModeName = list.get(0).getRechargeName();
				linearRechargeMode.init(list, rechargeHandler);
			}
		} else {
			currentRechargeModeId = "";
			doNullError();
		}
	}

	private void setAdvicePrice(AdvicePriceReturn advicePrice) {
		// A reply without data clears the shown and stored price and the kept data. Otherwise the
		// advice price is stored, which enables commit if the other checks pass.
		if (advicePrice.getData() == null) {
			doNullError();
			textViewSalePrice.setText("");
			setAdviceSalePrice("");
			myAdvicePriceData = null;
		} else {
			myAdvicePriceData = advicePrice.getData();
			setAdviceSalePrice(myAdvicePriceData.getAdvicePrice());
			textViewSalePrice.setText(myAdvicePriceData.getAdvicePrice() +
					" " + getString(R.string.yuan));
		}
	}

	private void setAdviceSalePrice(String price) {
		// Every price change goes through here, so the text, the stored value and the commit state
		// stay in step; for example, "50.00" is shown as "50.00" followed by the yuan string.
		adviceSalePrice = price;
		if("".equals(price))
			textViewSalePrice.setText("");
		else
			textViewSalePrice.setText(price +
					" " + getString(R.string.yuan));
		setCommitButtonCanSubmit();
	}

	private void refreshAccountInfoView(CustomerAccountInfoReturn customer) {
		// A reply without a pay amount clears myAccountInfo. A positive amount such as "86.50"
		// shows the customer name with that debt and copies it into the amount field, which runs
		// the amount watcher. Zero or less shows the no-debt text and leaves the amount alone. In
		// both cases the account is kept and the price is recomputed.
		if (customer == null || customer.getData() == null
				|| customer.getData().getPayAmount() == null
				|| customer.getData().getPayAmount().equals("")) {
			myAccountInfo = null;
			refreshAccountInfoView("没有查到相关数据");
			return;
		} else {
			if (Double.parseDouble(customer.getData().getPayAmount()) > 0) {
				refreshAccountInfoView(getString(R.string.account_info_list)
						+ customer.getData().getCustomerName() + "，"
						+ getString(R.string.raise)
						+ customer.getData().getPayAmount() + getString(R.string.yuan));
				editTextRechargeAmount.setText(customer.getData()
						.getPayAmount());
			} else {
				refreshAccountInfoView(getString(R.string.account_no_debt));
			}
			myAccountInfo = customer.getData();
			calculateAdvicePriceInfo();
		}
	}

	private void calculateAdvicePriceInfo() {
		Log.v(TAG, "calculateAdvicePriceInfo");
		// With no item, the empty-item error is shown. A cost above the advice price, or a
		// negative advice price, shows the no-profit error but the calculation still continues. An
		// empty amount clears the price, and an empty in-price option shows the price error.
		if (currentItemInfo == null) {
			refreshItemInfoError(getString(R.string.things_count_null));
		} else {
			if (Float.parseFloat(currentItemInfo.getInPrice()) > Float
					.parseFloat(currentItemInfo.getAdvicePrice())
					|| Float.parseFloat(currentItemInfo.getAdvicePrice()) < 0)
				refreshItemInfoError(getString(R.string.none_profit));
			if ("".equals(getRechargeAmount()))
				setAdviceSalePrice("");
			else {
				if ("".equalsIgnoreCase(currentItemInfo.getInPriceOpt())
						)
					refreshItemInfoError(getString(R.string.things_price_error));
				else {
					// Options "#" and "+" make the price the amount itself at two decimals, so
					// "50" becomes "50.00". Any other option sends that two-decimal amount to the
					// server for pricing. A parse failure clears the price.
					if (currentItemInfo.getInPriceOpt().equals("#")
							|| currentItemInfo.getInPriceOpt().equals("+")) { // 出厂固定，优惠比例
					    try {
							setAdviceSalePrice(String.format("%.2f",Float.parseFloat(getRechargeAmount())));
						} catch (Exception e) {
							setAdviceSalePrice("");
						}
					} else {
						if (!"".equals(getRechargeAmount())) {
							try {
								getPriceInfoRequest(String.format("%.2f",Float.parseFloat(getRechargeAmount())));
							} catch (Exception e) {
								setAdviceSalePrice("");
							}
						} else
							textViewSalePrice.setText("");
					}
				}

			}
		}
	}

	/**
	 * 获得输入框的缴费账号
	 * */
	private String getRechargeAccount() {
		String account = editTextAccountNum.getText().toString()
				.trim();

		return account;
	}

	private String getRechargeAmount() {
		// Returns the raw, untrimmed text only when it matches the string_match_money resource
		// pattern, otherwise an empty string, so every caller treats an invalid amount as no
		// amount.
		String amount = editTextRechargeAmount.getText().toString();
		if ("".equalsIgnoreCase(amount.trim())
				)
			amount = "";
		else if (!amount.matches(getString(R.string.string_match_money)))
			amount = "";

		return amount;
	}

	// 获得面值列表
	private void getFacePriceListRequest(String provinceId, String cityId,
			String projectId, String operatorId, String rechargeModeId) {

		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD,
				"telderix.elife.buy.lifeRecharge.getFacePriceList");
		requestParam.put(Constant.CITYID, cityId);
		requestParam.put(Constant.PROVINCEID, provinceId);
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam.put(Constant.OPERATOR_ID, operatorId);
		requestParam.put(Constant.PROJECT_ID, projectId);
		requestParam.put(Constant.RECHARGE_MODE_ID, rechargeModeId);
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);

		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						Log.v(TAG, data.toString());
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								data.toString())) {
							LifeChargeFacePriceListReturn lifeFacePriceList;
							try {
								lifeFacePriceList = MJsonUtil
										.JsonStringToObject(data.toString(),
												LifeChargeFacePriceListReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							Log.v(TAG, "lifeFacePriceList ="
									+ lifeFacePriceList.toString());

							// Status 0 puts the server message in the item error line, and status
							// 1 takes the first face price and requests its item. A network error
							// shows the service error toast.
							switch (lifeFacePriceList.getStatus()) {
							case 0:
								refreshItemInfoError(lifeFacePriceList
										.getMessage());
								break;
							case 1:
								setCurItem(lifeFacePriceList);
								break;
							default:
								break;
							}
						}
						setCommitButtonCanSubmit();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
					}
				}, requestParam);
		buttonCommit.setClickable(false);
		mVolleyQueue.add(request);// 加入请求队列
	}

	// 根据itemid得到item信息
	private void getItemInfoRequest(final LifeFacePrice item) {

		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getItemInfo");
		requestParam.put(Constant.ITEM_ID, item.getItemId());

		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						// The item is cleared as soon as any reply arrives, so a failed or empty
						// reply cannot leave the previous item's details in use.
						currentItemInfo = null;
						Log.v(TAG, data.toString());
						if (RequestErrorUtil.errorMsgHandle(mContext,
								data.toString())) {
							refreshItemInfoError(getString(R.string.things_count_null));
						} else {
							LifeItemInfoReturn itemInfo;
							try {
								itemInfo = MJsonUtil.JsonStringToObject(
										data.toString(), LifeItemInfoReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (itemInfo.getStatus()) {
							case 0:
								refreshItemInfoError(itemInfo.getMessage());
								break;
							case 1:
								// The range reaches textViewRange after setCurItemInfo has priced
								// the amount; the final commit check below then tests the amount
								// against it.
								setCurItemInfo(itemInfo);
								if (itemInfo.getData() != null)
								textViewRange.setText(itemInfo.getData()
										.getNumberChoice());
								break;
							default:
								break;
							}
						}
						setCommitButtonCanSubmit();

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						refreshItemInfoError(getString(R.string.things_count_null));
						if (error != null)
							Log.e(TAG, error.toString());
					}
				}, requestParam);
		buttonCommit.setClickable(false);
		// Range, chooser range and item error are reset while the item loads, so the amount
		// watcher skips range checks and pricing until the new range arrives.
		textViewRange.setText("");
		amountChooseView.setRange("");
		refreshItemInfoError("");
		mVolleyQueue.add(request);// 加入请求队列
	}

	// 根据商品和输入面额，计算应收款
	private void getPriceInfoRequest(String payAmount) {

		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getPriceInfo");
		// Null pricing expressions and options are sent as empty strings, and the amount as the
		// two-decimal text built by calculateAdvicePriceInfo.
		requestParam
				.put(Constant.ADVICE_PRICE_EXPRESSION,
						(currentItemInfo.getAdvicePriceExpression() == null ? ""
								: currentItemInfo.getAdvicePriceExpression()));
		requestParam.put(Constant.ADVICE_PRICE_OPT,
				(currentItemInfo.getAdvicePriceOpt() == null ? ""
						: currentItemInfo.getAdvicePriceOpt()));
		requestParam.put(Constant.IN_PRICE_EXPRESS,
				(currentItemInfo.getInPriceExpression() == null ? ""
						: currentItemInfo.getInPriceExpression()));
		requestParam
				.put(Constant.IN_PRICE_OPT,
						(currentItemInfo.getInPriceOpt() == null ? ""
								: currentItemInfo.getInPriceOpt()));
		requestParam.put(Constant.RECHARGE_AMOUNT, payAmount);
		requestParam.put(Constant.ITEM_ID, currentItemInfo.getItemId());
		Log.v(TAG, "requestParam = " + requestParam);
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						Log.v(TAG, "response = " + data);
						// The old price is cleared before the reply is read, so only a status 1
						// reply with data sets a new one. Status 0 puts the server message in the
						// price text while the stored price stays empty.
						textViewSalePrice.setText("");
						setAdviceSalePrice("");
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								data.toString())) {
							AdvicePriceReturn adviceprice;

							try {
								adviceprice = MJsonUtil
										.JsonStringToObject(data.toString(),
												AdvicePriceReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (adviceprice.getStatus()) {
							case 0:
								textViewSalePrice.setText(adviceprice
										.getMessage());
								break;
							case 1:
								setAdvicePrice(adviceprice);
								break;
							default:
								break;
							}
						} else {
							textViewSalePrice.setText("");
						}
						setCommitButtonCanSubmit();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						textViewSalePrice.setText("");
					}
				}, requestParam);
		buttonCommit.setClickable(false);
		mVolleyQueue.add(request);// 加入请求队列
	}

	// 提交充值账单
	private void createBiilRequest(int count) {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD,
				"telderix.elife.buy.lifeRecharge.createBill");
		// The bill is built from the current selections and item, so currentItemInfo, currentCity
		// and currentProvince must all be set.
		requestParam.put(Constant.ADVICE_PRICE,
				currentItemInfo.getAdvicePrice());
		// The category type is "2" when cateType equals Constant.SDM and "1" otherwise.
		requestParam.put(Constant.CATE_TYPE, Constant.SDM.equals(cateType) ? "2":"1");
		requestParam.put(Constant.CITYID, currentCity.getRegionId());
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam
				.put(Constant.CUSTOMER_ADDRESS,
						myAccountInfo == null ? "-" : myAccountInfo
								.getCustomerAddress());
		requestParam.put(
				Constant.CUSTOMER_NAME,
				myAccountInfo == null ? "-" : myAccountInfo.getCustomerName());
		requestParam.put(Constant.ITEM_CLASS_ID,
				currentItemInfo.getItemClassId());
		requestParam.put(Constant.ITEM_ID, currentItemInfo.getItemId());
		// The item count and the recharge type are always sent as "1".
		requestParam.put(Constant.ITEM_NUM, "1");
		requestParam.put(Constant.OPERATOR_ID, currentOperatorId);
		requestParam.put(Constant.PROJECT_ID, currentProjectId);
		requestParam.put(Constant.PROVINCEID, currentProvince.getRegionId());
		requestParam.put(Constant.RECHARGE_ACCOUNT, getRechargeAccount());
		requestParam.put(Constant.RECHARGE_AMOUNT, getRechargeAmount());
		requestParam.put(Constant.RECHARGE_TYPE, "1");
		requestParam.put(Constant.SUP_USER_ID, currentItemInfo.getSupUserId());
		requestParam.put(Constant.TPL_ID, currentItemInfo.getTplId());

		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject data) {
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								data.toString())) {
							BillOrderReturn billReturn;
							try {
								billReturn = MJsonUtil
										.JsonStringToObject(data.toString(),
												BillOrderReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (billReturn.getStatus()) {
							case 0:
								showToast(getString(R.string.commit_bill_fail),
										true, true);
								break;
							// On success the confirmation screen opens with the bill id and the
							// account label; this screen stays underneath.
							case 1:
								Intent intent = new Intent(mContext,
										LifeRechargeBillConfirmActivity.class);
								intent.putExtra(Constant.BILL_ID, billReturn
										.getData().toString());
								intent.putExtra(Constant.BILL_ACCOUNT_NAME,
										getString(R.string.bill_account_name));
								startActivity(intent);
								break;
							default:
								break;
							}
						}
						setCommitButtonCanSubmit();
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (error != null)
							Log.e(TAG, error.toString());
					}
				}, requestParam);
		buttonCommit.setClickable(false);
		mVolleyQueue.add(request);// 加入请求队列
	}

	public void showToast(String msg, Boolean center, Boolean longtime) {
		// The center and longtime flags default to bottom placement and short duration. Gravity is
		// applied only when the existing toast is reused, together with the new text and duration.
		int time = Toast.LENGTH_SHORT;
		int gravity = Gravity.BOTTOM;
		if (center)
			gravity = Gravity.CENTER;
		if (longtime)
			time = Toast.LENGTH_LONG;
		if (toast == null) {
			toast = Toast.makeText(mContext, msg, time);
		} else {
			toast.setText(msg);
			toast.setDuration(time);
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}

}
