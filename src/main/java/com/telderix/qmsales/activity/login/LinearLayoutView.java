/*
 * Turns each height change of this layout into a keyboard state callback, delivered on a later
 * pass of the message queue.
 */
package com.telderix.qmsales.activity.login;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telderix.qmsales.listener.KeyBoardStateListener;

/**
 * 登录页根布局：高度变小说明软键盘弹出（1），变回去说明收起（0）
 */
public class LinearLayoutView extends LinearLayout {
	private KeyBoardStateListener keyBoardStateListener;

	public LinearLayoutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setKeyBoardStateListener(KeyBoardStateListener listener) {
		keyBoardStateListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// An oldh of 0 is the first layout, not a keyboard event. Changes in width only are
		// ignored.
		if (keyBoardStateListener == null || oldh == 0 || h == oldh) {
			return;
		}
		// For example, a height going from 1200 to 700 gives 1, and from 700 back to 1200 gives 0.
		final int state = h < oldh ? 1 : 0;
		// 在布局过程中，改显示状态放到下一轮
		post(new Runnable() {
			@Override
			public void run() {
				keyBoardStateListener.stateChange(state);
			}
		});
	}
}
