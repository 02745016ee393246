/*
 * Loads one sales order's details from the server by bill id and lets the user file a complaint
 * against it, all within one activity. The activity switches between a detail layout (currentView
 * 1) and a complaint layout (currentView 2) by calling setContentView and then ViewUtils.inject
 * again. The detail request fills mOrderDataList and then isCanComplaint sets up the complaint
 * button. That button fetches the complaint types and opens the complaint layout, whose widget
 * reports the chosen type to handler. The commit button posts the complaint and, on success,
 * returns to the detail layout and reloads it. All three requests share one Volley queue, which is
 * cancelled in onStop and stopped in onDestroy.
 */
package com.telderix.qmsales.activity.mainorder;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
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
import com.telderix.qmsales.entity.CommonReturn;
import com.telderix.qmsales.entity.mainorder.MainOrderDetailReturn;
import com.telderix.qmsales.entity.mainorder.OrderCompaintInfoReturn;
import com.telderix.qmsales.entity.mainorder.OrderUserConsoleModeLinear;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 主单详情页面
 */
public class MainOrderDetailActivity extends BaseActivity {

    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backImBtn;
    @ViewInject(R.id.tv_common_title)
    private TextView titleTv;
    @ViewInject(R.id.listview_orderdetail)
    private ListView mListView;
    @ViewInject(R.id.tv_order_bill_no)
    private TextView tvOrderBillNo;
    @ViewInject(R.id.tv_provide_time)
    private TextView tvProvideTime;
    @ViewInject(R.id.tv_provider_no)
    private TextView tvProviderNo;
    @ViewInject(R.id.tv_pay_state)
    private TextView tvPayState;
    /**
     * Receives the complaint types and handler in gotoOrderComplaint; the user's choice of type
     * comes back as a handler message rather than through a getter.
     */
    @ViewInject(R.id.linear_user_console)
    private OrderUserConsoleModeLinear linearUserConsoleMode;
    @ViewInject(R.id.btn_order_commit)
    private Button btnCommit;
    @ViewInject(R.id.btn_order_complaint)
    private Button btnOrderCompaint;

    private LayoutInflater mLayoutInflater;

    private RequestQueue mVolleyQueue;

    private OrderListAdapter mListViewAdapter;

    private Context mContext;

    /**
     * Overwritten from the launching intent in onCreate and gotoOrderDetail, then sent as the bill
     * id in all three requests.
     */
    private String billId = "";
    private String payState = "";
    /**
     * 1 means the detail layout is showing and 2 the complaint layout; backClick uses it to decide
     * whether back finishes or returns to the details.
     */
    private int currentView = 1;
    /**
     * Set only by handler from message 8194; while it is still empty, complaintCommit sends
     * nothing.
     */
    private String complaintTypeId = "";

    /**
     * Shared by the adapter, gotoOrderComplaint (which reads entries 0 and 1) and isCanComplaint
     * (which needs more than one entry). It is cleared and refilled only on a detail response with
     * status 1.
     */
    private List<MainOrderDetailReturn.OrderInfo> mOrderDataList = new ArrayList<MainOrderDetailReturn.OrderInfo>();
    private ArrayList<OrderCompaintInfoReturn.ComplaintType> complaintTypes = new ArrayList<OrderCompaintInfoReturn.ComplaintType>();

    /**
     * Stays false until a detail response with status 1 sets it, so a failed or unparsable request
     * leaves the complaint button hidden.
     */
    private boolean isableComplain = false;

    /**
     * Caches a row's two text views in the row's tag, so recycled rows skip findViewById.
     */
    class ViewHolder {
        TextView tvOrderName;
        TextView tvOrderDate;
    }

