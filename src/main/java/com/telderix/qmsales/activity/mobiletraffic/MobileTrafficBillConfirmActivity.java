/*
 * Overrides setContentView so that whatever layout id the inherited code passes is ignored and
 * this screen's own layout is inflated instead.
 */
package com.telderix.qmsales.activity.mobiletraffic;

import com.telderix.elife.android.R;
import com.telderix.qmsales.activity.rechargepublic.LifeRechargeBillConfirmActivity;

/**
 * 流量充值账单确认页面：与生活缴费账单确认相同（账单、超级密码/微信支付），只换用自己的布局
 */
public class MobileTrafficBillConfirmActivity extends LifeRechargeBillConfirmActivity {

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_mobiletraffic_billconfirm);
    }
}
