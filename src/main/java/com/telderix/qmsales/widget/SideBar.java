/*
 * Draws 27 index labels spaced evenly down the view and reports the label under the finger. The
 * touched index is the touch Y as a fraction of the view height, times 27. The listener and the
 * optional dialog TextView are told only when that index changes and is in range. Lifting or
 * cancelling clears the highlight, the background and the dialog.
 */
package com.telderix.qmsales.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telderix.elife.android.R;

/**
 * 游戏列表右侧的字母索引条，触摸位置对应字母
 */
public class SideBar extends View {

	public interface OnTouchingLetterChangedListener {
		void onTouchingLetterChanged(String s);
	}

	public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
			"O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

	private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
	/**
	 * Index of the highlighted label, or -1 when none is touched.
	 */
	private int choose = -1;
	private Paint paint = new Paint();
	private TextView mTextDialog;

	public SideBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
		paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	}

	/**
	 * 触摸时居中显示当前字母的 TextView
	 */
	public void setTextView(TextView textDialog) {
		mTextDialog = textDialog;
	}

	public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
		onTouchingLetterChangedListener = listener;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Each label gets an equal share of the height.
		float singleHeight = (float) getHeight() / LETTERS.length;
		for (int i = 0; i < LETTERS.length; i++) {
			paint.setColor(i == choose ? Color.parseColor("#3399ff") : Color.GRAY);
			float x = getWidth() / 2f - paint.measureText(LETTERS[i]) / 2;
			// The baseline sits at the slot's middle plus half the text size, roughly centring the
			// glyphs; at 540 px high each slot is 20 px, so label 0 has its baseline at 10 px plus
			// half the text size.
			float y = singleHeight * i + singleHeight / 2 + paint.getTextSize() / 2;
			canvas.drawText(LETTERS[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Example: with a height of 540, a touch at y 105 gives 105 / 540 * 27 = 5.25, so the
		// index is 5, label F; a touch at or below the bottom edge gives 27 or more, which the
		// range check below skips.
		int c = (int) (event.getY() / getHeight() * LETTERS.length);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				setBackgroundColor(Color.TRANSPARENT);
				choose = -1;
				invalidate();
				if (mTextDialog != null) {
					mTextDialog.setVisibility(View.INVISIBLE);
				}
				break;
			default:
				setBackgroundResource(R.drawable.sidebar_background);
				// Moves within the same label are ignored, so the listener fires once per label
				// change.
				if (c != choose && c >= 0 && c < LETTERS.length) {
					if (onTouchingLetterChangedListener != null) {
						onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
					}
					if (mTextDialog != null) {
						mTextDialog.setText(LETTERS[c]);
						mTextDialog.setVisibility(View.VISIBLE);
					}
					choose = c;
					invalidate();
				}
				break;
		}
		// The event is always consumed, so the moves and the lift that follow keep coming to this
		// view.
		return true;
	}
}
