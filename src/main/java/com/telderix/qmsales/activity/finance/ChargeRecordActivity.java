/*
 * Shows a paged list of the user's top-ups of one of two kinds, online payments or bank
 * remittances, filtered by a period chosen in a spinner. The radio group picks the kind and the
 * spinner picks the period. Either change resets the page to 0, clears that kind's list, puts its
 * adapter on the shared list view and requests page 0. The pull-down widget's load-more then asks
 * for the following pages. Each kind has its own request method, list and adapter, while mPageNo,
 * mDate and mType are shared, and a failed page goes through onPageFailed, which can roll the page
 * counter back.
 */
package com.telderix.qmsales.activity.finance;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;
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
import com.telderix.qmsales.adapter.finance.BankRemitRecordAdapter;
import com.telderix.qmsales.adapter.finance.OnLinePayRecordAdapter;
import com.telderix.qmsales.entity.finance.BankRemitRecordReturn;
import com.telderix.qmsales.entity.finance.ChargeRecordReturn;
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
 * 充值记录
 */
public class ChargeRecordActivity extends BaseActivity {

    /** 在线转账 */
    private static final int TYPE_ONLINEPAY = 0;
    /** 银行汇款（线下转账） */
    private static final int TYPE_BANKTRANSFER = 1;
    /**
     * One page size for both kinds; the bank-remit end test also compares against it.
     */
    private static final int PAGE_SIZE = 10;

    @ViewInject(R.id.im_common_backBtn)
    private ImageButton backImBtn;
    @ViewInject(R.id.tv_common_title)
    private TextView titleTv;
    @ViewInject(R.id.pulldownview)
    private PullDownView mPullDownView;
    @ViewInject(R.id.tv_errorMsg)
    private TextView errorText;
    @ViewInject(R.id.rg)
    private RadioGroup chargeWayRg;
    @ViewInject(R.id.spinner1)
    private Spinner mSpinner;
    @ViewInject(R.id.tv_date)
    private TextView tvDate;
    @ViewInject(R.id.tv_time_filter)
    private TextView tvFilter;

    private String TAG = this.getClass().getSimpleName();

    private Context mContext;

    private LayoutInflater mLayoutInflater;

    private RequestQueue mVolleyQueue;
    private ScrollOverListView mListView;
    private OnLinePayRecordAdapter recordAdapter;
    private BankRemitRecordAdapter bankRemitRecordAdapter;

    /**
     * Both lists are handed to their adapters once in onCreate and then filled in place, so they
     * are cleared, never replaced; a new list object would no longer be the one the adapter shows.
     */
    private List<ChargeRecordReturn.DataList> recordList = new ArrayList<ChargeRecordReturn.DataList>();
    private List<BankRemitRecordReturn.DataList> bankRemitRecordList = new ArrayList<BankRemitRecordReturn.DataList>();

    /**
     * Zero-based index of the last page asked for: reset to 0 on every filter change, raised by
     * onLoadMore, lowered again by onPageFailed.
     */
    private int mPageNo;
    /**
     * Raw query value of the chosen period, taken from queryDateList; it stays empty until the
     * spinner or the radio listener sets it.
     */
    private String mDate = "";
    //在线支付or银行汇款
    private int mType;
    /**
     * Raw period values whose positions match the spinner entries; only the displayed copy made by
     * getQueryDate is relabelled.
     */
    private String[] queryDateList;

