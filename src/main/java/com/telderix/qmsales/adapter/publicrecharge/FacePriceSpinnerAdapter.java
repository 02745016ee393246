/*
 * Spinner adapter for life payment face prices labeled by getFacePriceName; with firstPastEnd
 * true, a position beyond the list returns the first face price, and an empty list returns null,
 * so getView leaves that row's text as it was.
 */
package com.telderix.qmsales.adapter.publicrecharge;

import android.content.Context;

import com.telderix.qmsales.adapter.NameSpinnerAdapter;
import com.telderix.qmsales.entity.rechargepublic.LifeChargeFacePriceListReturn;

import java.util.ArrayList;

/**
 * 生活缴费面值下拉列表适配器
 */
public class FacePriceSpinnerAdapter extends NameSpinnerAdapter<LifeChargeFacePriceListReturn.LifeFacePrice> {

    public FacePriceSpinnerAdapter(Context context, ArrayList<LifeChargeFacePriceListReturn.LifeFacePrice> listItems) {
        super(context, listItems, true);
    }

    @Override
    protected String getName(LifeChargeFacePriceListReturn.LifeFacePrice item) {
        return item.getFacePriceName();
    }
}
