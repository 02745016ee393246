/*
 * Spinner adapter for face price entries, labeled by getFacePriceName; with firstPastEnd false, an
 * out-of-range position goes straight to ArrayList.get and throws.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;

import com.telderix.qmsales.entity.tencentRecharge.GetFacePriceListReturn;

import java.util.ArrayList;

/**
 * 面值下拉列表适配器(Q币充值、流量充值)
 */
public class TencentRechargeFacePriceListSpinnerAdapter extends NameSpinnerAdapter<GetFacePriceListReturn.Data> {

    public TencentRechargeFacePriceListSpinnerAdapter(Context context, ArrayList<GetFacePriceListReturn.Data> listItems) {
        super(context, listItems, false);
    }

    @Override
    protected String getName(GetFacePriceListReturn.Data item) {
        return item.getFacePriceName();
    }
}
