/*
 * Shows the details of a game order after a purchase. onCreate reads the bill id from the
 * "relationPropId" intent extra, binds the views, collapses the optional rows, and then posts a
 * getOrderInfo request through this activity's Volley queue. The JSON reply is parsed with Gson.
 * Status 1 fills the screen through showView, any other status goes to the shared error helper,
 * and a network failure shows a toast. Rows hidden by hideAll come back only when the matching
 * order field is non-empty.
 */
package com.telderix.qmsales.activity.game;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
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
import com.telderix.qmsales.activity.HomeActivity;
import com.telderix.qmsales.adapter.CardDetailAdapter;
import com.telderix.qmsales.entity.game.OrderInfoDataReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 游戏订单
 */
public class GameBillShowActivity extends BaseActivity {
	/**
	 * Despite its name, tapping this view only closes the screen, as wired in initWidgets.
	 */
	private TextView confirmPayBtn;
	private TextView errorText;
	private TextView battleAccount;
	private TextView rechargeAccount;
	
	private TextView gameArea;
	private TextView receiveMobile;
	
	private TextView faceValueTotal;
	private TextView saleAmount;
	private TextView billIdView;
	private TextView itemName;

	private ListView cardList;
	private CardDetailAdapter cardDetailAdapter;
	
	/**
	 * Created in onCreate and stopped in onDestroy, so any reply still in flight is not delivered
	 * after the activity is gone.
	 */
	private RequestQueue mVolleyQueue;
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.game_bill_show);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		mContext = this;
		mVolleyQueue = Volley.newRequestQueue(this);
		String billId = getIntent().getStringExtra("relationPropId");
		// When the extra is missing or empty, no widget field is assigned and no request is sent,
		// so the layout stays exactly as inflated.
		if(!StringUtil.isEmpty(billId)){
			initWidgets();
			// Must run before the request, because showView only ever makes sections visible and
			// never hides them.
			hideAll();
			getOrderInfoData(billId);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Uses the simple class name as the page key, so it pairs with the onPageEnd call in
		// onPause.
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MobclickAgent.onPause(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mVolleyQueue != null) {
			mVolleyQueue.stop();
		}
	}
	
	/**
	 * Left empty; this screen starts its loading from onCreate instead.
	 */
	@Override
	public void beginRequestData() {
		
	}
	
	/**
	 * The given id is sent to the server under the "billId" key.
	 */
	private void getOrderInfoData(final String orderId){
		Map<String, String> params = new HashMap<>();
		params.put(Constant.METHOD, "telderix.elife.buy.base.getOrderInfo");
		params.put("billId", orderId);
		// The helper's returned map replaces the local one, so only its output is posted.
		params = RequestParamsUtil.getReqParam(params, true);
		Request<JSONObject> request=new NormalPostRequest(ConstantsUtil.getServerUrl(),new Response.Listener<JSONObject>() {
			@Override
			public void onResponse(JSONObject response) {
				// The reply object is turned back into a string so that Gson can map it onto
				// OrderInfoDataReturn.
				OrderInfoDataReturn resp= new Gson().fromJson(response.toString(), OrderInfoDataReturn.class);
				// A status of exactly 1 counts as success; every other value is handled as a
				// server-side error.
				if(resp.getStatus()==1){
					showView(resp.getOrder());
				}else{
					// The raw reply text and the errorText view go to the helper, which decides
					// what message to show.
					RequestErrorUtil.errorMsgHandle(mContext, errorText, response.toString());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError volleyError) {
				// Every Volley failure gets the same generic serviceError toast, and errorText is
				// left untouched.
				Toast.makeText(mContext, getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
			}
		},params);
		mVolleyQueue.add(request);
	}
	
	private void initWidgets() {
		battleAccount=(TextView) findViewById(R.id.battleAccount);
		rechargeAccount=(TextView)findViewById(R.id.rechargeAccount);
		gameArea=(TextView) findViewById(R.id.gameArea);
		receiveMobile=(TextView) findViewById(R.id.receiveMobile);
		faceValueTotal=(TextView) findViewById(R.id.faceValueTotal);
		saleAmount=(TextView) findViewById(R.id.saleAmount);
		itemName = (TextView) findViewById(R.id.itemName);
		billIdView=(TextView) findViewById(R.id.billId);
		cardList=(ListView) findViewById(R.id.listView);
		errorText = (TextView) findViewById(R.id.tv_errorMsg);
		TextView title = (TextView) findViewById(R.id.tv_common_title);
		// The title is always the pay-success string, whatever the order's state.
		title.setText(R.string.pay_success);
		confirmPayBtn = (TextView) findViewById(R.id.confirmPayBtn);
		findViewById(R.id.im_common_backBtn).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GameBillShowActivity.this.finish();
			}
		});
		
		findViewById(R.id.tv_paySuccess_backTohome).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// HomeActivity is started before this screen finishes, so going back from home
				// does not return here.
				Intent intent = new Intent(mContext, HomeActivity.class);
				startActivity(intent);
				GameBillShowActivity.this.finish();
			}
		});
		
		confirmPayBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * A null order leaves the screen in the state hideAll put it in, with only the always-shown
	 * fields empty.
	 */
	private void showView(OrderInfoDataReturn.Order data){
		if(data!=null){
			if(!StringUtil.isEmpty(data.getBattleAccount())){
				findViewById(R.id.layoutBattle).setVisibility(View.VISIBLE);
				findViewById(R.id.lineBattle).setVisibility(View.VISIBLE);
				battleAccount.setText(data.getBattleAccount());
			}
			if(!StringUtil.isEmpty(data.getRechargeAccount())){
				findViewById(R.id.layoutRechargeAccount).setVisibility(View.VISIBLE);
				findViewById(R.id.lineRechargeAccount).setVisibility(View.VISIBLE);
				rechargeAccount.setText(data.getRechargeAccount());
			}
			if(!StringUtil.isEmpty(data.getGameArea())){
				findViewById(R.id.layoutArea).setVisibility(View.VISIBLE);
				// Area and server are joined with no separator, so area "A" and server "B" show as
				// "AB". Only the area is checked for emptiness.
				gameArea.setText(data.getGameArea() + data.getGameServer());
				findViewById(R.id.lineArea).setVisibility(View.VISIBLE);
			}
			if (!StringUtil.isEmpty(data.getReceiveMobile())) {
				findViewById(R.id.layoutReceiveMobile).setVisibility(View.VISIBLE);
				findViewById(R.id.lineReceiveMobile).setVisibility(View.VISIBLE);
				receiveMobile.setText(data.getReceiveMobile());
			}
			
			// These four fields are set for every non-null order, because their rows are never
			// hidden.
			faceValueTotal.setText(data.getItemNum());
			saleAmount.setText(data.getSaleAmount());
			itemName.setText(data.getItemName());
			billIdView.setText(data.getBillId());
			
			// The card section appears only for a non-empty list, and each call builds a new
			// adapter over that list.
			if(data.getCardPwdList()!=null && !data.getCardPwdList().isEmpty()){
				findViewById(R.id.layoutCardDetail).setVisibility(View.VISIBLE);
				 cardDetailAdapter=new CardDetailAdapter(mContext, data.getCardPwdList());
				cardList.setAdapter(cardDetailAdapter);	
			}
		}		
	}
	
	/**
	 * Each divider line is hidden together with its row, so no separator is left behind a
	 * collapsed section. showView re-shows each line together with its row.
	 */
	private void hideAll(){
		findViewById(R.id.layoutBattle).setVisibility(View.GONE);
		findViewById(R.id.layoutRechargeAccount).setVisibility(View.GONE);
		findViewById(R.id.layoutArea).setVisibility(View.GONE);
		findViewById(R.id.layoutReceiveMobile).setVisibility(View.GONE);
		findViewById(R.id.layoutCardDetail).setVisibility(View.GONE);
		
		findViewById(R.id.lineBattle).setVisibility(View.GONE);
		findViewById(R.id.lineRechargeAccount).setVisibility(View.GONE);
		findViewById(R.id.lineReceiveMobile).setVisibility(View.GONE);
		findViewById(R.id.lineArea).setVisibility(View.GONE);
	}
}
