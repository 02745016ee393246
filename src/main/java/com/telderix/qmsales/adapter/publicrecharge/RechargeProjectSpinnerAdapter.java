/*
 * Spinner adapter for recharge projects labeled by getProjectName; because firstPastEnd is true,
 * getItem does not throw for a position past the end but falls back to the first project, or to
 * null when there are none.
 */
package com.telderix.qmsales.adapter.publicrecharge;

import android.content.Context;

import com.telderix.qmsales.adapter.NameSpinnerAdapter;
import com.telderix.qmsales.entity.rechargepublic.RechargeProjectReturn;

import java.util.ArrayList;

/**
 * 充值项目下拉列表适配器
 */
public class RechargeProjectSpinnerAdapter extends NameSpinnerAdapter<RechargeProjectReturn.RechargeProjectItem> {

    public RechargeProjectSpinnerAdapter(Context context, ArrayList<RechargeProjectReturn.RechargeProjectItem> listItems) {
        super(context, listItems, true);
    }

    @Override
    protected String getName(RechargeProjectReturn.RechargeProjectItem item) {
        return item.getProjectName();
    }
}
