/*
 * Backs a ListView whose rows come from a list of maps. getCount and getItem read the caller's
 * list directly. getView inflates common_listview_item once per recycled row, caches its title and
 * arrow views in a ViewHolder set as the tag, then writes the map's "title" value and shows the
 * arrow. Other keys stay in the map for whoever reads getItem.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telderix.elife.android.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 通用列表适配器：每行显示map中"title"的文字和右侧箭头，"content"不显示(由调用方读取)
 */
public class CommonListViewAdapter extends BaseAdapter {
    /**
     * Held by reference, so the caller's edits show once notifyDataSetChanged is called.
     */
    private ArrayList<Map<String, Object>> listItems;
    private LayoutInflater mLayoutInflater;

    public CommonListViewAdapter(Context context, ArrayList<Map<String, Object>> listItems) {
        this.listItems = listItems;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public Map<String, Object> getItem(int position) {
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
            convertView = mLayoutInflater.inflate(R.layout.common_listview_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.common_listitem_title);
            holder.btn = (ImageView) convertView.findViewById(R.id.common_listitem_btn);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // String.valueOf turns a missing title into the text "null" rather than throwing.
        holder.title.setText(String.valueOf(listItems.get(position).get("title")));
        // Set on every bind so the arrow shows whatever visibility the layout itself declares.
        holder.btn.setVisibility(View.VISIBLE);
        return convertView;
    }

    class ViewHolder {
        TextView title;
        ImageView btn;
    }
}
