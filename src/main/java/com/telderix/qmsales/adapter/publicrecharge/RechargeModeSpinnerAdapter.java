/*
 * Spinner adapter for recharge modes labeled by getRechargeName; firstPastEnd is true, so for
 * example position 4 in a two-item list returns item 0, and an empty list yields null.
 */
package com.telderix.qmsales.adapter.publicrecharge;

import android.content.Context;

import com.telderix.qmsales.adapter.NameSpinnerAdapter;
import com.telderix.qmsales.entity.rechargepublic.RechargeModeReturn;

import java.util.ArrayList;

/**
 * 充值方式下拉列表适配器
 */
public class RechargeModeSpinnerAdapter extends NameSpinnerAdapter<RechargeModeReturn.RechargeModeItem> {

    public RechargeModeSpinnerAdapter(Context context, ArrayList<RechargeModeReturn.RechargeModeItem> listItems) {
        super(context, listItems, true);
    }

    @Override
    protected String getName(RechargeModeReturn.RechargeModeItem item) {
        return item.getRechargeName();
    }
}
