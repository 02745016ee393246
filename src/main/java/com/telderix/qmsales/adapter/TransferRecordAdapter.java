/*
 * Renders transfer records. Each row inflates transfer_record_item once and keeps its five text
 * views in a ViewHolder stored as the view's tag. On every bind it fills the user name, user code,
 * transfer time, amount and remark from the record at that position. The list is the caller's own,
 * so getCount reflects its current size whenever the list view redraws.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.finance.TransferRecordReturn;

import java.util.List;

/**
 * TransferRecordAdapter(转账记录展示列表适配器)
 */
public class TransferRecordAdapter extends BaseAdapter {
    private List<TransferRecordReturn.DataList> mDetailList;
    private LayoutInflater mLayoutInflater;

    public TransferRecordAdapter(Context context, List<TransferRecordReturn.DataList> data) {
        // 持有调用方的列表，调用方修改后调用notifyDataSetChanged
        mDetailList = data;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mDetailList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDetailList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null) {
            vh = new ViewHolder();
            // Inflation and view lookups happen only for a fresh row; recycled rows get their
            // holder back from the tag.
            view = mLayoutInflater.inflate(R.layout.transfer_record_item, null);
            vh.username = (TextView) view.findViewById(R.id.username);
            vh.usercode = (TextView) view.findViewById(R.id.usercode);
            vh.transferTime = (TextView) view.findViewById(R.id.transfer_time);
            vh.amount = (TextView) view.findViewById(R.id.amount);
            vh.remark = (TextView) view.findViewById(R.id.remark);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        TransferRecordReturn.DataList detail = mDetailList.get(i);
        // Every field is rewritten on each bind, so no value carries over from the record a
        // recycled row last showed.
        vh.username.setText(detail.getUserName());
        vh.usercode.setText(detail.getUserCode());
        vh.transferTime.setText(detail.getTransferTime());
        vh.amount.setText(detail.getAmount());
        vh.remark.setText(detail.getRemark());
        return view;
    }

    class ViewHolder {
        TextView username;
        TextView usercode;
        TextView transferTime;
        TextView amount;
        TextView remark;
    }
}
