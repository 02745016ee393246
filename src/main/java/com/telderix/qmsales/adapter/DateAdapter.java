/*
 * Shows a list of date strings and marks at most one of them with a check image. mSelect holds the
 * selected position, where -1 means none; changeSelected updates it and redraws the list, and
 * getView shows the check only on the row at that position.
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

import java.util.List;

/**
 * 日期下拉列表适配器
 */
public class DateAdapter extends BaseAdapter {

    private List<String> dateList;
    private LayoutInflater mLayoutInflater;
    private Context mContext;
    /**
     * -1 means nothing is selected, so no row shows the check image until changeSelected is
     * called.
     */
    int mSelect = -1;

    public DateAdapter(Context context,List<String> dList ){
        mContext = context;

        dateList = dList;
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public void changeSelected(int positon){
        // The list is redrawn only when the position changes; calling changeSelected(2) twice
        // redraws once. The position is not range-checked, so a value past the end marks no row.
        if (positon != mSelect){
            mSelect = positon;
            notifyDataSetChanged();
        }
    }
    /**
     * Returns -1 until a row has been selected.
     */
    public int  getSelectedPotiosn(){
        return mSelect;
    }

    @Override
    public int getCount() {
        return dateList.size();
    }

    @Override
    public Object getItem(int position) {
        return dateList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder vh;
        if (view == null){
            vh = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.date_item, null);
            vh.date = (TextView) view.findViewById(R.id.dateView);
            vh.checkedImg = (ImageView) view.findViewById(R.id.imageButton);
            view.setTag(vh);

        }else {
            vh = (ViewHolder) view.getTag();

        }

        String detail = dateList.get(position);

        vh.date.setText(detail);

        // Both branches set visibility because a recycled row may still show the check from its
        // previous position.
        if (mSelect == position){
            vh.checkedImg.setVisibility(View.VISIBLE);
        }else{
            vh.checkedImg.setVisibility(View.INVISIBLE);
        }
        return view;
    }

    class ViewHolder{
        TextView date;
        ImageView checkedImg;
    }

}
