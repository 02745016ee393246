/*
 * Spinner adapter for cities labeled by getRegionName; firstPastEnd is true, so an out-of-range
 * position yields the first city, or null when the list is empty, leaving the row text unchanged.
 */
package com.telderix.qmsales.adapter.publicrecharge;

import android.content.Context;

import com.telderix.qmsales.adapter.NameSpinnerAdapter;
import com.telderix.qmsales.entity.rechargepublic.RechargeProvinceReturn;

import java.util.ArrayList;

/**
 * 城市下拉列表适配器
 */
public class CitySpinnerAdapter extends NameSpinnerAdapter<RechargeProvinceReturn.City> {

    public CitySpinnerAdapter(Context context, ArrayList<RechargeProvinceReturn.City> listItems) {
        super(context, listItems, true);
    }

    @Override
    protected String getName(RechargeProvinceReturn.City item) {
        return item.getRegionName();
    }
}
