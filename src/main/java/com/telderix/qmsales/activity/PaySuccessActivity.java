/*
 * Lists the details of a completed payment. onCreate injects the views and calls initData, which
 * reads a SerializableMap from the "orderinfo" extra and turns each known field into a
 * title/content row for PaySuccessListViewAdapter. Each row title is the text of a string
 * resource, and that same text is the key looked up in the map, so a field appears only when the
 * map holds exactly that text as a key. After the rows are built, the order map in ConstantsUtil
 * is set to null. The footer buttons either close the page, or open HomeActivity and then close
 * the page.
 */
package com.telderix.qmsales.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.telderix.elife.android.R;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.adapter.PaySuccessListViewAdapter;
import com.telderix.qmsales.entity.SerializableMap;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 账单支付成功页面
 *
 */
public class PaySuccessActivity extends BaseActivity {
	
	@ViewInject(R.id.tv_common_title)
	private TextView title_tv;
	@ViewInject(R.id.im_common_backBtn)
	private ImageButton backBtn;
	@ViewInject(R.id.tv_paySuccess_reCreateBill)
	private TextView reCreateBillTv;
	@ViewInject(R.id.tv_paySuccess_backTohome)
	private TextView backToHomeTv;
	@ViewInject(R.id.lv_paySuccess_billDetails)
	private ListView billDetailsLv;

    /**
     * Field initialisers run during construction, so this is the activity itself; it serves as the
     * Context for the home Intent and for the adapter.
     */
    private Context mContext = this;
    /**
     * Holds the map taken from the "orderinfo" extra; initData replaces this empty map.
     */
    private HashMap<String, Object> tempMap = new HashMap<String, Object>();
    /**
     * Rows shown in the list, in the order initData adds them; each row is its own map with
     * "title" and "content" keys.
     */
    private ArrayList<HashMap<String, Object>> dataList = new ArrayList<HashMap<String, Object>>();
    /**
     * Working reference that is set to a new map before each row, so rows added earlier are not
     * changed by later ones.
     */
    private HashMap<String, Object> dataMap = new HashMap<String, Object>();
    private PaySuccessListViewAdapter adapter = null;
	
	
    @OnClick(R.id.im_common_backBtn)
    public void backBtnOnClick(View view){
    	finish();
    }
	
	/**
	 * Reissuing a bill only closes this page, which returns to the activity below it on the back
	 * stack.
	 */
	@OnClick(R.id.tv_paySuccess_reCreateBill)
	public void reCreateBillBtnClick(View view){
		finish();
	}
	
	/**
	 * Opens HomeActivity with a plain Intent and then finishes, so this page is not left on the
	 * stack.
	 */
	@OnClick(R.id.tv_paySuccess_backTohome)
	public void backToHomeBtnClick(View view){
		//skip to HomeActivity
		Intent intent = new Intent(mContext,HomeActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paysuccess);
		ViewUtils.inject(this);

		ExitApplication.getInstance().addActivity(this);
		title_tv.setText(getResources().getString(R.string.confirmSuccess));

		// initData needs the injected list view, so it runs after ViewUtils.inject.
		initData();
	}

