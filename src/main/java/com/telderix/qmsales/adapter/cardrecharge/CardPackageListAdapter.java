/*
 * Lists open-card packages. Each row shows a package's name and its pre-store amount as the reply
 * gives them. Views come from card_package_listview_item and are cached in a ViewHolder tag so
 * recycled rows skip the lookups. getItem returns the typed package, so a click handler can read
 * it without a cast.
 */
package com.telderix.qmsales.adapter.cardrecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.CardRecharge.CardPackageListReturn;

import java.util.ArrayList;

/**
 * 开卡套餐列表适配器：每行显示套餐名称和预存金额
 */
public class CardPackageListAdapter extends BaseAdapter{
	private Context mContext;
	/**
	 * The caller's list, read directly by getCount and getView.
	 */
	private ArrayList<CardPackageListReturn.CardPackage> listItems;

	public CardPackageListAdapter(Context context,ArrayList<CardPackageListReturn.CardPackage> listItems){
		mContext = context;
		this.listItems = listItems;
	}

	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public CardPackageListReturn.CardPackage getItem(int position) {
		return listItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.card_package_listview_item, null);
			holder.packageName = (TextView) convertView.findViewById(R.id.tv_packagename);
			holder.preStore = (TextView) convertView.findViewById(R.id.tv_package_prestore);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		CardPackageListReturn.CardPackage item = listItems.get(position);
		holder.packageName.setText(item.getPackageName());
		// preStore is a String in the reply, so it is shown as is, with no number formatting.
		holder.preStore.setText(item.getPreStore());
		return convertView;
	}

	public class ViewHolder {
		public TextView packageName;
		public TextView preStore;
	}
}
