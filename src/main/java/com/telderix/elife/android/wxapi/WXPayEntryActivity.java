/*
 * Receives WeChat SDK callbacks after a payment and sends the user on. onCreate and onNewIntent
 * pass the incoming intent to the SDK, which calls onResp. On success, the order details kept in
 * ConstantsUtil decide whether the game bill screen or the general payment success screen opens,
 * and this activity then finishes. Error code -1 shows a dialog over this screen, and -2 simply
 * closes it.
 */
package com.telderix.elife.android.wxapi;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.BaseActivity;
import com.telderix.qmsales.activity.PaySuccessActivity;
import com.telderix.qmsales.activity.game.GameBillShowActivity;
import com.telderix.qmsales.adapter.PaySuccessListViewAdapter;
import com.telderix.qmsales.entity.SerializableMap;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.LogUtil;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashMap;

public class WXPayEntryActivity extends BaseActivity implements IWXAPIEventHandler {
	
	private String TAG = "WXPayEntryActivity";
	
	private IWXAPI api;
	private HashMap<String, Object> tempMap = new HashMap<String, Object>();
	private LinearLayout payResultLl;
	private ListView billDetailsLv;
	private ImageButton backBtn;
	private ArrayList<HashMap<String, Object>> dataList = 
			new ArrayList<HashMap<String, Object>>(); 
	private HashMap<String, Object> dataMap = new HashMap<String, Object>();
	private PaySuccessListViewAdapter adapter = null;

    /**
     * Nothing is fetched here; the payment result arrives through the intent instead.
     */
    @Override
	public void beginRequestData() {
		
	}
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccess);
		ExitApplication.getInstance().addActivity(this);
    	api = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
        payResultLl = (LinearLayout) findViewById(R.id.ll_paySuccess_payResult);
        // The result layout and detail list start hidden, and nothing in this class shows them
        // again.
        payResultLl.setVisibility(View.GONE);
        billDetailsLv = (ListView) findViewById(R.id.lv_paySuccess_billDetails);
        billDetailsLv.setVisibility(View.GONE);
        backBtn = (ImageButton) findViewById(R.id.im_common_backBtn);
	    backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    	api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this newer intent, matching the one the SDK
		// is given.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		LogUtil.i(TAG, "onResp, errCode = " + resp.errCode);
		// 5: response to a WeChat pay request
		if (resp.getType() == 5) {
			switch (resp.errCode) {
			case 0:
				// whichActivity and billId are read before the game branch clears the stored map.
				// The activity that ExitApplication reports as last is finished before the next
				// screen opens.
				tempMap = ConstantsUtil.getOrderMap();
				ExitApplication.getInstance().lastActivity().finish();
				String whichActivity = (String) tempMap.get("whichActivity");
				String billId = (String) tempMap.get("billId");
				// Only the game branch clears the stored order map; the other branch passes it to
				// PaySuccessActivity, wrapped in a SerializableMap under the key orderinfo.
				if("GameConfirmActivity".equals(whichActivity)){
					ConstantsUtil.setOrderMap(null);
					Intent intent = new Intent(mContext, GameBillShowActivity.class);
					intent.putExtra("relationPropId", billId);
					mContext.startActivity(intent);
					finish();
				}
				else {
					Intent intent = new Intent(WXPayEntryActivity.this, PaySuccessActivity.class);
					SerializableMap tmpmap = new SerializableMap();
					Bundle bundle = new Bundle();
					tmpmap.setMap(tempMap);
					bundle.putSerializable("orderinfo", tmpmap);
					intent.putExtras(bundle);
					startActivity(intent);
					finish();
				}
				break;
			// On -1 the screen stays open behind a dialog; any error code other than 0, -1 or -2
			// is ignored, leaving the activity open with its content hidden.
			case -1:
				payResultLl.setVisibility(View.GONE);
				billDetailsLv.setVisibility(View.GONE);
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(R.string.app_tip);
				builder.setMessage(getString(R.string.pay_result_failed));
				builder.show();
				break;
			case -2:
				finish();
				break;
			}
		}
	}
}
