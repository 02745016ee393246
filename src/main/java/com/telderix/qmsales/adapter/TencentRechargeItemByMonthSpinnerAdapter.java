package com.telderix.qmsales.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderix.elife.android.R;

import java.util.ArrayList;

/**
 * 按月充值的月数下拉列表适配器，每项按tencentRecharge_rechargeByMonth_item格式显示
 */
public class TencentRechargeItemByMonthSpinnerAdapter extends BaseAdapter {
    private ArrayList<Integer> listItems;
    private Context mContext;

    public TencentRechargeItemByMonthSpinnerAdapter(Context context, ArrayList<Integer> listItems) {
        mContext = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Integer getItem(int position) {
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_listview_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.common_listitem_title);
            holder.btn = (ImageView) convertView.findViewById(R.id.common_listitem_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Integer item = getItem(position);
        if (item != null) {
            holder.title.setText(String.format(mContext.getResources().getString(R.string.tencentRecharge_rechargeByMonth_item), item));
        }
        holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.btn.setVisibility(View.GONE);
        return convertView;
    }

    public class ViewHolder {
        public TextView title;
        public ImageView btn;
    }
}
