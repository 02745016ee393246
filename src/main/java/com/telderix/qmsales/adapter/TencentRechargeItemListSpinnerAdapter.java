/*
 * Spinner adapter over item class entries labeled by getCustomItemClassName, the same mapping
 * ItemClassListSpinnerAdapter uses; out-of-range positions are not remapped to the first entry.
 */
package com.telderix.qmsales.adapter;

import android.content.Context;

import com.telderix.qmsales.entity.tencentRecharge.GetItemClassListReturn;

import java.util.ArrayList;

/**
 * 商品名称分类下拉列表适配器(Q币充值、手机充值)
 */
public class TencentRechargeItemListSpinnerAdapter extends NameSpinnerAdapter<GetItemClassListReturn.Data> {

    public TencentRechargeItemListSpinnerAdapter(Context context, ArrayList<GetItemClassListReturn.Data> listItems) {
        super(context, listItems, false);
    }

    @Override
    protected String getName(GetItemClassListReturn.Data item) {
        return item.getCustomItemClassName();
    }
}
