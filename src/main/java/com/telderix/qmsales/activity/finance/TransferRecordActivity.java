/*
 * Shows a paged list of outgoing or incoming transfer records, with a popup filter for date range,
 * amount range and counterpart name. The radio group picks the direction and the popup picks the
 * filters. Both reset the filter state, empty the shared recordList and request page 0 through
 * getTransferRecord, while the pull-down view's load-more asks for the next page with the same
 * filters. The fields pageNo, time, transferType, maxNum, minNum and target hold the current
 * query, and clearFilterparams resets all of them except transferType. Responses append to
 * recordList, and hasMoreData tells the pull-down view whether further pages exist.
 */
package com.telderix.qmsales.activity.finance;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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
import com.telderix.qmsales.adapter.DateAdapter;
import com.telderix.qmsales.adapter.TransferRecordAdapter;
import com.telderix.qmsales.entity.finance.TransferRecordReturn;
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

public class TransferRecordActivity extends BaseActivity {

	private String TAG = getClass().getSimpleName();
	private Context mContext;
	private ScrollOverListView mListView;
	private RadioGroup radioGroup;
	private TextView filterButton;
	private TextView errorText;

	private RequestQueue mVolleyQueue;

	/**
	 * Values sent as transferType: inType for the transfer_in button and outType for the
	 * transfer_out button.
	 */
	private String inType = "1";
	private String outType = "2";
	/**
	 * Zero-based page counter: reset by clearFilterparams, incremented by load-more, and
	 * decremented on a failed request.
	 */
	private int pageNo = 0;
	private int pageSize = 10;
	/**
	 * Current filters; an empty string means no filter on that field, and it is still sent as a
	 * parameter.
	 */
	private String time = "";
	/**
	 * Starts as outgoing, matching the transfer_out button that initWidgets checks.
	 */
	private String transferType = outType;
	private String maxNum = "";
	private String minNum = "";
	private String target = "";

	private String[] queryDateList;
	private List<TransferRecordReturn.DataList> recordList = new ArrayList<TransferRecordReturn.DataList>();
	private TransferRecordAdapter recordAdapter;

