/*
 * Shows a paged list of bank recharge records for a date range picked in a spinner. onCreate runs
 * init, which builds the Volley queue, sets the layout, injects views, then sets up the spinner
 * and the pull-down list and asks for the first page. Choosing a date, or scrolling to the end,
 * calls getMessageList, which posts a request; on success the response is parsed with Gson, its
 * rows are appended to mOrderDataList, the adapter redraws, and PullDownView is told whether more
 * pages may follow. mPageNo and isSearching are shared by these paths, and isSearching blocks a
 * second request while one is pending.
 */
package com.telderix.qmsales.activity.bankrecharge;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.entity.bankrecharge.BankRechargeHistoryList;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.DateUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.widget.PullDownView;
import com.telderix.qmsales.widget.ScrollOverListView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BankHistoryRecordActivity extends BaseActivity {
	
	private Context mContext;

	private RequestQueue mVolleyQueue;
	
	private String mDate;
	
	/**
	 * Zero-based page index sent to the server. Load-more raises it, a failed request lowers it
	 * again, and a new date resets it to 0.
	 */
	private int mPageNo;
	private static final int PAGE_SIZE = 10;
	
	private String[] queryDateList;
	
	@ViewInject(R.id.spinner_date)
	private Spinner mSpinner;
	// 更新ListView
	@ViewInject(R.id.pulldownview_order)
	private PullDownView mPullDownView;
	private ScrollOverListView mListView;
	private OrderListAdapter myListAdapter;
	private List<BankRechargeHistoryList.RechargeList> mOrderDataList = new ArrayList<BankRechargeHistoryList.RechargeList>();
	/**
	 * True from queueing a request until its response or error arrives. A date change also clears
	 * it after cancelling the pending request.
	 */
	private boolean isSearching = false;
	/**
	 * Kept so that a date change can cancel a request that is still pending.
	 */
	private Request<JSONObject> mListRequest;

	private LayoutInflater mLayoutInflater;
	
    private Toast toast = null;
	
	@ViewInject(R.id.btn_common_back)
	private ImageButton backImBtn;

	/** 通用返回事件处理函数 */
	@OnClick(R.id.btn_common_back)
	private void backOnClick(View v) {
		this.finish();
	}


	@Override
	protected void onCreate(Bundle arg0) {
		// init sets the content view and injects views before super.onCreate runs.
		init();
		super.onCreate(arg0);	
	}

	@Override
	protected void onResume() {
		super.onResume();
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
		// Cancels queued requests tagged with this activity, so results are not delivered to a
		// stopped screen.
		mVolleyQueue.cancelAll((Object) this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatchers, so no further responses are handled once the activity is
		// gone.
		mVolleyQueue.stop();
		super.onDestroy();
	}


	private void init() {
		// 将activity加入到销毁列表
		ExitApplication.getInstance().addActivity(this);
		mContext = this;
		mVolleyQueue = Volley.newRequestQueue(this);
		setContentView(R.layout.activity_bank_historyrecord);
		ViewUtils.inject(this);
		//获取时间
		queryDateList = DateUtil.getQueryDate();
		//初始化日期下拉框
		initSpinner();
		//初始化ListView
		initListView();
	}
	
	/**
	 * 初始化日期下拉框
	 */
	private void initSpinner() {
		ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(
				this, R.layout.spinner_item,
				getQueryDate());
		mSpinner.setAdapter(dateAdapter);
		mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()  
		 {  
			 @Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) 
			 {  
				 // The position indexes queryDateList directly. This works because the spinner's
				 // labels are a same-length copy of that array.
				 mDate = queryDateList[position];
				 if (mListRequest != null) {
					 // Cancelling the earlier request stops its late response from appending rows
					 // that belong to the previous date.
					 mListRequest.cancel();
				 }
				 isSearching = false;
				 //删除列表中所有数据
				 mPageNo = 0;
				 mOrderDataList.clear();
				 // The adapter is reattached after the clear, so the list is rebuilt from the
				 // now-empty data.
				 mListView.setAdapter(myListAdapter);
				 //重新获取交易列表
				 getMessageList(mDate, mPageNo, PAGE_SIZE);
			 }  

			 @Override
			 public void onNothingSelected(AdapterView<?> arg0) 
			 {  

			 }  
		});
	}
	
	/**
	 * 初始化ListView
	 */
	private void initListView() {
		mLayoutInflater = LayoutInflater.from(this);
		//ListView初始化
		mPullDownView.enableAutoFetchMore(true,0);
		mPullDownView.enablePullDown(false);
		mPullDownView.enableLoadMore(true);
		mListView = mPullDownView.getListView();
		myListAdapter = new OrderListAdapter();
		mListView.setAdapter(myListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
			
		});
		// Index 2 is the entry labelled 本月, so the list starts on the current month.
		mDate = queryDateList[2];
		mSpinner.setSelection(2);
		mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				//加载更多; while a search runs the request is refused, so the page stays the same
				getMessageList(mDate, isSearching ? mPageNo : ++mPageNo, PAGE_SIZE);
			}
			
		});
		
		//获取交易列表
		getMessageList(mDate, mPageNo, PAGE_SIZE);
	}

	@Override
	public void beginRequestData() {
		
	}
	
	
	/**
	 * Caches the child views of a row, so a recycled row skips the findViewById calls.
	 */
	class ViewHolder {
		TextView tvOrderNo;
		TextView tvOrderDate;
		TextView tvOrderRechargeAmount;
		TextView tvOrderLastAmount;
		TextView tvOrderType;
	}
	
	/**
	 * Reads mOrderDataList directly. Any change to that list must be followed by
	 * notifyDataSetChanged before the list is drawn again.
	 */
	class OrderListAdapter extends BaseAdapter{


		@Override
		public int getCount() {
			return mOrderDataList.size();
		}

		@Override
		public Object getItem(int position) {
			return mOrderDataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder vh;
			// A null convertView means a new row is inflated and tagged with its holder. Otherwise
			// the recycled row's holder is reused.
			if (convertView == null) {
				vh = new ViewHolder();
				convertView = mLayoutInflater.inflate(R.layout.bank_history_list_item, null);
				vh.tvOrderNo = (TextView)convertView.findViewById(R.id.tv_bank_no);
				vh.tvOrderDate = (TextView)convertView.findViewById(R.id.tv_bank_date);
				vh.tvOrderRechargeAmount = (TextView)convertView.findViewById(R.id.tv_bank_recharge_price);
				vh.tvOrderLastAmount = (TextView)convertView.findViewById(R.id.tv_bank_recharge_yue);
				vh.tvOrderType = (TextView)convertView.findViewById(R.id.tv_bank_recharge_type);
				convertView.setTag(vh);
			} else {
				vh = (ViewHolder)convertView.getTag();
			}
			BankRechargeHistoryList.RechargeList orderBill = mOrderDataList.get(position);
			vh.tvOrderNo.setText(orderBill.getRechargeNo());
			vh.tvOrderDate.setText(orderBill.getOrderTime());
			// The amount and balance are shown with the currency unit string appended.
			vh.tvOrderRechargeAmount.setText(orderBill.getRechargeAmount() + getString(R.string.yuan));
			vh.tvOrderLastAmount.setText(orderBill.getBalance() + getString(R.string.yuan));
			vh.tvOrderType.setText(orderBill.getStateName());
			return convertView;
		}
	}
	/**
	 * 获取日期列表
	 * @return
	 */
	private  List<String> getQueryDate(){
		// Arrays.asList over a clone gives a fixed-size list backed by the copy. set works on it
		// and queryDateList keeps its raw values for the request; add or remove would throw.
		List<String> date = Arrays.asList(queryDateList.clone());
		// The first three entries are overwritten with labels, so DateUtil.getQueryDate must
		// return at least three values.
		date.set(0, "今天");
		date.set(1, "昨天");
		date.set(2, "本月");
		return date;
	}
	
	/**
	 * 获取银行转账收款记录
	 */
	private void getMessageList(String date, int pageNo,int pageSize) {
		Map<String, String> params = new HashMap<String, String>();
		// 添加请求参数
		params.put(Constant.METHOD,
				"telderix.elife.finance.recharge.getRechargeList");
		params.put(Constant.ORDER_TIME, date);
		params.put(Constant.PAGE_NO, String.valueOf(pageNo));
		params.put(Constant.PAGE_SIZE, String.valueOf(pageSize));
		// 调用公用函数，添加公用参数
		params = RequestParamsUtil.getReqParam(params, true);
		// Only one request is allowed at a time. While one is pending the call just shows a busy
		// toast and sends nothing.
		if(isSearching) {
			showToast(getString(R.string.search_is_busy), false, false);
		} else {
			Request<JSONObject> request = new NormalPostRequest(
					ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

						@Override
						public void onResponse(JSONObject response) {
							// The flag is cleared first, so that even the early return after a
							// server error message lets the next request through.
							isSearching = false;
							// 校验返回msg
							if (RequestErrorUtil.errorMsgHandle(mContext,
									response.toString()))
								return;
							BankRechargeHistoryList resp = null;
							try {
								resp = new Gson().fromJson(response.toString(), BankRechargeHistoryList.class);
							} catch (Exception e) {
								e.printStackTrace();
								showToast(e.getMessage(), true, true);
								return;
							}
						// Rows are appended only when the status is 1.
						if (resp.getStatus() == 1) {
							mOrderDataList.addAll(resp.getData().getDataList());
							myListAdapter.notifyDataSetChanged();
							//更新ListView底部视图
							if (mPageNo == 0) {
								if (Integer
										.valueOf(resp.getData().getTotalCount()) >= PAGE_SIZE) {
									mPullDownView.notifyDidDataLoad(false);
								} else {
									mPullDownView.notifyDidDataLoad(true);
								}
							} else {
								// For later pages a short page marks the end. For example, 4 rows
								// against a PAGE_SIZE of 10 passes true to notifyDidLoadMore.
								if (resp.getData().getDataList().size() < PAGE_SIZE) {
									mPullDownView.notifyDidLoadMore(true);
								} else {
									mPullDownView.notifyDidLoadMore(false);
								}
							}
								
							}
						}
					}, new Response.ErrorListener() {

						@Override
						public void onErrorResponse(VolleyError arg0) {
							isSearching = false;
							LogUtil.e(TAG, "MessageReturn2--->" + arg0.getMessage());
							showToast(arg0.getMessage(), true, true);
							// A failed later page rolls mPageNo back. If page 2 fails, mPageNo
							// returns to 1, and the next load-more increments it to 2 and retries
							// that page.
							if (mPageNo > 0) {
								mPageNo--;
								mPullDownView.notifyDidLoadMore(false);
							} else {
								mPullDownView.notifyDidDataLoad(false);
							}
						}
					}, params);
			// The flag is set just before queueing the request. It is cleared in onResponse,
			// onErrorResponse, or when a new date is selected.
			isSearching = true;
			// The flag is set before add, so a second call made in the meantime is refused.
			mListRequest = request;
			mVolleyQueue.add(request);
		}
	}
	
    /**
     * A single Toast is reused, so a new message replaces the one on screen instead of queueing
     * behind it. Gravity and duration are applied again on every call. center and longtime must
     * not be null, because they are unboxed.
     */
    public void showToast(String msg, Boolean center, Boolean longtime) {
		int gravity = Gravity.BOTTOM;
		int time = Toast.LENGTH_SHORT;
		if (center)
			gravity = Gravity.CENTER;
		if (longtime)
			time = Toast.LENGTH_LONG;
		if (toast == null) {
			toast = Toast.makeText(mContext, msg, time);
			toast.setGravity(gravity, 0, 0);
		} else {
			toast.setText(msg);
			toast.setDuration(time);
			toast.setGravity(gravity, 0, 0);
		}
		toast.show();
	}

}