	@Override
	public void beginRequestData() {
		
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    MobclickAgent.onPageStart(this.getClass().getSimpleName()); //统计页面
	    MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	protected void onPause() {
	    super.onPause();
	    MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	    MobclickAgent.onPause(this);
	}
	
	/**
	 * Builds dataList from the order map with one fixed check per field, and the order of the
	 * checks becomes the order of the rows. For example, a map holding only the billNo and
	 * preStore_money texts as keys yields two rows, bill number first and amount second, whatever
	 * order the map itself keeps. With no extras at all, no adapter is set and the list stays
	 * empty.
	 */
	private void initData(){
		if (getIntent().getExtras() != null) {
			// The extra is cast straight to SerializableMap, so whoever starts this page must put
			// that type under "orderinfo".
			SerializableMap serializableMap = (SerializableMap)getIntent().getExtras().get("orderinfo");
			tempMap = serializableMap.getMap();
			//交易流水号
			if (tempMap.containsKey(getResources().getString(R.string.billNo))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.billNo));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.billNo)));
				dataList.add(dataMap);
			}

			//充值卡号
			if (tempMap.containsKey(getResources().getString(R.string.card_number))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.card_number));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.card_number)));
				dataList.add(dataMap);
			}
			//卡类型
			if (tempMap.containsKey(getResources().getString(R.string.package_name))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.package_name));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.package_name)));
				dataList.add(dataMap);
			}
			
			//手机号码地区
			if (tempMap.containsKey(getResources().getString(R.string.phone_host_name))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.phone_host_name));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.phone_host_name)));
				dataList.add(dataMap);
			}

			// The card and SIM number rows follow the same pattern and sit between the phone
			// region row and the product name row.
			if (tempMap.containsKey(getResources().getString(R.string.cid_number))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.cid_number));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.cid_number)));
				dataList.add(dataMap);
			}
			
			if (tempMap.containsKey(getResources().getString(R.string.sim_number))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.sim_number));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.sim_number)));
				dataList.add(dataMap);
			}
			//产品名称
			if (tempMap.containsKey(getResources().getString(R.string.productName))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.productName));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.productName)));
				dataList.add(dataMap);
			}
			
			//充值金额
			if (tempMap.containsKey(getResources().getString(R.string.preStore_money))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.preStore_money));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.preStore_money)));
				dataList.add(dataMap);
			}
			//话费充值的号码信息
			if (tempMap.containsKey(getResources().getString(R.string.phoneNumber))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.phoneNumber));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.phoneNumber)));
				dataList.add(dataMap);
			}
			//话费充值的面值信息
			if (tempMap.containsKey(getResources().getString(R.string.retailPrice))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.retailPrice));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.retailPrice)));
				dataList.add(dataMap);
			}
			// 充值方式
			if (tempMap.containsKey(getResources().getString(R.string.rechargeMode))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.rechargeMode));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.rechargeMode)));
				dataList.add(dataMap);
			}
			//收款银行
			if (tempMap.containsKey(getResources().getString(R.string.financeService_receiveBank))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.financeService_receiveBank));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.financeService_receiveBank)));
				dataList.add(dataMap);
			}
			//收款人账号
			if (tempMap.containsKey(getResources().getString(R.string.bankTransfer_billConfirm_cardNo))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.bankTransfer_billConfirm_cardNo));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.bankTransfer_billConfirm_cardNo)));
				dataList.add(dataMap);
			}
			//收款人姓名
			if (tempMap.containsKey(getResources().getString(R.string.bankTransfer_billConfirm_holderName))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.bankTransfer_billConfirm_holderName));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.bankTransfer_billConfirm_holderName)));
				dataList.add(dataMap);
			}
			//收款人手机
			if (tempMap.containsKey(getResources().getString(R.string.bankTransfer_billConfirm_holderMobile))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.bankTransfer_billConfirm_holderMobile));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.bankTransfer_billConfirm_holderMobile)));
				dataList.add(dataMap);
			}
			//手机快捷汇款回执编号
			if (tempMap.containsKey(getResources().getString(R.string.financeService_remitNum))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.financeService_remitNum));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.financeService_remitNum)));
				dataList.add(dataMap);
			}
			//支付宝充值：支付宝支付编号
			if (tempMap.containsKey(getResources().getString(R.string.alipayRecharge_payNo))){
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.alipayRecharge_payNo));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.alipayRecharge_payNo)));
				dataList.add(dataMap);
			}
			//支付宝充值：充值金额
			if (tempMap.containsKey(getResources().getString(R.string.alipayRecharge_amount))) {
				dataMap = new HashMap<String,Object>();
				dataMap.put("title", getResources().getString(R.string.alipayRecharge_amount));
				dataMap.put("content", tempMap.get(getResources().getString(R.string.alipayRecharge_amount)));
				dataList.add(dataMap);
			}
		
			// The adapter is created only after all rows have been collected.
			adapter = new PaySuccessListViewAdapter(mContext,dataList);
			billDetailsLv.setAdapter(adapter);
			// Clears the order map held by ConstantsUtil once its details are on screen; this page
			// reads its own data from the intent, not from that shared map.
			ConstantsUtil.setOrderMap(null);
		}
	}

	/**
	 * Only passes the call to BaseActivity; this page starts no requests, so there is nothing to
	 * cancel on stop.
	 */
	@Override
	protected void onStop() {
		super.onStop();
	}
}
