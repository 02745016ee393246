package com.telderix.qmsales.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * FragmentActivity基类：提供mContext和TAG
 */
public class BaseFragment extends FragmentActivity {
    public String TAG = this.getClass().getSimpleName();
    protected Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
    }
}
