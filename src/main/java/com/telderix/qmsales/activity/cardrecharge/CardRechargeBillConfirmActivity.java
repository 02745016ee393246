package com.telderix.qmsales.activity.cardrecharge;

import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.MJsonUtil;
import com.telderix.qmsales.activity.rechargepublic.LifeRechargeBillConfirmActivity;
import com.telderix.qmsales.entity.CardRecharge.CardBillReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 开卡账单确认页面：账单、超级密码/微信支付与生活缴费账单确认相同，换用自己的布局，
 * 另外显示开卡号码、套餐、机主姓名、证件号码、SIM卡号、预存款和应付金额
 */
public class CardRechargeBillConfirmActivity extends LifeRechargeBillConfirmActivity {
    private RequestQueue cardVolleyQueue;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(R.layout.activity_cardrecharge_billconfirm);
    }

    @Override
    public void beginRequestData() {
        super.beginRequestData();
        getCardOrderInfo();
    }

    /**
     * 获取开卡订单详情(getOrderInfo的order)；出错提示已由父类的同一请求处理
     */
    private void getCardOrderInfo() {
        ((TextView) findViewById(R.id.tv_billconfirm_mobile_no)).setText(getIntent().getStringExtra(Constant.MOBILE_NO));
        Map<String, String> requestParam = new HashMap<String, String>();
        requestParam.put(Constant.METHOD, "telderix.elife.buy.base.getOrderInfo");
        requestParam.put(Constant.BILL_ID, getIntent().getStringExtra(Constant.BILL_ID));
        requestParam = RequestParamsUtil.getReqParam(requestParam, true);
        if (cardVolleyQueue == null) {
            cardVolleyQueue = Volley.newRequestQueue(this);
        }
        cardVolleyQueue.add(new NormalPostRequest(ConstantsUtil.getServerUrl(), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    CardBillReturn.CardRechargeBill bill = MJsonUtil.JsonStringToObject(
                            response.getJSONObject("order").toString(), CardBillReturn.CardRechargeBill.class);
                    ((TextView) findViewById(R.id.tv_billconfirm_package_name)).setText(bill.getPackageName());
                    ((TextView) findViewById(R.id.tv_billconfirm_host_name)).setText(bill.getCustomerName());
                    ((TextView) findViewById(R.id.tv_billconfirm_cardID_name)).setText(bill.getIdNo());
                    ((TextView) findViewById(R.id.tv_billconfirm_simcard_no)).setText(bill.getSimCardId());
                    ((TextView) findViewById(R.id.tv_billconfirm_prestore_name)).setText(bill.getPreStore());
                    ((TextView) findViewById(R.id.tv_billconfirm_should_patmoney)).setText(bill.getSaleAmount());
                } catch (Exception e) {
                    LogUtil.i("CardRechargeBillConfirmActivity", e.toString());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtil.i("CardRechargeBillConfirmActivity", error.toString());
            }
        }, requestParam));
    }
}