	private PullDownView mPullDownView;
	private View popupWindow_view;
	private PopupWindow popWindow;
	private ListView popup_listview;
	/**
	 * Recreated on each showPopWindow call, so the chosen date does not survive closing the popup.
	 */
	DateAdapter dateAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.finance_transfer_record);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		mContext = this;
		mVolleyQueue = Volley.newRequestQueue(this);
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
		errorText = (TextView) findViewById(R.id.tv_errorMsg);
		TextView title = (TextView) findViewById(R.id.tv_common_title);
		title.setText(R.string.transfer_record);
		// 返回键的监听
		findViewById(R.id.im_common_backBtn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});
		filterButton = (TextView) findViewById(R.id.top_title_right);
		radioGroup = (RadioGroup) findViewById(R.id.rg);
		recordAdapter = new TransferRecordAdapter(mContext, recordList);

		filterButton.setText(R.string.filter);
		filterButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "filter button was clicked");
				showPopWindow((TextView) findViewById(R.id.top_title_right));
			}

		});

		radioGroup
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Switching direction drops every filter, including the date set in the
						// popup, and restarts at page 0.
						clearFilterparams();
						recordList.clear();
						recordAdapter.notifyDataSetChanged();
						switch (checkedId) {
						case R.id.transfer_out:
							transferType = outType;
							getTransferRecord("" + pageNo, "" + pageSize,
									time, transferType, maxNum, minNum, target);
							break;
						case R.id.transfer_in:
							transferType = inType;
							getTransferRecord("" + pageNo, "" + pageSize,
									time, transferType, maxNum, minNum, target);
							break;
						default:
							break;
						}

					}
				});
		// The layout already checks transfer_out, so this check() changes nothing and fires no
		// listener; the first page is requested at the end of onCreate.
		radioGroup.check(R.id.transfer_out);
		mPullDownView = (PullDownView) findViewById(R.id.pulldownview);
		mPullDownView.enableAutoFetchMore(true, 0);
		mPullDownView.enablePullDown(false);
		mPullDownView.enableLoadMore(true);
		mListView = mPullDownView.getListView();
		mPullDownView
				.setOnPullDownListener(new PullDownView.OnPullDownListener() {

					@Override
					public void onRefresh() {
					}

					@Override
					public void onLoadMore() {
						// Load-more reuses the current direction and filters, so the next page
						// matches the query that filled the list.
						pageNo++;
						getTransferRecord("" + pageNo, "" + pageSize, time,
								transferType, maxNum, minNum, target);
					}
				});

		mListView.setAdapter(recordAdapter);

		// Must be set before the first request and before clearFilterparams or getQueryDate run,
		// since both index into it.
		queryDateList = DateUtil.getQueryDate();
		time = queryDateList[0];
		// The first page shows outgoing transfers for the first query value, with no amount or
		// name filter.
		getTransferRecord("" + pageNo, "" + pageSize, time, outType, "", "", "");
	}

	/**
	 * Builds a new full-screen popup on every call, with the date list preselected at position 0
	 * and empty amount and name fields.
	 */
	private void showPopWindow(View parent) {

		popupWindow_view = getLayoutInflater().inflate(
				R.layout.transfer_record_filter, null);
		popupWindow_view.setFocusable(true);
		final EditText min = (EditText) popupWindow_view
				.findViewById(R.id.editMin);
		final EditText max = (EditText) popupWindow_view
				.findViewById(R.id.editMax);
		final EditText name = (EditText) popupWindow_view
				.findViewById(R.id.editName);

		// 自定义的单击事件
		final ImageView backBtn = (ImageView) popupWindow_view
				.findViewById(R.id.im_common_backBtn);
		final TextView title = (TextView) popupWindow_view
				.findViewById(R.id.tv_common_title);
		final TextView confirm = (TextView) popupWindow_view
				.findViewById(R.id.top_title_right);
		title.setText(R.string.filter);
		confirm.setText(R.string.ok);
		dateAdapter = new DateAdapter(this, getQueryDate());

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (popWindow != null && popWindow.isShowing()) {
					popWindow.dismiss();
					popWindow = null;
				}
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i(TAG, "filter confirm button was clicked");
				if (popWindow != null && popWindow.isShowing()) {
					// Invalid amounts keep the popup open with a toast and change no filter.
					if (!isAmountCorrect(min.getText().toString(), max
							.getText().toString())) {
						Toast.makeText(mContext, "", Toast.LENGTH_LONG).show();
					} else {
						// Reset first, then apply the popup's values. The date falls back to index
						// 0 when no row is selected, the name is trimmed while the amounts are
						// sent as typed, and transferType is kept so the current tab stays.
						clearFilterparams();
						if (dateAdapter.getSelectedPotiosn() != -1)
							time = queryDateList[dateAdapter
									.getSelectedPotiosn()];
						target = name.getText().toString().trim();
						minNum = min.getText().toString();
						maxNum = max.getText().toString();
						recordList.clear();
						recordAdapter.notifyDataSetChanged();
						getTransferRecord("" + pageNo, "" + pageSize, time,
								transferType, maxNum, minNum, target);
						// popWindow is set to null after dismissing, so the next filter click
						// builds a fresh popup and the isShowing checks skip the old one.
						popWindow.dismiss();
						popWindow = null;
						Log.d("onItemClick", "onItemClick");
					}
				}
			}
		});

		popup_listview = (ListView) popupWindow_view
				.findViewById(R.id.popup_listview);
		popup_listview.setAdapter(dateAdapter);
		popup_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only marks the row; nothing is requested until confirm is clicked.
				dateAdapter.changeSelected(position);
			}
		});
		// Preselects the first date, so confirming without picking a row queries that range.
		dateAdapter.changeSelected(0);
		// The last constructor argument makes the popup focusable, so its EditTexts can take
		// input.
		popWindow = new PopupWindow(popupWindow_view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
		popWindow.setFocusable(true);
		popWindow.showAtLocation(parent, Gravity.CENTER, 0, 0); // 居中显示弹窗

		// 需要调用update() 更新pop上面的控件
		popWindow.update();
	}

	/**
	 * Resets paging and filters to their defaults but leaves transferType alone, so each caller
	 * chooses or keeps the direction.
	 */
	private void clearFilterparams() {
		pageNo = 0;
		time = queryDateList[0];
		maxNum = "";
		minNum = "";
		target = "";
	}

	/**
	 * An empty string means no bound. Each non-empty value must parse as an int, and when both are
	 * present max must not be below min. For example, min 50 with max 20 fails, an empty min with
	 * max 20 passes, and 1.5 fails because parseInt rejects decimals.
	 */
	private boolean isAmountCorrect(String minNum, String maxNum) {
		boolean isCorrect = true;
		if (!"".equals(minNum)) {
			try {
				Integer.parseInt(minNum);
			} catch (Exception e) {
				return false;
			}
		}
		if (!"".equals(maxNum)) {
			try {
				Integer.parseInt(maxNum);
			} catch (Exception e) {
				return false;
			}
		}
		if (!"".equals(minNum) && !"".equals(maxNum)) {
			int min = Integer.parseInt(minNum);
			int max = Integer.parseInt(maxNum);
			if (max < min) {
				isCorrect = false;
			}
		}
		return isCorrect;
	}

	/**
	 * Labels for the popup's date list, built from a copy so queryDateList keeps the values sent
	 * to the server; the first three become today, yesterday and this month.
	 */
	private List<String> getQueryDate() {
		List<String> list = Arrays.asList(queryDateList.clone());
		list.set(0, "今天");
		list.set(1, "昨天");
		list.set(2, "本月");
		return list;
	}

	/**
	 * Posts one page request; every filter is sent as a string, empty ones included.
	 */
	private void getTransferRecord(String pNo, String pSize, String time,
			String type, String max, String min, String target) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(Constant.METHOD, "telderix.elife.finance.transfer.getRecord");
		params.put("pageNo", pNo);
		params.put("pageSize", pSize);
		params.put("transferTime", time);
		params.put("transferType", type);
		params.put("maxAmount", max);
		params.put("minAmount", min);
		params.put("target", target);
		params = RequestParamsUtil.getReqParam(params, true);
		Request<JSONObject> request = new NormalPostRequest(
				ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						TransferRecordReturn resp = new Gson().fromJson(
								response.toString(),
								TransferRecordReturn.class);
						if (resp.getStatus() == 1) {
							if (resp.getData() != null
									&& !resp.getData().getDataList().isEmpty()) {
								recordList.addAll(resp.getData().getDataList());
								recordAdapter.notifyDataSetChanged();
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
							// A non-success status is reported through errorText, the page's error
							// view.
							RequestErrorUtil.errorMsgHandle(mContext,
									errorText, response.toString());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.i(TAG, "---error:" + error.getMessage());
						// Steps back so the next load-more requests the failed page again; page 0
						// stays at 0.
						if (pageNo > 0)
							pageNo--;
						mPullDownView.notifyDidLoadMore(false);
					}
				}, params);
		mVolleyQueue.add(request);
	}

	/**
	 * Rows remain when the total exceeds pageNo times pageSize plus the rows returned. For
	 * example, a total of 15 with page 1, size 10 and 5 rows returned gives 15 > 15, false, so the
	 * list is complete.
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

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open filter popup; the key is still passed to super afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (popWindow != null && popWindow.isShowing()) {
				popWindow.dismiss();
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
