/*
 * A custom LinearLayout that turns a list of complaint types into rows of two gray buttons, each
 * animated in from small and faint. Callers must call init with the list and a Handler. init
 * clears old rows, widens the layout by weight when there are more than two types, builds the
 * buttons and selects the first. Selection, from init or from a click, paints the chosen button
 * blue and the others gray. It then posts a message carrying that type's id to the Handler after a
 * delay. buttonItems and the handler field are shared by the click listeners and selectedButton,
 * and each button's id is also its index in both the list and buttonItems.
 */
package com.telderix.qmsales.entity.mainorder;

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

public class OrderUserConsoleModeLinear extends LinearLayout {
	/**
	 * Rebuilt by addButton on every init. Position i holds the button for list.get(i), and that
	 * button's id is also i.
	 */
	private List<Button> buttonItems;
	
	private Context context;
	
	private Handler handler;
	
	/**
	 * Put into Message.what on every selection message, so the receiving Handler can tell these
	 * messages apart from others.
	 */
	private final int handlerCode=8194;
	
	/**
	 * The padding and margin values are in dp and are converted with dip2px each time they are
	 * used.
	 */
	private int BUTTO_PADDINGLEFT=10;
	
	private int BUTTON_MARGIN_LEFT=5;

	private int BUTTON_MARGIN_TOP=2;
	
	/**
	 * The delay in milliseconds before a selection message reaches the Handler.
	 */
	private int DELAY_TIME=500;

	public OrderUserConsoleModeLinear(Context context,AttributeSet attrs) {
		super(context, attrs);
		buttonItems=new ArrayList<Button>();
		this.context=context;
	}
	
	public OrderUserConsoleModeLinear(Context context) {
		super(context);
		buttonItems=new ArrayList<Button>();
		this.context=context;
	}
	
	
	/**
	 * The handler is stored before the buttons are built because the click listeners read this
	 * field when they fire. With a null list no buttons are built. With an empty list buttonItems
	 * ends up empty, so nothing is selected and no message is sent.
	 */
	public void init(final List<OrderCompaintInfoReturn.ComplaintType> list,Handler handler){
		
		this.handler=handler;
        // Removing the old rows keeps repeated init calls from stacking buttons; addButton
        // separately clears buttonItems.
        removeAllViews();
		if(list!=null){
			// With three or more types, initParams sets zero width and weight 2.8, so the width
			// comes from the parent's weight distribution. With one or two types the current
			// params are kept.
			if(list.size()>2){
				initParams();
			}
			addButton(list);
			if(buttonItems.size()>0){
				// Selects index 0 and posts the first type's id, exactly as if the user had
				// clicked that button.
				selectedButton(buttonItems.get(0),list.get(0));
			}
		}
		
	}
	
	private void initParams() {
		LayoutParams params=new LayoutParams(0, LayoutParams.WRAP_CONTENT,2.8f);
		setLayoutParams(params);
	}

