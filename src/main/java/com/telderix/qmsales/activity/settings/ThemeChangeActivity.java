/*
 * Shows the theme_change layout and wires its back button and two colour buttons to one shared
 * listener; only the back button's id has a case in that listener, and it finishes the activity.
 */
package com.telderix.qmsales.activity.settings;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.telderix.elife.android.R;
import com.telderix.qmsales.ExitApplication;
import com.telderix.qmsales.activity.BaseActivity;

public class ThemeChangeActivity  extends BaseActivity  {

	/**
	 * Clicks are routed by view id; the colour buttons' ids reach the default branch.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.im_common_backBtn:
				finish();
				break;

			default:
				break;
			}
		};
	};
	 
	
	
	private Context mContext;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the views exist by the time the base class's
		// onCreate runs.
		setContentView(R.layout.theme_change);
		
		super.onCreate(savedInstanceState);
		
		ExitApplication.getInstance().addActivity(this);
		this.mContext = this;
		
		initWidgets();
	}

	private void initWidgets() {
		// The lookups need the layout that onCreate set earlier.
		findViewById(R.id.im_common_backBtn).setOnClickListener(listener);
		findViewById(R.id.buttonWhite).setOnClickListener(listener);
		findViewById(R.id.buttonOrange).setOnClickListener(listener);
		
	
	}

	@Override
	public void beginRequestData() {
	}
}
