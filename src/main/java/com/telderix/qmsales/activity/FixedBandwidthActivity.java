/*
 * Runs a fixed-line recharge order form in which each dropdown choice sends a server request, and
 * each reply fills the next dropdown: province and city, then project, operator, recharge type,
 * recharge mode and face price, and last the item details that set the allowed amounts and the
 * price. Every request is a NormalPostRequest on one Volley queue, carrying a method name and the
 * current selections. Each reply clears and refills a shared list that backs a spinner adapter.
 * The location comes from the saved city, the server's guess, a latitude and longitude lookup or
 * an IP lookup, and is applied by matching a city name against the loaded province list, so that
 * list has to load first. Commit state is re-evaluated after most replies, and only a form that
 * passes every check sends createBill, whose reply opens the bill confirmation screen.
 */
package com.telderix.qmsales.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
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
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.menu.MenuActivity;
import com.telderix.qmsales.activity.rechargepublic.LifeRechargeBillConfirmActivity;
import com.telderix.qmsales.adapter.publicrecharge.CitySpinnerAdapter;
import com.telderix.qmsales.adapter.publicrecharge.FacePriceSpinnerAdapter;
import com.telderix.qmsales.adapter.publicrecharge.OpeatorSpinnerAdapter;
import com.telderix.qmsales.adapter.publicrecharge.ProvinceSpinnerAdapter;
import com.telderix.qmsales.adapter.publicrecharge.RechargeModeSpinnerAdapter;
import com.telderix.qmsales.adapter.publicrecharge.RechargeProjectSpinnerAdapter;
import com.telderix.qmsales.adapter.publicrecharge.RechargeTypeSpinnerAdapter;
import com.telderix.qmsales.entity.fixedbandwidth.FiexedAccountInfoReturn;
import com.telderix.qmsales.entity.fixedbandwidth.RecharageTypeReturn;
import com.telderix.qmsales.entity.rechargepublic.AdvicePriceReturn;
import com.telderix.qmsales.entity.rechargepublic.BillOrderReturn;
import com.telderix.qmsales.entity.rechargepublic.LifeChargeFacePriceListReturn;
import com.telderix.qmsales.entity.rechargepublic.LifeItemInfoReturn;
import com.telderix.qmsales.entity.rechargepublic.RechargeModeReturn;
import com.telderix.qmsales.entity.rechargepublic.RechargeOperatorReturn;
import com.telderix.qmsales.entity.rechargepublic.RechargeProjectReturn;
import com.telderix.qmsales.entity.rechargepublic.RechargeProvinceReturn;
import com.telderix.qmsales.listener.DataChangeEvent;
import com.telderix.qmsales.listener.DataChangeListener;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.IPUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StyleUtils;
import com.telderix.qmsales.widget.AmountChooseView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields tagged with ViewInject are filled by ViewUtils.inject in onCreate, so none of them can be
 * used before that call.
 */
public class FixedBandwidthActivity extends BaseActivity {
	@ViewInject(R.id.spinner_bandwidth_provice)
	private Spinner spinnerProvince;
	@ViewInject(R.id.spinner_bandwidth_city)
	private Spinner spinnerCity;
	@ViewInject(R.id.spinner_bandwidth_project)
	private Spinner spinnerProject;
	@ViewInject(R.id.spinner_bandwidth_company)
	private Spinner spinnerOpeator;
	@ViewInject(R.id.spinner_bandwidth_type)
	private Spinner spinnerRechargeType;
	@ViewInject(R.id.spinner_bandwidth_mode)
	private Spinner spinnerMode;
	@ViewInject(R.id.spinner_bandwidth_face_price)
	private Spinner spinnerFacePrice;
	@ViewInject(R.id.btn_bandwidth_order_commit)
	private Button btnCommit;
	@ViewInject(R.id.im_common_backBtn)
	private ImageButton backImBtn;
	@ViewInject(R.id.linear_common_title)
	private LinearLayout linearTitle;
	@ViewInject(R.id.line_account)
	private TextView lineAccount;
	@ViewInject(R.id.line_amount)
	private TextView lineAmount;
	@ViewInject(R.id.line_project)
	private TextView lineProject;

	@ViewInject(R.id.amountChoose)
	private AmountChooseView amountChooseView;
	@ViewInject(R.id.tv_common_title)
	private TextView titleTv;
	@ViewInject(R.id.image_common_down_up)
	private ImageView imageMenuUpDown;

	/**
	 * Backing lists for the spinner adapters; replies clear and refill these same instances so the
	 * adapters built on them see the new entries.
	 */
	private ArrayList<RechargeProvinceReturn.Province> provinceNames = new ArrayList<RechargeProvinceReturn.Province>();
	private ArrayList<RechargeProvinceReturn.City> cityNames = new ArrayList<RechargeProvinceReturn.City>();
	private ArrayList<RechargeProjectReturn.RechargeProjectItem> projectItemList = new ArrayList<RechargeProjectReturn.RechargeProjectItem>();
	private ArrayList<RechargeOperatorReturn.OperatorItem> operatorList = new ArrayList<RechargeOperatorReturn.OperatorItem>();

	private ArrayList<RechargeModeReturn.RechargeModeItem> rechargeModeItemList = new ArrayList<RechargeModeReturn.RechargeModeItem>();
	private ArrayList<RecharageTypeReturn.RecharageType> rechargeTypeList = new ArrayList<RecharageTypeReturn.RecharageType>();
	private ArrayList<LifeChargeFacePriceListReturn.LifeFacePrice> facePriceList = new ArrayList<LifeChargeFacePriceListReturn.LifeFacePrice>();

	/**
	 * Created in onCreate, cancelled in onStop and stopped in onDestroy; every request on this
	 * screen is added here.
	 */
	private RequestQueue mVolleyQueue;
	/**
	 * Holds only the most recently built request; each request method overwrites it before
	 * queueing.
	 */
	private Request<JSONObject> request;

	// 接口都需要，省份列表的值
	private RechargeProvinceReturn.Province currentProvince;
	/**
	 * Copied out of the spinners by their listeners and read by later requests and the bill; most
	 * of these keep their last value when a later list comes back empty.
	 */
	private RechargeProvinceReturn.City currentCity;
	private String currentProjectId;
	private String currentOperatorId;
	private String currentOperatorName;
	private String currentRechargeTypeId;
	/**
	 * Starts empty and is reset to an empty string whenever a recharge-mode reply arrives, before
	 * the mode list is refilled.
	 */
	private String currentRechargeModeId = "";

