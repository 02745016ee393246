/*
 * Runs a recharge order screen where the user types an account number, picks an item class, a face
 * value and either a month count or a free quantity, sees the total, and submits an order. Data
 * moves down a chain of Volley requests, each started by the selection of the spinner filled by
 * the previous one: getItemClassList fills rechargeItemSp, its selection calls getFacePriceList,
 * that list fills rechargeValueSp, and its selection calls getItemInfo. A successful item info
 * response sets the shared fields price, itemClassId, itemId, supUserId and tplId, which
 * commitBill later sends. Text watchers and several responses keep isValid and the commit button's
 * clickable state and background in step.
 */
package com.telderix.qmsales.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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
import com.telderix.qmsales.adapter.TencentRechargeFacePriceListSpinnerAdapter;
import com.telderix.qmsales.adapter.TencentRechargeItemByMonthSpinnerAdapter;
import com.telderix.qmsales.adapter.TencentRechargeItemListSpinnerAdapter;
import com.telderix.qmsales.entity.rechargepublic.AdvicePriceReturn;
import com.telderix.qmsales.entity.setting.SettingBaseSaveReturn;
import com.telderix.qmsales.entity.tencentRecharge.GetFacePriceListReturn;
import com.telderix.qmsales.entity.tencentRecharge.GetItemClassListReturn;
import com.telderix.qmsales.entity.tencentRecharge.GetItemInfoReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 腾讯充值
 * 
 */

