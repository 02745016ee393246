/*
 * Renders finance detail records in a ListView, showing each record's trade type name, remark,
 * trade time, trade id and a signed amount. When income parses above zero, the amount shows as
 * "+income" in blue; otherwise it shows as "-payout" in red. Row views are reused through a
 * ViewHolder kept in each view's tag.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.finance.FinanceDetailReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * FinanceDetailAdapter(财务明细展示列表适配器)
 */
public class FinanceDetailAdapter extends BaseAdapter {
    /**
     * The constructor replaces this empty initial list with the caller's list, so both refer to
     * the same object.
     */
    public List<FinanceDetailReturn.DataList> mDetailList = new ArrayList<FinanceDetailReturn.DataList>();
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public FinanceDetailAdapter(Context context, ArrayList<FinanceDetailReturn.DataList> data) {
        super();
        mDetailList = data;
        mContext = context;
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
        // Every row reports id 0.
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder vh;
        if (view == null){
            vh = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.finance_detail_item, null);
            vh.remark = (TextView) view.findViewById(R.id.remark);
            vh.tradeTime = (TextView) view.findViewById(R.id.tradeTime);
            vh.tradeId = (TextView) view.findViewById(R.id.tradeId);
            vh.amount = (TextView) view.findViewById(R.id.amount);
            vh.type = (TextView) view.findViewById(R.id.type);
            view.setTag(vh);
        }else {
            vh = (ViewHolder) view.getTag();

        }

        FinanceDetailReturn.DataList detail = mDetailList.get(i);

        vh.type.setText(detail.getTradeTypeName());
        vh.remark.setText(detail.getRemark());
        vh.tradeTime.setText(detail.getTradeTime());
        vh.tradeId.setText(detail.getTradeId());
        // The amount text is cleared first so that, if parsing fails, a recycled row shows no
        // amount rather than the previous record's; its text colour is left as it was.
        vh.amount.setText("");
        try {
            // For example, income "12.50" shows "+12.50". Income "0" with payout "8" shows "-8",
            // and so does a negative income, because only income is compared with zero and payout
            // is never parsed.
            vh.amount.setText( Float.parseFloat(detail.getIncome()) > 0?  ("+"+ detail.getIncome()):("-" + detail.getPayout()));
            if( Float.parseFloat(detail.getIncome()) > 0 ){
                vh.amount.setTextColor(mContext.getResources().getColor(R.color.blue));//蓝色

            }else{
                vh.amount.setTextColor(mContext.getResources().getColor(R.color.textColor_red));//红色
            }

        }catch (Exception e){

        }

        return view;
    }
    class ViewHolder{
        TextView remark;
        TextView tradeTime;
        TextView tradeId;
        TextView amount;
        TextView type;
    }
}
