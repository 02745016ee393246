/*
 * Shows one order that is waiting for payment and lets the user pay it either from the account
 * balance, which needs a verification code of at least six characters, or through the WeChat app.
 * The order id comes from the launch intent. getOrderInfo fills the labels and the shared order
 * map, getSecuritInfo chooses between the code entry and the set-super-password hint, and
 * generatePayInfo fills the reused PayReq so that WeChat payment can be confirmed. The two radio
 * buttons are kept exclusive by hand, and isValid, together with the confirm button's clickable
 * state and background, gates confirmPayBtnClick. Every request goes through one Volley queue
 * owned by this activity.
 */
package com.telderix.qmsales.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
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
import com.telderix.qmsales.activity.settings.SettingSurperPwdActivity;
import com.telderix.qmsales.entity.CreateBillReturn;
import com.telderix.qmsales.entity.GeneratePayInfoReturn;
import com.telderix.qmsales.entity.GetOrderInfoReturn;
import com.telderix.qmsales.entity.SecurityInfoReturn;
import com.telderix.qmsales.entity.SerializableMap;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 订单确认页面
 */
public class BillConfirmActivity extends BaseActivity {
	/**
     * 调试用TAG
     */
	private String TAG = getClass().getSimpleName();

	/**
     * 上下文
     */
	private Context mContext = this;

	/**
     * 标题
     */
	@ViewInject(R.id.tv_common_title)
	private TextView title_tv;

	/**
     * 后退按钮
     */
	@ViewInject(R.id.im_common_backBtn)
	private ImageButton backBtn;

	/**
     * 订单号
     */
	@ViewInject(R.id.tv_billconfirm_billNo)
	private TextView billNoTv;

	/**
     * 产品名称
     */
	@ViewInject(R.id.tv_billconfirm_productName)
	private TextView productNameTv;

	/**
     * 需要充值的手机号
     */
	@ViewInject(R.id.tv_billconfirm_phoneNumber)
	private TextView phoneNumberTv;

	/**
     * 零售价
     */
	@ViewInject(R.id.tv_billconfirm_retailPrice)
	private TextView retailPriceTv;


	/**
     * 购卡价 显示按钮
     */
	@ViewInject(R.id.btn_billconfirm_buyPriceShowBtn)
	private Button buyPriceShowBtn;

	/**
     * 购卡价
     */
	@ViewInject(R.id.tv_billconfirm_buyPrice)
	private TextView buyPriceTv;

	/**
     * 提示
     */
	@ViewInject(R.id.tv_billconfirm_tips)
	private TextView tipsTv;

	/**
	 * 账号名称
	 */
	@ViewInject(R.id.tv_billconfirm_number)
	private TextView numberTv;

	/**
     * 是否选中余额支付
     */
	@ViewInject(R.id.rb_billConfirm_byBalance)
	private RadioButton payByBalanceRb;

	/**
     * 是否选中微信支付
     */
	@ViewInject(R.id.rb_billConfirm_byWX)
	private RadioButton payByWXRb;


	/**
	 * Row for WeChat payment; getOrderInfo shows it only when the order's pay type list contains
	 * id "3".
	 */
	@ViewInject(R.id.rl_billConfirm_byWX)
	private RelativeLayout payByWXRl;

	/**
	 * Fee label: onCreate formats it with 0, and a successful generatePayInfo formats it with the
	 * server fee.
	 */
	@ViewInject(R.id.tv_billPayByWX_fee)
	private TextView payByWXFee;

	/**
     * 验证码
     */
	@ViewInject(R.id.et_billconfirm_verifyCode)
	private EditText verifyCodeEt;

	/**
	 * Shown only when the intent flag "needShow_rechargeMode" is true; getOrderInfo later checks
	 * this visibility to decide whether to format and store the recharge mode.
	 */
	@ViewInject(R.id.ll_billconfirm_rechargeMode)
	private LinearLayout rechargeModeLayout;

	@ViewInject(R.id.tv_billconfirm_rechargeMode)
	private TextView rechargeModeTv;

	/**
     * 前往设置超级密码
     */
	@ViewInject(R.id.tv_billconfirm_toSettingSuperpwd)
	private TextView toSetSuperpwdTv;

