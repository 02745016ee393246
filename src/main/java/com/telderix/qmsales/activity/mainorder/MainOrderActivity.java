/*
 * Shows a paged list of orders filtered by a date chosen in a spinner and by a search keyword,
 * loads each page from the server through Volley, and opens the order detail screen for a tapped
 * row. Changing the date, submitting a keyword or clearing it all go through reload, which bumps a
 * sequence number, resets to page 0, empties the shared orderList and requests the first page.
 * Later pages are requested from the pull-down view's load-more callback. Each request remembers
 * the sequence number it was sent under, and its callbacks drop the result if a reload has
 * happened since, so pages from an old filter never mix into the new list. OrderListAdapter
 * renders orderList directly, so every change to the list is followed by notifyDataSetChanged.
 */
package com.telderix.qmsales.activity.mainorder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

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
import com.telderix.qmsales.entity.mainorder.MainOrderListReturn;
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
 * 订单列表：按日期和关键字（订单号或充值账号）查询，点击一行进入订单详情
 */
public class MainOrderActivity extends BaseActivity {

    /**
     * Page size sent with every list request; hasMoreData uses the page size echoed by the server,
     * not this constant.
     */
    private static final int PAGE_SIZE = 10;

    @ViewInject(R.id.tv_common_title)
    private TextView titleTv;
    @ViewInject(R.id.pulldownview)
    private PullDownView mPullDownView;
    @ViewInject(R.id.spinner1)
    private Spinner mSpinner;
    @ViewInject(R.id.tv_date)
    private TextView tvDate;
    @ViewInject(R.id.et_order_search)
    private EditText searchEt;

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private RequestQueue mVolleyQueue;
    private ScrollOverListView mListView;
    private OrderListAdapter mListViewAdapter;

    /**
     * Rows shown by OrderListAdapter and indexed directly by the click listener; reload empties it
     * and each successful page response appends to it.
     */
    private List<MainOrderListReturn.DataList> orderList = new ArrayList<MainOrderListReturn.DataList>();

    /**
     * Zero-based number of the latest page requested; onLoadMore advances it before sending and a
     * failed later page moves it back.
     */
    private int mPageNo;
    /**
     * Generation counter for the list: reload increments it and every request captures the value
     * at send time, so a callback whose captured value differs belongs to an earlier date or
     * keyword and is dropped.
     */
    private int mReloadSeq;
    /**
     * Raw query-date value sent as the order time, taken from queryDateList when the spinner
     * selects; the spinner shows a friendlier label for the same position.
     */
    private String mDate = "";
    private String mKeyword = "";
    /**
     * Query-date values from DateUtil; getQueryDate relabels a copy for display, so these stay
     * unchanged for sending.
     */
    private String[] queryDateList;

