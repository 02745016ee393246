/*
 * Swaps the parent confirmation screen's layout for the card layout and uses the parent's
 * order-info hook to fill the card fields. The mobile number comes from the launching intent, and
 * the other fields come from the response's "order" object.
 */
package com.telderix.qmsales.activity.cardrecharge;

import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.rechargepublic.LifeRechargeBillConfirmActivity;
import com.telderix.qmsales.entity.CardRecharge.CardBillReturn;
import com.telderix.qmsales.utils.LogUtil;

import org.json.JSONObject;

/**
 * 开卡账单确认页面：账单、超级密码/微信支付与生活缴费账单确认相同，换用自己的布局，
 * 另外显示开卡号码、套餐、机主姓名、证件号码、SIM卡号、预存款和应付金额
 */
public class CardRechargeBillConfirmActivity extends LifeRechargeBillConfirmActivity {

    /**
     * The argument is ignored. Every call, whatever id the parent passes, inflates
     * activity_cardrecharge_billconfirm, so any view id the parent looks up must exist in that
     * layout too.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_cardrecharge_billconfirm);
    }

    /**
     * 开卡订单详情：getOrderInfo 的 order 里的号卡字段
     */
    @Override
    protected void onOrderInfo(JSONObject response) {
        ((TextView) findViewById(R.id.tv_billconfirm_mobile_no)).setText(getIntent().getStringExtra(Constant.MOBILE_NO));
        // The mobile number is set above this block, so it still shows when the order cannot be
        // parsed.
        try {
            // The "order" object is turned back into a string and mapped onto CardRechargeBill. A
            // response without "order" throws a JSONException here.
            CardBillReturn.CardRechargeBill bill = MJsonUtil.JsonStringToObject(
                    response.getJSONObject("order").toString(), CardBillReturn.CardRechargeBill.class);
            ((TextView) findViewById(R.id.tv_billconfirm_package_name)).setText(bill.getPackageName());
            ((TextView) findViewById(R.id.tv_billconfirm_host_name)).setText(bill.getCustomerName());
            ((TextView) findViewById(R.id.tv_billconfirm_cardID_name)).setText(bill.getIdNo());
            ((TextView) findViewById(R.id.tv_billconfirm_simcard_no)).setText(bill.getSimCardId());
            ((TextView) findViewById(R.id.tv_billconfirm_prestore_name)).setText(bill.getPreStore());
            ((TextView) findViewById(R.id.tv_billconfirm_should_patmoney)).setText(bill.getSaleAmount());
        } catch (Exception e) {
            // Every failure, including a missing key, a bad mapping or a null bill, is only
            // logged. Fields already set keep their text, and the rest keep the layout's defaults.
            LogUtil.i("CardRechargeBillConfirmActivity", e.toString());
        }
    }
}
