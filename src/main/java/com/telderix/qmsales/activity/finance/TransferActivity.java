/*
 * Runs a money-transfer screen where the user names a target, enters an amount, a remark and a
 * super password, and submits them through one Volley queue. The target is resolved either by
 * typing a code or name, which is looked up when the field loses focus, or by picking from a popup
 * list of subordinate users. That popup list is paged and filtered by agent level and company
 * name. The field target is set only by a successful getUserInfo response and is cleared on every
 * focus change. The confirm button is enabled only after getSecuritInfo reports a bound super
 * password, and it stays disabled while a transfer is in flight. checkTransferData must pass
 * before createTransferOrder encrypts the password and posts the order.
 */
package com.telderix.qmsales.activity.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.activity.settings.SettingSurperPwdActivity;
import com.telderix.qmsales.adapter.TransferTargetPopupAdapter;
import com.telderix.qmsales.entity.LevelListReturn;
import com.telderix.qmsales.entity.SecurityInfoReturn;
import com.telderix.qmsales.entity.finance.FinanceOverviewReturn;
import com.telderix.qmsales.entity.finance.TransferReturn;
import com.telderix.qmsales.entity.finance.UnderListReturn;
import com.telderix.qmsales.entity.finance.UserInfoReturn;
import com.telderix.qmsales.listener.ICallBack;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RSAUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.telderix.qmsales.widget.PullDownView;
import com.telderix.qmsales.widget.PullDownView.OnPullDownListener;
import com.telderix.qmsales.widget.ScrollOverListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class TransferActivity extends BaseActivity {

	/**
	 * Computed per instance from the runtime class name and used as the tag for every Log call
	 * here.
	 */
	private String TAG=getClass().getSimpleName();

	private Context mContext;

	private TransferTargetPopupAdapter mListAdapter;
	private PullDownView mPullDownView;
	private ScrollOverListView mListView;
	private PopupWindow popWindow;
	private View popupWindow_view;
	private Spinner mSpinner;
	/**
	 * Replaced by getAgentLevelList. Spinner position p maps to entry p-1 because position 0 is
	 * the added "all levels" entry.
	 */
	private List<LevelListReturn.Data> agentLevelList = new ArrayList<LevelListReturn.Data>();

	private EditText transferNum,usercodeOrName,remark;						//转账金额，输入框
	private Button confirmButton;
	private TextView errorText,targeMessage,accountBalance;
	// 下拉好友列表数据
	private List<UnderListReturn.DataList> mDetailList = new ArrayList<UnderListReturn.DataList>();

	/**
	 * Zero-based page of the popup list. It is reset to 0 on a new search, a level change or
	 * hidePopwindow, incremented by onLoadMore, and rolled back by a failed load.
	 */
	int pageNo = 0;
	int pageSize = 10;
	//需要转账的目标。
	private String target;
	private EditText verifyCodeEt;
	// 用来发起网络请求得，得到一个队列，然后我们只需要将要执行的请求放入队列即可
	private RequestQueue mVolleyQueue;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.finance_transfer);
		super.onCreate(savedInstanceState);
		// Registers this screen with the shared ExitApplication instance.
		ExitApplication.getInstance().addActivity(this);
		mContext = this;

		// 初始化网络请求队列
		mVolleyQueue = Volley.newRequestQueue(this);
		// Must come after the queue is created, because initWidgets immediately sends the balance
		// request and possibly the level-list request.
		initWidgets();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-fetched on every resume so that, after returning from SettingSurperPwdActivity, the
		// password field and confirm button reflect the new security state.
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

	/**
	 * 初始化页面空间
	 */
	private void initWidgets() {
		verifyCodeEt = (EditText) findViewById(R.id.et_billconfirm_verifyCode);
		usercodeOrName = (EditText)findViewById(R.id.usercodeOrName);
		transferNum = (EditText)findViewById(R.id.transferNum);
		remark = (EditText)findViewById(R.id.transfer_remark);
		confirmButton = (Button)findViewById(R.id.confirmPayBtn);
		targeMessage = (TextView)findViewById(R.id.targeMessage);
		accountBalance = (TextView)findViewById(R.id.accountBalance);
		((TextView) findViewById(R.id.tv_common_title)).setText(R.string.transfer);
		// The adapter is given mDetailList itself, so the clear and addAll calls elsewhere show in
		// the popup once notifyDataSetChanged is called.
		mListAdapter = new TransferTargetPopupAdapter(this, mDetailList);
		errorText = (TextView)findViewById(R.id.tv_errorMsg);
		
		// These four views share one listener that dispatches on the view id.
		findViewById(R.id.top_title_right).setOnClickListener(listerner);
		findViewById(R.id.targetChoose).setOnClickListener(listerner);
		findViewById(R.id.im_common_backBtn).setOnClickListener(listerner);
		confirmButton.setOnClickListener(listerner);
		
		//用户id/姓名输入框焦点监听
		usercodeOrName.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Cleared on focus gain and on focus loss. Only a successful getUserInfo response
				// sets it again, so checkTransferData rejects the transfer until the typed user is
				// resolved.
				target = "";
				//失去焦点。
				if(!hasFocus){
					//文字不为空
					if(!StringUtil.isEmpty(usercodeOrName.getText().toString())){
						// A resolved lookup writes "code name" back into this field, so only the
						// first space-separated token is sent. For example, "U100 Name" sends
						// "U100".
						String Acode = usercodeOrName.getText().toString().split(" ")[0];
						getUserInfo(Acode);
					}
					
				}else if(hasFocus){
					//获取焦点时的处理
					hideTargetMessage();
				}
			}
		});
		
		//输入框文本变化监听
		usercodeOrName.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// None of these three callbacks does anything but log.
				Log.i(TAG, "onTextChanged");
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Log.i(TAG, "beforeTextChanged");
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				Log.i(TAG, "afterTextChanged");
			}
		});

		// 设置支付密码
		findViewById(R.id.tv_billconfirm_toSettingSuperpwd).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(mContext, SettingSurperPwdActivity.class));
					}
				});
		//默认不显示支付密码
		noPwd();
		//初始化话账户余额
		getFinanceOverView();
		//根据用户类型初始化转账目标选择
		checkDtype();
	}
	
	/**
	 * 隐藏目标提示。
	 */
	private void hideTargetMessage(){
		targeMessage.setText("");
		targeMessage.setVisibility(View.GONE);
	}
	/**
	 * 向目标显示框中显示信息
	 * @param msg
	 */
	private void showTargetMessage(String msg){
		targeMessage.setVisibility(View.VISIBLE);
		targeMessage.setText(msg);
	}
	
	/**
	 * 获取是否设置安全信息，设置支付密码，登录密码。
	 */
	private void getSecuritInfo(){
		// Unlike the other requests, this one builds its parameters with the getReqParam overload
		// that takes a Context.
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.METHOD, "telderix.elife.security.getSecurityInfo");
		params = RequestParamsUtil.getReqParam(mContext, params, true);

		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						//请求返回内容中是否包含错误信息
						if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
							//should has data
							SecurityInfoReturn securityInfoReturn;
							try {
								// If parsing fails, the method returns silently and the password
								// UI stays as it was.
								securityInfoReturn = MJsonUtil.JsonStringToObject(response.toString(), SecurityInfoReturn.class);
							} catch (Exception e) {
								return;
							}

							// Status 0 only shows a toast. Any status other than 0 or 1 changes
							// nothing.
							switch (securityInfoReturn.getStatus()){
								case 0:
									Toast.makeText(mContext,
											getResources().getString(R.string.securitySetting_errorMsg),
											Toast.LENGTH_SHORT).show();
									break;
								case 1:
									if (securityInfoReturn.getData().getIsBindSuperPwd() ==1){
										showPwd();
									}else {
										noPwd();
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
				Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError),
						Toast.LENGTH_SHORT).show();
			}
		}, params);
		mVolleyQueue.add(request);
	}

	/**
	 * 没有安全密码时，不能提交订单
	 */
	private void noPwd(){
		// Shows the link to set a super password and hides the password input.
		findViewById(R.id.llayout_billconfirm_settingTips).setVisibility(View.VISIBLE);
		findViewById(R.id.superPwdLayout).setVisibility(View.GONE);
		disableConfirmButton();
	}

	/**
	 * 有安全密码的提示
	 */
	private void showPwd(){
		findViewById(R.id.llayout_billconfirm_settingTips).setVisibility(View.GONE);
		findViewById(R.id.superPwdLayout).setVisibility(View.VISIBLE);
		enableConfirmButton();
	}

	private void disableConfirmButton(){
		confirmButton.setEnabled(false);
	}

	private void enableConfirmButton(){
		confirmButton.setEnabled(true);
	}
	
	/**
	 * 根据用户类型检测并作处理，类型2、3不显示转账目标选择
	 */
	private void checkDtype(){
		// When dType is empty, the chooser stays visible but no levels load, so the spinner offers
		// only "all". INVISIBLE hides types 2 and 3 while keeping their layout space.
		if(StringUtil.isNotEmpty(ConstantsUtil.getUserInfo().getdType())){
			if( "2".equals(ConstantsUtil.getUserInfo().getdType()) ||
				"3".equals(ConstantsUtil.getUserInfo().getdType()) 
			){
				findViewById(R.id.targetChoose).setVisibility(View.INVISIBLE);
			}else{
				getAgentLevelList();
			}
		}
	}
	
	//检查数据输入框内的内容是否符合转账规则
	private boolean checkTransferData(){
		// The checks run in a fixed order. The first one that fails shows its message and returns
		// false.
		if(StringUtil.isEmpty(target)){
			showTipDialog(getString(R.string.error_usercode));
			return false;
		}
		//目标是否超级管理员受到限制
		if(isChainMaster(target) && ConstantsUtil.getUserInfo().isVirtualOpen())
		{
			showTargetMessage(getString(R.string.error_transfer_to_master));
			return false;
		}
		if(StringUtil.isEmpty(transferNum.getText().toString())){
			showTipDialog(getString(R.string.empty_amount_num));
			return false;
		}
		// Accepts 1 to 10 integer digits, optionally followed by one separator character and 1 or
		// 2 digits. For example, "100" and "12.50" pass, while "12.345" and an 11-digit number
		// fail.
		if(!transferNum.getText().toString().trim().matches("^((\\d{1,10})|\\d{1,10}.\\d{1,2})$")){
			showTipDialog(getString(R.string.error_amount_num) + getString(R.string.max_two_digets));
			return false;
		}
		try {
			float num = Float.parseFloat(transferNum.getText().toString());
			// The minimum is 10, so "9.99" is rejected and "10" passes.
			if(num<10){
				showTipDialog(getString(R.string.error_amount_num_small));
				return false;
			}
			// The balance is parsed from the text set by getFinanceOverView. Non-numeric text
			// throws, and the catch reports it as an amount error. For example, an amount of 50
			// against a balance of 30 is rejected.
			Float balance= Float.parseFloat(accountBalance.getText().toString());
			if(balance == 0){
				showTipDialog(getString(R.string.error_amount_no_balance));
				return false;
			}
			if(num>balance){
				showTipDialog(getString(R.string.error_amount_to_balance));
				return false;
			}
		} catch (Exception e) {
			showTipDialog(getString(R.string.error_amount_num));
			return false;
		}
		
		if(StringUtil.isEmpty(remark.getText().toString())){
			showTipDialog(getString(R.string.empty_remark));
			return false;
		}

		//检查验证码长度
		String verifyCodeStr = verifyCodeEt.getText().toString();
		// Only the length of the super password is checked here. Its content is verified by the
		// server.
		if (verifyCodeStr.length() == 0) {
			showTipDialog("请输入超级密码");
			return false;
		}else if (verifyCodeStr.length() < 6) {
			showTipDialog("超级密码不能小于6位");
			return false;
		}
		return true;
	}
	
	OnClickListener listerner = new OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			//返回
			case R.id.im_common_backBtn:
				finish();
				break;
			//提交转账
			case R.id.confirmPayBtn:
                Log.i(TAG, "confirmPayBtn was clicked");
                if (checkTransferData()) {
                    // Disabled before sending so a second tap can't submit twice.
                    // createTransferOrder re-enables it on encryption failure, an error status or
                    // a network error, but not on success.
                    disableConfirmButton();
                    createTransferOrder();
                }
                break;
			//选择转账目标
			case R.id.targetChoose:
				// A new popup view, spinner and list are built on every click.
				showPopWindow(findViewById(R.id.targetChoose));
				break;
			//查看转账记录。
				case R.id.top_title_right:
                Log.i(TAG, "transfer_record was clicked");
                Intent financeIntent = new Intent();
                financeIntent.setClass(mContext, TransferRecordActivity.class);
                mContext.startActivity(financeIntent);
                break;
			default:
				break;
			}
		}
	};
	
	/**
	 * 获取用户资金信息，获取账户余额。
	 */
	private void getFinanceOverView() {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.METHOD, "telderix.elife.finance.getOverview");
		// A status of 1 shows the balance string, which checkTransferData later parses. Any other
		// status writes the server message into errorText.
		params = RequestParamsUtil.getReqParam(params, true);
		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				FinanceOverviewReturn resp = new Gson().fromJson(response.toString(), FinanceOverviewReturn.class);
				//返回状态 1.成功，其它失败
				if (resp.getStatus() == 1) {
					accountBalance.setText(resp.getData().getAcctInfo().getBalance());
				} else {
					RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
			}
		}, params);
		mVolleyQueue.add(request);
	}
	
	/**
	 * 获取下级用户列表
	 * @param pNo
	 * @param pSize
	 * @param levelId
	 * @param company
	 */
	private void getUnderList(final int pNo, int pSize, String levelId,
			String company) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.METHOD, "telderix.elife.user.getUnderList");
		// pNo is final so the error listener can compare it with the current pageNo. An empty
		// levelId means all levels.
		params.put("pageNo", "" + pNo);
		params.put("pageSize", "" + pSize);
		params.put("levelId", levelId);
		params.put("companyName", company);
		params = RequestParamsUtil.getReqParam(params, true);
		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				UnderListReturn resp = new Gson().fromJson(response.toString(), UnderListReturn.class);
				if (resp != null && resp.getStatus() == 1) {
					// Results are appended, so every caller that starts over clears mDetailList
					// and resets pageNo first.
					mDetailList.addAll(resp.getData().getDataList());// 成功的数据结构的解析
					// The adapter is refreshed only while a popup exists, because hidePopwindow
					// sets popWindow to null.
					if(popWindow!=null){
						Log.e(TAG, "popWindow 1=null");
						mListAdapter.notifyDataSetChanged();
					}
					
					//判断是否有更多数据，没有就隐藏底部
					if (hasMoreData(resp.getData().getTotalCount(), resp.getData().getDataList().size(), resp.getData().getPageNo(), resp.getData().getPageSize())) {
						mPullDownView.notifyDidDataLoad(false);
						mPullDownView.notifyDidLoadMore(false);
					}else{
						mPullDownView.notifyDidDataLoad(true);
						mPullDownView.notifyDidLoadMore(true);
					}
				}else {
					RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// The page is rolled back only if pageNo is still the page that failed, so a later
				// reset or increment is not undone. For example, if a load-more to page 2 fails,
				// pageNo returns to 1 and the next load-more retries page 2. Page 0 is never
				// decremented.
				if (pNo > 0 && pageNo == pNo)
					pageNo--;
				mPullDownView.notifyDidLoadMore(false);
			}
		}, params);
		mVolleyQueue.add(request);
	}
	//获取代理等级列表
	private void getAgentLevelList(){
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.METHOD, "telderix.elife.user.getLevelList");
		params = RequestParamsUtil.getReqParam(params, true);
		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				LevelListReturn resp = new Gson().fromJson(response.toString(), LevelListReturn.class);
				if (resp.getStatus() == 1) {
					// The spinner reads this list only when showPopWindow builds it, so levels
					// that arrive after the popup opens are not shown until it is reopened.
					agentLevelList = resp.getData();// 成功的数据结构的解析
				} else {
					RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
			}
		}, params);
		mVolleyQueue.add(request);
	}
	
	/**
	 * 通过用户id获取用户信息
	 */
	private void getUserInfo(String keyword){
		Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.user.getInfo");
        params.put("keyword", keyword);
        params = RequestParamsUtil.getReqParam(params, true);
		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				UserInfoReturn resp = new Gson().fromJson(response.toString(), UserInfoReturn.class);
				if(resp.getStatus()==1){
					//填充目标，实名信息。
					target = resp.getData().getUserCode();
					usercodeOrName.setText(resp.getData().getUserCode()+" "+resp.getData().getUserName());
					hideTargetMessage();
					// The warning shows at once, but target stays set. checkTransferData repeats
					// this check and blocks the submit.
					if(isChainMaster(target)&&ConstantsUtil.getUserInfo().isVirtualOpen()){
						showTargetMessage(getString(R.string.error_transfer_to_master));
					}
				}else{
					// target stays empty, because the focus change that triggered this lookup
					// already cleared it.
					showTargetMessage(getString(R.string.error_usercode));
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
			}
		}, params);
		mVolleyQueue.add(request);
	}
	/**
	 * 查询转账目标是不是超级管理员
	 * @param userCode
	 * @return
	 */
	private boolean isChainMaster(String userCode){
		// This is an exact, case-sensitive match against the chain-master code in the cached user
		// info.
		return userCode.equals(ConstantsUtil.getUserInfo().getChainMaster());
	}
	
	/**
	 * 提交转账信息
	 */
	private void createTransferOrder(){
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.METHOD, "telderix.elife.finance.transfer");
		// The amount and remark are sent exactly as typed, untrimmed.
		params.put("amount", transferNum.getText().toString());
		params.put("remark", remark.getText().toString());
		params.put("target", target);

		/* 获取用户输入的超级密码 */
		String verifyCode = verifyCodeEt.getText().toString();
		try {
			// 使用公钥加密
			verifyCode = RSAUtil.encrypt(verifyCode);
		} catch (Exception e) {
			Log.e(TAG, e.toString());
			enableConfirmButton();
			return;
		}

		params.put("verifyCode", verifyCode);

		params = RequestParamsUtil.getReqParam(params, true);
		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				TransferReturn resp = new Gson().fromJson(response.toString(), TransferReturn.class);
				if (resp.getStatus() == 1) {
					// The button stays disabled here. Confirming the dialog closes this screen and
					// opens the transfer record list.
					showTipDialog("转账成功", new ICallBack() {
						@Override
						public void callBack() {
							finish();
							Intent financeIntent = new Intent();
							financeIntent.setClass(mContext, TransferRecordActivity.class);
							mContext.startActivity(financeIntent);
						}
					});
				} else {
					RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
					enableConfirmButton();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.e(TAG, error.toString());
				Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError),
						Toast.LENGTH_SHORT).show();
				enableConfirmButton();
			}
		}, params);
		mVolleyQueue.add(request);
	}
	
	private void showPopWindow(View parent) {
		// The view is inflated anew each time. The listeners below capture editCompany and read
		// its current text on every load.
		popupWindow_view = getLayoutInflater().inflate(R.layout.transfer_target_filter, null);
		popupWindow_view.setFocusable(true);
		
		final EditText editCompany = ((EditText) popupWindow_view.findViewById(R.id.editText2));
		editCompany.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				Log.i(TAG, "---OnEditorActionListener---");
				// A search restarts from page 0 with the current spinner level and company text.
				// Returning false lets the keyboard continue its default handling.
				if(actionId ==EditorInfo.IME_ACTION_SEARCH ){
					Log.i(TAG, "---IME_ACTION_SEARCH---");
					mDetailList.clear();
					mListAdapter.notifyDataSetChanged();
					pageNo = 0;
					getUnderList(pageNo, pageSize, getAgentLevelId(mSpinner.getSelectedItemPosition()), editCompany.getText().toString());
				}
				return false;
			}
		});
		
		
		mPullDownView = (PullDownView) popupWindow_view.findViewById(R.id.financepulldownview);
		mSpinner = (Spinner) popupWindow_view.findViewById(R.id.spinner1);
		// Pull-down refresh is disabled, so onRefresh only logs. More pages come only from
		// load-more.
		mPullDownView.enableAutoFetchMore(true, 0);
		mPullDownView.enablePullDown(false);
		mPullDownView.enableLoadMore(true);
        mListView = mPullDownView.getListView();
        mListView.setAdapter(mListAdapter);
        //PullDown回调
		mPullDownView.setOnPullDownListener(new OnPullDownListener() {
			
			@Override
			public void onRefresh() {
				Log.d(TAG, "-----onRefresh");
			}
			
			@Override
			public void onLoadMore() {
				// pageNo is advanced before the request, and getUnderList's error listener rolls
				// it back.
				pageNo++;
				getUnderList(pageNo, pageSize, getAgentLevelId(mSpinner.getSelectedItemPosition()), editCompany.getText().toString());
			}
		});
		
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                             public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            	 //往usercode和name中填充值
                                            	 //注意到这里每次转账都需要重新获取用户，在选择用户时就获取了。
                                            	 usercodeOrName.setText(mDetailList.get(position).getUserCode());
                                            	 getUserInfo(usercodeOrName.getText().toString());
                                            	 hidePopwindow();
                                             }
                                         }
       );
		
		//设置adapter
		ArrayAdapter<String> agentLevelAdapter = new ArrayAdapter<String>(mContext, R.layout.spinner_item, getAgentLevelNameList());
		mSpinner.setAdapter(agentLevelAdapter);
		mSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mDetailList.clear();
				mListAdapter.notifyDataSetChanged();
				pageNo = 0;
				// No other code in showPopWindow requests page 0, so the popup's first page is
				// loaded through this listener when the spinner reports its selection.
				getUnderList(pageNo, pageSize, getAgentLevelId(mSpinner.getSelectedItemPosition()), editCompany.getText().toString());
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		
		ImageView backBtn = (ImageView) popupWindow_view.findViewById(R.id.im_common_backBtn);
		TextView title = (TextView) popupWindow_view.findViewById(R.id.tv_common_title);
		popupWindow_view.findViewById(R.id.top_title_right).setVisibility(View.INVISIBLE);
		title.setText(R.string.user_info);

		backBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				hidePopwindow();
			}
		});
        //注意到这里设置了宽和高
		popWindow = new PopupWindow(popupWindow_view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		popWindow.setFocusable(true);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		popWindow.update();
		
		// Starts the filter at position 0, which means all levels.
		mSpinner.setSelection(0);
	}
	
	/***
	 * 隐藏POPWIN
	 */
	private void hidePopwindow(){
		// Setting popWindow to null also stops getUnderList from notifying the adapter for a popup
		// that is gone.
		if (popWindow != null && popWindow.isShowing()) {
			popWindow.dismiss();
			popWindow = null;
		}
		//隐藏时，items和pageNo都要重置。
		mDetailList.clear();
		pageNo = 0;
	}
	
	/***
	 * 是否有更多数据
	 * @param totalCount  总共数据
	 * @param returnCount  返回数据
	 * @param mpageNo	    第几页
	 * @param mpageSize	每页数量
	 * @return	有更多数据	true	没有更多数据		false
	 */
	private boolean hasMoreData(String totalCount, int returnCount, String mpageNo, String mpageSize) {
		// Assumes the server's page numbers are zero-based, like the pageNo that is sent. For
		// example, with total 25 and pageSize 10, page 1 returning 10 rows gives 25 > 20, so more
		// data exists. Page 2 returning 5 rows gives 25 > 25, which is false. Non-numeric strings
		// throw NumberFormatException.
		int total = Integer.valueOf(totalCount);
		int pNo = Integer.valueOf(mpageNo);
		int pSize = Integer.valueOf(mpageSize);
		if (total > pNo * pSize + returnCount) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 获取代理等级名称列表
	 * @return
	 */
	private List<String>  getAgentLevelNameList(){
		List<String> list = new ArrayList<String>();
		// Index 0 is the "all" entry, which shifts each level name to index i+1.
		list.add(0, "全部");
		for(int i=0;i<agentLevelList.size();i++){
			list.add(i+1, agentLevelList.get(i).getLevelName());
		}
		return list;
	}
	
	/***
	 * 根据index得到代理等级id
	 * @param position
	 * @return
	 */
	private String  getAgentLevelId(int position){
		// Position 0 gives an empty levelId, which getUnderList sends to mean all levels.
		return position==0?"":agentLevelList.get(position-1).getLevelId();
	}

	@Override
	public void beginRequestData() {
		
	}

	@Override
	protected void onStop() {
		//如果没有返回，取消请求
		mVolleyQueue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops this activity's own queue, which was created in onCreate.
		mVolleyQueue.stop();
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Dismisses the popup without clearing mDetailList or pageNo and leaves popWindow set.
			// The key is still passed on to super.
			if (popWindow!=null&&popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}
}
