/*
 * Shows a string of up to six characters, one per TextView from the inflated layout, and flips
 * each position into place with its own animation. setTextCont keeps the whole string for
 * getTextCont, but only the first six characters are shown. Unused positions are blanked, and an
 * empty string leaves the display unchanged.
 */
package com.telderix.qmsales.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.ObjectAnimator;
import com.telderix.elife.android.R;

/**
 * 逐位翻转显示最多六个字符
 */
public class CountView extends LinearLayout{
	private TextView oneTextView;
	private TextView twoTextView;
	private TextView threeTextView;
	private TextView fourTextView;
	private TextView fiveTextView;
	private TextView sixTextView;
	public CountView(Context context, AttributeSet attrs){  
        super(context, attrs);  
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        inflater.inflate(R.layout.auth_code_textview,this);
        oneTextView = (TextView)findViewById(R.id.auth_one_tv);
        twoTextView = (TextView)findViewById(R.id.auth_two_tv);
        threeTextView = (TextView)findViewById(R.id.auth_three_tv);
        fourTextView = (TextView)findViewById(R.id.auth_four_tv);
        fiveTextView = (TextView)findViewById(R.id.auth_five_tv);
        sixTextView = (TextView)findViewById(R.id.auth_six_tv);
        
        // The array order fixes which character lands in which view; index 0 shows the first
        // character.
        textViews = new TextView[]{oneTextView,twoTextView,threeTextView,fourTextView,fiveTextView,sixTextView};
	}  
	
	private TextView [] textViews;
	private String currentStr = "";
	/**
	 * 设置显示的字符
	 * @param str
	 */
	public void setTextCont(String str){
		if("".equals(str))
			return;
		currentStr = str;
		int len = str.length();
		// Longer strings are cut to six for display only; currentStr still holds the full string.
		if(str.length()>6){
			len = 6;
		}
		if(len <= 6){
			for (int i = 0; i < len; i++) {
				rotateyAnimRun(textViews[i],i);
				textViews[i].setText(String.valueOf(str.charAt(i)));
			}
			for (int i = len; i < textViews.length; i++) {
				textViews[i].setText("");
			}
		}
	}
	
	public String getTextCont(){
		return currentStr;
	}
	
    /**
     * Each later position starts tilted less and runs longer: index 0 goes from 60 to 360 degrees
     * in 200 ms, and index 5 goes from 10 to 360 in 1200 ms, so the characters settle from left to
     * right.
     */
    public void rotateyAnimRun(View view,int i)
    {
        ObjectAnimator.ofFloat(view, "rotationX", 60-i*10,360)
                .setDuration((i+1)*200)
                .start();
    }
}
