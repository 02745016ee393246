/*
 * Shows the user's sales ranking screen. onCreate fills in the stored rank and the sales total
 * from the default shared preferences. beginRequestData then posts two Volley requests: one for
 * the user's rank in each cycle listed by RankDateUtils, and one for the previous week's top
 * seller. The history response fills chartData with one time/level entry per returned item and
 * calls setChartData, which draws only when exactly eight entries exist. setChartData sorts those
 * entries by date, builds the axis labels and the incentive phrase, passes them to the ChartView
 * sized in onWindowFocusChanged, and hides the progress bar through handler.
 */
package com.telderix.qmsales.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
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
import com.telderix.qmsales.entity.UserHistoryRankReturn;
import com.telderix.qmsales.entity.UserRankReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ChartView;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RankDateUtils;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

/**
 * 排位
 */

@SuppressLint("HandlerLeak")
public class RankingDetails extends BaseActivity {

	/**
	 * Used as the log tag when a response fails to parse or a request errors.
	 */
	private String TAG = this.getClass().getSimpleName();

	private Context mContext = this;

	@ViewInject(R.id.im_common_backBtn)
	private ImageButton backImBtn;
	@ViewInject(R.id.tv_ranking_sale)
	private TextView rankSaleTv;
	@ViewInject(R.id.tv_ranking_userRank)
	private TextView userRankTv;
	@ViewInject(R.id.tv_ranking_incentivePhrases)
	private TextView incentivePhrasesTv;
	@ViewInject(R.id.loading_progressBar)
	private ProgressBar loadingProgressBar;

	@ViewInject(R.id.tv_common_title)
	private TextView titleTv;

	@ViewInject(R.id.tv_rankTop_tips)
	private TextView rankTopTipsTv;
	@ViewInject(R.id.tv_rankTop_sale)
	private TextView rankTopSaleTv;
	@ViewInject(R.id.tv_ranking_firstNo)
	private TextView rankTopNoTv;

	/**
	 * Looked up in onCreate, and used by onWindowFocusChanged and setChartData, so both depend on
	 * onCreate having run.
	 */
	private ChartView cv;

	private Request<JSONObject> request = null;

	private RequestQueue mVolleyQueue = null;

	/**
	 * Rebuilt by each getRankDatas call and sent as JSON in the cycles parameter.
	 */
	private List<Map<String, String>> requestList = new ArrayList<Map<String, String>>();
	/**
	 * Shared by the history callback and setChartData. Its size gates refetching in
	 * beginRequestData (only when empty) and drawing in setChartData (only at exactly 8).
	 */
	private List<Map<String, String>> chartData = new ArrayList<Map<String, String>>();

	/**
	 * Replaced with a new map for each returned item, so entries already added to chartData are
	 * not changed afterwards.
	 */
	private Map<String, String> data = null;

	private int lastWeekRank = 0;// 用户上一周的排名

	/**
	 * Both stay 0 until the window focus first changes; a chart drawn earlier gets zero cell sizes
	 * from the divisions in setChartData.
	 */
	private int cvWidth = 0;
	private int cvHeight = 0;

