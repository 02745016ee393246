/*
 * A plain ListView subclass with no added behaviour; its constructors only pass through, and
 * PullDownView uses the one-argument form when it builds the list in code.
 */
package com.telderix.qmsales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * PullDownView 里的列表。不加表头（点击位置直接当数据下标用），只有一个不可选中的底部（加载更多）
 */
public class ScrollOverListView extends ListView {

	public ScrollOverListView(Context context) {
		super(context);
	}

	public ScrollOverListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
