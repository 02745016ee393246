/*
 * Spinner adapter over item class entries that labels each row with getCustomItemClassName;
 * passing false means positions past the end are not remapped, so ArrayList.get throws for them.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;

import com.telderix.qmsales.entity.tencentRecharge.GetItemClassListReturn;

import java.util.ArrayList;

/**
 * 流量充值商品分类下拉列表适配器
 */
public class ItemClassListSpinnerAdapter extends NameSpinnerAdapter<GetItemClassListReturn.Data> {

    public ItemClassListSpinnerAdapter(Context context, ArrayList<GetItemClassListReturn.Data> listItems) {
        super(context, listItems, false);
    }

    @Override
    protected String getName(GetItemClassListReturn.Data item) {
        return item.getCustomItemClassName();
    }
}
