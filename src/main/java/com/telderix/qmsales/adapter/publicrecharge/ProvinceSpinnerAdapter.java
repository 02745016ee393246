/*
 * Spinner adapter for provinces, labeled by getRegionName like the city adapter; firstPastEnd true
 * maps an out-of-range position to the first province and gives null for an empty list.
 */
package com.telderix.qmsales.adapter.publicrecharge;

import android.content.Context;

import com.telderix.qmsales.adapter.NameSpinnerAdapter;
import com.telderix.qmsales.entity.rechargepublic.RechargeProvinceReturn;

import java.util.ArrayList;

/**
 * 省份下拉列表适配器
 */
public class ProvinceSpinnerAdapter extends NameSpinnerAdapter<RechargeProvinceReturn.Province> {

    public ProvinceSpinnerAdapter(Context context, ArrayList<RechargeProvinceReturn.Province> listItems) {
        super(context, listItems, true);
    }

    @Override
    protected String getName(RechargeProvinceReturn.Province item) {
        return item.getRegionName();
    }
}
