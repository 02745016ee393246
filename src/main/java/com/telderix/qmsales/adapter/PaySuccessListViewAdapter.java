/*
 * Feeds the pay-success order detail list from a list of maps. Each row inflates
 * paysuccess_listview_item once and keeps its two text views in a ViewHolder tag for reuse. On
 * every bind it copies the map's "title" and "content" values into them. The caller's list is held
 * as given, so getCount and getItem read it live.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.elife.android.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 支付成功页订单明细列表适配器：每行显示"title"和"content"
 */
public class PaySuccessListViewAdapter extends BaseAdapter {
    private ArrayList<HashMap<String, Object>> dataList;
    private LayoutInflater mLayoutInflater;

    public PaySuccessListViewAdapter(Context context, ArrayList<HashMap<String, Object>> dataList) {
        this.dataList = dataList;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public HashMap<String, Object> getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            vh = new ViewHolder();
            // Inflated only when no recycled row is passed; reused rows skip the findViewById
            // lookups by way of the tag.
            convertView = mLayoutInflater.inflate(R.layout.paysuccess_listview_item, null);
            vh.title = (TextView) convertView.findViewById(R.id.tv_paySuccessItem_title);
            vh.content = (TextView) convertView.findViewById(R.id.tv_paySuccessItem_content);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }
        HashMap<String, Object> item = dataList.get(position);
        // A null title shows as the text "null", since String.valueOf does not turn it into an
        // empty string.
        vh.title.setText(String.valueOf(item.get("title")));
        // 值为null的行显示为空
        vh.content.setText(item.get("content") == null ? "" : item.get("content").toString());
        return convertView;
    }

    class ViewHolder {
        TextView title;
        TextView content;
    }
}
