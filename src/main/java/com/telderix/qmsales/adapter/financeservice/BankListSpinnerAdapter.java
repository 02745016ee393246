/*
 * Spinner adapter for banks, labeled by getBankName; firstPastEnd is false, so positions past the
 * list end are not mapped back to the first bank and ArrayList.get throws.
 */
package com.telderix.qmsales.adapter.financeservice;

import android.content.Context;

import com.telderix.qmsales.adapter.NameSpinnerAdapter;
import com.telderix.qmsales.entity.financeservice.BankListReturn;

import java.util.ArrayList;

/**
 * 银行下拉列表适配器，显示银行名称
 */
public class BankListSpinnerAdapter extends NameSpinnerAdapter<BankListReturn.Data> {

    public BankListSpinnerAdapter(Context context, ArrayList<BankListReturn.Data> listItems) {
        super(context, listItems, false);
    }

    @Override
    protected String getName(BankListReturn.Data item) {
        return item.getBankName();
    }
}