	private ProvinceSpinnerAdapter spinnerProvincesAdapter;
	private CitySpinnerAdapter spinnerCityAdapter;
	private RechargeProjectSpinnerAdapter spinnerProjectAdapter;
	private OpeatorSpinnerAdapter spinnerOpeatorAdapter;
	private RechargeModeSpinnerAdapter spinnerModeAdapter;
	private FacePriceSpinnerAdapter spinnerFacePriceAdapter;
	private RechargeTypeSpinnerAdapter spinnerRechargeTypeAdapter;

	private Context mContext;

	private boolean isRelayPos = false; // 区分是定位选中还是用户点中
	/**
	 * Read when the province list arrives: a location lookup starts only while this is still true,
	 * that is, before any province selection has replaced an earlier one.
	 */
	private boolean isNeedPos = true;// 用户手选第一次的时候，不要触发异步请求

	// ---------------充值面值列表
	private LifeChargeFacePriceListReturn.LifeFacePrice currentFacePrice;

	// ---------------地理位置
	private IPUtil iPUtil;
	/**
	 * Set from the last known GPS fix in openGPSSettings; while either value stays at 10 or below,
	 * the province reply falls back to an IP lookup.
	 */
	double latitude;
	double longitude;
	/**
	 * Area code for the selected province and city from IPUtil.getAreaNo; when not empty it
	 * appears in the account label, and getAccount puts it in front of accounts that are not 11
	 * characters long.
	 */
	private String areaNo = "";

	/**
	 * Kept so stopGPSLocation can remove the listener from the same manager that registered it.
	 */
	private LocationManager locationManager;
	/**
	 * Read from the launching intent, sent with most list requests and with the bill, and passed
	 * on to MenuActivity.
	 */
	private String customCateId;
	/**
	 * Sets the CATE_TYPE of the bill: "2" when it equals Constant.SDM, otherwise "1", which
	 * includes a missing extra.
	 */
	private String customCateType;
	/**
	 * One toast reused by showToast, so a new message replaces the one on screen instead of
	 * queueing behind it.
	 */
	Toast toast;

	// 固网账号
	private String matchAccountStr = "^(\\d{3,4}-\\d{7,8})|(1[34578]\\d{9})$";
	@ViewInject(R.id.et_bandwidth_account)
	private EditText editTextFixedAccount;
	@ViewInject(R.id.tv_bandwidth_account)
	private TextView tvFixedLineAccount;// 充值账号文字提示
	@ViewInject(R.id.btn_serch_account)
	private Button btnSerchAccount;
	/**
	 * Shows the balance lookup reply; it is hidden again whenever the account text changes.
	 */
	@ViewInject(R.id.tv_account_info)
	private TextView textViewAccountInfo;

	@ViewInject(R.id.tv_bandwidth_sale_price)
	private TextView tvRechargePrice;
	// 销售金额
	@ViewInject(R.id.tv_bandwidth_sale_price)
	private TextView textViewSalePrice;
	// 错误信息
	@ViewInject(R.id.tv_bandwidth_iteminfo_error)
	private TextView tvError;

	// 充值项目区域
	@ViewInject(R.id.ll_recharge_project_item)
	private LinearLayout llRechargeProject;