	/**
     * 确认支付按钮
     */
	@ViewInject(R.id.btn_billconfirm_confirmPayBtn)
	private Button confirmPayBtn;

	/**
     * 设置提示布局
     */
	@ViewInject(R.id.llayout_billconfirm_settingTips)
	private LinearLayout settingTipsLl;

	/**
     * 验证布局
     */
	@ViewInject(R.id.llayout_billconfirm_verifyCheckLayout)
	private LinearLayout verifyCheckLayout;

	/**
     * 验证方式
     */
	@ViewInject(R.id.tv_billconfirm_verifyMode)
	private TextView verifyModeTv;
	/**
     * volley网络请求队列
     */
	private RequestQueue mVolleyQueue;

	/**
     * 请求接口
     */
	private Request<JSONObject> request;

	/**
     * 订单id
     */
	private String billId = "";

	/**
     * 获取订单信息返回对象
     */
	private GetOrderInfoReturn getOrderInfoReturn = null;

	/**
     * 安全信息返回对象
     */
	private SecurityInfoReturn securityInfoReturn = null;

	/**
     * 是否显示购卡价
     */
	private boolean isShowBuyPrice = false;

	/**
     * 是否可以确认支付
     */
	private boolean isValid = false;

	/**
	 * Created in onCreate; used both for the install check and for sending req.
	 */
	private IWXAPI api;
	/**
	 * A single request object; generatePayInfo's success path fills its fields and sendPayReq
	 * sends it unchanged, so before that success its fields are unset.
	 */
	private PayReq req = new PayReq();

	/**
	 * Empty until getOrderInfo finds pay type "3"; while it is empty, generatePayInfo sends
	 * nothing.
	 */
	private String payByWxTypeId = "";
	/**
     * 是否已调过获取安全信息
     */
	private boolean isAskedSecurityData = false;
	/**
     * 是否已调过生成支付信息接口
     */
	private boolean isAskedWxPayData = false;
	/**
	 * Label-to-value pairs of the order, built in getOrderInfo, handed to ConstantsUtil and, after
	 * a balance payment succeeds, wrapped for PaySuccessActivity.
	 */
	private HashMap<String, Object> map = new HashMap<String, Object>();

	/**
     * 后退按钮
     *
     * @param v
     */
	@OnClick(R.id.im_common_backBtn)
	public void backBtnOnClick(View v) {
		this.finish();
	}

	/**
     * 确认支付按钮点击事件
     *
     * @param v
     */
	@OnClick(R.id.btn_billconfirm_confirmPayBtn)
	public void confirmPayBtnClick(View v) {
		// isValid is set by the radio listeners, the code watcher and the three request callbacks,
		// so a click while it is false does nothing.
		if (isValid) {
			if (payByBalanceRb.isChecked()) {
				confirmPay();
			} else {
				// The progress dialog and the WeChat request happen only when this check passes;
				// onResume dismisses the dialog when the user comes back.
				if (CommonUtil.isWXAppInstalledAndSupported(mContext, api)) {
					showProgressDialog();
					sendPayReq();
				}
			}
		}
	}

	/**
	 * Sends req exactly as generatePayInfo left it; WeChat confirmation becomes valid only after
	 * that response set isAskedWxPayData.
	 */
	private void sendPayReq() {
		api.registerApp("YOUR_WX_APP_ID");
		api.sendReq(req);
	}

