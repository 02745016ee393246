/*
 * Builds a grid of recharge-mode buttons, two per row, and reports the chosen mode to a Handler.
 * init stores the handler, clears old views, changes this layout's weight when there are more than
 * two items, builds the buttons and selects the first. A click or that default selection paints
 * one button blue and the rest gray, and 500 ms later posts message 8194 whose object is
 * "rechargeId&rechargeName". Button ids equal list positions, and the selection code uses them to
 * index both buttonItems and the list.
 */
package com.telderix.qmsales.entity.rechargepublic;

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

import java.util.ArrayList;
import java.util.List;

/** 实体卡充值 自定义充值方式 */
public class RechargeModeLinear extends LinearLayout {

	/** 按钮文字左右填充值 */
	private int BUTTO_PADDINGLEFT=10;
	
	/** 按钮之间的距离 */
	private int BUTTON_MARGIN_LEFT=5;
	
	/** 按钮之间的距离 */
	private int BUTTON_MARGIN_TOP=2;

	/** 跳转时间控制 */
	private int DELAY_TIME=500;
	
	private  Context context;
	
	/**
	 * Buttons in list order, so position j matches list item j and button id j.
	 */
	private List<Button> buttonItems=new ArrayList<Button>();
	
	private Handler handler;

	public RechargeModeLinear(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context=context;
	}

	public RechargeModeLinear(Context context) {
		super(context);
		this.context=context;
	}
	
	public void init(final List<RechargeModeReturn.RechargeModeItem> list,Handler handler){
		this.handler=handler;
		this.removeAllViews();
		if(list!=null){
			// With 3 or more items this view gets width 0 and weight 2.8, replacing its current
			// layout params; with 1 or 2 items the params are left unchanged.
			if(list.size()>2){//按钮多于两个,调整整体布局权重
				initParams();
			}
			addButton(list);
			// An empty list adds no buttons and selects nothing; otherwise item 0 is selected and
			// its message is posted.
			if(buttonItems.size()>0){//默认选中项目列表第一个元素
				selectedButton(buttonItems.get(0),list.get(0));
			}
		}
	}
	
	/** 调整整体布局权重 */
	private void initParams() {
		LayoutParams params=new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2.8f);
		this.setLayoutParams(params);
	}
	
	/** 添加按钮 */
	private void addButton(final List<RechargeModeReturn.RechargeModeItem> list){
		// One params object is shared by all buttons; its margins are dp values converted to
		// pixels, e.g. 5 dp at density 2.0 gives 10 px.
		LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(dip2px(BUTTON_MARGIN_LEFT), dip2px(BUTTON_MARGIN_TOP), dip2px(BUTTON_MARGIN_LEFT), dip2px(BUTTON_MARGIN_TOP));
		buttonItems.clear();
		LinearLayout linear = null;
		for(int i=0;i<list.size();i++){
			Button button=new Button(context);
			button.setBackgroundResource(R.drawable.btn_press_gray);
			button.setText(list.get(i).getRechargeName());
			button.setId(i);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			button.setPadding(dip2px(BUTTO_PADDINGLEFT), 0, dip2px(BUTTO_PADDINGLEFT), 0);
			button.setLines(1);
			
			//按钮横排两列  每两个重新写入
			if(i % 2 == 0){ 
				// An even index opens a new row and appends it to this view, and the following odd
				// index joins that row, so 5 items give rows of 2, 2 and 1.
				linear = new LinearLayout(context);
				linear.addView(button, params);
                addView(linear);
			}else{ 
			    linear.addView(button, params);
			}
			buttonItems.add(button);
			rotateyAlphaAnimRun(button);
			button.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
				    int id = v.getId();
					for(int j=0;j<buttonItems.size();j++){
						if(j==id){
							// Padding is set again after each background change because
							// setBackgroundResource can replace it with the drawable's own
							// padding.
							buttonItems.get(j).setBackgroundResource(R.drawable.btn_press_blue);
							buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT), 0, dip2px(BUTTO_PADDINGLEFT), 0);
							if(RechargeModeLinear.this.handler!=null){
								Message msg = new Message();
								msg.what = 8194;
								// Id and name are joined with "&", e.g. id 3 and name Card give
								// "3&Card".
								msg.obj = list.get(id).getRechargeId()+"&"+list.get(id).getRechargeName();
								RechargeModeLinear.this.handler.sendMessageDelayed(msg, DELAY_TIME);
							}
						}else{
							buttonItems.get(j).setBackgroundResource(R.drawable.btn_press_gray);
							buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT), 0, dip2px(BUTTO_PADDINGLEFT), 0);
						}
					}
					rotatexAnimRun(v);
				}
			});
		}
	}
	
	/** 旋转动画 */
    @SuppressLint("NewApi")
	 public void rotatexAnimRun(View view){
    	if ( Build.VERSION.SDK_INT >= 11) {
    		// Swings the view about its Y axis from -30 to 0, then 15, then back to 0 degrees in
    		// 100 ms; ObjectAnimator needs API level 11.
    		ObjectAnimator.ofFloat(view, "rotationY", -30.0F, 0.0F,15,0).setDuration(100).start();
		}
	 }
    
    /** 透明渐变动画 */
    @SuppressLint("NewApi")
	public void rotateyAlphaAnimRun(final View view){
    	if (Build.VERSION.SDK_INT >= 11) {
	    	// The listener applies each value from 0.4 to 1.0, over 200 ms, to alpha and to both
	    	// scales, so the button fades in and grows at the same time.
	    	ObjectAnimator animator = ObjectAnimator.ofFloat(view, "zhy", 0.4F, 1.0F).setDuration(200);
	    	animator.start();
	    	animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() { 
	            public void onAnimationUpdate(ValueAnimator animation) {
	                float cVal = (Float) animation.getAnimatedValue(); 
	                view.setAlpha(cVal);
	                view.setScaleX(cVal);
	                view.setScaleY(cVal);
	            } 
	    	}); 
    	}
    }
	
	private void selectedButton(Button button,RechargeModeReturn.RechargeModeItem item){
		if(button!=null){
			int id=button.getId();
			for(int j=0;j<buttonItems.size();j++){
				if(j==id){
					buttonItems.get(j).setBackgroundResource(R.drawable.btn_press_blue);
					buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT), 0, dip2px(BUTTO_PADDINGLEFT), 0);
					if(handler!=null){
						Message msg = new Message();
						msg.what = 8194;
						msg.obj = item.getRechargeId()+"&"+item.getRechargeName();
						handler.sendMessageDelayed(msg, DELAY_TIME);
					}
				}else{
					buttonItems.get(j).setBackgroundResource(R.drawable.btn_press_gray);
					buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT), 0, dip2px(BUTTO_PADDINGLEFT), 0);
				}
			}
		}
	}
	
	/** 根据手机的分辨率从 dp 的单位 转成为 px */
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to the nearest pixel: 10 dp at density 1.5 gives
		// 15.5, which truncates to 15.
		return (int) (dpValue * scale + 0.5f);
	}
}