	@OnClick(R.id.image_common_down_up)
	private void menuShow(View v) {
		// Switches the arrow to its up image before opening the menu; onResume sets the down image
		// again when this screen returns.
		imageMenuUpDown.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_up);
		Intent intent = new Intent();
		intent.setClass(mContext, MenuActivity.class);
		intent.putExtra(Constant.CUSTOMCATEID, customCateId);
		mContext.startActivity(intent);
	}

	@OnClick(R.id.im_common_backBtn)
	private void backOnClick(View v) {
		finish();
	}

	/**
	 * 点击查询充值账号的状态监听
	 */
	@OnClick(R.id.btn_serch_account)
	public void butonSerchOnClick(View v) {
		// The raw text is checked for emptiness, but the pattern is tested on getAccount(), which
		// may carry the area-code prefix. The pattern accepts 3 to 4 digits, a dash and 7 to 8
		// digits, or an 11-digit number that starts with 1 followed by 3, 4, 5, 7 or 8. With area
		// code "0571" and input "8765432", the tested value is "0571-8765432", which matches.
		String account = editTextFixedAccount.getText().toString();
		if ("".equals(account)) {
			showToast(getString(R.string.account_cannot_null), true, false);
		} else if (!getAccount().matches(matchAccountStr)) {
			showToast(getString(R.string.account_type_wrong), true, false);
		} else if (currentCity == null || currentProvince == null) {
		} else {
			// Without a selected province and city nothing is sent; otherwise the region names,
			// not their IDs, and the operator name go to the balance lookup.
			requestAccountNumStatus(getAccount(), currentCity.getRegionName(), currentProvince.getRegionName(),
					currentOperatorName);
		}
	}

	@OnClick(R.id.btn_bandwidth_order_commit)
	private void btnCommitOnClick(View v) {
		// createBiilRequest repeats the whole form check itself, so a click on an incomplete form
		// sends nothing.
		createBiilRequest();
	}

	@Override
	public void refresh() {
		// 切换菜单时候，刷新等操作
		amountChooseView.setRange("");
		// Re-applying the current city makes the dependent lists load again. With no city yet, the
		// saved located city is tried, and a name that matches nothing makes setCurrentPosCity
		// reset the province adapter instead.
		if (currentCity != null) {
			setCurrentPosCity(currentCity.getRegionName());
		} else {
			// 如果还没有固定选中
			SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
			setCurrentPosCity(sp.getString(Constant.IP_POSITION_CITY, ""));
		}
		// Clearing the account also fires the text watcher, which hides the search button and the
		// account info.
		editTextFixedAccount.setText("");
		super.refresh();
	}

	@Override
	public void beginRequestData() {
		// Only refreshes the location fix; the province request itself is sent from onCreate.
		openGPSSettings();
	}

	@Override
	protected void onResume() {
		imageMenuUpDown.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_down);
		super.onResume();
		// Umeng page tracking, paired with the calls in onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);

	}

	@Override
	protected void onStop() {
		// Drops pending replies and location updates while the screen is hidden, so no callbacks
		// update an invisible form; the queue itself stays usable until onDestroy.
		mVolleyQueue.cancelAll(FixedBandwidthActivity.this);
		stopGPSLocation();
		super.onStop();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApplication.getInstance().addActivity(this);
		mContext = this;

		// The queue must exist before getProvincesAndCitiesListRequest below adds the first
		// request.
		mVolleyQueue = Volley.newRequestQueue(FixedBandwidthActivity.this);
		setContentView(R.layout.activity_fixedbandwidth_recharge);
		// Injection has to follow setContentView, because the annotated views are looked up in the
		// inflated layout, and has to precede initSpinner, which attaches adapters to them.
		ViewUtils.inject(this);
		customCateId = getIntent().getStringExtra(Constant.CUSTOMCATEID);
		customCateType = getIntent().getStringExtra(Constant.CATE_TYPE);
		titleTv.setText(getString(R.string.fixedLine));
		// Adapters and listeners are attached while the lists are still empty; the lists fill as
		// replies arrive.
		initSpinner();

		getProvincesAndCitiesListRequest();
		initLinstener();
		// Volley delivers replies on the main thread, so the province reply can't run before
		// onCreate returns; IPUtil therefore exists before that reply or the city listener need
		// it.
		iPUtil = new IPUtil(true);

		rigisterAction();

		// 获取经纬度
		openGPSSettings();

		super.onCreate(savedInstanceState);
	}

	/**
	 * With GPS off, asks the network provider for updates at least 1000 ms apart with no minimum
	 * distance. With GPS on, takes the last known GPS fix, if any, as latitude and longitude
	 * without asking for new updates.
	 */
	public void openGPSSettings() {
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 1000, 0, locationListener);
			} else {
				Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (location != null) {
					latitude = location.getLatitude(); // 纬度
					longitude = location.getLongitude(); // 经度
				}
			}
		}
	}

	/**
	 * Prefers the network provider: reads its last known fix, subscribes to its updates with no
	 * interval or distance limit, and removes the updates again as soon as a last fix exists.
	 */
	private void getLocation() {
		locationManager = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
		if (locationManager != null) {
			if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
				Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					System.out.println("=====use network to get location");
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0,
							locationListener);
				} else {
					locationManager.removeUpdates(locationListener);
				}
				if (location != null) {
					latitude = location.getLatitude(); // 纬度
					longitude = location.getLongitude(); // 经度
					stopGPSLocation();
				}
			}
		}
	}

	/**
	 * Does nothing while no LocationManager has been fetched yet.
	 */
	private void stopGPSLocation() {
		if (locationManager != null) {
			locationManager.removeUpdates(locationListener);
		}
	}

	/**
	 * One listener is shared by every requestLocationUpdates call here, so a single removeUpdates
	 * call with it ends all of them.
	 */
	LocationListener locationListener = new LocationListener() {
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {

			// When the GPS provider reports any status other than AVAILABLE, switches to network
			// updates, or drops all updates if the network provider is off too.
			if (provider.equals(LocationManager.GPS_PROVIDER) && (status != LocationProvider.AVAILABLE)) {
				if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
					locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
				} else {
					locationManager.removeUpdates(locationListener);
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
			// A new fix is not copied into latitude or longitude; receiving one only ends the
			// updates.
			if (location != null) {
				stopGPSLocation();
			}

		}
	};

	@Override
	protected void onDestroy() {
		// Unregisters mFinishBroadcastReceiver and stops the queue; stop ends the dispatcher
		// threads, so nothing can be queued afterwards.
		unregisterReceiver(mFinishBroadcastReceiver);
		mVolleyQueue.stop();
		super.onDestroy();
	}

	/**
	 * Each listener records its choice and sends the request for the next level, so one selection
	 * can ripple all the way down to the face price and the item info.
	 */
	private void initSpinner() {
		// 省份（市）
		spinnerProvincesAdapter = new ProvinceSpinnerAdapter(FixedBandwidthActivity.this, provinceNames);
		spinnerProvince.setAdapter(spinnerProvincesAdapter);
		spinnerProvince.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				// The bound check ignores positions outside the current list. A selection made
				// while currentProvince is already set counts as a manual pick and blocks the
				// later location lookup.
				if (index < provinceNames.size()) {
					if (currentProvince != null) {
						isNeedPos = false; // 区分手选和定位的 true是定位，false是手选
					}
					currentProvince = provinceNames.get(index);
					// 定位选中的时候不要改变市区，只是续上市区就可
					if (!isRelayPos) {
						// setCurrentPosCity rebuilds the city list itself right after moving this
						// spinner, so only a user's pick needs the rebuild here.
						refreshCitiesSpinner(currentProvince);
					} else {
						isRelayPos = false;
					}
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 城市
		spinnerCityAdapter = new CitySpinnerAdapter(mContext, cityNames);
		spinnerCity.setAdapter(spinnerCityAdapter);
		spinnerCity.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				if (index < cityNames.size()) {
					currentCity = cityNames.get(index);
					if (currentProvince != null) {
						// areaNo is only recomputed when a province is known; otherwise the
						// previous area code stays in use.
						areaNo = iPUtil.getAreaNo(currentProvince.getRegionName(), currentCity.getRegionName());
						if (!areaNo.equals("")) {
							tvFixedLineAccount.setText(getString(R.string.recharge_account_num) + "(" + areaNo + ")");
						}
					}
					// An empty areaNo restores the plain label, so the label doesn't keep showing
					// an area code from an earlier city.
					if (!areaNo.equals("")) {
						tvFixedLineAccount.setText(getString(R.string.recharge_account_num) + "(" + areaNo + ")");
					} else {
						tvFixedLineAccount.setText(getString(R.string.recharge_account_num));
					}
					// Every city selection restarts the downstream chain by asking for the
					// projects of this province and city.
					getRechargeProjectIdRequest(currentProvince.getRegionId(), currentCity.getRegionId());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 充值项目
		spinnerProjectAdapter = new RechargeProjectSpinnerAdapter(mContext, projectItemList);
		spinnerProject.setAdapter(spinnerProjectAdapter);
		spinnerProject.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				// A single project never reaches this listener's logic on its own; the project
				// reply takes its ID and asks for operators while this spinner stays hidden.
				if (index < projectItemList.size() && projectItemList.size() > 0) {
					currentProjectId = projectItemList.get(index).getProjectId();
					getRechargeOpeator(currentProvince.getRegionId(), currentCity.getRegionId(), currentProjectId);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 运营商
		spinnerOpeatorAdapter = new OpeatorSpinnerAdapter(mContext, operatorList);
		spinnerOpeator.setAdapter(spinnerOpeatorAdapter);
		spinnerOpeator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				if (index < operatorList.size() && operatorList.size() > 0) {
					// Both the ID and the name are kept: the ID drives the type, mode and face
					// price requests and the bill, and the name goes to the balance lookup.
					currentOperatorId = operatorList.get(index).getOperatorId();
					currentOperatorName = operatorList.get(index).getOperatorName();
					getRechargeTypeListRequest(currentProvince.getRegionId(), currentCity.getRegionId(),
							currentProjectId, currentOperatorId);
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 充值类型
		spinnerRechargeTypeAdapter = new RechargeTypeSpinnerAdapter(mContext, rechargeTypeList);
		spinnerRechargeType.setAdapter(spinnerRechargeTypeAdapter);
		spinnerRechargeType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				if (index < rechargeTypeList.size() && rechargeTypeList.size() > 0) {
					// The type ID is also read later by getFacePriceListRequest, which takes it
					// from this field rather than as a parameter.
					currentRechargeTypeId = rechargeTypeList.get(index).getRechargeTypeId();
					requestRechargeModeRequest(currentProvince.getRegionId(), currentCity.getRegionId(),
							currentProjectId, currentOperatorId, currentRechargeTypeId);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 充值方式
		spinnerModeAdapter = new RechargeModeSpinnerAdapter(mContext, rechargeModeItemList);
		spinnerMode.setAdapter(spinnerModeAdapter);
		spinnerMode.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				if (index < rechargeModeItemList.size()) {
					if (rechargeModeItemList.size() > 0) {
						// Face prices are only requested for a real mode. The account is cleared
						// even when the mode list is empty, which also hides the search button and
						// the account info through the text watcher.
						currentRechargeModeId = rechargeModeItemList.get(index).getRechargeId();
						getFacePriceListRequest(currentProvince.getRegionId(), currentCity.getRegionId(),
								currentProjectId, currentOperatorId, currentRechargeModeId);
					}
					editTextFixedAccount.setText("");
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 充值面值
		spinnerFacePriceAdapter = new FacePriceSpinnerAdapter(mContext, facePriceList);
		spinnerFacePrice.setAdapter(spinnerFacePriceAdapter);
		spinnerFacePrice.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int index, long id) {
				if (index < facePriceList.size() && facePriceList.size() > 0) {
					currentFacePrice = facePriceList.get(index);
					// The chooser is shown at once, but getItemInfoRequest empties its range until
					// the item info supplies the allowed choices.
					amountChooseView.setVisibility(View.VISIBLE);
					lineAmount.setVisibility(View.VISIBLE);
					getItemInfoRequest(currentFacePrice.getItemId());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	private void initLinstener() {
		editTextFixedAccount.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Any edit makes a shown balance out of date, so it is hidden before the new text
				// is checked.
				textViewAccountInfo.setVisibility(View.GONE);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text hides the search button. Otherwise the button is visible and is
				// enabled only for a matching account; a non-matching one also marks the field
				// with an error and disables commit.
				String account = s.toString().trim();
				if ("".equals(account)) {
					btnSerchAccount.setVisibility(View.INVISIBLE);
				} else {
					btnSerchAccount.setVisibility(View.VISIBLE);
					if (getAccount().matches(matchAccountStr)) {
						btnSerchAccount.setEnabled(true);
						// A valid account may complete the form, so commit is re-evaluated.
						isCommitButtonCanSubmit();
					} else {
						btnSerchAccount.setEnabled(false);
						String estring = getResources().getString(R.string.account_type_wrong);
						editTextFixedAccount.requestFocus();
						editTextFixedAccount.setError(StyleUtils
								.setEtErrorStyle(estring));
						setCommitUnenable();
					}
				}
			}
		});

		// 充值数量
		amountChooseView.setDataChangeListener(new DataChangeListener() {
			@Override
			public void dataChange(DataChangeEvent event, float count) {
				// count为-1时，代表库存不足
				if (count == -1) {
					setCommitUnenable();
					textViewSalePrice.setText(R.string.tencentRecharge_errorMsg);
					// 未选面值，或未获取到面值库存，让错误提示为空
				} else if (count == -2) {
					setCommitUnenable();
					textViewSalePrice.setText("");
				} else {
					// Any other count re-checks commit and refreshes the price.
					isCommitButtonCanSubmit();
					// The price uses getCount(), which parses the view's current amount, not the
					// count carried by the event.
					calculateAdvicePriceInfo(getCount());
				}

			}
		});
	}

	/**
	 * Finds the first province, in list order, that holds a city whose name matches ignoring case,
	 * then selects both spinners. With no match the province adapter is rebuilt, which puts the
	 * province spinner back on its first entry.
	 */
	private void setCurrentPosCity(String cityName) {
		if (provinceNames.size() > 0) {
			for (int i = 0; i < provinceNames.size(); i++) {
				ArrayList<RechargeProvinceReturn.City> cities = new ArrayList<RechargeProvinceReturn.City>();
				cities.addAll(provinceNames.get(i).getChildList());
				if (cities.size() > 0) {
					for (int j = 0; j < cities.size(); j++) {
						if (cities.get(j).getRegionName().equalsIgnoreCase(cityName)) {
							currentProvince = provinceNames.get(i);
							currentCity = cities.get(j);
							// Set before the province selection, only when it changes, so the
							// province listener keeps this city instead of rebuilding the city
							// list from the first entry; that listener clears the flag again.
							isRelayPos = spinnerProvince.getSelectedItemPosition() != i; // 区分是定位选中还是用户点中
							spinnerProvince.setSelection(i, true);
							// The city list is rebuilt here, before the city position is chosen,
							// so position j indexes the matched province's cities whether or not
							// the province listener fired for this selection.
							refreshCitiesSpinner(currentProvince);
							spinnerCity.setSelection(j, true);
							return;
						}
					}
				}
			}
		}
		spinnerProvincesAdapter = new ProvinceSpinnerAdapter(mContext, provinceNames);
		spinnerProvince.setAdapter(spinnerProvincesAdapter);
	}

	private void setBtnSerchEnd() {
		btnSerchAccount.setEnabled(true);
		btnSerchAccount.setText(getString(R.string.serrch_account));
	}

	/**
	 * Disables the search button and hides old info while a balance lookup is pending;
	 * setBtnSerchEnd restores the button on either reply.
	 */
	private void setBtnSerching() {
		btnSerchAccount.setEnabled(false);
		btnSerchAccount.setText(getString(R.string.searching_account));
		textViewAccountInfo.setVisibility(View.GONE);
	}

	/**
	 * The parameter shadows the field of the same name and only its child list is read; the shared
	 * city list is refilled in place and then a new adapter is installed on it.
	 */
	private void refreshCitiesSpinner(RechargeProvinceReturn.Province currentProvince) {
		cityNames.clear();
		cityNames.addAll(currentProvince.getChildList());
		spinnerCityAdapter.notifyDataSetChanged();
		spinnerCityAdapter = new CitySpinnerAdapter(mContext, cityNames);
		spinnerCity.setAdapter(spinnerCityAdapter);
	}

	private void setCommitUnenable() {
		btnCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);
		btnCommit.setEnabled(false);
	}

	/**
	 * Returns true and enables commit only when the account is non-empty and matches the pattern
	 * after getAccount, provinces, projects and face prices are loaded, item info is present, the
	 * amount parses to a non-zero value and the chooser reports a choice. In the failing case only
	 * the background changes; disabling is left to setCommitUnenable, which every list request
	 * calls before queueing.
	 */
	private boolean isCommitButtonCanSubmit() {
		boolean canSubmit = false;
		btnCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);
		String account = editTextFixedAccount.getText().toString();
		if ("".equals(account) || !getAccount().matches(matchAccountStr) || provinceNames.size() == 0
				|| projectItemList.size() == 0 || currentItemInfo == null || facePriceList.size() == 0
				|| getCount() == 0 || !amountChooseView.isInChoise()) {
		} else {
			btnCommit.setBackgroundResource(R.drawable.common_bluebtn_selector);
			btnCommit.setEnabled(true);
			canSubmit = true;
		}
		return canSubmit;
	}

	/**
	 * An 11-character entry is sent as typed, and any other length gets the area code in front
	 * when one is known. With areaNo "0571", "13812345678" stays as it is and "8765432" becomes
	 * "0571-8765432"; with an empty areaNo both stay as typed.
	 */
	private String getAccount() {
		String account = editTextFixedAccount.getText().toString().trim();
		if (account.length() != 11 && !areaNo.equals("")) { // 固话 区号加提交
			account = areaNo + "-" + account;
		}
		return account;
	}

	private void showErrorMsg(String msg) {
		tvError.setText(msg);
	}

	/** 获取所有省市的列表 */
	private void getProvincesAndCitiesListRequest() {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getAllProvinceAndCity");
		requestParam.put(Constant.CUSTOMCATEID, customCateId);

		// The map is replaced by what RequestParamsUtil.getReqParam returns, and that result is
		// what the request posts.
		requestParam = RequestParamsUtil.getReqParam(FixedBandwidthActivity.this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				// Cleared before any check, so a reply that errors or can't be parsed leaves the
				// province list empty.
				provinceNames.clear();
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					RechargeProvinceReturn provincesData = null;
					try {
						provincesData = MJsonUtil.JsonStringToObject(response.toString(), RechargeProvinceReturn.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					// Status 0 shows a failure toast, status 1 fills the list, and any other
					// status is ignored.
					switch (provincesData.getStatus()) {
					case 0:
						showToast(getResources().getString(R.string.request_province_city_fail), true, true);
						break;
					case 1:
						provinceNames.addAll(provincesData.getData().getProvinceList());
						spinnerProvincesAdapter.notifyDataSetChanged();
						SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
						// The saved located city is applied first and the server's current city
						// second, so the server's value wins when both match a city.
						setCurrentPosCity(sp.getString(Constant.IP_POSITION_CITY, ""));
						// 获取了省市信息以后马上调用城市的当前位置
						if (provincesData.getData().getCurrentCity() != null) {
							setCurrentPosCity(provincesData.getData().getCurrentCity());
						} else {
							if (isNeedPos) {
								// Coordinates above 10 on both axes count as a real fix; zeros
								// from a missing fix fall through to the IP lookup. Both lookups
								// report back through posHandler.
								if (latitude > 10 && longitude > 10) { // 通过经纬度获取定位地址
									iPUtil.getLatLongCity(String.valueOf(latitude), String.valueOf(longitude),
											posHandler);
								} else {
									iPUtil.getWebIp(posHandler); // 通过IP获取定位地址
								}
							}
						}
						break;
					default:
						break;
					}
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				showToast(getResources().getString(R.string.request_province_city_fail), true, true);
			}
		}, requestParam);
		mVolleyQueue.add(request);
	}

	/** 获取充值项目列表 */
	private void getRechargeProjectIdRequest(String provinceID, String cityID) {
		Map<String, String> requestParam = new HashMap<String, String>();

		requestParam.put(Constant.METHOD, "telderix.elife.buy.lifeRecharge.getProjectList");
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam.put(Constant.PROVINCEID, provinceID);
		requestParam.put(Constant.CITYID, cityID);

		requestParam = RequestParamsUtil.getReqParam(FixedBandwidthActivity.this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				// Clearing the projects also hides the project row; it is shown again only when
				// more than one project comes back.
				projectItemList.clear();
				llRechargeProject.setVisibility(View.GONE);
				lineProject.setVisibility(View.GONE);
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					RechargeProjectReturn rechargeProject;
					try {
						rechargeProject = MJsonUtil.JsonStringToObject(response.toString(),
								RechargeProjectReturn.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					switch (rechargeProject.getStatus()) {
					case 0:
						showToast(getResources().getString(R.string.request_recharge_project_fail), true, true);
						break;
					case 1:
						projectItemList.addAll(rechargeProject.getData());
						spinnerProjectAdapter.notifyDataSetChanged();
						if (projectItemList.size() > 0) {
							// With exactly one project its ID is taken and operators are requested
							// directly while the row stays hidden. With several, a new adapter is
							// installed and the spinner's own selection drives the operator
							// request.
							if (projectItemList.size() == 1) {
								currentProjectId = projectItemList.get(0).getProjectId();
								getRechargeOpeator(currentProvince.getRegionId(), currentCity.getRegionId(),
										currentProjectId);
							} else {
								llRechargeProject.setVisibility(View.VISIBLE);
								lineProject.setVisibility(View.VISIBLE);
								spinnerProjectAdapter = new RechargeProjectSpinnerAdapter(mContext, projectItemList);
								spinnerProject.setAdapter(spinnerProjectAdapter);
							}
						}
						break;
					}
				}
				// Runs after every reply except an unparsable one, which returns early.
				isCommitButtonCanSubmit();
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				isCommitButtonCanSubmit();
				showToast(getResources().getString(R.string.request_recharge_project_fail), true, true);
			}
		}, requestParam);
		// Commit is disabled as soon as the request is queued and stays off until a reply
		// re-evaluates it.
		setCommitUnenable();
		mVolleyQueue.add(request);
	}

	/**
	 * The first call creates the toast with the given text and duration; later calls change its
	 * text, duration and gravity. Gravity is CENTER when center is true and BOTTOM otherwise, and
	 * it is only applied to a reused toast.
	 */
	public void showToast(String msg, Boolean center, Boolean longtime) {
		int time = Toast.LENGTH_SHORT;
		int gravity = Gravity.BOTTOM;
		if (center) {
			gravity = Gravity.CENTER;
		}
		if (longtime) {
			time = Toast.LENGTH_LONG;
		}

		if (toast == null) {
			toast = Toast.makeText(mContext, msg, time);
		} else {
			toast.setText(msg);
			toast.setDuration(time);
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}

	/** 获取运营商列表 */
	private void getRechargeOpeator(String provinceID, String cityID, String rechargeProjectId) {
		Map<String, String> requestParam = new HashMap<String, String>();

		requestParam.put(Constant.METHOD, "telderix.elife.buy.lifeRecharge.getOperatorList");
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam.put(Constant.PROVINCEID, provinceID);
		requestParam.put(Constant.CITYID, cityID);
		requestParam.put(Constant.PROJECT_ID, rechargeProjectId);

		requestParam = RequestParamsUtil.getReqParam(FixedBandwidthActivity.this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				// The operators are cleared first and the adapter is replaced only when some come
				// back, so an empty list ends the chain at this level.
				operatorList.clear();

				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					RechargeOperatorReturn rechargeOperator;
					try {
						rechargeOperator = MJsonUtil.JsonStringToObject(response.toString(), RechargeOperatorReturn.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					switch (rechargeOperator.getStatus()) {
					case 0:
						showToast(getResources().getString(R.string.request_recharge_operator_list_fail), true, true);
						break;
					case 1:
						operatorList.addAll(rechargeOperator.getData());
						spinnerOpeatorAdapter.notifyDataSetChanged();
						if (operatorList.size() > 0) {
							spinnerOpeatorAdapter = new OpeatorSpinnerAdapter(mContext, operatorList);
							spinnerOpeator.setAdapter(spinnerOpeatorAdapter);
						}
						break;
					}
				}
				isCommitButtonCanSubmit();
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				isCommitButtonCanSubmit();
				showToast(getResources().getString(R.string.request_recharge_operator_list_fail), true, true);
			}
		}, requestParam);
		setCommitUnenable();
		mVolleyQueue.add(request);
	}

	/** 获取充值类型列表 */
	private void getRechargeTypeListRequest(String provinceId, String cityId, String projectId, String operatorId) {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.lifeRecharge.getRechargeTypeList");
		requestParam.put(Constant.CITYID, cityId);
		requestParam.put(Constant.PROVINCEID, provinceId);
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam.put(Constant.OPERATOR_ID, operatorId);
		requestParam.put(Constant.PROJECT_ID, projectId);
		requestParam = RequestParamsUtil.getReqParam(FixedBandwidthActivity.this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				rechargeTypeList.clear();
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					RecharageTypeReturn rechargeTypeReturn;
					try {
						rechargeTypeReturn = MJsonUtil.JsonStringToObject(response.toString(),
								RecharageTypeReturn.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					// Only status 1 is handled; any other status leaves the type list empty with
					// no message.
					switch (rechargeTypeReturn.getStatus()) {
					case 1:
						rechargeTypeList.addAll(rechargeTypeReturn.getData());
						spinnerRechargeTypeAdapter.notifyDataSetChanged();
						spinnerRechargeTypeAdapter = new RechargeTypeSpinnerAdapter(mContext, rechargeTypeList);
						spinnerRechargeType.setAdapter(spinnerRechargeTypeAdapter);
						break;
					}
				}
				isCommitButtonCanSubmit();
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				isCommitButtonCanSubmit();
			}
		}, requestParam);
		setCommitUnenable();
		mVolleyQueue.add(request);
	}

	/** 获取充值方式列表 */
	public void requestRechargeModeRequest(String provinceID, String cityID, String rechargeProjectId,
			String operatorId, String currentRechargeType) {
		Map<String, String> requestParam = new HashMap<String, String>();

		requestParam.put(Constant.METHOD, "telderix.elife.buy.lifeRecharge.getRechargeModeList");
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam.put(Constant.PROVINCEID, provinceID);
		requestParam.put(Constant.CITYID, cityID);
		requestParam.put(Constant.OPERATOR_ID, operatorId);
		requestParam.put(Constant.PROJECT_ID, rechargeProjectId);
		requestParam.put(Constant.RECHARGE_TYPE_ID, currentRechargeType);

		requestParam = RequestParamsUtil.getReqParam(FixedBandwidthActivity.this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				// The old mode ID is dropped on every reply, so a stale mode can't reach the face
				// price request.
				currentRechargeModeId = "";
				rechargeModeItemList.clear();

				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					RechargeModeReturn rechargeMode;
					try {
						rechargeMode = MJsonUtil.JsonStringToObject(response.toString(), RechargeModeReturn.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					switch (rechargeMode.getStatus()) {
					case 0:
						showToast(getResources().getString(R.string.request_recharge_mode_fail), true, true);
						break;
					case 1:
						rechargeModeItemList.addAll(rechargeMode.getData());
						spinnerModeAdapter.notifyDataSetChanged();
						spinnerModeAdapter = new RechargeModeSpinnerAdapter(mContext, rechargeModeItemList);
						spinnerMode.setAdapter(spinnerModeAdapter);
						break;
					}
				}
				isCommitButtonCanSubmit();
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				// Only the commit state and a log line follow a failure; the mode list keeps
				// whatever it held.
				isCommitButtonCanSubmit();
				if (error != null) {
					LogUtil.e(TAG, String.valueOf(error.getMessage()));
				}
			}
		}, requestParam);
		setCommitUnenable();
		mVolleyQueue.add(request);
	}

	/** 固网充值查询账户 */
	private void requestAccountNumStatus(String account, String cityName, String provinceName, String mobileOpera) {
		Map<String, String> requestParam = new HashMap<String, String>();
		// Uses the mobile-balance method with the account as MOBILE_NO; the reply's data text is
		// shown as it is, whatever the status.
		requestParam.put(Constant.METHOD, "telderix.elife.buy.mobileRecharge.getMobileBalance");
		requestParam.put(Constant.MOBILE_NO, account);
		requestParam.put(Constant.MOBILE_CITY, cityName);
		requestParam.put(Constant.MOBILE_PROVINCE, provinceName);
		requestParam.put(Constant.MOBILE_OPERA, mobileOpera);

		requestParam = RequestParamsUtil.getReqParam(FixedBandwidthActivity.this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				// The search button is restored before parsing, so even an unparsable reply frees
				// it.
				setBtnSerchEnd();
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					FiexedAccountInfoReturn accountReturn;
					try {
						accountReturn = MJsonUtil.JsonStringToObject(response.toString(), FiexedAccountInfoReturn.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					textViewAccountInfo.setVisibility(View.VISIBLE);
					switch (accountReturn.getStatus()) {
					case 1:
						textViewAccountInfo.setText(accountReturn.getData());
						break;
					default:
						textViewAccountInfo.setText(accountReturn.getData());
						break;
					}
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				setBtnSerchEnd();
			}
		}, requestParam);
		setBtnSerching();
		mVolleyQueue.add(request);
	}

	/** 获取充值面值列表 */
	private void getFacePriceListRequest(String provinceId, String cityId, String projectId, String operatorId,
			String rechargeModeId) {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.lifeRecharge.getFacePriceList");
		requestParam.put(Constant.CITYID, cityId);
		requestParam.put(Constant.PROVINCEID, provinceId);
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam.put(Constant.OPERATOR_ID, operatorId);
		requestParam.put(Constant.PROJECT_ID, projectId);
		// The type ID comes from the field, so it reflects the latest type selection.
		requestParam.put(Constant.RECHARGE_TYPE_ID, currentRechargeTypeId);
		requestParam.put(Constant.RECHARGE_MODE_ID, rechargeModeId);

		requestParam = RequestParamsUtil.getReqParam(FixedBandwidthActivity.this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				facePriceList.clear();
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					LifeChargeFacePriceListReturn lifeFacePriceList;
					try {
						lifeFacePriceList = MJsonUtil.JsonStringToObject(response.toString(),
								LifeChargeFacePriceListReturn.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					switch (lifeFacePriceList.getStatus()) {
					case 1:
						// Only status 1 refills the list; otherwise the face prices stay empty
						// from the clear above.
						facePriceList.clear();
						facePriceList.addAll(lifeFacePriceList.getData());
						spinnerFacePriceAdapter.notifyDataSetChanged();
						spinnerFacePriceAdapter = new FacePriceSpinnerAdapter(mContext, facePriceList);
						spinnerFacePrice.setAdapter(spinnerFacePriceAdapter);
						break;
					}
				}
				isCommitButtonCanSubmit();
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				isCommitButtonCanSubmit();
			}
		}, requestParam);
		setCommitUnenable();
		mVolleyQueue.add(request);
	}

	/**
	 * Returns 0 when no face price is chosen or when the amount text doesn't parse; for example
	 * "2" gives 2.0 and "abc" gives 0.
	 */
	private float getCount() {
		float amount;
		if (currentFacePrice == null) {
			amount = 0;
		} else {
			try {
				amount = Float.parseFloat(amountChooseView.getAmount());
			} catch (Exception e) {
				e.printStackTrace();
				amount = 0;
			}
		}
		return amount;
	}

	/**
	 * Item details for the chosen face price; null while they are being fetched, which keeps
	 * commit and pricing off.
	 */
	private LifeItemInfoReturn.ItemInfo currentItemInfo;

	/** 获取商品信息 */
	private void getItemInfoRequest(final String itemId) {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getItemInfo");
		requestParam.put(Constant.ITEM_ID, itemId);
		requestParam = RequestParamsUtil.getReqParam(FixedBandwidthActivity.this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				// Compares against the face price that is selected now, not the one selected when
				// the request was sent.
				if (currentFacePrice == null || !itemId.equals(currentFacePrice.getItemId())) {
					return;
				}
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					LifeItemInfoReturn itemInfo;
					try {
						itemInfo = MJsonUtil.JsonStringToObject(response.toString(), LifeItemInfoReturn.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}
					switch (itemInfo.getStatus()) {
					case 1:
						currentItemInfo = itemInfo.getData();
						// The item's number choice sets the chooser's range, and pricing is then
						// recomputed for the current amount.
						amountChooseView.setRange(itemInfo.getData().getNumberChoice());
						calculateAdvicePriceInfo(getCount());
						break;
					default:
						Toast.makeText(mContext, getResources().getString(R.string.get_item_info_fail),
								Toast.LENGTH_SHORT).show();
						break;
					}
				} else {
					// When errorMsgHandle reports true, the error line says the item count is
					// unavailable.
					showErrorMsg(getString(R.string.things_count_null));
				}
				isCommitButtonCanSubmit();
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				isCommitButtonCanSubmit();
				if (error != null) {
					showErrorMsg(error.getMessage());
				}
			}
		}, requestParam);
		// Cleared before the request goes out, so commit stays off until this face price's item
		// info arrives; a late reply for an earlier face price is ignored.
		currentItemInfo = null;
		// Sale price, error line and amount range are also blanked, so nothing from the previous
		// face price stays on screen.
		setCommitUnenable();
		textViewSalePrice.setText("");
		showErrorMsg("");
		amountChooseView.setRange("");
		mVolleyQueue.add(request);
	}

	/** 判断是否请求建议价格接口 */
	private void calculateAdvicePriceInfo(float itemNum) {
		if (currentItemInfo == null) {
			textViewSalePrice.setText("");
		} else if ("".equalsIgnoreCase(currentItemInfo.getInPriceOpt())) {
			textViewSalePrice.setText(getString(R.string.things_price_error));
		} else if (currentItemInfo.getInPriceOpt().equals("#") || currentItemInfo.getInPriceOpt().equals("+")) {
			textViewSalePrice.setText(String.format("%.2f", Float.parseFloat(currentItemInfo.getAdvicePrice())
					* itemNum)
					+ getString(R.string.yuan));
		} else {
			// 不等于0才请求获取价格
			if (!"0".equals(amountChooseView.getAmount())) {
				// The count is sent with two decimals, for example 50 becomes "50.00".
				getPriceInfoRequest(String.format("%.2f", itemNum));
			} else {
				textViewSalePrice.setText("");
			}
		}
	}

	/** 获取建议价格 */
	private void getPriceInfoRequest(String rechargeAmount) {
		// Reads currentItemInfo when the request is built. The reply only fills the sale price,
		// and status 0 puts the server's message in the error line.
		Map<String, String> requestParam = new HashMap<String, String>();

		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getPriceInfo");
		requestParam.put(Constant.ADVICE_PRICE_EXPRESSION, currentItemInfo.getAdvicePriceExpression());
		requestParam.put(Constant.ADVICE_PRICE_OPT, currentItemInfo.getAdvicePriceOpt());
		requestParam.put(Constant.IN_PRICE_EXPRESS, currentItemInfo.getInPriceExpression());
		requestParam.put(Constant.IN_PRICE_OPT, currentItemInfo.getInPriceOpt());
		requestParam.put(Constant.RECHARGE_AMOUNT, rechargeAmount);
		requestParam.put(Constant.ITEM_ID, currentItemInfo.getItemId());
		requestParam = RequestParamsUtil.getReqParam(FixedBandwidthActivity.this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
			public void onResponse(JSONObject response) {
				// The old price is blanked on every reply before the new one is shown.
				textViewSalePrice.setText("");
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					AdvicePriceReturn adviceprice;
					try {
						adviceprice = MJsonUtil.JsonStringToObject(response.toString(), AdvicePriceReturn.class);
					} catch (Exception e) {
						e.printStackTrace();
						return;
					}

					switch (adviceprice.getStatus()) {
					case 0:
						showErrorMsg(adviceprice.getMessage());
						break;
					case 1:
						textViewSalePrice.setText(adviceprice.getData().getAdvicePrice() + " " + getString(R.string.yuan));
						break;
					}
				} else {
					showErrorMsg(getString(R.string.things_count_null));
				}
			}
		}, new Response.ErrorListener() {
			public void onErrorResponse(VolleyError error) {
				textViewSalePrice.setText("");
			}
		}, requestParam);
		showErrorMsg("");
		mVolleyQueue.add(request);
	}

	// ------------------地理位置
	/**
	 * 异步返回地理定位到省市的地方
	 */
	@SuppressLint("HandlerLeak")
	private Handler posHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 8198: { // IPUtil 定位城市返回
				// A positive arg1 means obj holds a located city name. It is applied and saved
				// only when it differs from the saved city, because the saved one was already
				// applied when the province list loaded.
				if (msg.arg1 > 0) {
					SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
					String storeCity = sp.getString(Constant.IP_POSITION_CITY, "");
					if (!storeCity.equals(msg.obj.toString())) {
						setCurrentPosCity(String.valueOf(msg.obj.toString()));
						SharedPreferences.Editor editor = sp.edit();
						editor.putString(Constant.IP_POSITION_CITY, msg.obj.toString());
						editor.commit(); // 提交修改
					}
				}
				break;
			}
			}
			super.handleMessage(msg);
		}
	};

	/** 创建订单 */
	private void createBiilRequest() {
		// The same checks that drive the button state run again here, and nothing is sent unless
		// they pass.
		if (isCommitButtonCanSubmit()) {
			Map<String, String> requestParam = new HashMap<String, String>();
			requestParam.put(Constant.METHOD, "telderix.elife.buy.lifeRecharge.createBill");
			requestParam.put(Constant.ADVICE_PRICE, currentItemInfo.getAdvicePrice());
			// Any customCateType other than Constant.SDM, including none, is sent as "1".
			requestParam.put(Constant.CATE_TYPE, Constant.SDM.equals(customCateType) ? "2" : "1");
			requestParam.put(Constant.CITYID, currentCity.getRegionId());
			requestParam.put(Constant.CUSTOMCATEID, customCateId);
			requestParam.put(Constant.ITEM_CLASS_ID, currentItemInfo.getItemClassId());
			requestParam.put(Constant.ITEM_ID, currentItemInfo.getItemId());
			// One item per bill; the chosen quantity travels as RECHARGE_AMOUNT, so a count of 50
			// is sent as "50.0".
			requestParam.put(Constant.ITEM_NUM,"1");
			requestParam.put(Constant.OPERATOR_ID, currentOperatorId);
			requestParam.put(Constant.PROJECT_ID, currentProjectId);
			requestParam.put(Constant.PROVINCEID, currentProvince.getRegionId());
			// The account is sent in the same form the pattern was checked against, with the area
			// code when getAccount added one.
			requestParam.put(Constant.RECHARGE_ACCOUNT, getAccount());
			requestParam.put(Constant.RECHARGE_AMOUNT, String.valueOf(getCount()));
			requestParam.put(Constant.RECHARGE_TYPE,"1");
			requestParam.put(Constant.SUP_USER_ID, currentItemInfo.getSupUserId());
			requestParam.put(Constant.TPL_ID, currentItemInfo.getTplId());

			requestParam = RequestParamsUtil.getReqParam(FixedBandwidthActivity.this, requestParam, true);
			request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
				public void onResponse(JSONObject response) {
					if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
						BillOrderReturn billReturn;
						try {
							billReturn = MJsonUtil.JsonStringToObject(response.toString(), BillOrderReturn.class);
						} catch (Exception e) {
							e.printStackTrace();
							btnCommit.setEnabled(true);
							return;
						}
						switch (billReturn.getStatus()) {
						case 0:
							showToast(getString(R.string.commit_bill_fail), true, true);
							break;
						case 1:
							Intent intent = new Intent(mContext, LifeRechargeBillConfirmActivity.class);
							// The string form of the reply data is passed to the confirmation
							// screen as the bill ID.
							intent.putExtra(Constant.BILL_ID, billReturn.getData().toString());
							intent.putExtra(Constant.BILL_ACCOUNT_NAME, getString(R.string.bill_account_name));
							startActivity(intent);
							break;
						}
					}
					// Every reply path re-enables commit, including an unparsable reply, because
					// the button was disabled when the order was queued.
					btnCommit.setEnabled(true);
				}
			}, new Response.ErrorListener() {
				public void onErrorResponse(VolleyError error) {
					btnCommit.setEnabled(true);
					if (error != null) {
						LogUtil.e(TAG, error.toString());
						showToast(String.valueOf(error.getMessage()), true, true);
					}
				}
			}, requestParam);
			// Disabled while the order is in flight, so a second tap can't queue a duplicate bill.
			btnCommit.setEnabled(false);
			mVolleyQueue.add(request);
		}
	}

}