	private void addButton(final List<OrderCompaintInfoReturn.ComplaintType> list) {
		// One params object is shared by all buttons: 5 dp left and right margins and 2 dp top and
		// bottom margins, converted once.
		LayoutParams params=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.setMargins(dip2px(BUTTON_MARGIN_LEFT), dip2px(BUTTON_MARGIN_TOP), dip2px(BUTTON_MARGIN_LEFT),dip2px(BUTTON_MARGIN_TOP));
		buttonItems.clear();
		LinearLayout linear=null;
		for(int i=0;i<list.size();i++){
			Button button=new Button(context);
			button.setBackgroundResource(R.drawable.btn_press_gray);
			button.setText(list.get(i).getComplaintTypeName());
			// The id equals the list index, which the click listener uses to look up both
			// list.get(id) and buttonItems.get(id).
			button.setId(i);
			button.setTextSize(TypedValue.COMPLEX_UNIT_SP,14.0f);
			button.setPadding(dip2px(BUTTO_PADDINGLEFT),0,dip2px(BUTTO_PADDINGLEFT),0);
			button.setLines(1);
			// two buttons per row
			if(i%2==0){
				linear=new LinearLayout(context);
				linear.addView(button,params);
				addView(linear);
			}else{
				if(linear!=null){
					linear.addView(button,params);
				}
			}
			buttonItems.add(button);
			rotateyAlphaAnimRun(button);
			
			button.setOnClickListener(new OnClickListener() {
				

				@Override
				public void onClick(View v) {
					int id=v.getId();
					for(int j=0;j<buttonItems.size();j++){
						if(j==id){
							buttonItems.get(j).setBackgroundResource(R.drawable.btn_press_blue);
							// The padding is reapplied after every background change because
							// setting a background resource can reset padding to the drawable's
							// own.
							buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT),0,dip2px(BUTTO_PADDINGLEFT),0);
							if(handler!=null){
								Message msg=new Message();
								msg.what=handlerCode;
								msg.obj=list.get(id).getComplaintTypeId();
								// Every click posts a fresh message and none are removed first, so
								// rapid clicks queue several messages, each delivered after the
								// delay.
								handler.sendMessageDelayed(msg,DELAY_TIME);
							}
						}else{
							buttonItems.get(j).setBackgroundResource(R.drawable.btn_press_gray);
							buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT),0,dip2px(BUTTO_PADDINGLEFT),0);
						}
					}
					// Swings the clicked button around its Y axis through -30, 0, 15 and 0 degrees
					// over 100 ms.
					rotatexAnimRun(v);
				}
			} );
		}
	}
	
	
	@SuppressLint("NewApi")
	public void rotatexAnimRun(View view) {
		// ObjectAnimator only exists from API 11, so on older versions both animations are skipped
		// and the buttons appear at full size.
		if(Build.VERSION.SDK_INT>=11){
			float[] startArray = {-30.0f, 0.0f,15.0f,0.0f };//开始角度的数组 
			ObjectAnimator anim = ObjectAnimator.ofFloat(view,"rotationY",startArray).setDuration(100);
			anim.start();
		}
	}
	
	@SuppressLint("NewApi")
	public void rotateyAlphaAnimRun(final View view) {
		if(Build.VERSION.SDK_INT>=11){
			// the property name is a dummy; the update listener drives alpha and scale
			ObjectAnimator anim = ObjectAnimator.ofFloat(view,"zhy", new float[] { 0.4f, 1f }).setDuration(200);
			// Runs from 0.4 to 1 over 200 ms. The listener is attached after start() but on the
			// same thread, before the first frame is delivered, so no update is missed.
			anim.start();
			
			anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	            @Override
	            public void onAnimationUpdate(ValueAnimator animation) {
	            	// The same value drives alpha and both scales, so a button grows from 40
	            	// percent opacity and size to full.
	            	float cVal = (Float) animation.getAnimatedValue();
	            	view.setAlpha(cVal);
					view.setScaleX(cVal);
					view.setScaleY(cVal);
	            }
	        });
		}
	}
	
	/**
	 * Repeats the click listener's selection logic but takes the item directly instead of looking
	 * it up by id. A null button returns without changing anything or sending a message.
	 */
	private void selectedButton(Button button,OrderCompaintInfoReturn.ComplaintType item){
		if(button==null){
			return ;
		}
		int id=button.getId();
		for(int j=0;j<buttonItems.size();j++){
			if(j==id){
				buttonItems.get(j).setBackgroundResource(R.drawable.btn_press_blue);
				buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT),0,dip2px(BUTTO_PADDINGLEFT),0);
				if(handler!=null){
					Message msg=new Message();
					msg.what=handlerCode;
					msg.obj=item.getComplaintTypeId();
					handler.sendMessageDelayed(msg,DELAY_TIME);
				}
			}else{
				buttonItems.get(j).setBackgroundResource(R.drawable.btn_press_gray);
				buttonItems.get(j).setPadding(dip2px(BUTTO_PADDINGLEFT),0,dip2px(BUTTO_PADDINGLEFT),0);
			}
		}
	}
	
	/**
	 * Multiplies by the screen density and adds 0.5 before truncating, which rounds to the nearest
	 * pixel. For example, 5 dp at density 1.5 gives 7.5 + 0.5 = 8 px, and 10 dp at density 2.75
	 * gives 27.5 + 0.5 = 28 px.
	 */
	private int dip2px(float dpValue) {  
        final float scale = context.getResources().getDisplayMetrics().density;  
        return (int) (dpValue * scale + 0.5f);  
    }  
}
