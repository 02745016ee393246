/*
 * Lists SIM card numbers: each row is the card_sim_listview_item layout, whose root is cast
 * straight to a TextView, and getView writes the card's getSimCardId into it. getItem gives the
 * typed SimCard for the chosen row.
 */
package com.telderix.qmsales.adapter.cardrecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.CardRecharge.SimCardListReturn;

import java.util.ArrayList;

/**
 * SIM卡号列表适配器：每行显示一个SIM卡号(simCardId，点选后填入SIM卡号输入框)
 */
public class CardRechargeSIMListAdapter extends BaseAdapter{
	/**
	 * Used only to get a LayoutInflater for new rows.
	 */
	private Context mContext;
	private ArrayList<SimCardListReturn.SimCard> listItems;

	public CardRechargeSIMListAdapter(Context context,ArrayList<SimCardListReturn.SimCard> listItems){
		mContext = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public SimCardListReturn.SimCard getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// 行布局的根节点就是显示卡号的TextView
		if (convertView == null) {
			// No holder is needed since the row is a single TextView; a recycled view is reused as
			// is.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_sim_listview_item, null);
		}
		((TextView) convertView).setText(listItems.get(position).getSimCardId());
		return convertView;
	}
}
