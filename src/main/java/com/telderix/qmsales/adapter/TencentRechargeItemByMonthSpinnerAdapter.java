/*
 * Spinner adapter over month counts: getName puts each Integer into the
 * tencentRecharge_rechargeByMonth_item string resource with String.format, using the context kept
 * by the base class; positions past the end are not remapped.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;

import com.telderix.elife.android.R;

import java.util.ArrayList;

/**
 * 按月充值的月数下拉列表适配器，每项按tencentRecharge_rechargeByMonth_item格式显示
 */
public class TencentRechargeItemByMonthSpinnerAdapter extends NameSpinnerAdapter<Integer> {

    public TencentRechargeItemByMonthSpinnerAdapter(Context context, ArrayList<Integer> listItems) {
        super(context, listItems, false);
    }

    @Override
    protected String getName(Integer item) {
        return String.format(mContext.getResources().getString(R.string.tencentRecharge_rechargeByMonth_item), item);
    }
}
