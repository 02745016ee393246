/*
 * Spinner adapter for recharge types from the fixed bandwidth reply, labeled by
 * getRechargeTypeName; firstPastEnd true sends positions at or past the list size to the first
 * type, or to null if the list is empty.
 */
package com.telderix.qmsales.adapter.publicrecharge;

import android.content.Context;

import com.telderix.qmsales.adapter.NameSpinnerAdapter;
import com.telderix.qmsales.entity.fixedbandwidth.RecharageTypeReturn;

import java.util.ArrayList;

/**
 * 充值类型下拉列表适配器
 */
public class RechargeTypeSpinnerAdapter extends NameSpinnerAdapter<RecharageTypeReturn.RecharageType> {

    public RechargeTypeSpinnerAdapter(Context context, ArrayList<RecharageTypeReturn.RecharageType> listItems) {
        super(context, listItems, true);
    }

    @Override
    protected String getName(RecharageTypeReturn.RecharageType item) {
        return item.getRechargeTypeName();
    }
}
