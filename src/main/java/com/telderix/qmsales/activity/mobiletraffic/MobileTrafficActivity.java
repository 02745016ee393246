/*
 * Drives a phone-bill and data recharge screen: the user types a mobile number, the app looks up
 * its region and operator, then loads the balance, the recharge categories for that operator, the
 * face values for the chosen category, the chosen item's details and its price, and finally
 * creates a bill and opens the confirmation screen. Each step is a Volley POST whose success
 * callback fills shared state (itemClassList, facePriceList, currentFacePrice, currentItemInfo)
 * and starts the next step, mostly through spinner selection callbacks. Every request method
 * overwrites the single request field and adds to one queue that is cancelled in onStop and
 * stopped in onDestroy. The commit button is recomputed from the shared state by
 * isCommitButtonCanSubmit after most responses, so any step that clears state also leaves commit
 * disabled.
 */
package com.telderix.qmsales.activity.mobiletraffic;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.activity.menu.MenuActivity;
import com.telderix.qmsales.adapter.ItemClassListSpinnerAdapter;
import com.telderix.qmsales.adapter.TencentRechargeFacePriceListSpinnerAdapter;
import com.telderix.qmsales.entity.MobileNumInfoReturn;
import com.telderix.qmsales.entity.MobileUserInfoAndBalanceReturn;
import com.telderix.qmsales.entity.rechargepublic.AdvicePriceReturn;
import com.telderix.qmsales.entity.rechargepublic.BillOrderReturn;
import com.telderix.qmsales.entity.rechargepublic.LifeItemInfoReturn;
import com.telderix.qmsales.entity.tencentRecharge.GetFacePriceListReturn;
import com.telderix.qmsales.entity.tencentRecharge.GetItemClassListReturn;
import com.telderix.qmsales.listener.DataChangeEvent;
import com.telderix.qmsales.listener.DataChangeListener;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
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
 * 
 * Function: 话费流量充值页
 */
@SuppressLint("ShowToast")
public class MobileTrafficActivity extends BaseActivity {
	
	/**
	 * Taken from the runtime class name, so log lines carry the concrete activity's simple name.
	 */
	private String TAG = this.getClass().getSimpleName();
	private Context mContext;
	@ViewInject(R.id.tv_common_title)
	private TextView titleTv;
	@ViewInject(R.id.rl_phone_account_info)
	private RelativeLayout rlPhoneAccountInfo;
	@ViewInject(R.id.im_common_backBtn)
	private ImageButton backImBtn;
	@ViewInject(R.id.btn_serch_account)
	private Button btnSearch;
	@ViewInject(R.id.tv_phone_opeator)
	private TextView tvPhoneOpeator;
	@ViewInject(R.id.image_opeator)
	private ImageView imageOpeator;
	@ViewInject(R.id.tv_phonenum_detail)
	private TextView tvPhoneDetail;
	@ViewInject(R.id.btn_traffic_order_commit)
	private Button btnCommit;
	@ViewInject(R.id.et_mobile_num)
	private EditText etMobileNumber;
	@ViewInject(R.id.spinner_goods_name)
	private Spinner spinnerItemList;
	@ViewInject(R.id.spinner_face_price)
	private Spinner spinnerFaceList;
	@ViewInject(R.id.amountChoose)
	private AmountChooseView amountChooseView;
	@ViewInject(R.id.linear_trafic_down)
	private LinearLayout llTrafficDown;
	@ViewInject(R.id.linear_sale_price)
	private LinearLayout llSalePrice;
    @ViewInject(R.id.tv_traffic_sale_price)
    private TextView tvSalePrice;
	@ViewInject(R.id.tv_traffic_iteminfo_error)
	private TextView tvErrorInfo;
	@ViewInject(R.id.image_common_down_up)
	private ImageView imageMenuUpDown;
	@ViewInject(R.id.linear_common_title)
	private LinearLayout linearTitle;
	/**
	 * Read from the launching intent; it is forwarded to MenuActivity, to the item-class request
	 * and to the bill request.
	 */
	private String customCateId;
	/**
	 * 选择类型
	 */
	private String cateType;
	/**
	 * Holds only the most recently built request; each request method replaces it before queueing,
	 * so it never refers to an earlier call that may still be pending.
	 */
	private Request<JSONObject> request;
	private RequestQueue mVolleyQueue;
	/**
	 * Set when the number lookup is queued and cleared in both of its callbacks, so a second
	 * lookup is not queued while one is in flight.
	 */
	private boolean isSearching = false;

