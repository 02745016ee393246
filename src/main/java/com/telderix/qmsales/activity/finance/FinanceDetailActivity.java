/*
 * Shows a paged list of balance detail records for one date range that the user picks from a
 * spinner, and loads further pages as the list scrolls. The spinner's item-selected callback
 * clears the shared list, resets pageNo and requests page 0. The pull-down view's load-more
 * callback increments pageNo and requests the next page, and both paths go through getDetailList.
 * Responses append to mDetailList, which the adapter displays, and hasMoreData decides what the
 * pull-down view is told about further pages. tradeTime holds the current range, and each callback
 * compares its own range against it to drop results from an earlier selection.
 */
package com.telderix.qmsales.activity.finance;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.adapter.FinanceDetailAdapter;
import com.telderix.qmsales.entity.finance.FinanceDetailReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.DateUtil;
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

/**
 * 余额明细
 */
public class FinanceDetailActivity extends BaseActivity {
	private String TAG = getClass().getSimpleName();
	private Context mContext;
	private RequestQueue mVolleyQueue;

	private TextView filterButton;

	private Spinner dateSpinner;
	/**
	 * Query values from DateUtil, where index i is the value sent for spinner position i;
	 * getQueryDate needs at least three entries.
	 */
	private String[] queryDateList;
	
	private TextView tvDate;
	/**
	 * Range of the current query: set in onCreate to the first query value and replaced on each
	 * spinner selection.
	 */
	private String tradeTime = "";
	/**
	 * Sent unchanged as tradeType and billId on every request.
	 */
	private String tradeType = "0";
	private String billId = "";
	/**
	 * Zero-based page counter: reset to 0 on a new range, incremented before each load-more
	 * request, and stepped back by the error listener.
	 */
	private int pageNo = 0;
	private int pageSize = 10;
	/**
	 * Backing list of the adapter; it is cleared in place rather than replaced, so the adapter
	 * keeps seeing the same list.
	 */
	private ArrayList<FinanceDetailReturn.DataList> mDetailList = new ArrayList<FinanceDetailReturn.DataList>();
	private FinanceDetailAdapter mListAdapter;

