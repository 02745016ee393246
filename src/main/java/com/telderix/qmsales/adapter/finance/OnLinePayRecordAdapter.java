/*
 * Shows online payment records one per row, filling in the recharge number, time, amount and state
 * name straight from each list entry. Rows are reused through ViewHolder, and the adapter only
 * reads the list, never changing it.
 */
package com.telderix.qmsales.adapter.finance;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.finance.ChargeRecordReturn;

import java.util.ArrayList;
import java.util.List;

public class OnLinePayRecordAdapter extends BaseAdapter{
	/**
	 * Holds the caller's list by reference, so entries the caller adds show after
	 * notifyDataSetChanged.
	 */
	private List<ChargeRecordReturn.DataList> mDetailList = new ArrayList<ChargeRecordReturn.DataList>();
	private Context mContext;
	private LayoutInflater mLayoutInflater;
	
	public OnLinePayRecordAdapter(Context context,List<ChargeRecordReturn.DataList> recordList) {
		mDetailList = recordList;
		mContext = context;
		mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return mDetailList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mDetailList.get(pos);
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	public View getView(int position, View view, ViewGroup vg) {
		ViewHolder vh;
		if (view == null) {
			vh = new ViewHolder();
			view = mLayoutInflater.inflate(R.layout.charge_record_item,null);
			vh.rechargeNo = (TextView) view.findViewById(R.id.rechargeNo);
			vh.rechargeTime = (TextView) view.findViewById(R.id.rechargeTime);
			vh.rechargeAmount = (TextView) view.findViewById(R.id.rechargeAmount);
			vh.stateName = (TextView) view.findViewById(R.id.stateName);
			view.setTag(vh);
		} else {
			vh = (ViewHolder) view.getTag();
		}

		// There is no bounds fallback here, so a position outside the list throws from get.
		ChargeRecordReturn.DataList detail = mDetailList.get(position);
		vh.rechargeNo.setText(detail.getRechargeNo());
		vh.rechargeTime.setText(detail.getRechargeTime());
		vh.rechargeAmount.setText(detail.getRechargeAmount());
		vh.stateName.setText(detail.getStateName());
		
		return view;
	}

	class ViewHolder {
		TextView rechargeNo,rechargeTime,rechargeAmount,stateName,payTypeName;
	}
}