	/**
     * 购卡价显示按钮点击事件
     *
     * @param v
     */
	@OnClick(R.id.btn_billconfirm_buyPriceShowBtn)
	public void buyPriceShowBtnClick(View v) {
		// Toggles the buy-price label; nothing happens until order info has loaded, because the
		// price is read from getOrderInfoReturn.
		if (getOrderInfoReturn != null) {
			if (!isShowBuyPrice) {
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
     * 前往设置超级密码按钮点击事件
     *
     * @param v
     */
	@OnClick(R.id.tv_billconfirm_toSettingSuperpwd)
	public void toSetSuperPwdClick(View v) {
		// On return, onResume queries security info again, so a newly set super password replaces
		// the hint with the code field.
		Intent intent = new Intent(BillConfirmActivity.this, SettingSurperPwdActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_billconfirm);
		// Fills the @ViewInject fields and binds the @OnClick handlers; it must follow
		// setContentView and come before any view is touched.
		ViewUtils.inject(this);
		api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		mVolleyQueue = Volley.newRequestQueue(this);
		ExitApplication.getInstance().addActivity(this);

		title_tv.setText(getResources().getString(R.string.billConfirm));

		// The fee shows 0 until a WeChat pay info response supplies the real fee.
		payByWXFee.setText(String.format(getResources().getString(R.string.billPayByWX_fee), 0f));

		// billId stays "" when extras are missing or the id is empty, and generatePayInfo then
		// never sends a request.
		if (getIntent().getExtras() != null && !RequestParamsUtil.isNullOrEmpty(getIntent().getExtras().getString(Constant.BILL_ID))) {
			// 获取订单id
			billId = getIntent().getExtras().getString(Constant.BILL_ID).toString();
			// This must happen before the order response arrives, because getOrderInfo reads the
			// layout's visibility to add the recharge mode.
			if (getIntent().getExtras().getBoolean("needShow_rechargeMode")) {
				numberTv.setText(getResources().getString(R.string.basicsInfo_qq));
				rechargeModeLayout.setVisibility(View.VISIBLE);
			}
		}
		payByBalanceRb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// When the balance radio reads unchecked, the state is switched to WeChat: the
				// security layouts are hidden and pay info is generated once, or the cached result
				// re-enables confirm.
				if (!payByBalanceRb.isChecked()) {
					payByWXRb.setChecked(true);
					payByBalanceRb.setChecked(false);

					settingTipsLl.setVisibility(View.GONE);
					verifyCheckLayout.setVisibility(View.GONE);
					// isAskedWxPayData becomes true only on a status-1 generatePayInfo response,
					// so a failed generation is retried the next time WeChat is selected.
					if (!isAskedWxPayData) {
						isValid = false;
						confirmPayBtn.setClickable(false);
						confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
						generatePayInfo();
					} else {
						isValid = true;
						confirmPayBtn.setClickable(true);
						confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
					}
				} else {
					// Selecting balance clears the code, which fires the watcher and disables
					// confirm, so a code typed earlier cannot carry over.
					payByBalanceRb.setChecked(true);
					payByWXRb.setChecked(false);

					verifyCodeEt.setText("");
					isValid = false;
					confirmPayBtn.setClickable(false);
					confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
					// isAskedSecurityData becomes true only on a status-1 response; until then
					// each selection asks the server again.
					if (!isAskedSecurityData) {
						getSecuritInfo();
					} else {
						// A bind flag of 1 shows the code entry; any other value, or no cached
						// answer, shows the set-password hint.
						if (securityInfoReturn != null && securityInfoReturn.getData().getIsBindSuperPwd() == 1) {
							settingTipsLl.setVisibility(View.GONE);
							verifyCheckLayout.setVisibility(View.VISIBLE);
						} else {
							settingTipsLl.setVisibility(View.VISIBLE);
							verifyCheckLayout.setVisibility(View.GONE);
						}
					}
				}
			}
		});

		// Mirrors the balance listener with its branches swapped, so clicking either radio ends
		// with exactly one of them checked.
		payByWXRb.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!payByWXRb.isChecked()) {
					payByBalanceRb.setChecked(true);
					payByWXRb.setChecked(false);

					verifyCodeEt.setText("");
					isValid = false;
					confirmPayBtn.setClickable(false);
					confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
					if (!isAskedSecurityData) {
						getSecuritInfo();
					} else {
						if (securityInfoReturn != null && securityInfoReturn.getData().getIsBindSuperPwd() == 1) {
							settingTipsLl.setVisibility(View.GONE);
							verifyCheckLayout.setVisibility(View.VISIBLE);
						} else {
							settingTipsLl.setVisibility(View.VISIBLE);
							verifyCheckLayout.setVisibility(View.GONE);
						}
					}
				} else {
					// WeChat path: both security layouts are hidden because WeChat payment sends
					// no verification code.
					payByWXRb.setChecked(true);
					payByBalanceRb.setChecked(false);
					settingTipsLl.setVisibility(View.GONE);
					verifyCheckLayout.setVisibility(View.GONE);
					if (!isAskedWxPayData) {
						isValid = false;
						confirmPayBtn.setClickable(false);
						confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
						generatePayInfo();
					} else {
						isValid = true;
						confirmPayBtn.setClickable(true);
						confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
					}
				}
			}
		});

		// Each edit recomputes validity from the whole text, including the setText("") calls made
		// by the radio listeners.
		verifyCodeEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@SuppressLint("NewApi")
			@Override
			public void afterTextChanged(Editable arg0) {
				String verifyCodeStr = verifyCodeEt.getText().toString();
				if (RequestParamsUtil.isNullOrEmpty(verifyCodeStr)) {
					isValid = false;
					confirmPayBtn.setClickable(false);
					confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
				} else {
					// For example, "12345" leaves confirm disabled and "123456" enables it; longer
					// codes are accepted too.
					if (verifyCodeStr.length() >= 6) {
						isValid = true;

						confirmPayBtn.setClickable(true);
						confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
					} else {
						isValid = false;

						confirmPayBtn.setClickable(false);
						confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
					}
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes the dialog opened before the WeChat request, once the user is back from the
		// WeChat app.
		dismissProgress();
		// Runs on every resume but sends a request only while balance is selected, so the layouts
		// follow changes made in settings.
		getSecuritInfo();
		// 统计 activity 开始时间
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		// 统计时长 .有 Activity 必须在 onResume 中调用此方法
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 统计 activity 结束时间
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());

		// 统计时长 . 有 Activity 必须在 onPause 中调用此方法
		MobclickAgent.onPause(this);
	}

	@Override
	public void beginRequestData() {
		// Only caller of getOrderInfo in this class.
		getOrderInfo();
	}

	@Override
	protected void onStop() {
		// Cancels the queued requests whose tag equals this activity.
		mVolleyQueue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The queue is created per activity in onCreate, so its dispatchers stop here.
		mVolleyQueue.stop();
		super.onDestroy();
	}

	/**
     * 获取安全信息
     */
	private void getSecuritInfo() {
		// When WeChat is selected, no request is sent and the layouts stay as they are.
		if (payByBalanceRb.isChecked()) {
			Map<String, String> params = new HashMap<String, String>();
			params.put(Constant.METHOD, "telderix.elife.security.getSecurityInfo");
			params = RequestParamsUtil.getReqParam(mContext, params, true);
			Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					// The response is parsed only when errorMsgHandle returns false.
					if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
						// Cleared first so that a parse failure leaves null, which the radio
						// listeners check before reading the bind flag.
						securityInfoReturn = null;
						try {
							securityInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), SecurityInfoReturn.class);
						} catch (Exception e) {
							return;
						}
						// Status 0 shows a toast, status 1 caches the result and sets the layouts,
						// and any other status is ignored.
						switch (securityInfoReturn.getStatus()) {
							case 0:
								Toast.makeText(mContext, getResources().getString(R.string.securitySetting_errorMsg), Toast.LENGTH_SHORT).show();
								break;
							case 1:
								isAskedSecurityData = true;
								if (securityInfoReturn.getData().getIsBindSuperPwd() == 1) { //若绑定超级密码
									settingTipsLl.setVisibility(View.GONE);
									verifyCheckLayout.setVisibility(View.VISIBLE);
								} else {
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
					LogUtil.e(TAG, error.toString());
					Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
				}
			}, params);
			mVolleyQueue.add(request);
		}
	}

	/**
     * 获取订单信息
     */
	private void getOrderInfo() {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getOrderInfo");
		requestParam.put(Constant.BILL_ID, billId);
		// Unlike getSecuritInfo, this uses the getReqParam overload without a context.
		requestParam = RequestParamsUtil.getReqParam(requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					try {
						getOrderInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), GetOrderInfoReturn.class);
					} catch (Exception e) {
						LogUtil.e(TAG, e.toString());
						return;
					}
					// Status 0 disables confirm, status 1 fills the page and the map, and other
					// statuses change nothing.
					switch (getOrderInfoReturn.getStatus()) {
						case 0:
							Toast.makeText(mContext, getResources().getString(R.string.getMsgFailed), Toast.LENGTH_SHORT).show();
							isValid = false;
							confirmPayBtn.setClickable(false);
							confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
							break;
						case 1:
							// 支付方式 "3" 为微信支付
							for (GetOrderInfoReturn.PayType payType : getOrderInfoReturn.getPayTypeList()) {
								if (payType.getId().equals("3")) {
									payByWXRl.setVisibility(View.VISIBLE);
									payByWxTypeId = payType.getId();
									break;
								} else {
									payByWXRl.setVisibility(View.GONE);
								}
							}

							// A visible hint means no super password is bound, so confirm stays
							// disabled.
							if (settingTipsLl.getVisibility() == View.VISIBLE) {
								isValid = false;
								confirmPayBtn.setClickable(false);
								confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
							}
							// 利润
							float p = Float.parseFloat(getOrderInfoReturn.getOrder().getOrderProfit() + " ");
							if (p < 0.00) {
								tipsTv.setVisibility(View.VISIBLE);
								tipsTv.setText(getResources().getString(R.string.tips));
							} else {
								tipsTv.setVisibility(View.GONE);
							}

							// Each value gets a trailing space, and the same string goes to both
							// the label and the map.
							String billNoStr = getOrderInfoReturn.getOrder().getBillId() + " ";
							billNoTv.setText(billNoStr);

							String productNameStr = getOrderInfoReturn.getOrder().getItemName() + " ";
							productNameTv.setText(productNameStr);

							String phoneNumberStr = getOrderInfoReturn.getOrder().getRechargeAccount() + " ";
							phoneNumberTv.setText(phoneNumberStr);

							String retailPriceStr = getOrderInfoReturn.getOrder().getSaleAmount() + " ";
							retailPriceTv.setText(retailPriceStr);

							map.put(getResources().getString(R.string.billNo), billNoStr);
							map.put(getResources().getString(R.string.productName), productNameStr);
							map.put(getResources().getString(R.string.phoneNumber), phoneNumberStr);
							map.put(getResources().getString(R.string.retailPrice), retailPriceStr);

							// itemNum is parsed as an int and formatted into the recharge mode
							// string, so "3" is formatted as 3.
							if (rechargeModeLayout.getVisibility() == View.VISIBLE) {
								String rechargeModeStr = String.format(getResources().getString(R.string.tencentRecharge_rechargeByMonth_item),
										Integer.parseInt(getOrderInfoReturn.getOrder().getItemNum()));
								rechargeModeTv.setText(rechargeModeStr);
								map.put(getResources().getString(R.string.rechargeMode), rechargeModeStr);
							}
							// Stored even when the recharge mode entry is absent, so the map holds
							// four or five entries.
							ConstantsUtil.setOrderMap(map);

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
				Toast.makeText(BillConfirmActivity.this, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();

				// After a network failure confirm stays disabled until some other path enables it
				// again.
				isValid = false;
				confirmPayBtn.setClickable(false);
				confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
			}
		}, requestParam);
		mVolleyQueue.add(request);
	}

	/**
     * 生成微信支付信息
     */
	private void generatePayInfo() {
		// Both ids are required; otherwise no request is made and confirm stays as the caller left
		// it, which is disabled.
		if (!RequestParamsUtil.isNullOrEmpty(billId) && !RequestParamsUtil.isNullOrEmpty(payByWxTypeId)) {
			Map<String, String> requestParam = new HashMap<String, String>();
			requestParam.put(Constant.METHOD, "telderix.elife.buy.base.generatePayInfo");
			requestParam.put(Constant.BILL_ID, billId);
			requestParam.put(Constant.PAYTYPEID, payByWxTypeId);

			requestParam = RequestParamsUtil.getReqParam(requestParam, true);
			request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
				@Override
				public void onResponse(JSONObject response) {
					if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
						GeneratePayInfoReturn generatePayInfoReturn = null;
						try {
							generatePayInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), GeneratePayInfoReturn.class);
						} catch (Exception e) {
							LogUtil.e(TAG, e.toString());
							e.printStackTrace();
							return;
						}
						switch (generatePayInfoReturn.getStatus()) {
							case 0:
								Toast.makeText(mContext, getResources().getString(R.string.generatePayByWxFailed), Toast.LENGTH_SHORT).show();
								isValid = false;
								confirmPayBtn.setClickable(false);
								confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
								break;
							case 1:
								// Marks the pay info as cached so that reselecting WeChat enables
								// confirm without another request.
								isAskedWxPayData = true;
								payByWXFee.setVisibility(View.VISIBLE);
								payByWXFee.setText(String.format(getResources().getString(R.string.billPayByWX_fee),
										Float.parseFloat(generatePayInfoReturn.getFee() + "")));

								// Every field that sendPayReq sends is set here; the signing
								// values come from the server response.
								req.appId = "YOUR_WX_APP_ID";
								req.partnerId = "YOUR_WX_PARTNER_ID";
								req.prepayId = generatePayInfoReturn.getWeChatAppPayInfo().getPrePayId();
								req.packageValue = generatePayInfoReturn.getWeChatAppPayInfo().getPackageInfo();
								req.nonceStr = generatePayInfoReturn.getWeChatAppPayInfo().getNonceStr();
								req.timeStamp = generatePayInfoReturn.getWeChatAppPayInfo().getTimestamp();
								req.sign = generatePayInfoReturn.getWeChatAppPayInfo().getSign();

								// Confirm is enabled only if WeChat is still selected, because the
								// user may have switched to balance while the request was pending.
								if (!payByBalanceRb.isChecked()) {
									isValid = true;
									confirmPayBtn.setClickable(true);
									confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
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
					Toast.makeText(BillConfirmActivity.this, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();

					// The button is restored, and isAskedWxPayData stays false, so reselecting
					// WeChat requests the pay info again.
					confirmPayBtn.setClickable(true);
					confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
				}
			}, requestParam);
			mVolleyQueue.add(request);
		}
	}

	/**
     * 余额支付
     */
	private void confirmPay() {
		Map<String, String> requestParam = new HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.buy.base.payBill");
		requestParam.put(Constant.BILL_ID, billId);

		String verifyCodeStr = verifyCodeEt.getText().toString();
		try {
			// The code is sent RSA-encrypted by RSAUtil; if encryption throws, nothing is sent and
			// the button is left as it was.
			verifyCodeStr = RSAUtil.encrypt(verifyCodeStr);
		} catch (Exception e) {
			LogUtil.e(TAG, e.toString());
			return;
		}
		requestParam.put("verifyCode", verifyCodeStr);

		requestParam = RequestParamsUtil.getReqParam(requestParam, true);
		// Disabled before the request is queued, which blocks a second submission until a response
		// or error re-enables it.
		confirmPayBtn.setClickable(false);
		confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_unenable);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
					CreateBillReturn createBillReturn = null;
					try {
						createBillReturn = MJsonUtil.JsonStringToObject(response.toString(), CreateBillReturn.class);
					} catch (Exception e) {
						// A parse failure re-enables confirm so that the user can retry.
						confirmPayBtn.setClickable(true);
						confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
						e.printStackTrace();
						return;
					}
					switch (createBillReturn.getStatus()) {
						case 0:
							Toast.makeText(mContext, getResources().getString(R.string.confirmPayFailed), Toast.LENGTH_SHORT).show();
							confirmPayBtn.setClickable(true);
							confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
							break;
						case 1:
							// On success the order map is passed under "orderinfo", and this
							// activity finishes so Back does not return to the paid order.
							Intent intent = new Intent(mContext, PaySuccessActivity.class);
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
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtil.e(TAG, error.toString());
				Toast.makeText(BillConfirmActivity.this, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();

				// After a network error the button is restored; the entered code is kept for a
				// retry.
				confirmPayBtn.setClickable(true);
				confirmPayBtn.setBackgroundResource(R.drawable.common_bluebtn_selector);
			}
		}, requestParam);
		mVolleyQueue.add(request);
	}

}
