/*
 * Shared base for the name-only spinner adapters: a subclass supplies getName, and getView
 * inflates common_listview_item, caches its title and arrow in a ViewHolder, looks the row up
 * through getItem, centers the name and hides the arrow. The firstPastEnd flag that each subclass
 * passes decides whether an out-of-range position falls back to the first entry.
 */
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
 * 下拉列表适配器基类：每行用common_listview_item居中显示一项的名称，隐藏行按钮
 */
public abstract class NameSpinnerAdapter<T> extends BaseAdapter {
    private ArrayList<T> listItems;
    /**
     * Protected so subclasses can read resources, as the month adapter does for its format string.
     */
    protected Context mContext;
    /** 为true时越界返回第一项，列表为空时返回null */
    private boolean firstPastEnd;

    public NameSpinnerAdapter(Context context, ArrayList<T> listItems, boolean firstPastEnd) {
        mContext = context;
        this.listItems = listItems;
        this.firstPastEnd = firstPastEnd;
    }

    /**
     * 该项显示的名称
     */
    protected abstract String getName(T item);

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public T getItem(int position) {
        // Example: three items and position 5 give item 0, and an empty list gives null. With the
        // flag false, ArrayList.get throws IndexOutOfBoundsException instead.
        if (firstPastEnd && position >= listItems.size()) {
            return listItems.size() > 0 ? listItems.get(0) : null;
        }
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
        T item = getItem(position);
        // A null item (an empty list with the flag on) leaves the recycled title text as it was.
        if (item != null) {
            holder.title.setText(getName(item));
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