	/**
	 * Created on the main thread together with the activity, so a message sent from any thread
	 * hides the progress bar on the main thread.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			loadingProgressBar.setVisibility(View.GONE);
		};
	};

	@OnClick({ R.id.im_common_backBtn })
	public void backBtnOnClick(View v) {
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_rankingdetails);
		ViewUtils.inject(this);
		mVolleyQueue = Volley.newRequestQueue(this);
		ExitApplication.getInstance().addActivity(this);
		// 设置标题
		titleTv.setText(getResources().getString(R.string.ranking));

		SharedPreferences sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
		// The stored rank is keyed by RankDateUtils.getMondayDate(0) and defaults to 0 when
		// absent. setChartData later compares it with the seventh chart entry.
		this.lastWeekRank = sp.getInt(RankDateUtils.getMondayDate(0), 0);
		this.userRankTv.setText(this.lastWeekRank + "");
		String totalSalecash = sp.getString(Constant.SALECASH, "");
		// A missing or empty total is shown as "0" followed by the currency string.
		if (RequestParamsUtil.isNullOrEmpty(totalSalecash)) {
			this.rankSaleTv.setText("0"
					+ getResources().getString(R.string.yuan));
		} else {

			this.rankSaleTv.setText(totalSalecash
					+ getResources().getString(R.string.yuan));
		}

		cv = (ChartView) findViewById(R.id.ranking_chartView);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Read here rather than in onCreate because a view's size is still 0 before layout.
		this.cvWidth = cv.getWidth();
		this.cvHeight = cv.getHeight();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(this.getClass().getSimpleName()); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName()); // 保证 onPageEnd
																	// 在onPause
																	// 之前调用,因为
																	// onPause
																	// 中会保存信息
		MobclickAgent.onPause(this);
	}

	@Override
	public void beginRequestData() {
		// When chart data is already present, only the top-seller info is refreshed. Otherwise the
		// request is built on a worker thread, and Volley delivers its response through its own
		// queue.
		if (chartData.size() == 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					getRankDatas();
				}
			}).start();
		}

		getRankTopInfo();
	}

	@Override
	protected void onStop() {
		// Cancels only the queued requests whose tag equals this activity.
		mVolleyQueue.cancelAll(this);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// Stops the queue's dispatch threads; no request is added after this point.
		mVolleyQueue.stop();
		super.onDestroy();
	}

	/**
	 * 获取近八周排名折线图
	 * 
	 */
	private void getRankDatas() {
		chartData.clear();
		requestList.clear();
		final List<String> dateKey = new ArrayList<String>();
		int dataSize = RankDateUtils.getDateMaps().size();
		// Index i ties cycle i's request to dateKey slot i, so response item i is labelled with
		// mondayDates.get(i + 1). This relies on items coming back in request order.
		for (int i = 0; i < dataSize; i++) {
			dateKey.add(RankDateUtils.mondayDates.get(i + 1));

			Map<String, String> requestMap = new HashMap<String, String>();
			requestMap.put(Constant.CYCLEID, "" + i);
			requestMap.put(Constant.STARTDATE, RankDateUtils.dates.get(i).get(
					Constant.STARTDATE));
			requestMap.put(Constant.ENDDATE, RankDateUtils.dates.get(i).get(
					Constant.ENDDATE));
			requestList.add(requestMap);

		}

		Map<String, String> mainParam = new HashMap<String, String>();
		mainParam.put(Constant.METHOD,
				"telderix.elife.user.salesrank.self.cycle");
		mainParam.put(Constant.CYCLES,
				MJsonUtil.ObjectToJsonString(requestList));
		mainParam = RequestParamsUtil.getReqParam(this, mainParam, true);

		Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						// If errorMsgHandle reports an error, handling stops here and the chart is
						// left unchanged.
						if (RequestErrorUtil.errorMsgHandle(mContext,
								response.toString())) {
							return;
						}

						UserHistoryRankReturn userHistoryRankReturn = null;
						try {
							userHistoryRankReturn = MJsonUtil
									.JsonStringToObject(response.toString(),
											UserHistoryRankReturn.class);
						} catch (Exception e) {
							LogUtil.e(TAG, e.toString());
							return;

						}

						// Status 0 shows a failure toast, status 1 fills the chart, and any other
						// status is ignored.
						switch (userHistoryRankReturn.getStatus()) {
						case 0:
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.getMsgFailed),
									Toast.LENGTH_SHORT).show();
							break;
						case 1:

							if (userHistoryRankReturn.getData() != null) {

								for (int i = 0; i < userHistoryRankReturn
										.getData().size(); i++) {
									data = new HashMap<String, String>();
									data.put("time", dateKey.get(i));
									// A rank of 0 is plotted as level 10; for example, ranks 3 and
									// 0 become levels "3" and "10".
									if (userHistoryRankReturn.getData().get(i)
											.getRank() == 0) {
										data.put("level", "10");
									} else {
										data.put(
												"level",
												userHistoryRankReturn.getData()
														.get(i).getRank() + "");
									}

									chartData.add(data);
								}
							}
							// Runs even when data is null, but setChartData draws nothing unless
							// exactly 8 entries are present.
							setChartData();
							break;

