/*
 * An EditText that draws an underline two dp above its bottom edge, blue while focused and light
 * grey otherwise, and caps input at 30 characters.
 */
package com.telderix.qmsales.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 定义了个带有下划线效果的EditText
 */
public class LineEditText extends EditText{
	private Paint mPaint;
	private Context context;
	
	public LineEditText(Context context, AttributeSet attrs){
		super(context, attrs);
		this.context = context;
		mPaint=new Paint();
		mPaint.setStrokeWidth(1);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(Color.rgb(18, 153, 224));
		setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});//限制输入的长度
		clearFocus();//清除焦点
	}
	@Override
	public void onDraw(Canvas canvas){
		if(hasFocus()){
			mPaint.setColor(Color.rgb(18, 153, 224));
		}else{
			mPaint.setColor(Color.rgb(222,222,222));
		}
		
		// 根据控件的高度得到控件的坐标值
		int startX = this.dip2px(0);
		int startY = this.getHeight() - this.dip2px(2);
		// The end x runs past the view's own width, so the line covers the view from end to end.
		int endX = this.getRight() + this.getWidth();
		int endY = this.getHeight() - this.dip2px(2);
		canvas.drawLine(startX, startY, endX, endY, mPaint);
		// The line is drawn before the base class draws, so the text paints over it.
		super.onDraw(canvas);
	}
	/**
	 * Rounds to the nearest pixel: 2 dp at density 1.5 is 3.0 + 0.5 = 3.5, which is truncated to
	 * 3.
	 */
	private int dip2px(float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}
}
