/*
 * Puts a SlidingMenu in as the real window content during onCreate and sends every setContentView
 * form to the menu's content slot. Subclasses must call super.onCreate before setContentView or
 * setBehindContentView, since both use the mSlidingMenu created there.
 */
package com.telderix.sliding.app;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telderix.sliding.SlidingMenu;

/**
 * 带左侧滑动菜单的 Activity：setContentView 设置内容，setBehindContentView 设置菜单。
 * 两者都放在 SlidingMenu 里作为窗口内容，所以 findViewById 也能找到菜单里的控件
 */
public class SlidingActivity extends Activity {
	private SlidingMenu mSlidingMenu;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSlidingMenu = new SlidingMenu(this);
		// super is called directly here because the overridden setContentView would place the menu
		// inside itself.
		super.setContentView(mSlidingMenu);
	}

	@Override
	public void setContentView(int layoutResID) {
		// Inflating with the menu as parent but unattached gives the layout's root FrameLayout
		// params from its XML.
		mSlidingMenu.setContent(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	@Override
	public void setContentView(View view) {
		mSlidingMenu.setContent(view);
	}

	@Override
	public void setContentView(View view, ViewGroup.LayoutParams params) {
		view.setLayoutParams(params);
		mSlidingMenu.setContent(view);
	}

	/**
	 * 设置菜单（behind）布局
	 */
	public void setBehindContentView(int layoutResID) {
		mSlidingMenu.setMenu(getLayoutInflater().inflate(layoutResID, mSlidingMenu, false));
	}

	public SlidingMenu getSlidingMenu() {
		return mSlidingMenu;
	}

	/** 打开/关闭菜单 */
	public void toggle() {
		mSlidingMenu.toggle();
	}
}
