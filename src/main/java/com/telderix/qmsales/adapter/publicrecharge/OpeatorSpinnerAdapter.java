/*
 * Shows operator entries from a recharge operator reply as centred text rows, using the shared
 * list-item layout with its image hidden. getView inflates a row only when none is recycled,
 * caches the row's title and image views in a ViewHolder stored as the row's tag, and fills the
 * title through getItem. getItem clamps bad positions.
 */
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
import com.telderix.qmsales.entity.rechargepublic.RechargeOperatorReturn;

import java.util.ArrayList;

public class OpeatorSpinnerAdapter extends BaseAdapter
{
    /**
     * The constructor replaces this with the caller's list, so the adapter shares that list rather
     * than copying it.
     */
    private ArrayList<RechargeOperatorReturn.OperatorItem> listItems = new ArrayList<>();

    private Context mContext;

    public OpeatorSpinnerAdapter(Context context, ArrayList<RechargeOperatorReturn.OperatorItem> listItems) {
        mContext = context;
        if (this.listItems == null)
        {
            this.listItems = new ArrayList<>();
        }
        this.listItems = listItems;
    }

    @Override
    public int getCount() {
        return listItems.size();
    }

    @Override
    public RechargeOperatorReturn.OperatorItem getItem(int position)
    {
        // Positions past the end fall back to the first operator; an empty list yields null, which
        // getView skips, so that row keeps whatever text it had.
        return position < listItems.size() ? listItems.get(position) : (listItems.size() > 0 ? listItems.get(0) : null);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id stays tied to an entry only while the list order is
        // unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder holder;
        // A fresh row is inflated and tagged once; a recycled row already carries its holder, so
        // the tag lookup spares repeated findViewById calls.
        if (convertView == null){
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.common_listview_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.common_listitem_title);
            holder.btn = (ImageView) convertView.findViewById(R.id.common_listitem_btn);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        RechargeOperatorReturn.OperatorItem item = getItem(position);
        if (item!=null) {
            holder.title.setText(getItem(position).getOperatorName().toString());
        }
        // These are set on every bind, not just at inflation, so fresh and recycled rows alike end
        // up centred with the image gone.
        holder.title.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.btn.setVisibility(View.GONE);
        return convertView;
    }
    /**
     * Holds the row's two child views so binding can reach them without searching the view tree.
     */
    public class ViewHolder
    {
        public TextView title;
        public ImageView btn;
    }

}
