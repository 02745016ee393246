/*
 * Base FragmentActivity that sets mContext to itself in onCreate and offers bindTabs, which links
 * a RadioGroup to a ViewPager. Pages are built lazily from fragment class names, and tab and page
 * selection follow each other in both directions.
 */
package com.telderix.qmsales.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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

    /**
     * 标签页：tabs 的第 i 个按钮对应 pager 的第 i 页（fragments[i]），两者互相跟随，初始选中第一个
     */
    protected void bindTabs(final ViewPager pager, final RadioGroup tabs, final String... fragments) {
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // Instantiates by class name, so each name must be a Fragment subclass with a
                // public no-argument constructor.
                return Fragment.instantiate(mContext, fragments[position]);
            }

            @Override
            public int getCount() {
                return fragments.length;
            }
        });
        // Each page checks the button at the same index, so tabs needs at least as many
        // RadioButton children as there are fragments.
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                ((RadioButton) tabs.getChildAt(position)).setChecked(true);
            }
        });
        tabs.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // ViewPager reports no change when the item is already current, and re-checking a
                // checked button fires nothing, so the two listeners do not loop.
                pager.setCurrentItem(group.indexOfChild(group.findViewById(checkedId)));
            }
        });
        ((RadioButton) tabs.getChildAt(0)).setChecked(true);
    }
}