    class OrderListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mOrderDataList.size();
        }

        @Override
        public MainOrderDetailReturn.OrderInfo getItem(int i) {
            // An out-of-range index falls back to the first entry, and an empty list gives null.
            // For example, with 3 entries, i = 5 returns entry 0.
            return i < mOrderDataList.size() ? mOrderDataList.get(i) : mOrderDataList.size() > 0 ? mOrderDataList.get(0) : null;
        }

        @Override
        public long getItemId(int i) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder vh;
            if (view == null) {
                vh = new ViewHolder();
                view = mLayoutInflater.inflate(R.layout.mainorder_info_list_item, null);
                vh.tvOrderName = (TextView) view.findViewById(R.id.tv_order_info_name);
                vh.tvOrderDate = (TextView) view.findViewById(R.id.tv_order_info_date);
                view.setTag(vh);
            } else {
                vh = (ViewHolder) view.getTag();
            }
            MainOrderDetailReturn.OrderInfo orderDetail = getItem(i);
            // A null item (empty list) leaves a recycled row showing its old text.
            if (orderDetail != null) {
                vh.tvOrderName.setText(orderDetail.getName());
                vh.tvOrderDate.setText(orderDetail.getValue());
            }
            return view;
        }
    }

    @OnClick(R.id.im_common_backBtn)
    private void backClick(View v) {
        // In the complaint layout, back rebuilds and reloads the detail layout instead of leaving
        // the activity.
        if (currentView == 1)
            finish();
        else {
            gotoOrderDetail();
        }
    }

    @OnClick(R.id.btn_order_complaint)
    private void compain(View v) {
        getComplaintInfo();
    }

    @OnClick(R.id.btn_order_commit)
    private void btnComplaintCommit(View v) {
        complaintCommit(complaintTypeId);
    }

    /**
     * Handles messages sent from the complaint-type widget; only what 8194 is acted on, and its
     * obj holds the selected type id as text.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {
                // selected complaint type id
                case 8194:
                    complaintTypeId = msg.obj.toString();
                    break;
            }
            Log.v(TAG, msg.obj.toString());
            super.handleMessage(msg);
        }
    };

    /**
     * Left empty; loading starts from onCreate and gotoOrderDetail instead.
     */
    @Override
    public void beginRequestData() {

    }

    @Override
    protected void onStop() {
        // Volley's cancelAll(tag) drops queued or in-flight requests whose tag is this activity,
        // so their listeners are not called after the activity stops.
        mVolleyQueue.cancelAll(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mVolleyQueue.stop();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ExitApplication.getInstance().addActivity(this);
        mContext = this;
        // The queue must exist before requestOrderDetailInfo runs below.
        mVolleyQueue = Volley.newRequestQueue(this);
        setContentView(R.layout.activity_order_detail_info);
        // Must follow setContentView, so that the annotated fields and @OnClick methods bind to
        // views of the layout just set.
        ViewUtils.inject(this);

        titleTv.setText(getString(R.string.order_detail_info));
        billId = getIntent().getStringExtra(Constant.BILL_ID);
        payState = getIntent().getStringExtra(Constant.PAY_STATE);

        // A missing extra gives null, which "".equalsIgnoreCase treats as unequal, so the request
        // is still made in that case.
        if (!"".equalsIgnoreCase(billId)) {
            initListView();
            requestOrderDetailInfo();
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking keyed by the class's simple name; it is paired with onPageEnd in
        // onPause.
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);

    }

    private void initListView() {
        // A new adapter is made on each call because each layout swap creates a fresh ListView.
        mLayoutInflater = LayoutInflater.from(this);
        mListViewAdapter = new OrderListAdapter();
        mListView.setAdapter(mListViewAdapter);

    }

    private void gotoOrderDetail() {
        currentView = 1;
        // Rebuilding the layout discards the complaint views. The list is refilled by a new
        // request rather than from mOrderDataList, while payState keeps its value from onCreate.
        setContentView(R.layout.activity_order_detail_info);
        ViewUtils.inject(this);

        titleTv.setText(getString(R.string.order_detail_info));
        billId = getIntent().getStringExtra(Constant.BILL_ID);
        if (!"".equalsIgnoreCase(billId)) {
            initListView();
            requestOrderDetailInfo();
        }

    }

    private void gotoOrderComplaint() {
        currentView = 2;
        setContentView(R.layout.activity_order_complaint);
        ViewUtils.inject(this);
        titleTv.setText(getString(R.string.order_complaint));

        // Entries 0 and 1 of the detail list are taken as bill number and provide time. They are
        // shown when the list has both.
        if (mOrderDataList.size() > 1) {
            tvOrderBillNo.setText(mOrderDataList.get(0).getValue());
            tvProvideTime.setText(mOrderDataList.get(1).getValue());
        }
        tvPayState.setText(payState);

        // The widget is given the same list object that getComplaintInfo refilled; selections
        // return through handler as message 8194.
        linearUserConsoleMode.init(complaintTypes, handler);
    }

    private void requestOrderDetailInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.order.simpleInfo");
        params.put(Constant.BILL_ID, billId);
        // The map sent is whatever RequestParamsUtil.getReqParam returns, not the map built above.
        params = RequestParamsUtil.getReqParam(params, true);
        Log.v(TAG, "params = " + params);
        Request<JSONObject> request = new NormalPostRequest(
                ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v(TAG, "response = " + response);
                // Parsing runs only when RequestErrorUtil.errorMsgHandle returns false for the raw
                // response text.
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    MainOrderDetailReturn resp = null;
                    try {
                        Gson gson = new Gson();
                        resp = gson.fromJson(response.toString(),
                                MainOrderDetailReturn.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // A parse failure returns before isCanComplaint, so the button keeps
                        // whatever state the layout gave it.
                        return;
                    }
                    // Any status other than 1 leaves the list and isableComplain unchanged.
                    if (resp.getStatus() == 1) {
                        mOrderDataList.clear();
                        mOrderDataList.addAll(resp.getData().getOrderInfo());
                        mListViewAdapter.notifyDataSetChanged();

                        isableComplain = resp.getData().isAbleComplain();
                    }
                }
                // Runs after a parsed response whatever its status, and after a handled error; the
                // error listener below also calls it.
                isCanComplaint();
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "MessageReturn2--->" + error.getMessage());
                isCanComplaint();
            }
        }, params);

        mVolleyQueue.add(request);
    }

    /**
     * 订单如果有投诉记录，则出去投诉订单
     */
    private void isCanComplaint() {
        if (!isableComplain) {
            btnOrderCompaint.setVisibility(View.GONE);
        } else {
            // With complaints allowed, the button is shown unless payState equals the unpayed or
            // revoke string. For example, a paid order is shown and a revoked one is hidden.
            if (!payState.equals(getString(R.string.unpayed)) && !payState.equals(getString(R.string.revoke)))
                btnOrderCompaint.setVisibility(View.VISIBLE);
            else
                btnOrderCompaint.setVisibility(View.GONE);

            // Enabled only when the list has at least two entries, the same count
            // gotoOrderComplaint needs for bill number and provide time. For example, one entry
            // gives a visible but greyed, disabled button.
            if (mOrderDataList.size() > 1) {
                btnOrderCompaint.setEnabled(true);
                btnOrderCompaint.setBackgroundResource(R.drawable.common_bluebtn_selector);
            } else {
                btnOrderCompaint.setEnabled(false);
                btnOrderCompaint.setBackgroundResource(R.drawable.common_bluebtn_unenable);
            }
        }

    }

    /**
     * 获取订单投诉信息
     */
    private void getComplaintInfo() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.order.getComplaintInfo");
        params.put(Constant.BILL_ID, billId);
        params = RequestParamsUtil.getReqParam(params, true);
        Request<JSONObject> request = new NormalPostRequest(
                ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                Log.v(TAG, "response = " + response);
                if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                    OrderCompaintInfoReturn resp = null;
                    try {
                        Gson gson = new Gson();
                        resp = gson.fromJson(response.toString(), OrderCompaintInfoReturn.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    // Cleared before the status check, so a non-1 status leaves no types and the
                    // view does not switch.
                    complaintTypes.clear();

                    if (resp.getStatus() == 1) {
                        complaintTypes.addAll(resp.getData().getComplaintTypeList());
                    }
                    // The complaint layout opens only when at least one type is available.
                    if (complaintTypes.size() > 0)
                        gotoOrderComplaint();
                    Log.d(TAG, "complaintTypes = " + complaintTypes);
                } else {
                    // Reached when errorMsgHandle returns true for the response, logged here as
                    // the order already having a complaint.
                    Log.d(TAG, "订单已投诉！");
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.d(TAG, "MessageReturn2--->" + error.getMessage());
            }
        }, params);

        mVolleyQueue.add(request);
    }

    /**
     * 订单投诉提交
     */
    private void complaintCommit(String complaintTypeId) {
        // An empty id means no type has been chosen through the handler: nothing is sent and the
        // button stays enabled.
        if (!"".equals(complaintTypeId)) {
            // Disabled before sending to stop repeat submits; it is re-enabled after the response
            // or error below.
            btnCommit.setEnabled(false);
            btnCommit.setBackgroundResource(R.drawable.common_bluebtn_unenable);

            Map<String, String> params = new HashMap<String, String>();
            params.put(Constant.METHOD, "telderix.elife.order.complaint");
            params.put(Constant.BILL_ID, billId);
            params.put("complaintTypeId", complaintTypeId);
            params = RequestParamsUtil.getReqParam(params, true);
            Log.v(TAG, "params = " + params);
            Request<JSONObject> request = new NormalPostRequest(
                    ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

                @Override
                public void onResponse(JSONObject response) {
                    Log.v(TAG, "response = " + response);
                    if (!RequestErrorUtil.errorMsgHandle(mContext, response.toString())) {
                        CommonReturn resp = null;
                        try {
                            Gson gson = new Gson();
                            resp = gson.fromJson(response.toString(), CommonReturn.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                            // A parse failure returns before the re-enable lines, so the commit
                            // button stays disabled.
                            return;
                        }

                        if (resp.getStatus() == 1) {
                            // Success swaps back to the detail layout, which reloads the order and
                            // recomputes the complaint button.
                            gotoOrderDetail();
                            Toast.makeText(mContext, getString(R.string.order_complaint_success), Toast.LENGTH_LONG).show();
                        } else if (resp.getMessage() != null) {
                            Toast.makeText(mContext, getString(R.string.order_complaint_fail), Toast.LENGTH_LONG).show();
                        }
                    }
                    // Reached after every response that was not returned from early, including
                    // ones errorMsgHandle reported.
                    btnCommit.setEnabled(true);
                    btnCommit.setBackgroundResource(R.drawable.common_bluebtn_selector);
                }

            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.d(TAG, "MessageReturn2--->" + error.getMessage());
                    btnCommit.setEnabled(true);
                    btnCommit.setBackgroundResource(R.drawable.common_bluebtn_selector);
                }
            }, params);

            mVolleyQueue.add(request);

        }
    }
}
