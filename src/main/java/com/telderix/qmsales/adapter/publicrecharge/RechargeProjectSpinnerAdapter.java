package com.telderix.qmsales.adapter.publicrecharge;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.rechargepublic.RechargeProjectReturn;

import java.util.ArrayList;

/**
 * 充值项目下拉列表适配器
 */
public class RechargeProjectSpinnerAdapter extends BaseAdapter {
    private ArrayList<RechargeProjectReturn.RechargeProjectItem> listItems;
    private Context mContext;

    public RechargeProjectSpinnerAdapter(Context context, ArrayList<RechargeProjectReturn.RechargeProjectItem> listItems) {
        mContext = context;
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public RechargeProjectReturn.RechargeProjectItem getItem(int position) {
        // 越界时返回第一项，列表为空时返回null
        return position < listItems.size() ? listItems.get(position) : (listItems.size() > 0 ? listItems.get(0) : null);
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
        RechargeProjectReturn.RechargeProjectItem item = getItem(position);
        if (item != null) {
            holder.title.setText(item.getProjectName());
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
