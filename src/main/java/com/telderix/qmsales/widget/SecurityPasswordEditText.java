/*
 * Shows a six-digit code as six separate boxes fed by one EditText from the inflated layout. The
 * edit accepts numbers only, at most six characters. After every change the watcher rewrites all
 * six boxes, putting character i in box i and clearing boxes past the end of the text. Callers
 * read or clear the value through getSecurityEdit.
 */
package com.telderix.qmsales.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.elife.android.R;

/**
 * 六位验证码输入框：一个隐藏的输入框，输入的每一位显示在六个格子里
 */
public class SecurityPasswordEditText extends LinearLayout {
	private EditText securityEdit;
	private TextView[] textViews;

	public SecurityPasswordEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.auth_code_edittext_widget, this);
		securityEdit = (EditText) findViewById(R.id.sdk2_pwd_edit_simple);
		securityEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		// LengthFilter caps the input at six, so the text never has more characters than there are
		// boxes.
		securityEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(6)});
		textViews = new TextView[]{(TextView) findViewById(R.id.pwd_one_tv), (TextView) findViewById(R.id.pwd_two_tv),
				(TextView) findViewById(R.id.pwd_three_tv), (TextView) findViewById(R.id.pwd_four_tv),
				(TextView) findViewById(R.id.pwd_five_tv), (TextView) findViewById(R.id.pwd_six_tv)};
		securityEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				for (int i = 0; i < textViews.length; i++) {
					// Rewriting every box, not just the changed one, keeps them right after
					// deletes and pastes; for example, text 482 fills boxes 0 to 2 and blanks
					// boxes 3 to 5.
					textViews[i].setText(i < s.length() ? String.valueOf(s.charAt(i)) : "");
				}
			}
		});
	}

	public EditText getSecurityEdit() {
		return securityEdit;
	}
}
