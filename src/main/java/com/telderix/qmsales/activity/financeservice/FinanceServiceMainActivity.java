/*
 * Builds a two-tab screen: it fills the static fields the tab pages read, sets the title and back
 * button, then passes the pager, the radio group and the page class names to bindTabs. The names
 * are given in tab order. The static fields are overwritten by each onCreate, so the most recent
 * instance's values are what every page sees. Analytics sessions are opened in onResume and closed
 * in onPause.
 */
package com.telderix.qmsales.activity.financeservice;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.financeservice.fragment.AlipayRechargeFragment;
import com.telderix.qmsales.activity.financeservice.fragment.CreditTransferFragment;
import com.telderix.qmsales.fragment.BaseFragment;
import com.umeng.analytics.MobclickAgent;

/**
 * 金融服务：标签1为支付宝充值（AlipayRechargeFragment），标签2为信用卡还款（CreditTransferFragment）。
 * Fragment 从下面的静态字段取请求队列、网络状态和类目ID，所以它们在装载页面之前赋值。
 */
public class FinanceServiceMainActivity extends BaseFragment {
    /**
     * A single queue is shared by both pages through this static field. A new queue replaces it on
     * every onCreate.
     */
    public static RequestQueue mVolleyQueue;
    /**
     * Stays false until onCreate has checked the connection.
     */
    public static boolean netWorkIsNormal = false;
    public static String customCateId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_financeservice);
        ExitApplication.getInstance().addActivity(this);
        // 从菜单页进入时没有类目ID，此时为""（下单参数不能为null，服务器按商品定类目）
        customCateId = getIntent().hasExtra(Constant.CUSTOMCATEID) ? getIntent().getStringExtra(Constant.CUSTOMCATEID) : "";
        // 页面在首次布局时创建并按此标志请求数据，所以这里直接取当前网络状态
        netWorkIsNormal = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo() != null;
        // No connection only shows a warning; the tabs are still built.
        if (!netWorkIsNormal) {
            Toast.makeText(this, getResources().getString(R.string.netConnectedError), Toast.LENGTH_SHORT).show();
        }
        // Created before initComponents so the queue exists when the pages are created and start
        // requesting.
        mVolleyQueue = Volley.newRequestQueue(this);
        initComponents();
    }

    private void initComponents() {
        ((TextView) findViewById(R.id.tv_common_title)).setText(R.string.financialService);
        findViewById(R.id.im_common_backBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // bindTabs receives the page class names rather than instances.
        bindTabs((ViewPager) findViewById(R.id.vpContainer), (RadioGroup) findViewById(R.id.rgTabButtons),
                AlipayRechargeFragment.class.getName(), CreditTransferFragment.class.getName());
    }

    @Override
    protected void onResume() {
        // This call is paired with the one in onPause, so each resume must have a matching pause
        // for the session to be counted.
        super.onResume();
        // 友盟统计
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 友盟统计
        MobclickAgent.onPause(this);
    }
}