    /**
     * The filter label forwards its tap to the spinner, so every period choice ends up in
     * onItemSelected.
     */
    @OnClick(R.id.tv_time_filter)
    private void onFilterClick(View v) {
        // 触发spinner的点击事件
        mSpinner.performClick();
    }

    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.finance_charge_record);
        // Injection has to follow setContentView because the @ViewInject fields are looked up in
        // this layout.
        ViewUtils.inject(this);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        mContext = this;
        mLayoutInflater = LayoutInflater.from(this);
        mVolleyQueue = Volley.newRequestQueue(this);
        queryDateList = DateUtil.getQueryDate();
        titleTv.setText(R.string.charge_record);
        // Checked before the listener is attached, so this first choice sends no request; mType's
        // default of 0 already matches it.
        chargeWayRg.check(R.id.rb_onLinePay);
        chargeWayRg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // A tab switch before any period was chosen falls back to the first period, so no
                // request goes out with an empty time.
                if (mDate.equals("")) {
                    mDate = queryDateList[0];
                    mSpinner.setSelection(0);
                    tvDate.setText(getQueryDate().get(0));
                }
                mPageNo = 0;
                if (checkedId == R.id.rb_onLinePay) {
                    ((RadioButton) findViewById(R.id.rb_onLinePay)).setTextColor(getResources().getColor(R.color.white));
                    ((RadioButton) findViewById(R.id.rb_bankTransfer)).setTextColor(getResources().getColor(R.color.currentStyleColor));
                    mType = TYPE_ONLINEPAY;
                    recordList.clear();
                    // The adapter is swapped so the list view shows the chosen kind; the other
                    // kind's list keeps its old rows until it is chosen again and cleared.
                    mListView.setAdapter(recordAdapter);
                    getChargeRecord("" + mPageNo, "" + PAGE_SIZE, mDate);
                } else if (checkedId == R.id.rb_bankTransfer) {
                    ((RadioButton) findViewById(R.id.rb_bankTransfer)).setTextColor(getResources().getColor(R.color.white));
                    ((RadioButton) findViewById(R.id.rb_onLinePay)).setTextColor(getResources().getColor(R.color.currentStyleColor));
                    mType = TYPE_BANKTRANSFER;
                    bankRemitRecordList.clear();
                    mListView.setAdapter(bankRemitRecordAdapter);
                    getBankRemitRecordList(mDate, mPageNo, PAGE_SIZE);
                }
            }
        });

        // The spinner shows the relabelled copy while onItemSelected reads the raw value at the
        // same position, e.g. position 1 displays 昨天 but sends queryDateList[1].
        ArrayAdapter<String> dateAdapter = new ArrayAdapter<String>(this, R.layout.spinner_item, getQueryDate());
        mSpinner.setAdapter(dateAdapter);
        // Apart from tab switches, this is the only path that requests a first page: the Spinner
        // reports its initial selection once laid out, which happens after onCreate returns, when
        // mListView and both adapters exist.
        mSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                mDate = queryDateList[position];
                tvDate.setText(getQueryDate().get(position));
                mPageNo = 0;
                if (mType == TYPE_ONLINEPAY) {
                    recordList.clear();
                    mListView.setAdapter(recordAdapter);
                    getChargeRecord("" + mPageNo, "" + PAGE_SIZE, mDate);
                } else if (mType == TYPE_BANKTRANSFER) {
                    bankRemitRecordList.clear();
                    mListView.setAdapter(bankRemitRecordAdapter);
                    getBankRemitRecordList(mDate, mPageNo, PAGE_SIZE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Only load-more is on; pull-down refresh is disabled, which is why onRefresh is empty.
        mPullDownView.enableAutoFetchMore(true, 0);
        mPullDownView.enablePullDown(false);
        mPullDownView.enableLoadMore(true);
        // The listeners registered above use mListView and the adapters assigned from here on;
        // this works only because their callbacks run after onCreate has returned.
        mListView = mPullDownView.getListView();
        mListView.setDividerHeight(0);
        mListView.setCacheColorHint(0);
        mListView.setSelector(R.color.transparent);

        recordAdapter = new OnLinePayRecordAdapter(mContext, recordList);
        bankRemitRecordAdapter = new BankRemitRecordAdapter(mContext, mVolleyQueue, bankRemitRecordList);
        mListView.setAdapter(recordAdapter);
        mPullDownView.setOnPullDownListener(new PullDownView.OnPullDownListener() {

            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                // The page is advanced before the request; if it fails, onPageFailed steps back so
                // the next load-more asks for the same page.
                mPageNo += 1;
                if (mType == TYPE_ONLINEPAY) {
                    getChargeRecord("" + mPageNo, "" + PAGE_SIZE, mDate);
                } else if (mType == TYPE_BANKTRANSFER) {
                    getBankRemitRecordList(mDate, mPageNo, PAGE_SIZE);
                }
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
        mVolleyQueue.stop();
        super.onDestroy();
    }

    @Override
    public void beginRequestData() {

    }

    /**
     * Builds the spinner labels as a fixed-size list over a copy of queryDateList, renaming the
     * first three entries to today, yesterday and this month while queryDateList keeps the raw
     * values. Needs at least three entries, and add or remove on the result would throw because
     * Arrays.asList is fixed-size.
     */
    private List<String> getQueryDate() {
        List<String> list = Arrays.asList(queryDateList.clone());
        list.set(0, "今天");
        list.set(1, "昨天");
        list.set(2, "本月");
        return list;
    }

    /**
     * Requests one page of online-payment records for the period. On status 1 the rows are
     * appended to recordList, and both notify calls get true when hasMoreData finds nothing left,
     * false otherwise. Any other status shows the server message in errorText.
     */
    private void getChargeRecord(final String pNo, String pSize, String time) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.finance.recharge.getRechargeList");
        params.put("pageNo", pNo);
        params.put("pageSize", pSize);
        params.put("orderTime", time);
        params = RequestParamsUtil.getReqParam(params, true);
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                ChargeRecordReturn resp = new Gson().fromJson(response.toString(), ChargeRecordReturn.class);
                if (resp.getStatus() == 1) {
                    // An empty page adds nothing but still reaches the end test below.
                    if (resp.getData() != null && !resp.getData().getDataList().isEmpty()) {
                        recordList.addAll(resp.getData().getDataList());
                        recordAdapter.notifyDataSetChanged();
                    }
                    if (resp.getData() != null && hasMoreData(resp.getData().getTotalCount(), resp.getData().getDataList().size(), resp.getData().getPageNo(), resp.getData().getPageSize())) {
                        mPullDownView.notifyDidDataLoad(false);
                        mPullDownView.notifyDidLoadMore(false);
                    } else {
                        mPullDownView.notifyDidDataLoad(true);
                        mPullDownView.notifyDidLoadMore(true);
                    }
                } else {
                    RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.i(TAG, "---error:" + error.getMessage());
                // pNo is the page this request asked for, not mPageNo, which may have moved on by
                // the time the error arrives.
                onPageFailed(Integer.valueOf(pNo));
            }
        }, params);
        mVolleyQueue.add(request);
    }

    /**
     * 判断是否还有更多数据
     */
    private boolean hasMoreData(String totalCount, int returnCount, String mpageNo, String mpageSize) {
        //返回数据总数
        int total = Integer.valueOf(totalCount);
        //当前页数
        int pNo = Integer.valueOf(mpageNo);
        //每页大小
        int pSize = Integer.valueOf(mpageSize);
        // Pages are zero-based, so pNo*pSize records come before this page. With a total of 25 and
        // size 10, page 1 returning 10 gives 25 > 20, so there is more; page 2 returning 5 gives
        // 25 > 25, false. Each string must parse as an int, else valueOf throws
        // NumberFormatException.
        if (total > pNo * pSize + returnCount) {
            return true;
        }
        return false;
    }

    /**
     * 获取银行汇款充值记录
     */
    private void getBankRemitRecordList(String date, final int pageNo, int pageSize) {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.bankRemit.recordList");
        params.put("remitTime", date);
        params.put("pageNo", String.valueOf(pageNo));
        params.put("pageSize", String.valueOf(pageSize));
        params = RequestParamsUtil.getReqParam(params, true);
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // A response that errorMsgHandle reports as an error is handled there, and parsing
                // stops.
                if (RequestErrorUtil.errorMsgHandle(mContext, response.toString()))
                    return;
                BankRemitRecordReturn resp = new Gson().fromJson(response.toString(), BankRemitRecordReturn.class);
                if (resp.getStatus() == 1) {
                    bankRemitRecordList.addAll(resp.getData().getDataList());
                    bankRemitRecordAdapter.notifyDataSetChanged();
                    // Reads the field mPageNo, not the captured pageNo, to tell the first page
                    // from later ones.
                    if (mPageNo == 0) {
                        // On the first page, 7 records in total gives true (the end). Exactly 10
                        // gives false, so the next load-more gets an empty page, and 0 < 10 then
                        // ends the list.
                        if (Integer.valueOf(resp.getData().getTotalCount()) >= PAGE_SIZE) {
                            mPullDownView.notifyDidDataLoad(false);
                        } else {
                            mPullDownView.notifyDidDataLoad(true);
                        }
                    } else {
                        // On later pages a short page marks the end and a full one leaves
                        // load-more on.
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
            public void onErrorResponse(VolleyError error) {
                onPageFailed(pageNo);
            }
        }, params);
        mVolleyQueue.add(request);
    }

    /**
     * A page that did not come: the list stops loading, and if it is still the page asked for
     * last, a later load-more asks for it again.
     */
    private void onPageFailed(int pageNo) {
        // If page 3 fails while mPageNo is 3, it drops to 2 and the next load-more asks for 3
        // again. If a filter change has reset mPageNo to 0 meanwhile, the counter is left alone. A
        // failed page 0 only tells the widget the first load finished.
        if (pageNo > 0) {
            if (mPageNo == pageNo) {
                mPageNo = pageNo - 1;
            }
            mPullDownView.notifyDidLoadMore(false);
        } else {
            mPullDownView.notifyDidDataLoad(false);
        }
    }

}