public class TencentRechargeActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * Log tag for the Volley error listeners below.
	 */
	private String TAG = this.getClass().getSimpleName();
	/**
	 * Keeps the activity as a Context for adapters, toasts and intents built inside anonymous
	 * listeners, where this would mean the listener.
	 */
	private Context mContext = this;
	@OnClick(R.id.im_common_backBtn)
	public void backBtnOnClick(View v){
		this.finish();
	}
	/**
	 * Routes the commit button to commitBill, which does nothing while isValid is false.
	 */
	@OnClick(R.id.btn_tencentRecharge_commit)
	public void commitBillBtnClick(View v){
		commitBill();
	}
	/**
	 * The views below are assigned by ViewUtils.inject in onCreate, so they stay null until that
	 * call has run.
	 */
	@ViewInject(R.id.tv_common_title)private TextView title_tv;
	@ViewInject(R.id.im_common_backBtn)private ImageButton backBtn;
	@ViewInject(R.id.linear_common_title)private LinearLayout linearTitle;
	@ViewInject(R.id.et_tencentRecharge_qqNo)private EditText qqNoEt;
	@ViewInject(R.id.sp_tencentRecharge_rechargeItem)private Spinner rechargeItemSp;
	@ViewInject(R.id.sp_tencentRecharge_rechargeValue)private Spinner rechargeValueSp;
	@ViewInject(R.id.tv_tencentRecharge_errorMsg)private TextView errorMsgTv;
	@ViewInject(R.id.tv_tencentRecharge_salePrice)private TextView salePriceTv;
	@ViewInject(R.id.btn_tencentRecharge_commit)private Button commitBillBtn;
	@ViewInject(R.id.ll_tencentRecharge_rechargeMode)private LinearLayout rechargeModeLl;
	@ViewInject(R.id.sp_tencentRecharge_rechargeMode)private Spinner rechargeModeSp;
	@ViewInject(R.id.image_common_down_up)private ImageView imageMenuUpDown;
	@ViewInject(R.id.ll_tencentRecharge_chooseView)private LinearLayout chooseViewLl;
	@ViewInject(R.id.buyAmount)private EditText buyAmount;
	@ViewInject(R.id.textViewSubstract)private TextView substract;
	@ViewInject(R.id.textViewPlus)private TextView plus;
	@ViewInject(R.id.textViewRange)private TextView range;
	/**
	 * Holds only the most recently built request; each request method overwrites it just before
	 * adding it to mVolleyQueue.
	 */
	private Request<JSONObject> request;
	private RequestQueue mVolleyQueue;
	/**
	 * Gate for commitBill. It is set true only when the account text is 5 to 12 digits and
	 * errorMsgTv is empty. It is cleared when the zero amount is shown, the quantity is rejected
	 * or the account text fails the check.
	 */
	private boolean isValid = false;//是否可以提交订单
	/**
	 * Quantity sent with the order. In monthly mode it is the chosen month count, in free mode the
	 * parsed buyAmount. It is reset to 1 whenever an upper spinner changes.
	 */
	private int itemNum = 1;//购买数量
	/**
	 * Unit price sent as the advice price with the order. It comes from getItemInfo or
	 * calculateAdvicePrice and is set to 0 when a lookup fails or returns no goods.
	 */
	private float price;//优惠价格
	/**
	 * Total used in monthly mode, price times the selected month count; it starts at 0 so the
	 * first display shows a zero amount.
	 */
	private float salePrice = 0;//销售价
	/**
	 * These four ids are copied from the last successful getItemInfo response and sent by
	 * commitBill.
	 */
	private String itemClassId;
	private String itemId;
	private String supUserId;
	private String tplId;
	/**
	 * Optional category id from the launching intent, sent with the class list request and the
	 * order and forwarded to MenuActivity; it may stay null.
	 */
	private String customCateId;
	/**
	 * Month counts for the monthly mode spinner; position i of rechargeModeSp maps to element i of
	 * this list.
	 */
	private ArrayList<Integer> itemByMonthLists = new ArrayList<Integer>();
	private TencentRechargeItemListSpinnerAdapter itemClassAdapter;
	private TencentRechargeFacePriceListSpinnerAdapter facePriceAdapter;
	private TencentRechargeItemByMonthSpinnerAdapter itemByMonthAdapter;
	private GetItemClassListReturn getItemClassListReturn;
	private ArrayList<GetItemClassListReturn.Data> listItems1 = new ArrayList<GetItemClassListReturn.Data>();
	private GetFacePriceListReturn getFacePriceListReturn;
	private ArrayList<GetFacePriceListReturn.Data> listItems2 = new ArrayList<GetFacePriceListReturn.Data>();
	/**
	 * Null until getItemInfo parses a response, and reset to null when either upper spinner
	 * changes, so the buyAmount watcher prices nothing in between.
	 */
	private GetItemInfoReturn getItemInfoReturn;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tencentrecharge);
		// Must run after setContentView, so the annotated views exist, and before any of them is
		// used.
		ViewUtils.inject(this);
		// One queue per activity, stopped in onDestroy.
		mVolleyQueue = Volley.newRequestQueue(this);
		ExitApplication.getInstance().addActivity(this);
		title_tv.setText(getResources().getString(R.string.qqRecharge));
		// Shows the starting salePrice of 0 so the total is never blank.
		salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
		// Both checks are needed: getExtras is null when the intent has no extras, and an empty id
		// leaves customCateId null.
		if(getIntent().getExtras() != null&&!RequestParamsUtil.isNullOrEmpty(getIntent().getExtras().getString(Constant.CUSTOMCATEID))){
			customCateId = getIntent().getExtras().getString(Constant.CUSTOMCATEID).toString();
		}
		rigisterAction();
		substract.setOnClickListener(this);
		plus.setOnClickListener(this);
		// The adapters start over empty lists; the list responses later set new adapters over new
		// lists instead of refilling these.
		itemClassAdapter = new TencentRechargeItemListSpinnerAdapter(mContext, listItems1);
		rechargeItemSp.setAdapter(itemClassAdapter);
		facePriceAdapter = new TencentRechargeFacePriceListSpinnerAdapter(mContext, listItems2);
		rechargeValueSp.setAdapter(facePriceAdapter);
		salePriceTv.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void afterTextChanged(Editable s) {
				// Showing the literal zero-amount text blocks ordering; a nonzero total enables
				// the button only when the account text and errorMsgTv also pass.
				if(salePriceTv.getText().toString().equals("0.00元")){
					isValid = false;
					commitBillBtn.setClickable(false);
					commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
				}else{
					// The regex takes 5 to 12 digits: "1234" fails, "12345" passes,
					// "1234567890123" fails.
					if(qqNoEt.getText().toString().trim().length()>4&&qqNoEt.getText().toString().trim().matches("^[0-9]{5,12}$")&&RequestParamsUtil.isNullOrEmpty(errorMsgTv.getText().toString().trim())){
						isValid = true;
						commitBillBtn.setClickable(true);
						commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
					}
				}
			}
		});
		qqNoEt.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@SuppressWarnings("deprecation")
			@Override
			public void afterTextChanged(Editable s) {
				// Re-evaluated on every edit of the account field; the result depends only on this
				// text and on errorMsgTv being empty.
				String qqStr = qqNoEt.getText().toString().trim();
				if(qqStr.length()>4&&qqStr.matches("^[0-9]{5,12}$")&&RequestParamsUtil.isNullOrEmpty(errorMsgTv.getText().toString().trim())){
					isValid = true;
					commitBillBtn.setClickable(true);
					commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
				}else{
					isValid = false;
					commitBillBtn.setClickable(false);
					commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
				}
			}
		});
		buyAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Emptying the field writes "1" back, which fires this watcher again with "1" and
				// so prices one unit.
				if(StringUtil.isEmpty(s.toString())){
					buyAmount.setText("1");
				}else if(!RequestParamsUtil.isNullOrEmpty(buyAmount.getText().toString())) {
					// Before item info arrives there is nothing to price, so edits are ignored.
					if (getItemInfoReturn != null)
					{
						// CommonUtil.isNumMatches checks the typed quantity against the item's
						// number choice; a rejection zeroes the total, shows the error text and
						// blocks ordering.
						if(CommonUtil.isNumMatches(buyAmount, getItemInfoReturn.getData()
								.getNumberChoice(), buyAmount.getText().toString())){
							calculateAdvicePrice(getItemInfoReturn, buyAmount.getText().toString());
						} else {
							salePriceTv.setText(String.format(getResources()
									.getString(R.string.tencentRecharge_rechargeAmount), 0f));
							errorMsgTv.setText(getResources().getString(R.string.tencentRecharge_errorMsg));
							isValid = false;
							commitBillBtn.setClickable(false);
							commitBillBtn
									.setBackgroundResource(R.drawable.common_bluebtn_unenable);
						}
					}
				}
			}
		});
		rechargeItemSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {
				// A new item class discards both downstream results, hides both quantity rows and
				// loads the face values for that class. The face value spinner's own selection
				// then asks for item info.
				getFacePriceListReturn = null;
				getItemInfoReturn = null;
				itemNum = 1;
				salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
				errorMsgTv.setText("");
				rechargeModeLl.setVisibility(View.GONE);
				chooseViewLl.setVisibility(View.GONE);
				getFacePriceList(((GetItemClassListReturn.Data)rechargeItemSp.getSelectedItem()).getCustomItemClassId());

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		rechargeValueSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {
				// A new face value clears the old item info and quantity, hides both rows and
				// zeroes the shown total until getItemInfo answers.
				getItemInfoReturn = null;
				itemNum = 1;
				salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
				errorMsgTv.setText("");
				rechargeModeLl.setVisibility(View.GONE);
				chooseViewLl.setVisibility(View.GONE);
				getItemInfo((GetFacePriceListReturn.Data)rechargeValueSp.getSelectedItem());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		rechargeModeSp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
									   long id) {

				// Example: with itemByMonthLists [1, 3, 6] and price 10.5, picking position 2
				// gives itemNum 6 and salePrice 63.0, which refreshSalePriceTv then shows.
				itemNum = itemByMonthLists.get(rechargeModeSp.getSelectedItemPosition());
				salePrice = price*itemNum;
				refreshSalePriceTv();

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}
	@Override
	public void beginRequestData() {
		// Clears the old class list result and error text before asking again; the response
		// restarts the spinner chain.
		getItemClassListReturn = null;
		errorMsgTv.setText("");
		getItemClassList();//获取查询类型列表
	}

	@Override
	protected void onResume() {
		imageMenuUpDown.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_down);
		// Clearing the account field fires its watcher, which blocks ordering until a number is
		// typed again.
		qqNoEt.setText("");
		if(chooseViewLl.getVisibility() == View.VISIBLE){
			//充值金额选择类型项为自选时，复位
			buyAmount.setText("1");
		}
		super.onResume();
		// MobclickAgent page tracking, paired with the calls in onPause.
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
		// Cancels queued requests tagged with this activity when it stops.
		mVolleyQueue.cancelAll(this);
		super.onStop();
	}
	@Override
	protected void onDestroy() {
		// mFinishBroadcastReceiver is inherited and is released here; stopping the queue ends its
		// dispatch threads.
		unregisterReceiver(mFinishBroadcastReceiver);
		mVolleyQueue.stop();
		super.onDestroy();
	}
	@OnClick(R.id.image_common_down_up)
	private void menuShow(View v){
		// Switches the arrow to the up image; onResume sets the down image again when this screen
		// comes back.
		imageMenuUpDown.setBackgroundResource(R.drawable.helpcenteractivity_groupitem_up);
		Intent intent = new Intent();
		intent.setClass(mContext, MenuActivity.class);
		// Forwards the category id, which may be null.
		intent.putExtra(Constant.CUSTOMCATEID, customCateId);
		mContext.startActivity(intent);
	}
	/**
	 * 计算优惠价格
	 */
	private void calculateAdvicePrice(GetItemInfoReturn itemInfo, String remitNum){
		// Only called from the buyAmount watcher after CommonUtil.isNumMatches accepted remitNum.
		// An empty cost price operator shows an error, zeroes the total and blocks ordering.
		if(RequestParamsUtil.isNullOrEmpty(itemInfo.getData().getInPriceOpt())){
			//未返回成本价格运算符时，提示错误并禁用按钮
			errorMsgTv.setText(getResources().getString(R.string.financeService_errorMsg2));
			salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
			isValid = false;
			commitBillBtn.setClickable(false);
			commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
		}else if(itemInfo.getData().getInPriceOpt().equals("#")||itemInfo.getData().getInPriceOpt().equals("+")){
			price = Float.parseFloat(itemInfo.getData().getAdvicePrice());
			itemNum = Integer.parseInt(remitNum);
			salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), price*itemNum));
			errorMsgTv.setText("");
			String qqStr = qqNoEt.getText().toString().trim();
			// Same account and error check as the account watcher, so a valid number already typed
			// enables ordering once the total is known.
			if(qqStr.length()>4&&qqStr.matches("^[0-9]{5,12}$")&&RequestParamsUtil.isNullOrEmpty(errorMsgTv.getText().toString().trim())){
				isValid = true;
				commitBillBtn.setClickable(true);
				commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
			}else{
				isValid = false;
				commitBillBtn.setClickable(false);
				commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
			}
		}else {
			// itemNum is stored now, but the total shown comes from the server response; price
			// keeps its earlier value.
			itemNum = Integer.parseInt(remitNum);
			getPriceInfoRequest(itemInfo);
		}
	}
	/**
	 * 优惠价格请求
	 * @param itemInfo
	 */
	private void getPriceInfoRequest(GetItemInfoReturn itemInfo){
		// Sends the item's price expressions and operators, its item id and the raw buyAmount text
		// so the server can compute the total.
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getPriceInfo");
		requestParam.put(Constant.ADVICE_PRICE_EXPRESSION, itemInfo.getData().getAdvicePriceExpression());
		requestParam.put(Constant.ADVICE_PRICE_OPT, itemInfo.getData().getAdvicePriceOpt());
		requestParam.put(Constant.IN_PRICE_EXPRESS, itemInfo.getData().getInPriceExpression());
		requestParam.put(Constant.IN_PRICE_OPT, itemInfo.getData().getInPriceOpt());
		requestParam.put(Constant.RECHARGE_AMOUNT, buyAmount.getText().toString());
		requestParam.put(Constant.ITEM_ID, itemInfo.getData().getItemId());
		requestParam = RequestParamsUtil.getReqParam(mContext, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The total is zeroed first, so only a status 1 response leaves a nonzero
						// amount.
						salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
						if (!RequestErrorUtil.errorMsgHandle(mContext, errorMsgTv, response.toString())) {
							AdvicePriceReturn adviceprice;
							try {
								adviceprice = MJsonUtil.JsonStringToObject(response.toString(), AdvicePriceReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (adviceprice.getStatus()) {
							case 0:
								salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
								errorMsgTv.setText(adviceprice.getMessage());
								break;
							case 1:
								salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), Float.parseFloat(adviceprice.getData().getAdvicePrice())));
								break;

							default:
								break;
							}
						}else{
							// When RequestErrorUtil.errorMsgHandle reports an error (returns
							// true), errorMsgTv gets the things_count_null message.
							errorMsgTv.setText(getString(R.string.things_count_null));
						} 
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
					}
				}, requestParam);
		// Runs after the request is built but before it is queued, so an old error message is gone
		// before any response arrives.
		errorMsgTv.setText("");
		mVolleyQueue.add(request);
	}
	/**
	 * 提交订单
	 */
	private void commitBill(){
		// Does nothing unless isValid is true.
		if(isValid){
			commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
			Map<String, String> requestParam = new HashMap<String, String>();
			requestParam.put("qq", qqNoEt.getText().toString().trim());
			// price is the unit price; the quantity is sent separately as itemNum.
			requestParam.put(Constant.ADVICE_PRICE, price+"");
			requestParam.put(Constant.METHOD, "telderix.elife.buy.tencentRecharge.createBill");
			requestParam.put(Constant.CUSTOMCATEID, customCateId);
			requestParam.put(Constant.ITEMCLASSID, itemClassId);
			requestParam.put(Constant.ITEMID, itemId);
			requestParam.put(Constant.ITEM_NUM, itemNum+"");
			requestParam.put(Constant.SUP_USER_ID, supUserId);
			requestParam.put(Constant.TPL_ID, tplId);
			requestParam = RequestParamsUtil.getReqParam(requestParam, true);
			// Disabled before queuing so a second tap cannot send another create request while
			// this one is pending. The parse failure, status 0, error report and network error
			// paths enable it again. Success leaves it disabled and opens the confirmation screen.
			commitBillBtn.setClickable(false);
			commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
			request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
					new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							if(!RequestErrorUtil.errorMsgHandle(mContext, response.toString())){
								SettingBaseSaveReturn settingBaseSaveReturn = null;
								try {
									settingBaseSaveReturn = MJsonUtil.JsonStringToObject(response.toString(), SettingBaseSaveReturn.class);
								} catch (Exception e1) {
									commitBillBtn.setClickable(true);
									commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
									e1.printStackTrace();
									return;
								}
								switch (settingBaseSaveReturn.getStatus()) {
								case 0:
									commitBillBtn.setClickable(true);
									commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
									Toast.makeText(mContext, getResources().getString(R.string.commitbillFailed), Toast.LENGTH_SHORT).show();
									break;
								case 1:
									if(!RequestParamsUtil.isNullOrEmpty(settingBaseSaveReturn.getData())){
										// Tells the confirmation screen, through
										// needShow_rechargeMode, whether the monthly mode row was
										// shown.
										if(rechargeModeLl.getVisibility()==View.VISIBLE){
											Intent intent = new Intent(mContext, BillConfirmActivity.class);
											intent.putExtra(Constant.BILL_ID, settingBaseSaveReturn.getData().toString());
											intent.putExtra("needShow_rechargeMode", true);
											startActivity(intent);
										}else{
											Intent intent = new Intent(mContext, BillConfirmActivity.class);
											intent.putExtra(Constant.BILL_ID, settingBaseSaveReturn.getData().toString());
											intent.putExtra("needShow_rechargeMode", false);
											startActivity(intent);
										}
									}
									break;
								}
							}else{
								commitBillBtn.setClickable(true);
								commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
							}
						}

					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError error) {
							commitBillBtn.setClickable(true);
							commitBillBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
							LogUtil.e(TAG, error.toString());
							Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
						}
					}, requestParam);
			mVolleyQueue.add(request);
		}
	}
	 /**
	 * 刷新售价
	 */
	private void refreshSalePriceTv(){
		// Formats salePrice, the monthly total, into the price text, which fires the price
		// watcher.
		salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), salePrice));
	}
	 
  /**
	 * 获取查询类别列表
	 */
	private void getItemClassList(){
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.tencentRecharge.getItemClassList");
		requestParam.put(Constant.CUSTOMCATEID, customCateId);
		requestParam = RequestParamsUtil.getReqParam(requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// The class list response is parsed only when
						// RequestErrorUtil.errorMsgHandle reports no error; a parse failure ends
						// the handler silently.
						if(!RequestErrorUtil.errorMsgHandle(mContext, response.toString())){
							try {
							getItemClassListReturn = MJsonUtil.JsonStringToObject(response.toString(), GetItemClassListReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (getItemClassListReturn.getStatus()) {
							case 0:
								Toast.makeText(mContext, getResources().getString(R.string.getMsgFailed), Toast.LENGTH_SHORT).show();
								break;
							case 1:
								if(getItemClassListReturn.getData()!=null){
									// Setting a new non-empty adapter makes the spinner report a
									// selection, which starts the face value request for that
									// class.
									listItems1 = getItemClassListReturn.getData();
									itemClassAdapter = new TencentRechargeItemListSpinnerAdapter(mContext, listItems1);
									rechargeItemSp.setAdapter(itemClassAdapter);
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
						LogUtil.e(TAG, error.toString());
						Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
					}
				}, requestParam);
		mVolleyQueue.add(request);
	}
	/**
	 * 获取充值面值列表
	 * @param id
	 */
	private void getFacePriceList(String id){
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getFacePriceList");
		requestParam.put(Constant.CUSTOMITEMCLASSID, id);
		requestParam = RequestParamsUtil.getReqParam(requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if(!RequestErrorUtil.errorMsgHandle(mContext, response.toString())){
							try{
								getFacePriceListReturn = MJsonUtil.JsonStringToObject(response.toString(), GetFacePriceListReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							switch (getFacePriceListReturn.getStatus()) {
							case 0:
								// Status 0 zeroes price and leaves the old face value list in
								// place.
								price = 0f;
								Toast.makeText(mContext, getResources().getString(R.string.getMsgFailed), Toast.LENGTH_SHORT).show();
								break;
							case 1:
								// An empty list gives an empty adapter, so no face value is
								// selected and no item info request follows; the zero price and
								// the no-goods message are shown instead.
								listItems2 = getFacePriceListReturn.getData();
								facePriceAdapter = new TencentRechargeFacePriceListSpinnerAdapter(mContext, listItems2);
								rechargeValueSp.setAdapter(facePriceAdapter);
								if(getFacePriceListReturn.getData().size()==0){
									price = 0f;
									errorMsgTv.setText(getResources().getString(R.string.tencentRecharge_noGoods));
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
						LogUtil.e(TAG, error.toString());
						Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
					}
				}, requestParam);
		mVolleyQueue.add(request);
	}
	/**
	 * 获取商品价格
	 */
	private void getItemInfo(GetFacePriceListReturn.Data item){
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getItemInfo");
		// The item id comes from the selected face value; item is captured by the listener and
		// read again when the response arrives.
		requestParam.put(Constant.ITEMID, item.getItemId());
		requestParam = RequestParamsUtil.getReqParam(requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), 
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if(!RequestErrorUtil.errorMsgHandle(mContext, errorMsgTv, response.toString())){
							try{
								getItemInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), GetItemInfoReturn.class);
							} catch (Exception e) {
								e.printStackTrace();
								return;
							}
							if(getItemInfoReturn.getStatus() == 1){
								// On success the advice price becomes the unit price and is shown
								// at once as the total for one unit.
								price = Float.parseFloat(getItemInfoReturn.getData().getAdvicePrice());
								salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), price));
								// Monthly mode is chosen when the face value's name equals the
								// by-month string resource. Then rechargeModeSp offers month
								// counts and its selection computes the total. Otherwise the free
								// quantity row appears and buyAmount is reset to "1", whose
								// watcher prices one unit.
								if(item.getFacePriceName().equals(getResources().getString(R.string.tencentRecharge_rechargeByMonth))){
									rechargeModeLl.setVisibility(View.VISIBLE);
									if(!RequestParamsUtil.isNullOrEmpty(getItemInfoReturn.getData().getNumberChoice()+"")){
										// Month counts are built by CommonUtil.allIntegerData from
										// the number choice; if the check fails, the previous
										// adapter is set again.
										itemByMonthLists = CommonUtil.allIntegerData(getItemInfoReturn.getData().getNumberChoice());
										itemByMonthAdapter = new TencentRechargeItemByMonthSpinnerAdapter(mContext, itemByMonthLists);
									}
									rechargeModeSp.setAdapter(itemByMonthAdapter);
									chooseViewLl.setVisibility(View.GONE);
								}else{
									chooseViewLl.setVisibility(View.VISIBLE);
									buyAmount.setText("1");
									rechargeModeLl.setVisibility(View.GONE);
								}
								// range shows the number choice text next to the quantity
								// controls.
								range.setText(getItemInfoReturn.getData().getNumberChoice());
								// These ids are stored only on success, as strings, for
								// commitBill.
								itemClassId = getItemInfoReturn.getData().getItemClassId()+"";
								itemId = getItemInfoReturn.getData().getItemId()+"";
								supUserId = getItemInfoReturn.getData().getSupUserId()+"";
								tplId = getItemInfoReturn.getData().getTplId()+"";
							}else{
								range.setText("");
								// On a status other than 1 the rows are still switched by the face
								// value name, reusing the previous month list, but price and the
								// total are zeroed.
								if(item.getFacePriceName().equals(getResources().getString(R.string.tencentRecharge_rechargeByMonth))){
									rechargeModeLl.setVisibility(View.VISIBLE);
									itemByMonthAdapter = new TencentRechargeItemByMonthSpinnerAdapter(mContext, itemByMonthLists);
									rechargeModeSp.setAdapter(itemByMonthAdapter);
									chooseViewLl.setVisibility(View.GONE);
								}else{
									chooseViewLl.setVisibility(View.VISIBLE);
									rechargeModeLl.setVisibility(View.GONE);
								}
								price = 0f;
								salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
							}
						}else{
							// An error reported by RequestErrorUtil clears range and zeroes price
							// and the total.
							range.setText("");
							price = 0f;
							salePriceTv.setText(String.format(getResources().getString(R.string.tencentRecharge_rechargeAmount), 0f));
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e(TAG, error.toString());
						Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
					}
				}, requestParam);
		mVolleyQueue.add(request);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.textViewSubstract:
			if("".equals(buyAmount.getText().toString())){
				buyAmount.setText("1");
			}else{
				try {
					// Minus: "3" becomes "2", "1" or "0" becomes "1", and text Integer.parseInt
					// rejects, such as "abc", becomes "1". Each setText fires the buyAmount
					// watcher, which prices the new amount.
					int no = Integer.parseInt(buyAmount.getText().toString());

					if(no>1){
						buyAmount.setText(""+(no-1));
					}else{
						buyAmount.setText("1");
					}
				} catch (Exception e) {
					buyAmount.setText("1");
				}

			}
			break;

		case R.id.textViewPlus:
			if("".equals(buyAmount.getText().toString())){
				buyAmount.setText("1");
			}else{
				try {
					// Plus: "3" becomes "4" and unparsable text becomes "1". No upper limit is
					// applied here; the buyAmount watcher's isNumMatches check decides whether the
					// new amount is accepted.
					int no = Integer.parseInt(buyAmount.getText().toString());

					buyAmount.setText(""+(no+1));
				} catch (Exception e) {
					buyAmount.setText("1");
				}
			}
			break;
		}
	}
}
