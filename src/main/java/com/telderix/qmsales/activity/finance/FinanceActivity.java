/*
 * Finance home screen: every time it comes to the front it requests the account overview and
 * writes the balance and two days of figures into the layout. Its menu entries open the finance
 * detail, transfer, top-up and bank recharge screens through one shared click listener that
 * dispatches on view id. When ConstantsUtil reports a non-empty employee name, both top-up entries
 * are hidden. Requests go to a Volley queue owned by this activity and stopped in onDestroy.
 */
package com.telderix.qmsales.activity.finance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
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
import com.telderix.qmsales.activity.bankrecharge.BankRechargeActivity;
import com.telderix.qmsales.entity.finance.FinanceOverviewReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 财务管理界面详情
 */
public class FinanceActivity extends BaseActivity {

    private Context mContext;
    private RequestQueue mVolleyQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before the findViewById calls below. The shared listener is
        // already non-null here because field initializers run when the object is constructed,
        // before onCreate.
        setContentView(R.layout.activity_finance);
        super.onCreate(savedInstanceState);
        ExitApplication.getInstance().addActivity(this);
        mContext = this;
        mVolleyQueue = Volley.newRequestQueue(this);
        findViewById(R.id.todayFinanceDetail).setOnClickListener(listener);
        findViewById(R.id.yestodayFinanceDetail).setOnClickListener(listener);

        findViewById(R.id.textViewTrasfer).setOnClickListener(listener);
        findViewById(R.id.textViewRecharge).setOnClickListener(listener);
        findViewById(R.id.textView4).setOnClickListener(listener);
        findViewById(R.id.im_common_backBtn).setOnClickListener(listener);
        ((TextView) findViewById(R.id.tv_common_title)).setText(R.string.menu_finance);

        //普通员工隐藏充值菜单
        if (StringUtil.isNotEmpty(ConstantsUtil.getEmpName())) {
            // Both the online top-up and the bank recharge entry are set to GONE, so they are
            // removed from the layout and take no space.
            findViewById(R.id.textViewRecharge).setVisibility(View.GONE);
            findViewById(R.id.textView4).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Requested in onResume rather than onCreate, so the figures reload each time this screen
        // returns from the transfer or top-up screens.
        getFinanceOverView();
        /* 友盟统计 */
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        /* 友盟统计 */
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
     * Both detail entries open the same FinanceDetailActivity and differ only in the "date" extra,
     * "today" or "yesterday". An id not listed in the switch does nothing.
     */
    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.todayFinanceDetail:
                    Intent financeDetailIntent = new Intent();
                    financeDetailIntent.putExtra("date","today");
                    financeDetailIntent.setClass(mContext, FinanceDetailActivity.class);
                    mContext.startActivity(financeDetailIntent);
                    break;
                case R.id.yestodayFinanceDetail:
                    Intent yfinanceDetailIntent = new Intent();
                    yfinanceDetailIntent.putExtra("date","yesterday");
                    yfinanceDetailIntent.setClass(mContext, FinanceDetailActivity.class);
                    mContext.startActivity(yfinanceDetailIntent);
                    break;
                case R.id.textViewTrasfer:
                    Intent intent = new Intent();
                    intent.setClass(mContext, TransferActivity.class);
                    mContext.startActivity(intent);
                    break;
                case R.id.textViewRecharge:
                    Intent chargeIntent = new Intent();
                    chargeIntent.setClass(mContext, ChargeActivity.class);
                    mContext.startActivity(chargeIntent);
                    break;
                case R.id.textView4:
                    mContext.startActivity(new Intent(mContext, BankRechargeActivity.class));
                    break;
                case R.id.im_common_backBtn:
                    finish();
                    break;
            }
        }
    };

    /**
     * Sends only the method name plus whatever RequestParamsUtil adds. A status other than 1 is
     * dropped without any message, while a Volley error shows the serviceError toast.
     */
    private void getFinanceOverView() {
        Map<String, String> params = new HashMap<String, String>();
        params.put(Constant.METHOD, "telderix.elife.finance.getOverview");
        params = RequestParamsUtil.getReqParam(params, true);
        Request<JSONObject> request = new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {
                FinanceOverviewReturn resp = new Gson().fromJson(response.toString(), FinanceOverviewReturn.class);
                if (resp.getStatus() == 1) {
                    setViewData(resp);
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
     * Expects getDailyAcctInfoList to hold at least two entries: index 0 fills the views ending in
     * 1, index 1 those ending in 2, and profitRate goes into the basicProfit views. A shorter list
     * throws IndexOutOfBoundsException, and a null data or acctInfo throws NullPointerException.
     */
    private void setViewData(FinanceOverviewReturn resp) {
        ((TextView) findViewById(R.id.blance)).setText(resp.getData().getAcctInfo().getBalance());
        ((TextView) findViewById(R.id.profitNum1)).setText(resp.getData().getDailyAcctInfoList().get(0).getProfit());
        ((TextView) findViewById(R.id.orderNum1)).setText(resp.getData().getDailyAcctInfoList().get(0).getOrderNum());
        ((TextView) findViewById(R.id.saleAmountNum1)).setText(resp.getData().getDailyAcctInfoList().get(0).getSaleAmount());
        ((TextView) findViewById(R.id.basicProfitNum1)).setText(resp.getData().getDailyAcctInfoList().get(0).getProfitRate());

        ((TextView) findViewById(R.id.profitNum2)).setText(resp.getData().getDailyAcctInfoList().get(1).getProfit());
        ((TextView) findViewById(R.id.orderNum2)).setText(resp.getData().getDailyAcctInfoList().get(1).getOrderNum());
        ((TextView) findViewById(R.id.saleAmountNum2)).setText(resp.getData().getDailyAcctInfoList().get(1).getSaleAmount());
        ((TextView) findViewById(R.id.basicProfitNum2)).setText(resp.getData().getDailyAcctInfoList().get(1).getProfitRate());

    }

}