    @OnClick(R.id.tv_time_filter)
    private void onFilterClick(View v) {
        // 触发spinner的点击事件
        mSpinner.performClick();
    }

    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View v) {
        finish();
    }

    @OnClick(R.id.imagebtn_search)
    private void onSearchClick(View v) {
        // The stored keyword changes only on this click, so typing alone does not affect paging;
        // an empty box searches with an empty keyword.
        mKeyword = searchEt.getText().toString().trim();
        reload();
    }

    @OnClick(R.id.image_search_delete)
    private void onSearchDeleteClick(View v) {
        searchEt.setText("");
        // The stored keyword is cleared together with the box so the reload and any later pages
        // stop filtering by it.
        mKeyword = "";
        reload();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_main);
        ViewUtils.inject(this);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        mContext = this;
        mLayoutInflater = LayoutInflater.from(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        // Must be assigned before getQueryDate is first called below, because that method clones
        // this array.
        queryDateList = DateUtil.getQueryDate();
        titleTv.setText(R.string.main_order_title);

        // 设置日期后spinner会回调一次position 0，由它加载第一页
        mSpinner.setAdapter(new ArrayAdapter<String>(this, R.layout.spinner_item, getQueryDate()));
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The selection index maps to the same index in both arrays: position 0 sends
                // queryDateList[0] while the label shows 今天.
                mDate = queryDateList[position];
                tvDate.setText(getQueryDate().get(position));
                reload();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        mPullDownView.enableAutoFetchMore(true, 0);
        mPullDownView.enablePullDown(false);
        mPullDownView.enableLoadMore(true);
        mListView = mPullDownView.getListView();
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
        mListViewAdapter = new OrderListAdapter();
        mListView.setAdapter(mListViewAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 列表没有头部，position即数据下标；支付状态以文字传给详情页
                MainOrderListReturn.DataList order = orderList.get(position);
                Intent intent = new Intent(mContext, MainOrderDetailActivity.class);
                intent.putExtra(Constant.BILL_ID, order.getBillId());
                intent.putExtra(Constant.PAY_STATE, order.getPayStateName());
                startActivity(intent);
            }
        });
        mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; the error listener rolls it back, so a
                // failed page 2 leaves mPageNo at 1 and the next load-more retries page 2.
                mPageNo += 1;
                getOrderList(mPageNo);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟统计
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟统计
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        //註銷所有请求
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Stops the queue's dispatchers; onStop has already cancelled this screen's tagged
        // requests.
        mVolleyQueue.stop();
        super.onDestroy();
    }

    @Override
    public void beginRequestData() {

    }

    private List<String> getQueryDate() {
        // Arrays.asList over a clone gives a fixed-size list backed by the copy, so the three set
        // calls relabel only the display list; the array must hold at least three entries or set
        // throws IndexOutOfBoundsException.
        List<String> list = Arrays.asList(queryDateList.clone());
        list.set(0, "今天");
        list.set(1, "昨天");
        list.set(2, "本月");
        return list;
    }

    /**
     * 日期或关键字变化：清空列表，从第0页重新加载
     */
    private void reload() {
        // Incrementing first makes every request already in flight stale before the new page-0
        // request captures the new value.
        mReloadSeq++;
        mPageNo = 0;
        orderList.clear();
        // Notifying right after clear empties the visible list at once instead of waiting for the
        // response.
        mListViewAdapter.notifyDataSetChanged();
        getOrderList(mPageNo);
    }

    private void getOrderList(final int pageNo) {
        final int seq = mReloadSeq;
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.order.getOrderList");
        params.put(Constant.ORDER_TIME, mDate);
        params.put("keyword", mKeyword);
        params.put(Constant.PAGE_NO, String.valueOf(pageNo));
        params.put(Constant.PAGE_SIZE, String.valueOf(PAGE_SIZE));
        // The helper's returned map replaces the local one and is what gets posted.
        params = RequestParamsUtil.getReqParam(params, true);
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                // A response from before the last reload is dropped so its rows are not appended
                // to the new list.
                if (seq != mReloadSeq)
                    return;
                // A true result means the helper already handled a server error, so nothing is
                // parsed or appended.
                if (RequestErrorUtil.errorMsgHandle(mContext, response.toString()))
                    return;
                MainOrderListReturn resp = new Gson().fromJson(response.toString(), MainOrderListReturn.class);
                // Any other status, or a missing data block, appends nothing and makes no notify
                // call on the pull-down view.
                if (resp.getStatus() == 1 && resp.getData() != null) {
                    orderList.addAll(resp.getData().getDataList());
                    mListViewAdapter.notifyDataSetChanged();
                    // Uses the page number and size echoed by the server, together with this
                    // page's row count, to decide whether a further page exists.
                    boolean noMore = !hasMoreData(resp.getData().getTotalCount(), resp.getData().getDataList().size(), resp.getData().getPageNo(), resp.getData().getPageSize());
                    // Page 0 completes the initial load and later pages complete a load-more, so
                    // each is reported through its own notify call.
                    if (pageNo == 0) {
                        mPullDownView.notifyDidDataLoad(noMore);
                    } else {
                        mPullDownView.notifyDidLoadMore(noMore);
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "---error:" + error.getMessage());
                // Errors from an earlier generation are ignored as well, so they neither roll back
                // mPageNo nor end the current load.
                if (seq != mReloadSeq)
                    return;
                if (pageNo == 0) {
                    mPullDownView.notifyDidDataLoad(false);
                } else {
                    // Restores the counter to the last page that loaded, so the next load-more
                    // asks for this page again.
                    mPageNo = pageNo - 1;
                    mPullDownView.notifyDidLoadMore(false);
                }
            }
        }, params);
        mVolleyQueue.add(request);
    }

    /**
     * 判断是否还有更多数据（页码从0开始）
     */
    private boolean hasMoreData(String totalCount, int returnCount, String mpageNo, String mpageSize) {
        // True while the rows through this page fall short of the total. With total 25 and size
        // 10, page 1 returning 10 rows gives 25 > 20, so there is more; page 2 returning 5 rows
        // gives 25 > 25, which is false. Non-numeric strings make Integer.valueOf throw
        // NumberFormatException.
        return Integer.valueOf(totalCount) > Integer.valueOf(mpageNo) * Integer.valueOf(mpageSize) + returnCount;
    }

    /**
     * Caches a row's text views in the row's tag so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvOrderName;
        TextView tvOrderDate;
        TextView tvOrderDetail;
        TextView tvOrderState;
        TextView tvOrderPrice;
    }

    class OrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return orderList.size();
        }

        @Override
        public MainOrderListReturn.DataList getItem(int i) {
            return orderList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            // Views are inflated and looked up only for a new row; a recycled row already carries
            // its holder from setTag.
            if (view == null) {
                vh = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.mainorder_list_item, null);
                vh.tvOrderName = (TextView) view.findViewById(R.id.tv_order_name);
                vh.tvOrderDate = (TextView) view.findViewById(R.id.tv_order_date);
                vh.tvOrderDetail = (TextView) view.findViewById(R.id.tv_order_detail);
                vh.tvOrderState = (TextView) view.findViewById(R.id.tv_order_state);
                vh.tvOrderPrice = (TextView) view.findViewById(R.id.tv_order_price);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            MainOrderListReturn.DataList order = getItem(i);
            vh.tvOrderName.setText(order.getItemName());
            vh.tvOrderDate.setText(order.getOrderTime());
            vh.tvOrderDetail.setText(order.getRechargeAccount());
            vh.tvOrderState.setText(order.getPayStateName());
            // The price shows the sale amount followed by the currency unit string.
            vh.tvOrderPrice.setText(order.getSaleAmount() + getString(R.string.yuan));
            return view;
        }
    }
}