	/**
	 * Used with String.matches, so the whole text must match: eleven digits, starting with 1, then
	 * one of 3, 4, 5, 7 or 8. For example "13812345678" passes, "12812345678" fails on the second
	 * digit and the ten-digit "1381234567" fails on length.
	 */
	private String phoneMatch = "(1[34578])\\d{9}";

	/**
	 * The adapters are built over these lists; responses mutate the lists in place and then
	 * rebuild the adapters, so the lists and the spinners stay in step.
	 */
	private ItemClassListSpinnerAdapter itemClassListAdapter;
	private ArrayList<GetItemClassListReturn.Data> itemClassList = new ArrayList<GetItemClassListReturn.Data>();
	private TencentRechargeFacePriceListSpinnerAdapter facePriceListAdapter;
	private ArrayList<GetFacePriceListReturn.Data> facePriceList = new ArrayList<GetFacePriceListReturn.Data>();
	/**
	 * 当前选中的item的详细信息
	 */
	private LifeItemInfoReturn.ItemInfo currentItemInfo;
	/**
	 * 当前选中的面额信息
	 */
	private GetFacePriceListReturn.Data currentFacePrice;
	/**
	 * Flips the arrow icon to "up" and opens MenuActivity with the category id; onResume flips it
	 * back to "down" when this screen returns.
	 */
	@OnClick(R.id.linear_common_title)
	private void menuShow(View v){
		imageMenuUpDown.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_up);
		Intent intent = new Intent();
		intent.setClass(mContext, MenuActivity.class);
		intent.putExtra(Constant.CUSTOMCATEID, customCateId);
		mContext.startActivity(intent);
	}
	@OnClick(R.id.im_common_backBtn)
	public void buttonOnClick(View v) {
		this.finish();
	}

	/**
	 * 提交订单请求
	 * @param v
	 */
	@OnClick(R.id.btn_traffic_order_commit)
    public void onCommit(View v) {
		// createBiilRequest rechecks all state itself, so a tap can still be refused even if the
		// button looked enabled.
		createBiilRequest();
    }
	@OnClick(R.id.btn_serch_account)
	private void search(View v){
		doSearhPhoneInfo();
	}
	/**
	 * The text is tested untrimmed, so leading or trailing spaces make a number fail here.
	 */
	private boolean isValidNum(String phoneNum){
		return phoneNum.matches(phoneMatch);
	}
	/**
	 * Reached from the search button and from the text watcher whenever an edit leaves a valid
	 * number; an invalid number only clears the error line and shows a toast.
	 */
	private void doSearhPhoneInfo(){
		String phoneNum = etMobileNumber.getText().toString();
		if(!isValidNum(phoneNum)){
			//提示输入号码格式错误
			showErrorMsg("");
			// A duration of 1 is the value of Toast.LENGTH_LONG.
			Toast.makeText(mContext, getString(R.string.account_type_wrong), 1).show();
		}else{
			//查询手机号码运营商信息、流量余额
			getMobileNumberInfo(phoneNum);
		}
	}

	/**
	 * 生命周期方法
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApplication.getInstance().addActivity(this);

		mContext = this;
		// One queue per activity instance; onStop cancels its requests tagged with this activity
		// and onDestroy stops it.
		mVolleyQueue = Volley.newRequestQueue(this);
		this.setContentView(R.layout.activity_mobile_traffic);
		// Must run after setContentView so the @ViewInject fields and @OnClick handlers are bound;
		// everything after this line uses those views.
		ViewUtils.inject(this);
		titleTv.setText(getString(R.string.mobile_traffic_recharge));
		// Null when the launching intent has no such extra; it is then sent as-is in later
		// requests.
		customCateId = getIntent().getStringExtra(Constant.CUSTOMCATEID);
		cateType = getIntent().getStringExtra(Constant.CATE_TYPE);
		// Attaches the spinner, text and quantity listeners; it needs the injected views, so it
		// cannot move above the inject call.
		initListener();
		rigisterAction();

		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		if (mVolleyQueue != null) {
			// Volley's cancelAll with an object cancels only queued requests whose tag equals that
			// object.
			mVolleyQueue.cancelAll(this);
		}
		super.onStop();
	}
	
	@Override
	protected void onResume() {
		// Restores the arrow icon that menuShow switched to "up" before opening the menu.
		imageMenuUpDown.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_down);
		super.onResume();
		//页面统计
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		//友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//页面统计
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		//友盟统计
		MobclickAgent.onPause(this);
	}
	
	@Override
	public void refresh() {
		// Clearing the text fires the text watcher's short-input branch, which hides the info
		// panels and disables commit.
		etMobileNumber.setText("");
		super.refresh();
	}
	
	@Override
	protected void onDestroy() {
		// 注销广播
		unregisterReceiver(mFinishBroadcastReceiver);
		// Stops the queue's dispatchers; no callbacks from this queue run after this.
		mVolleyQueue.stop();
		super.onDestroy();
	}
	
	@Override
	public void beginRequestData() {
		
	}
	
	/**
	 * 初始化事件监听
	 */
	private void initListener() {
		//选择类别
		itemClassListAdapter = new ItemClassListSpinnerAdapter(mContext, itemClassList);
		spinnerItemList.setAdapter(itemClassListAdapter);
		// Picking a category loads its face values; the position is checked against the list size
		// so a row beyond the loaded data is ignored.
		spinnerItemList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < itemClassList.size()) {
					getFacePriceList(itemClassList.get(position).getCustomItemClassId());
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		//面值
		facePriceListAdapter = new TencentRechargeFacePriceListSpinnerAdapter(mContext, facePriceList);
		spinnerFaceList.setAdapter(facePriceListAdapter);
		// Picking a face value stores it, fetches the item's details and hides the quantity
		// chooser; while the chooser stays hidden getCount treats the quantity as 1.
		spinnerFaceList.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position < facePriceList.size()) {
					//获取item信息
					currentFacePrice = facePriceList.get(position);
					getItemInfo(facePriceList.get(position).getItemId());
					//隐藏数量选择
					amountChooseView.setVisibility(View.GONE);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		// Only afterTextChanged does any work; the other two callbacks are required by
		// TextWatcher.
		etMobileNumber.addTextChangedListener(new TextWatcher() {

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
				// Matching uses the trimmed text, while the eleven-character branch below tests
				// the raw length. For example " 1381234567" is 11 characters but trims to ten
				// digits, so it fails the match and lands in the error branch.
				String telephoneNumStr = etMobileNumber.getText().toString().trim();
				// A valid number triggers a lookup on every such edit, e.g. typing the final digit
				// of "13812345678" starts the search at once.
				if (telephoneNumStr.matches(phoneMatch)) {
					//显示查询按钮
					btnSearch.setVisibility(View.VISIBLE);
					//正则匹配--输入正确
					doSearhPhoneInfo();
                } else if(s.length() == 11){
                	//禁用提交按钮，提示号码错误
    				btnCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);
    				// An eleven-character invalid entry keeps the entered text but disables commit
    				// and puts an error marker on the field.
    				btnCommit.setEnabled(false);
					String estring=getResources().getString(R.string.numError);
					etMobileNumber.requestFocus();
					etMobileNumber.setError(StyleUtils.setEtErrorStyle(estring));
				} else {
					//正则匹配--输入错误&手机号小于11位
					//禁用提交按钮
    				btnCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);
    				// Shorter or otherwise invalid input resets the screen: commit off, error
    				// cleared, search button, account info, face panel and price panel all hidden.
    				btnCommit.setEnabled(false);
					//清空错误提示
					showErrorMsg("");
					//隐藏查询按钮
					btnSearch.setVisibility(View.GONE);
					//隐藏手机号输入框下方的提示信息
					rlPhoneAccountInfo.setVisibility(View.GONE);
					//隐藏面额信息
					llTrafficDown.setVisibility(View.GONE);
					//隐藏售价信息
					llSalePrice.setVisibility(View.GONE);
				}
			}
		});
		//设置购买数量监听
		amountChooseView.setDataChangeListener(new DataChangeListener() {
			
			/**
			 * count可购买数量
			 */
			@Override
			public void dataChange(DataChangeEvent event, float count) {
				// A count of -1 from the quantity chooser disables commit and blanks the price;
				// any other count rechecks commit and recalculates the price.
				if(count == -1){
					setCommitUnenable();
					tvSalePrice.setText("");
				}else{
					//根据数量获取价格信息
					isCommitButtonCanSubmit();
					calculateAdvicePriceInfo();
				}
			}
		});
	}
	/**
	 * 设置查询按钮样式--已结束
	 */
	private void setBtnSerchEnd(){
		// Pairs with setBtnSerching; both number-lookup callbacks call this so the button is
		// usable again after any outcome.
		btnSearch.setEnabled(true);
		btnSearch.setText(getString(R.string.serrch_account));
	}
	/**
	 * 设置查询按钮样式--查询中
	 */
	private void setBtnSerching(){
		btnSearch.setEnabled(false);
		btnSearch.setText(getString(R.string.searching_account));
	}
	/**
	 * 提示错误信息
	 * @param msg
	 */
	private void showErrorMsg(String msg) {
		// Passing an empty string clears the message line.
		tvErrorInfo.setText(msg);
	}
	/**
	 * 获取手机号码的运营商信息
	 */
	public void getMobileNumberInfo(final String phoneNum) {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.MOBILENO, phoneNum);
		requestParam.put(Constant.METHOD, "telderix.elife.buy.mobileRecharge.getMobileNoInfo");
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				setBtnSerchEnd();
				isSearching = false;
				rlPhoneAccountInfo.setVisibility(View.VISIBLE);
				// A false return from errorMsgHandle means no error was handled, and only then is
				// the body parsed; a parse failure is logged and the response is dropped.
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					MobileNumInfoReturn mobileNumInfoReturn = null;
					try {
						mobileNumInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), MobileNumInfoReturn.class);
					} catch (Exception e) {
						Log.v(TAG, e.toString());
						return;
					}
					// Status 0 shows a failure toast, status 1 fills the screen and starts the
					// next requests, and any other status is ignored.
					switch (mobileNumInfoReturn.getStatus()) {
					case 0:
						Toast.makeText(mContext, getResources().getString(R.string.getMsgFailed),Toast.LENGTH_SHORT).show();
						break;
					case 1:
						//根据手机号码状态决定是否继续后面的操作
						//手机状态正常的处理
						rlPhoneAccountInfo.setVisibility(View.VISIBLE);
						// Shown as province and city joined directly, then two spaces and the
						// operator.
						tvPhoneOpeator.setText(mobileNumInfoReturn.getData().getMobileProvince() + mobileNumInfoReturn.getData().getMobileCity() + "  "+ mobileNumInfoReturn.getData().getMobileOpera());
						// The operator text is compared with three string resources to pick an
						// icon; if none match, the previous icon stays.
						String mobileOpera = "" + mobileNumInfoReturn.getData().getMobileOpera().toString();
						if(getResources().getString(R.string.chinaMobile).equals(mobileOpera)){
							imageOpeator.setBackgroundResource(R.drawable.mainactivity_icon_yd);
						}else if(getResources().getString(R.string.unicom).equals(mobileOpera)){
							imageOpeator.setBackgroundResource(R.drawable.mainactivity_icon_unicom);
						}else if (getResources().getString(R.string.chinaTelecom).equals(mobileOpera)) {
							imageOpeator.setBackgroundResource(R.drawable.mainactivity_icon_dx);
						}
						// Both follow-up requests are queued from this one response and run
						// independently; each overwrites the request field.
						getBalance(mobileNumInfoReturn, phoneNum);
						getItemClassList(mobileNumInfoReturn);
						break;
					default:
						break;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				setBtnSerchEnd();
				isSearching = false;
				Log.v(TAG, error.toString());
				Toast.makeText(mContext, 
						getResources().getString(R.string.serviceError),
						Toast.LENGTH_SHORT).show();
			}
		}, requestParam);
		// The button shows "searching" before the guard, and the request is queued only when no
		// lookup is pending.
		setBtnSerching();
		if (!isSearching) {
			isSearching = true;
			mVolleyQueue.add(request);
		}
	}
	/**
	 * 根据手机号获取余额信息
	 */
	private void getBalance(MobileNumInfoReturn mobileNumInfoReturn,
			String num){
		// Sends the number with the region and operator from the lookup; the response only affects
		// the detail text, not commit.
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.mobileRecharge.getMobileBalance");
		requestParam.put(Constant.MOBILENO, num);
		requestParam.put(Constant.MOBILE_PROVINCE, mobileNumInfoReturn.getData().getMobileProvince().toString());
		requestParam.put(Constant.MOBILE_CITY, mobileNumInfoReturn.getData().getMobileCity().toString());
		requestParam.put(Constant.MOBILE_OPERA, mobileNumInfoReturn.getData().getMobileOpera().toString());
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				tvPhoneDetail.setVisibility(View.VISIBLE);
				Log.v(TAG, "response = " + response.toString());
				if (!RequestErrorUtil.errorMsgHandle(mContext,
						response.toString())) {
					MobileUserInfoAndBalanceReturn mobileUserInfoAndBalanceReturn;
					try {
						mobileUserInfoAndBalanceReturn = MJsonUtil
								.JsonStringToObject(response.toString(),
										MobileUserInfoAndBalanceReturn.class);
					} catch (Exception e) {
						Log.v(TAG, e.toString());
						return;
					}
					switch (mobileUserInfoAndBalanceReturn.getStatus()) {
					case 0:
						tvPhoneDetail.setText(getResources().getString(
								R.string.contentIsNull));
						break;
					case 1:
						// On status 1 the data's text is shown only when it is non-empty;
						// otherwise the field stays hidden.
						if (!RequestParamsUtil.isNullOrEmpty(mobileUserInfoAndBalanceReturn.getData().toString())) {
							tvPhoneDetail.setVisibility(View.VISIBLE);
							tvPhoneDetail.setText(mobileUserInfoAndBalanceReturn.getData().toString());
						}
						break;
					default:
						break;
					}
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.v(TAG, error.toString());
				tvPhoneDetail.setVisibility(View.VISIBLE);
				tvPhoneDetail.setText(getResources().getString(
						R.string.contentIsNull));
			}
		}, requestParam);
		Log.v(TAG, "requestParam = " + requestParam.toString());
		// Hidden until a reply arrives; the success and error callbacks both make it visible
		// again.
		tvPhoneDetail.setVisibility(View.GONE);
		mVolleyQueue.add(request);
	}
	/**
	 * 获取item分类列表
	 */
	private void getItemClassList(MobileNumInfoReturn mobileNumInfoReturn){
		// Loads the recharge categories for the looked-up region and operator; the recharge type
		// sent is the fixed value "v0".
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.mobileRecharge.getItemClassList");
		requestParam.put(Constant.MOBILE_PROVINCE, mobileNumInfoReturn.getData().getMobileProvince().toString());
		requestParam.put(Constant.MOBILE_CITY, mobileNumInfoReturn.getData().getMobileCity().toString());
		requestParam.put(Constant.MOBILE_OPERA, mobileNumInfoReturn.getData().getMobileOpera().toString());
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam.put(Constant.RECHARGE_TYPE, "v0");
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				// Cleared first, so any failure leaves the list empty and isCommitButtonCanSubmit
				// then refuses.
				itemClassList.clear();
				Log.v(TAG, "response = " + response.toString());
				if (!RequestErrorUtil.errorMsgHandle(mContext,
						response.toString())) {
					GetItemClassListReturn getItemClassListReturn;
					try {
						getItemClassListReturn = MJsonUtil
								.JsonStringToObject(response.toString(),
										GetItemClassListReturn.class);
					} catch (Exception e) {
						llTrafficDown.setVisibility(View.GONE);
						llSalePrice.setVisibility(View.GONE);
						e.printStackTrace();
						return;
					}
					switch (getItemClassListReturn.getStatus()) {
					case 0:
						tvPhoneDetail.setText(getResources().getString(
								R.string.contentIsNull));
						llTrafficDown.setVisibility(View.GONE);
						llSalePrice.setVisibility(View.GONE);
						break;
					case 1:
						itemClassList.addAll(getItemClassListReturn.getData());
						itemClassListAdapter.notifyDataSetChanged();
						// A new adapter is set rather than only notified; resetting a Spinner's
						// adapter typically makes it report a selection, which calls
						// getFacePriceList for the first category.
						itemClassListAdapter = new ItemClassListSpinnerAdapter(mContext, itemClassList);
						spinnerItemList.setAdapter(itemClassListAdapter);
						llTrafficDown.setVisibility(View.VISIBLE);
						llSalePrice.setVisibility(View.VISIBLE);
						break;
					default:
						break;
					}
				} else {
					showErrorMsg(getString(R.string.get_item_info_fail));
					llTrafficDown.setVisibility(View.GONE);
					llSalePrice.setVisibility(View.GONE);
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.v(TAG, error.toString());
				showErrorMsg(getString(R.string.get_item_info_fail));
			}
		}, requestParam);
		Log.v(TAG, "requestParam = " + requestParam.toString());
		// Before the new categories arrive, face values, commit state and price from any previous
		// number are cleared.
		itemClassListAdapter.notifyDataSetChanged();
		facePriceList.clear();
		setCommitUnenable();
		facePriceListAdapter.notifyDataSetChanged();
		tvSalePrice.setText("");
		mVolleyQueue.add(request);
	}
	/**
	 * 根据item分类获取面额列表
	 * 
	 * @param customemClassId
	 */
	private void getFacePriceList(String customemClassId) {
		// Loads face values for one category; unlike the other requests, the parameters are built
		// with the overload that takes no context.
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD,
				"telderix.elife.buy.base.getFacePriceList");
		requestParam.put(Constant.CUSTOMITEMCLASSID, customemClassId);
		requestParam = RequestParamsUtil.getReqParam(requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						facePriceList.clear();
						Log.d(TAG, "getFacePriceList--->requestParam="+response.toString());
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								response.toString())) {
							GetFacePriceListReturn getFacePriceListReturn = null;
							try {
								getFacePriceListReturn = MJsonUtil
										.JsonStringToObject(response.toString(),
												GetFacePriceListReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (getFacePriceListReturn.getStatus()) {
							case 0:
								Toast.makeText(
										mContext,
										getResources().getString(
												R.string.no_recharge_faceprice),
										Toast.LENGTH_SHORT).show();
								break;
							case 1:
								facePriceList.addAll(getFacePriceListReturn
										.getData());
								facePriceListAdapter = new TencentRechargeFacePriceListSpinnerAdapter(
										mContext, facePriceList);
								spinnerFaceList.setAdapter(facePriceListAdapter);
								// Status 1 with an empty list shows the busy message.
								if (getFacePriceListReturn.getData().size() == 0) {
									showErrorMsg(getString(R.string.system_busy));
								}
								break;
							default:
								break;
							}
						}
						// Runs after every response outcome, so commit reflects whatever the face
						// list now holds.
						isCommitButtonCanSubmit();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.v(TAG, error.toString());
						isCommitButtonCanSubmit();
						Toast.makeText(
								mContext,
								getResources().getString(
										R.string.serviceError),
								Toast.LENGTH_SHORT).show();
					}
				}, requestParam);
		// The previous face value is dropped so commit stays off until the face spinner reports a
		// new selection.
		currentFacePrice = null;
		setCommitUnenable();
		facePriceListAdapter.notifyDataSetChanged();
		mVolleyQueue.add(request);
	}

	/**
	 * 根据商品id获取item详细信息
	 * 
	 * @param itemId
	 */
	private void getItemInfo(String itemId) {
		// Loads the chosen item's details, which hold the quantity range and the pricing fields
		// used by calculateAdvicePriceInfo and the bill request.
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getItemInfo");
		requestParam.put(Constant.ITEM_ID, itemId);
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.v(TAG, response.toString());
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								response.toString())) {
							LifeItemInfoReturn itemInfo;
							try {
								itemInfo = MJsonUtil.JsonStringToObject(
										response.toString(),
										LifeItemInfoReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (itemInfo.getStatus()) {
							case 1:
                                currentItemInfo = itemInfo.getData();
                                Log.v(TAG,"item info数据-----获取成功"+ itemInfo.getData().toString());
								// The item's number choice configures the quantity chooser before
								// the price is computed from it.
								amountChooseView.setRange(itemInfo.getData().getNumberChoice());
								calculateAdvicePriceInfo();
								break;
							default: 
								Toast.makeText(mContext, getResources().getString(R.string.get_item_info_fail),
										Toast.LENGTH_SHORT).show();
								break;
							}
						} else {
							showErrorMsg(getString(R.string.things_count_null));
						}
						isCommitButtonCanSubmit();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isCommitButtonCanSubmit();
						if(error != null) {
							showErrorMsg(error.getMessage());
						}
					}
				}, requestParam);
		// Clearing the old item, price, error and range first keeps commit disabled and no stale
		// price shown while the request is pending.
		currentItemInfo = null;
		tvSalePrice.setText("");
		showErrorMsg("");
		setCommitUnenable();
		amountChooseView.setRange("");
		mVolleyQueue.add(request);
	}
	/**
	 * 从所选数量获取数据
	 * @return
	 */
	private float getCount(){
		// Gives 0 when no face value is chosen, the parsed chooser amount when the chooser is
		// visible (0 if it does not parse), and 1 otherwise. For example "3" gives 3.0, "abc"
		// gives 0, and a hidden chooser gives 1.
		float count = 0;
		if(currentFacePrice == null){
			count = 0;
		}else if(amountChooseView.getVisibility() == View.VISIBLE){
			try {
				count = Float.parseFloat(amountChooseView.getAmount());
			} catch (Exception e) {
				e.printStackTrace();
				count = 0;
			}
		}else{
			count = 1;
		}
		return count;
	}
	/**
	 * 计算并显示售价信息
	 */
	private void calculateAdvicePriceInfo(){
		// Without item details there is nothing to price, so the price text is just cleared.
		if(currentItemInfo == null){
			tvSalePrice.setText("");
			return;
		}
		//opt返回不正确，直接为异常流程
		if("".equalsIgnoreCase(currentItemInfo.getInPriceOpt())){
			tvSalePrice.setText(getString(R.string.things_price_error));
			setCommitUnenable();
			return;
		}
		//opt为#或者+时由本地计算价格
		if(currentItemInfo.getInPriceOpt().equals("#")||
				currentItemInfo.getInPriceOpt().equals("+")){
			float p = getCount();
			String tempP = currentItemInfo.getAdvicePrice();
			float adp = Float.parseFloat(tempP);
			float sale_price = p*adp;
			
			tvSalePrice.setText(String.format("%.2f", sale_price)+" "+getString(R.string.yuan));
			isCommitButtonCanSubmit();
			return;
		}
		// Any other operator asks the server, passing the chooser's amount text unchanged.
		getPriceInfoRequest(amountChooseView.getAmount());
	}
	//通过接口计算价格的逻辑
	private void getPriceInfoRequest(String rechargeAmount) {
		// Sends the item's advice and in-price expressions and operators with the amount, and
		// shows the returned advice price verbatim; commit is not rechecked here.
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD,
				"telderix.elife.buy.base.getPriceInfo");
		requestParam.put(Constant.ADVICE_PRICE_EXPRESSION,
				currentItemInfo.getAdvicePriceExpression());
		requestParam.put(Constant.ADVICE_PRICE_OPT,
				currentItemInfo.getAdvicePriceOpt());
		requestParam.put(Constant.IN_PRICE_EXPRESS,
				currentItemInfo.getInPriceExpression());
		requestParam.put(Constant.IN_PRICE_OPT, currentItemInfo.getInPriceOpt());
		requestParam.put(Constant.RECHARGE_AMOUNT, rechargeAmount);
		requestParam.put(Constant.ITEM_ID, currentItemInfo.getItemId());
		requestParam = RequestParamsUtil
				.getReqParam(this, requestParam, true);
		Log.v(TAG, "getPriceInfoRequest = " + requestParam.toString());
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						tvSalePrice.setText("");
						Log.v(TAG, " price response = " + response.toString());
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								response.toString())) {
							AdvicePriceReturn adviceprice;
							try {
								adviceprice = MJsonUtil
										.JsonStringToObject(response.toString(),
												AdvicePriceReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (adviceprice.getStatus()) {
							case 0:
								showErrorMsg(adviceprice.getMessage());
								break;
							case 1:
								tvSalePrice.setText(adviceprice.getData()
										.getAdvicePrice()
										+ " "
										+ getString(R.string.yuan));
								break;
							default:
								break;
							}
						} else {
							showErrorMsg(getString(R.string.things_count_null));
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						tvSalePrice.setText("");
						showErrorMsg(getString(R.string.goods_count_zero));
					}
				}, requestParam);
		// The error line is cleared before queueing so an older message does not sit next to a new
		// price.
		showErrorMsg("");
		mVolleyQueue.add(request);
	}
	
	
	/**
	 * 创建账单的请求
	 */
	private void createBiilRequest(){
		// Reruns every commit check and also updates the button, so this method never sends a bill
		// from incomplete state.
		if(!isCommitButtonCanSubmit()){
			return;
		}
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.mobileRecharge.createBill");
		requestParam.put(Constant.ADVICE_PRICE, currentItemInfo.getAdvicePrice());
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		// The trimmed number is sent twice, as the recharge account and as the mobile number.
		requestParam.put(Constant.RECHARGE_ACCOUNT, etMobileNumber.getText().toString().trim());
		requestParam.put(Constant.ITEM_CLASS_ID, currentItemInfo.getItemClassId());
		requestParam.put(Constant.ITEM_ID, currentItemInfo.getItemId());
		// The item count is always "1"; a quantity goes in the recharge amount only when the
		// chooser is visible, because with it hidden getCount gives 1 or 0.
		requestParam.put(Constant.ITEM_NUM, "1");
		if(amountChooseView.getVisibility() == View.VISIBLE || getCount()>1){
			requestParam.put(Constant.RECHARGE_AMOUNT, amountChooseView.getAmount());
		}
		requestParam.put(Constant.SUP_USER_ID, currentItemInfo.getSupUserId());
		requestParam.put(Constant.TPL_ID, currentItemInfo.getTplId());
		requestParam.put(Constant.MOBILE_NO, etMobileNumber.getText().toString().trim());
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		this.request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						Log.v(TAG, response.toString());
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								response.toString())) {
							BillOrderReturn billReturn;
							try {
								billReturn = MJsonUtil
										.JsonStringToObject(response.toString(),
												BillOrderReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (billReturn.getStatus()) {
							case 0:
                                Toast.makeText(mContext,getString(R.string.commit_bill_fail), 1).show();
								break;
							case 1: 
								// On status 1 the bill id is passed to the confirmation screen and
								// commit is disabled, so the same selection is not billed again
								// until state is rechecked.
								Intent intent = new Intent(mContext,MobileTrafficBillConfirmActivity.class);
								intent.putExtra(Constant.BILL_ID, billReturn.getData().toString());
								intent.putExtra(Constant.BILL_ACCOUNT_NAME, getString(R.string.bill_account_name));
								startActivity(intent);
								setCommitUnenable();
								break;
							default:
								break;
							}
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// After a network error commit is re-enabled if the state still passes
						// every check.
						isCommitButtonCanSubmit();
						if(error != null) {
							Log.v(TAG, error.toString());
						}
					}
				}, requestParam);
		Log.v(TAG, requestParam.toString());
		// Disabled before queueing so repeated taps cannot queue more bills while this one is
		// pending.
		setCommitUnenable();
		mVolleyQueue.add(request);
	}
	/**
	 * 设置提交按钮为不可用状态
	 */
	private void setCommitUnenable() {
		btnCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);
		btnCommit.setEnabled(false);
	}
	/**
	 * 判断提交按钮处于能否提交的状态
	 * @return
	 */
	private boolean isCommitButtonCanSubmit() {
		// Starts by disabling commit and re-enables it only when every check passes. An empty
		// number also sets a field error and focus; an invalid number, empty lists, or a missing
		// item or face value fails silently; a count of 0 also fails.
		btnCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);
		btnCommit.setEnabled(false);
		String phoneNum = etMobileNumber.getText().toString();
		if (phoneNum.equals("")) {
			String estring=getResources().getString(R.string.account_cannot_null);
			etMobileNumber.requestFocus();
			etMobileNumber.setError(StyleUtils.setEtErrorStyle(estring));
			return false;
		}
		if (!isValidNum(phoneNum)||itemClassList.size()==0 || facePriceList.size() == 0 || currentItemInfo == null || currentFacePrice == null) {
			return false;
		}
		if (facePriceList.size() == 0) {
			showErrorMsg(getString(R.string.no_recharge_faceprice));
			return false;
		}
		if (getCount() == 0) {
			return false;
		}
		btnCommit.setEnabled(true);
		btnCommit.setBackgroundResource(R.drawable.common_bluebtn_selector);
		return true;
	}
}