						default:
							break;
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e(TAG, error.toString());
						Toast.makeText(
								RankingDetails.this,
								RankingDetails.this.getResources().getString(
										R.string.serviceError),
								Toast.LENGTH_SHORT).show();
					}
				}, mainParam);

		this.mVolleyQueue.add(request);
	}

	/**
	 * 设置折线图数据
	 * 
	 */
	private void setChartData() {
		// 看看现在所有的数据是否已进来，是则开始设置折线图的数据
		if (chartData.size() == 8) {
			HashMap<String, String> data1 = new HashMap<String, String>();
			HashMap<String, String> data2 = new HashMap<String, String>();
			HashMap<String, String> temp = new HashMap<String, String>();

			// For each slot j, every later entry that compareDate reports as 1 against slot j is
			// swapped into it. The list ends up ordered by compareDate, and the x labels follow
			// that order.
			for (int j = 0; j < chartData.size(); j++) {
				for (int k = j; k < chartData.size(); k++) {
					data1 = (HashMap<String, String>) chartData.get(j);
					data2 = (HashMap<String, String>) chartData.get(k);
					int result = RankDateUtils.compareDate(data1.get("time"),
							data2.get("time"));
					if (result == 1) {
						temp = data2;
						data2 = data1;
						data1 = temp;

						chartData.set(j, data1);
						chartData.set(k, data2);
					}

				}
			}
			List<String> hItems = new ArrayList<String>();// x轴数据
			for (int i = 0; i < 8; i++) {
				hItems.add(chartData.get(i).get("time"));
			}

			// 设置激励语
			int rankUp = this.lastWeekRank
					- Integer.parseInt(chartData.get(6).get("level"));
			// rankUp is the stored rank minus the level at index 6. For example, a stored rank of
			// 3 against level 5 gives -2, shown with the rankUp text and 2. A stored 5 against
			// level 3 gives 2, shown with the rankDown text. Equal values show incentivePhrases2.
			if (rankUp < 0) {
				incentivePhrasesTv.setText(getResources().getString(
						R.string.rankUp)
						+ -rankUp
						+ getResources().getString(R.string.incentivePhrases0));
			} else if (rankUp > 0) {
				incentivePhrasesTv.setText(getResources().getString(
						R.string.rankDown)
						+ rankUp
						+ getResources().getString(R.string.incentivePhrases1));
			} else {
				incentivePhrasesTv.setText(getResources().getString(
						R.string.incentivePhrases2));
			}

			List<String> vItems = new ArrayList<String>();// y 轴数据
			int min = 0;
			int max = 0;
			int[] intArray = new int[8];
			for (int j = 0; j < 8; j++) {
				intArray[j] = Integer.parseInt(chartData.get(j).get("level"));
			}

			// Both min and max start from the first level, so the scan needs all 8 levels parsed;
			// a non-numeric level would throw.
			max = intArray[0];
			min = intArray[0];
			for (int i : intArray) {
				if (max <= i) {
					max = i;
				}
				if (min >= i) {
					min = i;
				}
			}
			// 若所有的数据都一样,则设置为 x-5 到 x+6 的数字显示
			if (max == min) {// 12个值把所有数据都包含进去
				// For example, all levels at 4 give the labels -1 through 10.
				for (int i = 0; i < 12; i++) {
					vItems.add(String.valueOf(max - (5 - i)));
				}

			} else {
				// The nested loops add each distinct level once, in order of first appearance. For
				// example, levels 3,3,5 give "3","5". At most 8 labels come from this step, so the
				// filler below adds at least 4.
				vItems.add(String.valueOf(intArray[0]));// 把第一个数据先放进去
				for (int i = 1; i < intArray.length; i++) {
					for (int j = 0; j < vItems.size(); j++) {
						if (intArray[i] == intArray[i - 1]
								&& !vItems.contains(String
										.valueOf(intArray[i - 1]))) {
							vItems.add(String.valueOf(intArray[i - 1]));
						} else if (!vItems.contains(String.valueOf(intArray[i])))
							vItems.add(String.valueOf(intArray[i]));
					}
				}

				// Filler values come from [min, top], which holds at least 12 values: when the
				// ranks span fewer (e.g. 3..10) it reaches past max to min + 11, so the loop ends.
				int top = Math.max(max, min + 11);
				while (vItems.size() < 12) {
					Random random = new Random();
					// Only values not already present are added, so the axis ends with 12 distinct
					// labels.
					int s = random.nextInt(top - min + 1) + min;
					if (!vItems.contains(String.valueOf(s))) {
						vItems.add(String.valueOf(s));
					}
				}

				// Exchange sort on the numeric values, so "10","3","7" becomes "3","7","10",
				// unlike a string sort.
				for (int i = 0; i < vItems.size(); i++) {
					for (int j = i + 1; j < vItems.size(); j++) {
						if (Integer.parseInt(vItems.get(i)) > Integer
								.parseInt(vItems.get(j))) {
							int tempY = Integer.parseInt(vItems.get(i));
							vItems.set(i, vItems.get(j));
							vItems.set(j, String.valueOf(tempY));
						}
					}
				}
			}

			// The height is split into 12 rows, one per y label, and the width into 9 columns for
			// the 8 x labels.
			cv.setHVItems(hItems, vItems, this, cvHeight / 12, cvWidth / 9);
			cv.setChartData(chartData);
			// Only the "what" field matters to handler; any message hides the progress bar.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * 获取上周排名第一的信息
	 * 
	 */
	private void getRankTopInfo() {

		Map<String, String> mainParam = new HashMap<String, String>();
		mainParam.put(Constant.METHOD, "telderix.elife.user.salesrank.top");
		// Offset -1 selects the Monday-to-Sunday range of the previous week.
		mainParam.put(Constant.STARTDATE, RankDateUtils.getMondayDate(-1));
		mainParam.put(Constant.ENDDATE, RankDateUtils.getSundayDate(-1));
		mainParam = RequestParamsUtil.getReqParam(this, mainParam, true);

		// This sets the request field. The history request from getRankDatas stays in the
		// queue.
		this.request = new NormalPostRequest(ConstantsUtil.getServerUrl(),
				new Response.Listener<JSONObject>() {

					@Override
					public void onResponse(JSONObject response) {
						if (RequestErrorUtil.errorMsgHandle(mContext,
								response.toString())) {
							return;
						}
						UserRankReturn userRankReturn = null;
						try {
							userRankReturn = MJsonUtil
									.JsonStringToObject(response.toString(),
											UserRankReturn.class);
						} catch (Exception e) {
							LogUtil.e(TAG, e.toString());
							return;

						}

						switch (userRankReturn.getStatus()) {
						case 0:
							Toast.makeText(
									mContext,
									getResources().getString(
											R.string.getMsgFailed),
									Toast.LENGTH_SHORT).show();
							break;
						case 1:
							// When no top seller is returned, the tips label is hidden and the
							// number field shows the noData text instead.
							if (userRankReturn.getData() != null) {
								rankTopNoTv.setText(userRankReturn.getData()
										.getUserCode()
										+ "");
								rankTopSaleTv.setText(userRankReturn.getData()
										.getSaleCash()
										+ "");
							} else {
								rankTopTipsTv.setVisibility(View.GONE);
								rankTopNoTv.setText(getResources().getString(
										R.string.noData));
							}

							break;

						default:
							break;
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						LogUtil.e(TAG, error.toString());
						Toast.makeText(
								RankingDetails.this,
								RankingDetails.this.getResources().getString(
										R.string.serviceError),
								Toast.LENGTH_SHORT).show();
					}
				}, mainParam);

		this.mVolleyQueue.add(request);
	}

}
