/*
 * Lays out one button per face-value item in rows of three and treats them as a single-choice
 * group. init clears the view, builds the buttons and selects the first one. Selecting a button,
 * whether from init or by a tap, turns it blue and the others grey, then posts the matching data
 * item to the supplied Handler after DELAY_TIME. buttonItems holds the buttons in list order, and
 * each button's id equals its index there, which is how a tap finds its item.
 */
package com.telderix.qmsales.widget;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.tencentRecharge.GetFacePriceListReturn;

import java.util.ArrayList;
import java.util.List;

/**
 * 腾讯充值自定义进行Button按钮加载
 */
public class PhoneRechargeLinear extends LinearLayout {

	
	private Context context;
	private int BUTTO_PADDINGLEFT = 10;
	private int BUTTON_MARGIN = 8;
	private Handler handler;
	/**
	 * Milliseconds before the selection message is delivered.
	 */
	private int DELAY_TIME = 500;// 每次点击的延迟时间

	public PhoneRechargeLinear(Context context) {
		super(context);
		this.context = context;
	}

	public PhoneRechargeLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * The handler is stored before the buttons are built because the first selection below already
	 * posts to it. A null list leaves the view empty.
	 */
	public void init(ArrayList<GetFacePriceListReturn.Data> data,Handler handler) {
		
		this.handler = handler;
		removeAllViews();
		if(data != null){
			// With more than two items, this view switches to zero width with weight 2.8, so a
			// horizontal LinearLayout parent sizes it by weight.
			if (data.size() > 2) {
				initParams();
			}
			
			addButton(data);
			if(buttonItems.size() > 0){
				selectedButton(buttonItems.get(0), data.get(0));
			}
		}
	}
	
	
	private void initParams(){
		LayoutParams params = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2.8f);
		this.setLayoutParams(params);
	}

	private void addButton(final ArrayList<GetFacePriceListReturn.Data> data) {
		LinearLayout ll = null;
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.setMargins(dip2px(BUTTON_MARGIN), dip2px(5),
				dip2px(BUTTON_MARGIN), dip2px(5));
		// Cleared so that ids, which restart at 0, keep matching indexes on repeated init calls.
		buttonItems.clear();
		for (int i = 0; i < data.size(); i++) {

			final Button btn = new Button(context);
			
			btn.setBackgroundResource(R.drawable.btn_press_gray);
			btn.setText(data.get(i).getFacePriceName());// 显示的面值
			btn.setId(i);
			btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

			btn.setPadding(dip2px(BUTTO_PADDINGLEFT), 0,
					dip2px(BUTTO_PADDINGLEFT), 0);
			btn.setLines(1);
			// Every third button starts a new horizontal row: seven items give rows of three,
			// three and one.
			if (i % 3 == 0) {
				ll = new LinearLayout(context);
				ll.addView(btn, params);
				addView(ll);
			} else {
				if (ll != null) {
					ll.addView(btn, params);
				}
			}
			
			buttonItems.add(btn);
			rotateyAlphaAnimRun(btn);
			btn.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = v.getId();
					  for (int j = 0; j < buttonItems.size(); j++) {
						  if(j == id){
							  buttonItems.get(j).setBackgroundResource(R.drawable.btn_press_blue);
							  // Padding is set again after each background change because setting
							  // a background drawable can replace the view's padding.
							  buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT), 0,dip2px(BUTTO_PADDINGLEFT), 0);
							  if(handler != null){
								    Message msg = new Message();
									// Uses the same message code and delay as selectedButton, so a
									// tap and the initial selection reach the handler the same
									// way.
									msg.what = 8197;
									msg.obj = data.get(id);
									handler.sendMessageDelayed(msg, DELAY_TIME);
								}
						  }else{
							  buttonItems.get(j).setBackgroundResource(R.drawable.btn_press_gray);
							  buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT), 0,dip2px(BUTTO_PADDINGLEFT), 0);
						  }
					  }
					  rotatexAnimRun(v);
				}
			});
		}
	}

	/** 选中时 旋转效果 (Y轴) */
	@SuppressLint("NewApi")
	public void rotatexAnimRun(View view) {
		// Property animators exist only from Honeycomb on, so older devices skip the effect.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ObjectAnimator
					.ofFloat(view, "rotationY", -30F, 0F, 15F, 0F)
					.setDuration(100).start();
		}
	}

	/** 渐变动画并缩放 */
	@SuppressLint("NewApi")
	public void rotateyAlphaAnimRun(final View view) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// The update listener copies the value, which runs from 0.4 to 1.0 over 200 ms, onto
			// alpha and both scales, so the button fades and grows in.
			ObjectAnimator anim = ObjectAnimator.ofFloat(view, "zhy", 0.4f,1.0f)
					.setDuration(200);
			anim.start();
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float cVal = (Float) animation.getAnimatedValue();
					view.setAlpha(cVal);
					view.setScaleX(cVal);
					view.setScaleY(cVal);
				}
			});
		}
	}
	
	private List<Button> buttonItems = new ArrayList<Button>();
	/**
	 * Gives the same highlight and message as a tap; init uses it to preselect a button with its
	 * data item.
	 */
	private void selectedButton(Button b,GetFacePriceListReturn.Data data){
		if(b != null){
			int id = b.getId();
			for (int j = 0; j < buttonItems.size(); j++) {
				if (j == id) {
					buttonItems.get(j)
							.setBackgroundResource(R.drawable.btn_press_blue);
					buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT), 0,
							dip2px(BUTTO_PADDINGLEFT), 0);
					if (handler != null) {
						Message msg = new Message();
						msg.what = 8197;
						msg.obj = data;
						handler.sendMessageDelayed(msg, DELAY_TIME);
					}
				} else {
					buttonItems.get(j).setBackgroundResource(
							R.drawable.btn_press_gray);
					buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT), 0,
							dip2px(BUTTO_PADDINGLEFT), 0);
				}
			}
		}
	}
	
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

}