	private PullDownView mPullDownView;
	private ScrollOverListView mListView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.finance_detail);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		mContext = this;
		mVolleyQueue = Volley.newRequestQueue(this);
		queryDateList = DateUtil.getQueryDate();
		// The default range is the first query value, matching the spinner's initial position 0.
		tradeTime = queryDateList[0];
		initWidgets();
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

	private void initWidgets() {
		tvDate = (TextView) findViewById(R.id.tv_date);
		filterButton = (TextView) findViewById(R.id.top_title_right);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The filter button only opens the spinner's dropdown; the spinner listener
				// handles the selection itself.
				dateSpinner.performClick();
			}
		});
		setRightTitle(getString(R.string.filter));
		findViewById(R.id.im_common_backBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (v.getId() == R.id.im_common_backBtn) {
							finish();
						}
					}
				});
		TextView title = (TextView) findViewById(R.id.tv_common_title);
		title.setText(R.string.finance_detail);

		mPullDownView = (PullDownView) findViewById(R.id.financepulldownview);
		dateSpinner = (Spinner) findViewById(R.id.spinner_date);
		mPullDownView.enableAutoFetchMore(true, 0);
		//下拉刷新无效
		mPullDownView.enablePullDown(false);
		mPullDownView.enableLoadMore(true);
		mListView = mPullDownView.getListView();

		mPullDownView
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {

					@Override
					public void onRefresh() {
						Log.d(TAG, "-----onRefresh");
					}

					@Override
					public void onLoadMore() {
						// pageNo is advanced before the request, so the error listener can tell
						// whether this page is still the latest one and roll it back.
						pageNo++;
						getDetailList(tradeTime, pageNo,
								pageSize);
					}
				});

		ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(mContext,
				R.layout.spinner_item, getQueryDate());
		dateSpinner.setAdapter(dateAdapter);
		dateSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// A new range starts over: the old rows go first, so results of the new query are
				// not appended to them.
				mDetailList.clear();
				mListAdapter.notifyDataSetChanged();
				tradeTime = queryDateList[position];
				pageNo = 0;
				// The header shows the readable label, not the raw query value sent to the server.
				tvDate.setText(getQueryDate().get(position));
				getDetailList(tradeTime, pageNo,
						pageSize);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// The spinner listener above uses mListAdapter, so the adapter must exist before any
		// selection is delivered.
		mListAdapter = new FinanceDetailAdapter(mContext, mDetailList);
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
			}
		});

		// A "yesterday" extra preselects position 1, whose selection callback then loads that
		// range instead of the first.
		String query = getIntent().getStringExtra("date");
		if ("yesterday".equals(query)) {
			dateSpinner.setSelection(1);
		}
	}

	/**
	 * Builds the spinner labels from a copy of queryDateList, so the query values stay untouched;
	 * the first three entries become today, yesterday and this month, and any later entries keep
	 * their raw value.
	 */
	private List<String> getQueryDate() {
		List<String> list = Arrays.asList(queryDateList.clone());
		list.set(0, "今天");
		list.set(1, "昨天");
		list.set(2, "本月");
		return list;
	}

	/**
	 * Posts one page request for the given range; the range and page are captured so the callbacks
	 * can check whether they are still current.
	 */
	private void getDetailList(final String mTradeTime, final int mPageNo, int mPageSize) {// 余额明细
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.METHOD, "telderix.elife.finance.getDetailList");
		params.put("tradeType", tradeType);
		params.put("billId", billId);
		params.put("pageNo", "" + mPageNo);
		params.put("pageSize", "" + mPageSize);
		params.put("tradeTime", mTradeTime);
		params = RequestParamsUtil.getReqParam(params, true);
		Request<JSONObject> request = new NormalPostRequest(
				ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject response) {
						// Drops a response whose range is no longer selected, so rows of an old
						// range never join the new list.
						if (!mTradeTime.equals(tradeTime)) {
							return;
						}
						FinanceDetailReturn resp = new Gson().fromJson(
								response.toString(), FinanceDetailReturn.class);
						if (resp != null && resp.getStatus() == 1) {
							if (resp.getData() != null
									&& !resp.getData().getDataList().isEmpty()) {
								mDetailList.addAll(resp.getData().getDataList());
								mListAdapter.notifyDataSetChanged();
							}
							// While rows remain, both notifications get false; once the last page
							// is in, both get true.
							if (resp.getData() != null
									&& hasMoreData(resp.getData()
											.getTotalCount(), resp.getData()
											.getDataList().size(), resp
											.getData().getPageNo(), resp
											.getData().getPageSize())) {
								mPullDownView.notifyDidDataLoad(false);
								mPullDownView.notifyDidLoadMore(false);
							} else {
								mPullDownView.notifyDidDataLoad(true);
								mPullDownView.notifyDidLoadMore(true);
							}
						} else {
							RequestErrorUtil.errorMsgHandle(mContext, null,
									response.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// Only a failure of the current range touches pageNo, and only when this
						// request was the latest page: if page 3 fails, pageNo returns to 2 and
						// the next load-more asks for page 3 again.
						if (mTradeTime.equals(tradeTime)) {
							if (mPageNo > 0 && pageNo == mPageNo) {
								pageNo = mPageNo - 1;
							}
							mPullDownView.notifyDidDataLoad(false);
						}
					}
				}, params);
		mVolleyQueue.add(request);
	}

	/**
	 * Reports whether rows remain beyond this page. With a total of 25 and a page size of 10, page
	 * 1 returning 10 rows gives 25 > 20, true, while page 2 returning 5 rows gives 25 > 25, false.
	 * Integer.valueOf throws on a null or non-numeric count.
	 */
	private boolean hasMoreData(String totalCount, int returnCount,
			String mpageNo, String mpageSize) {
		int total = Integer.valueOf(totalCount);
		int pNo = Integer.valueOf(mpageNo);
		int pSize = Integer.valueOf(mpageSize);
		if (total > (pNo * pSize + returnCount))
			return true;
		else
			return false;
	}

	@Override
	public void beginRequestData() {
	}

	@Override
	protected void onStop() {
		// Cancels pending requests tagged with this activity, so their responses are not delivered
		// after stop.
		mVolleyQueue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue created in onCreate, which belongs to this activity alone.
		mVolleyQueue.stop();
		super.onDestroy();
	}
}
