/*
 * Lets a user top up their account from a bound bank card. The card list, with fee and
 * arrival-time text, is fetched on resume while no cards are loaded and again from
 * beginRequestData, which also fetches the account balance. Cards fill a ListView whose single
 * selection is kept in the shared states map and mirrored into currentIndex. Submit checks the
 * cards, the amount and the selection, then createRechargeBill posts an order. On success
 * showDialog asks for a six-character confirmation code and payRechargeBill posts the payment,
 * dismissing the dialog when the server reports success.
 */
package com.telderix.qmsales.activity.bankrecharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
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
import com.telderix.qmsales.activity.settings.AddBankCardActivity;
import com.telderix.qmsales.entity.CommonReturn;
import com.telderix.qmsales.entity.bankrecharge.BankCardRateInfoReturn;
import com.telderix.qmsales.entity.bankrecharge.BankOverviewReturn;
import com.telderix.qmsales.entity.bankrecharge.BankRechargeBill;
import com.telderix.qmsales.entity.finance.GetBankListReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StyleUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 银行卡充值界面
 */
public class BankRechargeActivity extends BaseActivity {
	/**
	 * Set to this activity in onCreate; the request callbacks and the adapter use it for toasts,
	 * resources and starting screens.
	 */
	private Context mContext;
	// 总金额
	@ViewInject(R.id.et_bankrecharge_amount)
	private EditText editAmount;
	// 账户余额
	@ViewInject(R.id.tv_bank_balance)
	private TextView tvBankBalance;
	// 充值金额
	@ViewInject(R.id.tv_bank_recharge_price)
	private TextView tvBankRechargePrice;
	// 充值手续费
	@ViewInject(R.id.tv_bank_poundage)
	private TextView tvBankPoundage;
	// 到账时间
	@ViewInject(R.id.tv_bank_reached_time)
	private TextView tvBankRechedTime;
	@ViewInject(R.id.tv_bankrecharge_error)
	private TextView textError;
	// 卡类别列表
	@ViewInject(R.id.listview_bankcard)
	private ListView bankCardListView;
	/**
	 * Container around the card ListView; initBankCardList sets its height from the card count so
	 * every row fits.
	 */
	@ViewInject(R.id.linear_bankcard_list)
	private LinearLayout linearBankCardList;
	/**
	 * Placeholder made visible when the server returns an empty card list and hidden otherwise.
	 */
	@ViewInject(R.id.linear_null_bankcard)
	private LinearLayout linerNullCardList;
	/**
	 * Submit button; it is disabled while the card list loads and when the amount is empty or
	 * fails the pattern, and only isCanCommit re-enables it.
	 */
	@ViewInject(R.id.btn_bank_recharge)
	private Button btnBankCommit;
	// 充值记录
	@ViewInject(R.id.tv_history_record)
	private TextView ivHistoryRecord;
	@ViewInject(R.id.im_common_backBtn)
	private ImageButton ibBack;
	// 返回
	@OnClick(R.id.im_common_backBtn)
	private void onBack(View v) {
		finish();
	}
	// 充值记录
	@OnClick(R.id.tv_history_record)
	private void historyRecord(View v) {
		// Started through mContext, which is this activity, so it behaves like a plain
		// startActivity call.
		Intent intent = new Intent().setClass(this,
				BankHistoryRecordActivity.class);
		mContext.startActivity(intent);
	}
	// 添加银行卡
	@ViewInject(R.id.tv_addbank)
	private TextView tvAddBankCard;
	@OnClick(R.id.tv_addbank)
	private void addBank(View v) {
		// When the user comes back, onResume refetches cards only if the list is still empty.
		Intent intent = new Intent(mContext, AddBankCardActivity.class);
		startActivity(intent);
	}
	// 提交
	@OnClick(R.id.btn_bank_recharge)
	private void commit(View v) {
		// Checks run in order: cards exist, the amount is non-empty, a card is selected. Only the
		// first failing check is reported.
		if (bankCardList.size() == 0) {
			Toast.makeText(this, getString(R.string.no_bank_card),
					Toast.LENGTH_SHORT).show();
		} else {
			String amount = editAmount.getText().toString();
			if (RequestParamsUtil.isNullOrEmpty(amount)) {
				String estring = getResources().getString(
						R.string.please_input_amount);
				editAmount.requestFocus();
				// Shows the styled error on the field itself rather than as a toast.
				editAmount.setError(StyleUtils.setEtErrorStyle(estring));
			} else if (currentIndex == -1) {
				Toast.makeText(this,
						getString(R.string.please_choose_bank_card),
						Toast.LENGTH_SHORT).show();
			} else {// 符合提交条件 创建充值订单
				// createRechargeBill still rejects amounts below one before posting.
				createRechargeBill();
			}
		}
	}
	/**
	 * Rebuilt by initBankCardList each time a non-empty card list arrives.
	 */
	private BankCardListAdapter bankCardListAdapter;
	/**
	 * The adapter keeps this same list object, so clearing and refilling it here changes what the
	 * adapter shows.
	 */
	private ArrayList<GetBankListReturn.BankCardList> bankCardList = new ArrayList<GetBankListReturn.BankCardList>();
	private RequestQueue mVolleyQueue;
	/**
	 * Holds the most recently built request; each request method overwrites it right before adding
	 * it to the queue.
	 */
	private Request<JSONObject> request;
	/**
	 * -1 means no card is chosen. getView sets it when it draws a row whose state is true, and
	 * createRechargeBill uses it to index bankCardList.
	 */
	private int currentIndex = -1;// 当前列表中选中的下标0-n
	/**
	 * Guards against overlapping card-list fetches. It is set just before enqueueing and cleared
	 * in both the success and error listeners.
	 */
	private boolean isSerchingCardList = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		ExitApplication.getInstance().addActivity(this);
		mContext = this;
		// The queue must exist before init or any lifecycle callback builds a request.
		mVolleyQueue = Volley.newRequestQueue(this);
		setContentView(R.layout.activity_bank_recharge);
		// Injection has to follow setContentView so the @ViewInject fields find their views and
		// the @OnClick handlers bind. init uses editAmount, so it must come after this.
		ViewUtils.inject(this);
		init();
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStop() {
		// Volley's cancelAll with an object cancels queued requests whose tag equals this
		// activity, so their listeners are not called.
		mVolleyQueue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatch threads when the screen is destroyed.
		mVolleyQueue.stop();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		// Fetches only while the list is empty, so a loaded list and its selection survive pause
		// and resume. Coming back from adding a first card triggers a reload.
		if (bankCardList.size() == 0) {
			getBankCardRateInfo();
		}
		super.onResume();

        // Analytics page tracking keyed by the class's simple name, paired with onPageEnd in
        // onPause.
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
	public void beginRequestData() {
		// If a card fetch from onResume is still in flight, getBankCardRateInfo returns at once
		// and only the balance is requested.
		getBankCardRateInfo();
		getFinanceOverview();
	}

	private void init() {
		// Normalises the amount as it is typed. Each setText inside onTextChanged fires the
		// watcher again with the corrected text, so the later checks run on the rewritten value.
		editAmount.addTextChangedListener(new TextWatcher() {

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// Limits the amount to two decimals. For "12.345" the dot is at index 2 and
					// 6-1-2=3>2, so the text is cut to subSequence(0,5)="12.34" and the cursor
					// moves to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						editAmount.setText(s);
						editAmount.setSelection(s.length());
					}
				}

				// 判断第一位是否是小数点
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editAmount.setText(s);
					editAmount.setSelection(2);
				}

				// A leading zero may only be followed by a dot. "05" is cut back to "0" while
				// "0.5" passes. The return skips validation because setText has already re-run the
				// watcher on "0".
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editAmount.setText(s.subSequence(0, 1));
						editAmount.setSelection(1);
						return;
					}
				}
				// Empty text disables submit. Text matching the money pattern from resources goes
				// to isCanCommit. Anything else shows an error and disables submit.
				if ("".equals(s.toString().trim())) {
					setBtnCommitUnenable();
				} else {
					if (s.toString().matches(
							getString(R.string.string_match_money))) {// 正则判断是否允许提交
						isCanCommit();
					} else {
						String strError = getString(R.string.pay_amount_not_true);
						editAmount.requestFocus();
						editAmount.setError(StyleUtils
								.setEtErrorStyle(strError));
						setBtnCommitUnenable();
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	private void initBankCardList() {
		// The container is shown only after a non-empty card list arrives.
		linearBankCardList.setVisibility(View.VISIBLE);
		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				-1, dip2px(bankCardList.size() * 55));
		linearBankCardList.setLayoutParams(params);
		bankCardListAdapter = new BankCardListAdapter(mContext, bankCardList);
		bankCardListView.setAdapter(bankCardListAdapter);
		// Clears every stored selection, then marks row 0, so the first card starts selected. When
		// row 0 is drawn, getView sets currentIndex to 0 and calls isCanCommit.
		for (String key : states.keySet()) {
			states.put(key, false);
		}
		states.put(String.valueOf(0), true);
		bankCardListAdapter.notifyDataSetChanged();
	}

	/**
	 * 验证码确认弹出框
	 */
	AlertDialog dialog = null;

	/**
	 * Converts dp to pixels using the screen density, and the +0.5 rounds to nearest. For example,
	 * 55dp at density 1.5 gives 82.5+0.5=83.0, which becomes 83.
	 */
	private int dip2px(float dpValue) {
		final float scale = mContext.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	public void showDialog(String rechargeMoney, String payMoney, final String rechargeNo) {
		// The dialog is shown before its window is configured because the content view is replaced
		// on the window after show.
		dialog = new AlertDialog.Builder(mContext).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		// Clearing these flags lets the EditText in the custom layout take focus and receive the
		// soft keyboard. SOFT_INPUT_STATE_VISIBLE then opens the keyboard.
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        window.setContentView(R.layout.activity_bank_recharge_dialog);
        
        TextView bankRechargeMoney = (TextView)window.findViewById(R.id.tv_bank_recharge_money);
        TextView bankPayMoney = (TextView)window.findViewById(R.id.tv_bank_pay_money);
        // Final so the OK listener can read the code the user typed.
        final EditText editConfirmCode = (EditText) window.findViewById(R.id.et_bank_confirmcode);
        Button okBtn = (Button) window.findViewById(R.id.btn_bank_okBtn);
        Button cancelBtn = (Button)window.findViewById(R.id.btn_bank_cancelBtn);
        
        bankRechargeMoney.setText(rechargeMoney);
        bankPayMoney.setText(payMoney);
        
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// An empty code prompts for input and a code that is not exactly six characters
				// shows an error. Otherwise the payment is posted with the rechargeNo returned by
				// createRechargeBill.
				String code = editConfirmCode.getText().toString().trim();
				if ("".equals(code)) {
					Toast.makeText(mContext,
							getString(R.string.please_input_confirm_code), Toast.LENGTH_SHORT).show();
				}else if(code.length()!=6){
					Toast.makeText(mContext,
							getString(R.string.confirm_code_error), Toast.LENGTH_SHORT).show();
				} else {
					payRechargeBill(rechargeNo, editConfirmCode.getText().toString());
				}
			}
		});

		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closes the dialog without calling payRechargeBill.
				dialog.dismiss();
			}
		});
	}

	/**
	 * Sets both the enabled state and the greyed background, which isCanCommit alone does not undo
	 * unless every condition holds.
	 */
	private void setBtnCommitUnenable() {
		btnBankCommit.setEnabled(false);
		btnBankCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);
	}

	/**
	 * Returns true and enables submit only when cards exist, the amount is non-empty and matches
	 * the money pattern, and a card is selected. The background is reset to the disabled look
	 * first.
	 */
	private boolean isCanCommit() {
		boolean result = false;
		btnBankCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);
		if (bankCardList.size() != 0) {
			String amount = editAmount.getText().toString();
			if (!RequestParamsUtil.isNullOrEmpty(amount)
					&& amount.matches(getString(R.string.string_match_money))
					&& currentIndex != -1) {
				btnBankCommit.setEnabled(true);
				btnBankCommit
						.setBackgroundResource(R.drawable.common_bluebtn_selector);
				result = true;
			}
		}
		return result;
	}

	/**
	 * 绑定银行列表
	 */
	private void getBankCardRateInfo() {
		// Returns early while a card fetch is pending, so beginRequestData and onResume cannot
		// enqueue it twice.
		if (isSerchingCardList) {
			return;
		}
		Map<String, String> requestParam = new java.util.HashMap<String, String>();

		// The server operation is chosen by the METHOD entry. getReqParam returns the map that is
		// posted, so its result replaces requestParam.
		requestParam.put(Constant.METHOD, "telderix.elife.finance.bankCard.getRateInfo");
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Cleared first so every return path below leaves the guard open for the
						// next fetch.
						isSerchingCardList = false;
						// A true result means errorMsgHandle dealt with the response itself, so
						// nothing more is done here.
						if (RequestErrorUtil.errorMsgHandle(
								mContext, response.toString())) {
							return;
						}
						// A parse failure is logged and the screen is left unchanged.
						BankCardRateInfoReturn bankCardRateReturn = null;
						try {
							bankCardRateReturn = MJsonUtil
									.JsonStringToObject(response.toString(),
											BankCardRateInfoReturn.class);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						// Status 0 shows the server's message and status 1 replaces the card list.
						// Other statuses change nothing.
						switch (bankCardRateReturn.getStatus()) {
						case 0:
							Toast.makeText(
									mContext,
									bankCardRateReturn.getMessage(),
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							// Cleared before addAll so repeated loads do not duplicate cards.
							bankCardList.clear();
							tvBankPoundage.setText(bankCardRateReturn
									.getRate().getRateDesc());
							tvBankRechedTime.setText(bankCardRateReturn
									.getRate().getIncomeDateDesc());
							bankCardList.addAll(bankCardRateReturn
									.getBankCardList());
							// With no cards, only the placeholder is shown and initBankCardList is
							// not called.
							if(bankCardList.size() ==0){
								linerNullCardList.setVisibility(View.VISIBLE);
							}else{
								linerNullCardList.setVisibility(View.GONE);
								initBankCardList();
							}
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						isSerchingCardList = false;
					}
				}, requestParam);
		// Submit stays disabled until a selected card row is drawn or the amount is edited, since
		// both paths go through isCanCommit.
		setBtnCommitUnenable();
		isSerchingCardList = true;
		mVolleyQueue.add(request);
	}

	/**
	 * Fetches the account balance. Unlike the card fetch it has no in-flight guard, and network
	 * errors show a service error toast.
	 */
	private void getFinanceOverview() {
		Map<String, String> requestParam = new java.util.HashMap<String, String>();

		requestParam.put(Constant.METHOD, "telderix.elife.finance.getOverview");
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// 检查登陆是否过期
						if (RequestErrorUtil.errorMsgHandle(mContext,
								response.toString())) {
							return;
						}

						BankOverviewReturn bankOverviewReturn = null;
						try {
							bankOverviewReturn = MJsonUtil
									.JsonStringToObject(response.toString(),
											BankOverviewReturn.class);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						switch (bankOverviewReturn.getStatus()) {
						case 0:
							Toast.makeText(mContext,
									bankOverviewReturn.getMessage(),
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							// The balance text is shown as the server returns it.
							tvBankBalance.setText(bankOverviewReturn.getData()
									.getAcctInfo().getBalance());
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
					}
				}, requestParam);
		mVolleyQueue.add(request);
	}
	
	private void createRechargeBill() {
		// 小于1元不允许提交充值
		try {
			// Amounts under one stop here with a toast. For example, "0.99" parses to 0.99<1.
			if(Double.parseDouble(editAmount.getText().toString())<1){
				Toast.makeText(
						mContext,
						getString(R.string.recharge_amount_cannot_less_one),
						Toast.LENGTH_SHORT).show();
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		Map<String, String> requestParam = new java.util.HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.finance.bankCard.createRechargeBill");
		// Uses the signId of the card at currentIndex, which commit has checked is not -1.
		requestParam.put(Constant.SIGNID, bankCardList.get(currentIndex).getSignId());
		// The trimmed amount is what the order is created with.
		requestParam.put(Constant.AMOUNT, editAmount.getText().toString().trim());
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (RequestErrorUtil.errorMsgHandle(
								mContext, response.toString())) {
							return;
						}
						BankRechargeBill bankRecharegeBill = null;
						try {
							bankRecharegeBill = MJsonUtil
									.JsonStringToObject(response.toString(),
											BankRechargeBill.class);
						} catch (Exception e) {
							e.printStackTrace();
							return;
						}
						switch (bankRecharegeBill.getStatus()) {
						case 0:
							Toast.makeText(
									mContext,
									bankRecharegeBill.getMessage(),
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							// The bill supplies the recharge and pay amounts shown in the dialog,
							// and the rechargeNo that payRechargeBill later sends.
							showDialog(bankRecharegeBill.getBillInfo().getRechargeAmount(), bankRecharegeBill.getBillInfo().getPayAmount(), bankRecharegeBill.getBillInfo().getRechargeNo());
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								mContext,
								getString(R.string.get_recharge_bill_fail),
								Toast.LENGTH_SHORT).show();
					}
				}, requestParam);
		mVolleyQueue.add(request);
	}
	
	/**
	 * Pays the bill created by createRechargeBill, sending its rechargeNo and the confirmation
	 * code from the dialog.
	 */
	private void payRechargeBill(String rechargeNo, String mobileCode) {
		Map<String, String> requestParam = new java.util.HashMap<String, String>();
		requestParam.put(Constant.METHOD, "telderix.elife.finance.bankCard.payRechargeBill");
		requestParam.put(Constant.RECHARGE_NO, rechargeNo);
		requestParam.put(Constant.MOBILECODE, mobileCode);
		requestParam = RequestParamsUtil.getReqParam(this, requestParam, true);
		request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						if (RequestErrorUtil.errorMsgHandle(
								mContext, response.toString())) {
							return;
						}
						CommonReturn bankRecharegeBill = null;
						try {
							bankRecharegeBill = MJsonUtil
									.JsonStringToObject(response.toString(),
											CommonReturn.class);
						} catch (Exception e) {
							// A response that cannot be parsed is reported to the user as a wrong
							// confirmation code.
							e.printStackTrace();
							Toast.makeText(
									mContext,
									getString(
											R.string.confirm_code_error),
									Toast.LENGTH_SHORT).show();
							return;
						}
						switch (bankRecharegeBill.getStatus()) {
						case 0:
							Toast.makeText(
									mContext,
									bankRecharegeBill.getMessage(),
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							Toast.makeText(
									mContext,
									getString(
											R.string.pay_success),
									Toast.LENGTH_SHORT).show();
							// The dialog is dismissed only on success. With status 0 it stays open
							// so the user can enter the code again.
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
							}
							break;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(
								mContext,
								getString(R.string.get_recharge_bill_fail),
								Toast.LENGTH_SHORT).show();
					}
				}, requestParam);
		mVolleyQueue.add(request);
	}
	
	/**
	 * Keyed by row position as a string. initBankCardList and the row click handler reset every
	 * entry to false before marking one row, so after either runs at most one entry is true.
	 */
	HashMap<String, Boolean> states = new HashMap<String, Boolean>();// 保存列表各项位置对应的选中状态

	/**
	 * Binds cards to rows, each with a radio button. Selection lives in the outer states map, not
	 * in the views, so recycled rows are re-checked from it on every getView.
	 */
	class BankCardListAdapter extends BaseAdapter {

		private Context mContext;

		private ArrayList<GetBankListReturn.BankCardList> listItems = new ArrayList<GetBankListReturn.BankCardList>();

		public BankCardListAdapter(Context context,
				ArrayList<GetBankListReturn.BankCardList> items) {
			mContext = context;
			if (listItems == null) {
				listItems = new ArrayList<GetBankListReturn.BankCardList>();
			}
			// The adapter keeps the caller's list, which is the activity's bankCardList.
			listItems = items;
		}

		@Override
		public int getCount() {
			return listItems.size();
		}

		@Override
		public Object getItem(int position) {
			return listItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup arg2) {
			ViewHolder holder = null;
			// A view holder is used so each recycled row runs findViewById only once.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(mContext).inflate(
						R.layout.bankcard_listview_item, null);
				holder.bankIv = (ImageView) convertView
						.findViewById(R.id.image_bank_logo);
				holder.name = (TextView) convertView
						.findViewById(R.id.tv_bankname);
				holder.detail = (TextView) convertView
						.findViewById(R.id.tv_bankno);
				holder.type = (TextView) convertView
						.findViewById(R.id.tv_bank_type);
				holder.radioBtn = (RadioButton) convertView
						.findViewById(R.id.radio_btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.name.setText(listItems.get(position).getBankName()
					.toString());
			holder.detail.setText(listItems.get(position).getBankCardNo()
					.toString());
			String bankName = listItems.get(position).getBankName().toString();
			// Picks the logo drawable whose string resource equals the card's bank name. A name
			// matching none of these leaves the background as it is.
			if (bankName.equals(mContext.getResources().getString(R.string.bank01))) {
				holder.bankIv.setBackgroundResource(R.drawable.bank01);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank02))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank02);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank03))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank03);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank04))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank04);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank06))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank06);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank07))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank07);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank08))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank08);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank09))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank09);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank10))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank10);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank12))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank12);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank21))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank21);
            } else if (bankName.equals(mContext.getResources().getString(R.string.bank22))) {
            	holder.bankIv.setBackgroundResource(R.drawable.bank22);
            }
			holder.type.setText(listItems.get(position).getBankCardType()
					.toString());

			// The radio button is looked up again and the holder is pointed at it, so the listener
			// below captures this row's button and position.
			final RadioButton radio = (RadioButton) convertView
					.findViewById(R.id.radio_btn);
			holder.radioBtn = radio;
			// Tapping a row clears all states, stores this row's checked state, then redraws. For
			// example, tapping row 2 while row 0 is selected leaves only key "2" true.
			holder.radioBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					for (String key : states.keySet()) {
						states.put(key, false);
					}
					states.put(String.valueOf(position), radio.isChecked());
					BankCardListAdapter.this.notifyDataSetChanged();
				}
			});

			// Rows with no entry are recorded as false. A row drawn as true sets currentIndex and
			// re-evaluates submit, so selection reaches the activity during drawing.
			boolean res = false;
			if (states.get(String.valueOf(position)) == null
					|| states.get(String.valueOf(position)) == false) {
				states.put(String.valueOf(position), false);
			} else {
				res = true;
				currentIndex = position;
				isCanCommit();
			}
			holder.radioBtn.setChecked(res);
			return convertView;
		}

		/**
		 * Caches one row's views between recycles; each field is filled once when the row is
		 * inflated.
		 */
		public class ViewHolder {
			private ImageView bankIv;
			public TextView name;
			public TextView detail;
			public TextView type;
			public RadioButton radioBtn;
		}
	}
}
