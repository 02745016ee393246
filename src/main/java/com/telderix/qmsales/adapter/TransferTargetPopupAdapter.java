/*
 * Fills the popup list of lower-level users a transfer can go to. Each row inflates target_item
 * once and caches its nick name and company views in a ViewHolder tag. On each bind it shows the
 * entry's nick name and company name. getItem returns the raw entry as Object, so callers must
 * cast it back to UnderListReturn.DataList.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.finance.UnderListReturn;

import java.util.List;

/**
 * 转账对象(下级用户)选择弹窗列表适配器
 */
public class TransferTargetPopupAdapter extends BaseAdapter {
    private List<UnderListReturn.DataList> mDetailList;
    private LayoutInflater mLayoutInflater;

    public TransferTargetPopupAdapter(Context context, List<UnderListReturn.DataList> data) {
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
            // Only fresh rows are inflated; a recycled view reuses the holder saved by setTag.
            view = mLayoutInflater.inflate(R.layout.target_item, null);
            vh.nickName = (TextView) view.findViewById(R.id.nickName);
            vh.company = (TextView) view.findViewById(R.id.company);
            view.setTag(vh);
        } else {
            vh = (ViewHolder) view.getTag();
        }

        UnderListReturn.DataList detail = mDetailList.get(i);
        // Both texts are set on every bind, overwriting whatever a recycled row showed before.
        vh.nickName.setText(detail.getNickName());
        vh.company.setText(detail.getCompanyName());
        return view;
    }

    class ViewHolder {
        TextView nickName;
        TextView company;
    }
}
