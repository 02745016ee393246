/*
 * Shows a bill-confirmation screen for a bank transfer and submits its payment once a verification
 * code of six or more characters is entered. onCreate reads the bill id from the intent extras and
 * wires up the code field. onResume asks the server for security settings, which decide whether
 * the code layout or a prompt to set a super password is shown, and beginRequestData loads the
 * order and fills the labels. All three server calls go through one Volley queue owned by the
 * activity, and their listeners update the shared flags isValid and isPaying and the confirm
 * button. A successful payment passes the collected order labels to PaySuccessActivity and closes
 * this screen.
 */
package com.telderix.qmsales.activity.financeservice;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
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
import com.telderix.qmsales.activity.PaySuccessActivity;
import com.telderix.qmsales.activity.settings.SettingSurperPwdActivity;
import com.telderix.qmsales.entity.CreateBillReturn;
import com.telderix.qmsales.entity.GetOrderInfoReturn;
import com.telderix.qmsales.entity.SecurityInfoReturn;
import com.telderix.qmsales.entity.SerializableMap;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BankTransferPayActivity extends BaseActivity {

	private String TAG = getClass().getSimpleName();
	/**
	 * The anonymous listeners below use mContext because inside them this refers to the listener,
	 * not the activity.
	 */
	private Context mContext = this;

	private RequestQueue mVolleyQueue;
	/**
	 * Holds the most recent order or payment request; getSecuritInfo builds its own local request
	 * instead.
	 */
	private Request<JSONObject> request;

	@ViewInject(R.id.im_common_backBtn)
	private ImageButton backBtn;
	@ViewInject(R.id.tv_common_title)
	private TextView title_tv;
	@ViewInject(R.id.tv_billconfirm_targetBank)
	private TextView targetBankTv;
	@ViewInject(R.id.tv_billconfirm_cardNo)
	private TextView cardNoTv;
	@ViewInject(R.id.tv_billconfirm_holderName)
	private TextView holderNameTv;
	@ViewInject(R.id.tv_billconfirm_holderMobile)
	private TextView holderMobileTv;
	@ViewInject(R.id.tv_billconfirm_remitNum)
	private TextView remitNumTv;
	@ViewInject(R.id.tv_billconfirm_buyPrice)
	private TextView buyPriceTv;
	@ViewInject(R.id.btn_billconfirm_buyPriceShowBtn)
	private Button buyPriceShowBtn;
	@ViewInject(R.id.tv_billconfirm_tips)
	private TextView tipsTv;
	@ViewInject(R.id.tv_billconfirm_billId)
	private TextView billNoTv;
	@ViewInject(R.id.tv_billconfirm_productName)
	private TextView productNameTv;
	@ViewInject(R.id.tv_billconfirm_retailPrice)
	private TextView retailPriceTv;
	@ViewInject(R.id.tv_billconfirm_targetBank_title)
	private TextView targetBankTitleTv;
	@ViewInject(R.id.tv_billconfirm_cardNo_title)
	private TextView cardNoTitleTv;
	@ViewInject(R.id.tv_billconfirm_remitNum_title)
	private TextView remitNumTitleTv;

	/*设置超级密码布局提示*/
	@ViewInject(R.id.llayout_billconfirm_settingTips)
	private LinearLayout settingTipsLl;
	/*进入设置超级密码页面*/
	@ViewInject(R.id.tv_billconfirm_toSettingSuperpwd)
	private TextView toSetSuperpwdTv;
	/*安全校验布局*/
	@ViewInject(R.id.llayout_billconfirm_verifyCheckLayout)
	private LinearLayout verifyCheckLayout;
	/*验证码*/
	@ViewInject(R.id.et_billconfirm_verifyCode)
	private EditText verifyCodeEt;
	/*校验方式*/
	@ViewInject(R.id.tv_billconfirm_verifyMode)
	private TextView verifyModeTv;
	/*确认支付按钮*/
	@ViewInject(R.id.btn_billconfirm_confirmPayBtn)
	private Button confirmPayBtn;

	/**
	 * Opens the super password settings; when the user comes back, onResume runs getSecuritInfo
	 * again, so the layouts switch once a password is bound.
	 */
	@OnClick(R.id.tv_billconfirm_toSettingSuperpwd)
	public void toSetSuperPwdClick(View view) {
		startActivity(new Intent(this, SettingSurperPwdActivity.class));
	}

	@OnClick(R.id.im_common_backBtn)
	public void backBtnOnClick(View view) {
		finish();
	}

	/**
	 * Keys are localized label texts and values are the strings shown on screen; only a status-1
	 * order reply fills it, and it is sent as the "orderinfo" extra on success.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();

	/**
	 * Stays empty unless the intent carries a non-empty BILL_ID; it is sent as-is in both the
	 * order and the pay requests.
	 */
	private String billId = "";
	private GetOrderInfoReturn getOrderInfoReturn = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_banktransfer_billconfirm);
		ViewUtils.inject(BankTransferPayActivity.this);
		mVolleyQueue = Volley.newRequestQueue(BankTransferPayActivity.this);

		ExitApplication.getInstance().addActivity(BankTransferPayActivity.this);

		title_tv.setText(getResources().getString(R.string.billConfirm));

		// Both checks are needed: getExtras() can be null, and an empty id is treated as absent.
		if(getIntent().getExtras() != null && !RequestParamsUtil.isNullOrEmpty(getIntent().getExtras().getString(Constant.BILL_ID))) {
			billId = getIntent().getExtras().getString(Constant.BILL_ID).toString();

			// Any non-empty FROM value swaps the three title labels for the creditTransfer_
			// strings; the data shown under them is unchanged.
			if(!RequestParamsUtil.isNullOrEmpty(getIntent().getExtras().getString(Constant.FROM))) {
				targetBankTitleTv.setText(getResources().getString(R.string.creditTransfer_receiveBank));
				cardNoTitleTv.setText(getResources().getString(R.string.creditTransfer_cardNoTitle));
				remitNumTitleTv.setText(getResources().getString(R.string.creditTransfer_amountTitle));
			}
		}

		// Gates the confirm button on the code length, since confirmPayBtnClick only pays while
		// isValid is true.
		verifyCodeEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {

			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
										  int count, int after) {

			}

			@Override
			@SuppressLint("NewApi")
			public void afterTextChanged(Editable s) {
				// While a payment is in flight the button must stay disabled, so edits to the code
				// are ignored until a reply resets isPaying.
				if(isPaying) {
					return;
				}
				String verifyCodeStr = verifyCodeEt.getText().toString();
				// Lengths of 6 and above pass: "12345" sets isValid false and disables the button,
				// while "123456" or "1234567" enables it.
				if(verifyCodeStr.length() == 6 || (verifyCodeStr.length()) > 6) {
					isValid = true;
					confirmPayBtn.setClickable(true);
					confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
				} else {
					isValid = false;
					confirmPayBtn.setClickable(false);
					confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Fetching security info here rather than in onCreate refreshes the layouts each time the
		// screen returns to the foreground.
		getSecuritInfo();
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
	public void beginRequestData() {
		getOrderInfo();
	}

	@Override
	protected void onStop() {
		// cancel the requests which mark tag is this
		mVolleyQueue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers; onStop has already cancelled the tagged requests.
		mVolleyQueue.stop();
		super.onDestroy();
	}

	private boolean isShowBuyPrice = false; // 进货价是否显示
	@OnClick(R.id.btn_billconfirm_buyPriceShowBtn)
	public void buyPriceShowBtnClick(View view) {
		// Ignored until an order has loaded; the first tap shows orderCost with a trailing space
		// appended, and the next tap hides the label.
		if(getOrderInfoReturn != null) {
			if(!isShowBuyPrice) {
				buyPriceTv.setVisibility(View.VISIBLE);
				buyPriceTv.setText(getOrderInfoReturn.getOrder().getOrderCost() + " ");
				isShowBuyPrice = true;
			} else {
				buyPriceTv.setVisibility(View.GONE);
				isShowBuyPrice = false;
			}
		}
	}

	/**
	 * Set by the code watcher and cleared when loading the order fails.
	 */
	private boolean isValid = false;
	/** True while a payBill request is waiting for its reply. */
	private boolean isPaying = false;
	@OnClick(R.id.btn_billconfirm_confirmPayBtn)
	public void confirmPayBtnClick(View view) {
		// The click pays only while isValid holds, whatever the button's clickable state is.
		if(isValid) {
			confirmPay();
		}
	}

	/** 获取订单信息 */
	private void getOrderInfo() {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getOrderInfo");
		requestParam.put(Constant.BILL_ID, billId);
		// The method name and bill id pass through RequestParamsUtil.getReqParam, and its result
		// replaces the map and is what gets posted.
		requestParam = RequestParamsUtil.getReqParam(requestParam, true);
		Log.d(TAG, "getOrderInfo--->requestParam="
				+ requestParam.toString());

		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, "getOrderInfo--->response="
								+ response.toString());
						// When errorMsgHandle returns true, the reply is dropped here and the
						// labels keep their previous text.
						if (!RequestErrorUtil.errorMsgHandle(mContext,
								response.toString())) {
							try {
								// A parse failure is logged and returns early, so the switch below
								// does not run for this reply.
								getOrderInfoReturn = MJsonUtil
										.JsonStringToObject(
												response.toString(),
												GetOrderInfoReturn.class);
							} catch (Exception e) {
								Log.e(TAG, e.toString());
								return;
							}

							// Status 0 disables payment, status 1 fills the screen, and any other
							// status changes nothing.
							switch (getOrderInfoReturn.getStatus()) {
								case 0:
									Toast.makeText(
											mContext,
											getResources().getString(
													R.string.getMsgFailed),
											Toast.LENGTH_SHORT).show();
									isValid = false;
									confirmPayBtn.setClickable(false);
									confirmPayBtn
											.setBackgroundResource(R.drawable.common_bluebtn_unenable);
									break;
								case 1:
									// getSecuritInfo makes settingTipsLl visible when no super
									// password is bound; if it is visible when the order arrives,
									// the button is disabled here.
									if(settingTipsLl.getVisibility() == View.VISIBLE) {
										isValid = false;
										confirmPayBtn.setClickable(false);
										confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
									}

									// Appending " " turns the profit into text whatever its type,
									// and parseFloat trims the space, so "-1.5" becomes -1.5 and
									// the tips label is shown; 0 or more hides it.
									float profit = Float
											.parseFloat(getOrderInfoReturn
													.getOrder().getOrderProfit()+" ");
									if (profit < 0) {
										tipsTv.setVisibility(View.VISIBLE);
										tipsTv.setText(getResources().getString(R.string.tips));
									} else {
										tipsTv.setVisibility(View.GONE);
									}

									// Appending "" makes each field a String, so a null field
									// shows as the text "null".
									String targetBankStr = getOrderInfoReturn.getOrder().getOpenBank()
											+ "";targetBankTv.setText(targetBankStr);
									String cardNoStr = getOrderInfoReturn.getOrder().getRechargeAccount() + "";
									cardNoTv.setText(cardNoStr);
									String holderNameStr = getOrderInfoReturn.getOrder().getCustomerName() + "";
									holderNameTv.setText(holderNameStr);
									String holderMobileStr = getOrderInfoReturn.getOrder().getCustomerTel() + "";
									holderMobileTv.setText(holderMobileStr);
									// actPrice must be numeric text; it is parsed to a float and
									// formatted with the rechargeAmount resource pattern.
									String remitNumStr = String
											.format(getResources()
															.getString(
																	R.string.tencentRecharge_rechargeAmount),
													Float.parseFloat(getOrderInfoReturn.getOrder().getActPrice()));
									remitNumTv.setText(remitNumStr);
									String billNoStr = getOrderInfoReturn.getOrder().getBillId()
											+ "";billNoTv.setText(billNoStr);
									String productNameStr = getOrderInfoReturn.getOrder().getItemName()
											+ "";productNameTv.setText(productNameStr);
									String retailPriceStr = getOrderInfoReturn.getOrder().getSaleAmount()
											+ "";retailPriceTv.setText(retailPriceStr);

									// The same strings shown on screen are saved under their label
									// texts so PaySuccessActivity can list them.
									map.put(getResources().getString(R.string.financeService_receiveBank),
											targetBankStr);
									map.put(getResources().getString(R.string.bankTransfer_billConfirm_cardNo),
											cardNoStr);
									map.put(getResources().getString(
											R.string.bankTransfer_billConfirm_holderName),
											holderNameStr);
									map.put(getResources().getString(
											R.string.bankTransfer_billConfirm_holderMobile),
											holderMobileStr);
									map.put(getResources().getString(
											R.string.financeService_remitNum),
											remitNumStr);
									map.put(getResources().getString(R.string.billNo),
											billNoStr);
									map.put(getResources().getString(
											R.string.productName),
											productNameStr);
									map.put(getResources().getString(
											R.string.retailPrice),
											retailPriceStr);

									break;
								default:
									break;
							}
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.toString());
				Toast.makeText(BankTransferPayActivity.this,
						getResources().getString(R.string.serviceError),
						Toast.LENGTH_SHORT).show();

				// A network failure also blocks payment, since the order details could not be
				// loaded.
				isValid = false;
				confirmPayBtn.setClickable(false);
				confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
			}
		}, requestParam);
		mVolleyQueue.add(request);
	}

	/** 获取安全设置信息 */
	private void getSecuritInfo() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.METHOD, "telderix.elife.security.getSecurityInfo");
		// This call uses the getReqParam overload that also takes a context.
		params = RequestParamsUtil.getReqParam(mContext, params, true);
		Log.v(TAG, "getSecuritInfo--->params=" + params.toString());

		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.v(TAG, "getSecuritInfo--->response=" + response.toString());
						if(!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
							SecurityInfoReturn securityInfoReturn;
							try {
								securityInfoReturn = MJsonUtil
										.JsonStringToObject(response.toString(), SecurityInfoReturn.class);
							} catch (Exception e) {
								// A parse failure is ignored without a message and leaves both
								// layouts as they were.
								return;
							}

							switch (securityInfoReturn.getStatus()) {
								case 0:
									Toast.makeText(mContext,
											getResources().getString(R.string.securitySetting_errorMsg),Toast.LENGTH_SHORT)
											.show();
									break;
								case 1:
									// Exactly one of the two layouts is shown: the code field when
									// isBindSuperPwd is 1, and the set-password prompt for any
									// other value.
									if(securityInfoReturn.getData().getIsBindSuperPwd() == 1) {
										settingTipsLl.setVisibility(View.GONE);
										verifyCheckLayout.setVisibility(View.VISIBLE);
									} else{
										settingTipsLl.setVisibility(View.VISIBLE);
										verifyCheckLayout.setVisibility(View.GONE);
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
				Log.e(TAG, error.toString());
				Toast.makeText(mContext,
						mContext.getResources().getString(R.string.serviceError),
						Toast.LENGTH_SHORT).show();
			}
		}, params);
		mVolleyQueue.add(request);
	}

	/** 确认支付 */
	private void confirmPay() {
		Log.d(TAG, "confirmPay");

		Map<String,String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.payBill");
		requestParam.put(Constant.BILL_ID, billId);
		String verifyCodeStr = verifyCodeEt.getText().toString();
		try {
			// The code is RSA-encrypted before sending; if encryption throws, nothing is sent and
			// the button state stays as it was.
			verifyCodeStr = RSAUtil.encrypt(verifyCodeStr);
		} catch (Exception e) {
			Log.e(TAG,e.toString());
			return;
		}
		requestParam.put("verifyCode", verifyCodeStr);
		requestParam = RequestParamsUtil.getReqParam(requestParam, true);
		Log.d(TAG, "confirmPay--->requestParam="+requestParam.toString());

		// Set only after the parameters are ready and before queueing, so the watcher cannot
		// re-enable the button while the request is pending.
		isPaying = true;
		confirmPayBtn.setClickable(false);
		confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);

		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						Log.d(TAG, "confirmPay--->response=" + response.toString());
						if(!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
							CreateBillReturn createBillReturn = null;
							try {
								createBillReturn = MJsonUtil
										.JsonStringToObject(response.toString(), CreateBillReturn.class);
							} catch (Exception e) {
								// A bad parse, status 0, a handled error message and a network
								// error each clear isPaying and re-enable the button so the user
								// can try again.
								isPaying = false;
								confirmPayBtn.setClickable(true);
								confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);

								e.printStackTrace();
								return;
							}

							switch (createBillReturn.getStatus()) {
								case 0:
									Toast.makeText(
											mContext,
											getResources().getString(
													R.string.confirmPayFailed),
											Toast.LENGTH_SHORT).show();
									isPaying = false;
									confirmPayBtn.setClickable(true);
									confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
									break;
								case 1:
									// 跳到成功界面
									Intent intent = new Intent(mContext,PaySuccessActivity.class);
									SerializableMap tmpmap = new SerializableMap();
									Bundle bundle = new Bundle();
									tmpmap.setMap(map);
									bundle.putSerializable("orderinfo", tmpmap);
									intent.putExtras(bundle);
									startActivity(intent);

									finish();
									break;
								default:
									break;
							}
						} else {
							isPaying = false;
							confirmPayBtn.setClickable(true);
							confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
						}
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.toString());
				Toast.makeText(BankTransferPayActivity.this,
						getResources().getString(R.string.serviceError),
						Toast.LENGTH_SHORT).show();

				isPaying = false;
				confirmPayBtn.setClickable(true);
				confirmPayBtn
						.setBackgroundResource(R.drawable.common_bluebtn_selector);
			}
		},requestParam);
		mVolleyQueue.add(request);
	}
}
