/*
 * Shows bank remittance records and lets the user send a remind for one that is still pending.
 * getView fills each row from the record list, showing the remind button only for status "0" and
 * drawing it as remind or reminded from the record's hasNoticed flag. Tapping a remind that has
 * not been sent posts a request through the shared Volley queue. On status 1 the record is flagged
 * as noticed and notifyDataSetChanged redraws the button as reminded, so the list entry, not the
 * button, holds the remind state.
 */
package com.telderix.qmsales.adapter.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.entity.device.DeviceBaseReturn;
import com.telderix.qmsales.entity.finance.BankRemitRecordReturn;
import com.telderix.qmsales.network.NormalPostRequest;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.ConstantsUtil;
import com.telderix.qmsales.utils.RequestErrorUtil;
import com.telderix.qmsales.utils.RequestParamsUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class BankRemitRecordAdapter extends BaseAdapter {
	/**
	 * The caller's list is held by reference, and the reply handler writes hasNoticed into it by
	 * position.
	 */
	private List<BankRemitRecordReturn.DataList> mDetailList = new ArrayList<BankRemitRecordReturn.DataList>();
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	private RequestQueue mVolleyQueue;

	public BankRemitRecordAdapter(Context context,RequestQueue requestQueue,List<BankRemitRecordReturn.DataList> recordList) {
		mDetailList = recordList;
		mContext = context;
		this.mVolleyQueue = requestQueue;
		mLayoutInflater = LayoutInflater.from(context);
	}

	public int getCount() {
		return mDetailList.size();
	}

	public Object getItem(int pos) {
		return mDetailList.get(pos);
	}

	public long getItemId(int i) {
		return 0;
	}

	public View getView(final int position, View view, ViewGroup vg) {
		ViewHolder vh;
		if (view == null) {
			vh = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.charge_bankremit_record_item,null);
			vh.receiveBankName = ((TextView) view.findViewById(R.id.receiveBankName));
			vh.rechargeTime = ((TextView) view.findViewById(R.id.rechargeTime));
			vh.receiveBankNo = ((TextView) view.findViewById(R.id.receiveBankNo));
			vh.remitBalance = ((TextView) view.findViewById(R.id.remitBalance));
			vh.rechargeState = ((TextView) view.findViewById(R.id.rechargeState));
			vh.remitBank = ((TextView) view.findViewById(R.id.remitBank));
			vh.tixingBtn = ((Button) view.findViewById(R.id.tixingBtn));
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		final BankRemitRecordReturn.DataList detail = mDetailList.get(position);
		vh.receiveBankName.setText(detail.getReceiveBank());
		vh.rechargeTime.setText(detail.getRemitTime());
		CommonUtil.bankCardNumAddSpace(vh.receiveBankNo, detail.getReceiveAccountNo());
		vh.remitBalance.setText(detail.getRemitAmount());
		vh.remitBank.setText(detail.getRemitBank());
		// Status must be non-null, since equals is called on it; "0" is pending and is the only
		// state with a visible button, while "1", "2" and "-1" map to the labels below with the
		// button hidden.
		String status = detail.getStatus();
		if(status.equals("0")){
			vh.tixingBtn.setVisibility(View.VISIBLE);
			vh.rechargeState.setText("未处理");
			// The button's text, colour and frame are set from hasNoticed on every bind, so a
			// recycled row never keeps another record's remind look.
			if(detail.isHasNoticed()){
				vh.tixingBtn.setText(mContext.getResources().getString(R.string.reminded));
				vh.tixingBtn.setTextColor(mContext.getResources().getColor(R.color.textColor_gray));
				vh.tixingBtn.setBackgroundResource(R.drawable.common_graykuang);
			}else{
				vh.tixingBtn.setText(mContext.getResources().getString(R.string.remind));
				vh.tixingBtn.setTextColor(mContext.getResources().getColor(R.color.currentStyleColor));
				vh.tixingBtn.setBackgroundResource(R.drawable.common_bluekuang);
			}
		}else{
			vh.tixingBtn.setVisibility(View.GONE);
			if(status.equals("1")){
				vh.rechargeState.setText("已加点");
			}else if(status.equals("2")){
				vh.rechargeState.setText("已确认");
			}else if(status.equals("-1")){
				vh.rechargeState.setText("已撤销");
			}
		}
		
		// A final copy lets the click listener reach this row's button; the listener is replaced
		// on every bind, so it always refers to the record at this position.
		final ViewHolder holder = vh;
		vh.tixingBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the remind text starts a request; once the button reads reminded, a tap
				// does nothing, so one record is not reminded twice from this list.
				if(holder.tixingBtn.getText().equals(mContext.getResources().getString(R.string.remind))){
					getBankRemitRecordList(holder.tixingBtn,detail.getReceiveBank(),detail.getRemitAmount(),position);
				}
			}
		});
		return view;
	}

	class ViewHolder {
		TextView receiveBankName,rechargeTime,receiveBankNo,remitBalance,rechargeState,remitBank;
		Button tixingBtn;
	}
	
	/**
	 * Despite its name, this method posts a remind for one remittance, identified by receiving
	 * bank name and amount. A network error shows the server-busy toast.
	 */
	private void getBankRemitRecordList(final Button remindBtn, String receiveBankName, String amount,final int position){
		//向服务器发送转账提醒
        Map<String,String> params = new HashMap<String,String>();
        // The server picks the action from this method name; the remittance itself is named only
        // by receiving bank and amount.
        params.put(Constant.METHOD, "telderix.elife.bankRemit.remind");
        params.put("bankName", receiveBankName);
        params.put("amount", amount);
        
        params = RequestParamsUtil.getReqParam(params,true);
        NormalPostRequest postRequest = new NormalPostRequest(ConstantsUtil.getServerUrl(),
        		new Response.Listener<JSONObject>() {
		            @Override
		            public void onResponse(JSONObject response) {
		            	 // When errorMsgHandle returns true the reply goes no further; only
		            	 // otherwise is it parsed as a DeviceBaseReturn.
		            	 if (!RequestErrorUtil.errorMsgHandle(mContext,response.toString())){
		                    Gson gson = new Gson();     //谷歌官方JSON解析类
		                    DeviceBaseReturn back = gson.fromJson(response.toString(), DeviceBaseReturn.class);
		                    if(back.getStatus() == 1){//提醒成功
		                    	// The position was captured at click time, so the flag lands on
		                    	// whichever record is at that index when the reply arrives; the
		                    	// list must not be reordered while a remind is in flight.
		                    	mDetailList.get(position).setHasNoticed(true);
		                    	notifyDataSetChanged();
		                	}else{//提醒失败
		                		Toast.makeText(mContext, "提醒失败，请稍后重试！", Toast.LENGTH_SHORT).show();
		                	}
		                }
		            }
        		},
        		new Response.ErrorListener() {
		            @Override
		            public void onErrorResponse(VolleyError error) {
		            	// A network failure only shows a toast; the button still reads remind, so
		            	// the user can tap again.
		            	Toast.makeText(mContext, mContext.getResources().getString(R.string.serviceError), Toast.LENGTH_SHORT).show();
		            }
        		}, params);
        // The request runs asynchronously, so this method returns before either callback fires.
        mVolleyQueue.add(postRequest);
	}
}
