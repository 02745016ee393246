/*
 * Shows a price with a control that hides and reveals it on each tap. INVISIBLE keeps the price's
 * space, so the layout does not shift when it is toggled.
 */
package com.telderix.qmsales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.elife.android.R;

/**
 * 点击切换价格的显示
 */
public class PressShowView extends LinearLayout {

	private static String TAG = "PressShowView";
	private TextView buyPrice;
	private TextView pressButton;
	private Context mContext;

	public PressShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.press_show_view, this);
		buyPrice = (TextView) findViewById(R.id.textView);
		pressButton = (TextView) findViewById(R.id.textView2);
		pressButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (buyPrice.getVisibility() == View.VISIBLE) {
					buyPrice.setVisibility(View.INVISIBLE);
				} else {
					buyPrice.setVisibility(View.VISIBLE);
				}
			}
			
		});
	}

	/**
	 * Sets the price text without changing whether it is currently shown.
	 */
	public void setPrice(String price) {
		buyPrice.setText(price);
	}

}
