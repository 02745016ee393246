/*
 * Lets the user pick a recharge amount that a range string allows. The amount is entered either
 * with a minus/plus stepper around an integer field or typed into a free amount field. setRange
 * parses the string, chooses which of the two inputs is shown, and derives integer bounds for the
 * stepper; the two text watchers then clamp or check the input. Each result goes through
 * onDataChange to the one registered DataChangeListener: the amount itself, -1 when the amount is
 * not allowed, or -2 when no range is set (stepper) or the typed field is empty.
 */
package com.telderix.qmsales.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telderix.elife.android.R;
import com.telderix.qmsales.Constant;
import com.telderix.qmsales.listener.DataChangeEvent;
import com.telderix.qmsales.listener.DataChangeListener;
import com.telderix.qmsales.utils.CommonUtil;
import com.telderix.qmsales.utils.StringUtil;
import com.telderix.qmsales.utils.StyleUtils;

/**
 *  充值金额选择页面，适用于加载金额范围的选择或者手动输入
 */
public class AmountChooseView extends LinearLayout implements DataChangeListener{
	private Context context;
	private static String TAG=AmountChooseView.class.getSimpleName();
	/**
	 * Separator for a single "min-max" range in setRange.
	 */
	private String slitStr="-";
	/**
	 * Last range string given to setRange; empty means no range is set, which makes isInChoise
	 * return false.
	 */
	private String numChoice = "";
	private TextView substract;
	private TextView plus;
	private EditText buyAmount;
	private TextView range;
	private EditText etAmount;
	/**
	 * Integer bounds for the stepper, derived by setRange; both fall back to 1 whenever the range
	 * cannot be parsed.
	 */
	private int minRangeValue=1;
	private int maxRangeValue=1;
	private LinearLayout linearNumbers;

	public AmountChooseView(Context context) {
		super(context);
	}
	
	/**
	 * Only this constructor inflates the layout and wires the child views, click listener and
	 * watchers.
	 */
	public AmountChooseView(Context context, AttributeSet attrs){  
        super(context, attrs);  
        this.context = context;  
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        inflater.inflate(R.layout.amount_choose_view,this);  
        substract = (TextView)findViewById(R.id.textViewSubstract);
        plus = (TextView)findViewById(R.id.textViewPlus);
        buyAmount = (EditText)findViewById(R.id.buyAmount);
        range = (TextView)findViewById(R.id.textViewRange);
        etAmount = (EditText)findViewById(R.id.editTextAmount);
        linearNumbers = (LinearLayout)findViewById(R.id.linearRightAmount);
        substract.setOnClickListener(listener);
        plus.setOnClickListener(listener);
        buyAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// An emptied stepper field is refilled with the minimum; that setText re-enters
				// this watcher with the new text before the minimum is reported here.
				if (StringUtil.isEmpty(s.toString())) {
					Log.i(TAG, "----buyAmount changed");
					buyAmount.setText(String.valueOf(minRangeValue));
					onDataChange((float) minRangeValue);
				} else {
					// getAmountValue expects an integer in the field; Integer.parseInt throws on
					// anything else.
					int count = getAmountValue();
					// Out-of-bounds counts are clamped, and the clamping setText re-enters this
					// watcher, so the clamped value is checked and reported there as well.
					if (count < minRangeValue) {
						count = minRangeValue;
						buyAmount.setText(String.valueOf(minRangeValue));
					} else if (count > maxRangeValue) {
						count = maxRangeValue;
						buyAmount.setText(String.valueOf(maxRangeValue));
					}
					
					// Reporting order: -2 when no range is set, -1 when the range rejects the
					// amount, otherwise the count.
					if("".equals(numChoice)){
						onDataChange(-2);
					}else if(!isInChoise()){
						onDataChange(-1);
					}else{
						onDataChange(count);
					}
				}
				
			}
		});
        
        etAmount.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// A typed amount is checked against the amount pattern first and then against the
				// range; each failure shows an error on the field and reports -1.
				String str = etAmount.getText().toString().trim();
				if(!str.equals("")){
					if(!str.matches("^((\\d{1,10})|\\d{1,10}.\\d{1,2})$")){
						onDataChange((float) -1);
						String estring = getResources().getString(R.string.amount_not_real);
						etAmount.requestFocus();
						etAmount.setError(StyleUtils.setEtErrorStyle(estring));
					}else{
						boolean result = isInChoise();
						if (!result) {
							String 	estring = getResources().getString(R.string.amount_value_not_inside);
							etAmount.requestFocus();
							etAmount.setError(StyleUtils.setEtErrorStyle(estring));
							onDataChange((float) -1);
						} else {
							onDataChange(Float.parseFloat(str));
						}
					}
				}else{
					// Clearing the field reports -2 without showing an error.
					onDataChange(-2);
				}
			}
		});
    }
	
	/**
	 * Checks the amount from whichever input is visible (see getAmount) against the stored range
	 * string via CommonUtil.isNumMatches; with no range it returns false without calling it.
	 */
	public boolean isInChoise() {
		if("".equals(numChoice))
			return false;
		return CommonUtil.isNumMatches(new EditText(context), numChoice, getAmount());
	}
	
	public String getRange(){
		return range.getText().toString().trim();
	}
	
	/**
	 * An empty range resets the bounds to 1, and a range whose start has decimals (isEditNumber)
	 * shows the free field. Any other range shows the stepper, with bounds taken from a comma
	 * list, a single number or one "min-max" pair. Every branch ends by writing a field's text, so
	 * the watchers report the new state.
	 */
	public void setRange(String chooseRange){
		range.setText(chooseRange);
		numChoice = chooseRange;
		if("".equals(chooseRange)){
			minRangeValue = 1;
			maxRangeValue = 1;
			etAmount.setText("");
			buyAmount.setText(String.valueOf(minRangeValue));
		}else{
			if (isEditNumber(chooseRange)) {
				linearNumbers.setVisibility(View.GONE);
				etAmount.setVisibility(View.VISIBLE);
				etAmount.setText("");
			}else{
				linearNumbers.setVisibility(View.VISIBLE);
				etAmount.setVisibility(View.GONE);
				String [] arr = chooseRange.split(",");
				String regRange = "^\\d+(\\.\\d{1,2})?-\\d+(\\.\\d{1,2})?$";
				String regNum = "^\\d+(\\.\\d{1,2})?$";
				int a = 0;
				// 只根据第一项确定小数位数
				for(String s : arr){
					// A range item's start goes through float-to-string first, so an integer start
					// such as "5-10" becomes "5.0" and counts as one decimal place, while a plain
					// item "5" counts as zero.
					if (s.matches(regRange)) {
						float b = Float.parseFloat(s.split("-")[0]);
						int index = (b + "").indexOf(".");
						if(index>0){
							a = (b + "").length()-1 - index;
						}
						break;
					}else if(s.matches(regNum)){
						int index =  s.toString().indexOf(".");
						if(index>0){
							a = s.toString().length()-1 - index;
						}
						break;
					}else{
						minRangeValue = 1;
						maxRangeValue = 1;
						buyAmount.setText(String.valueOf(minRangeValue));
						return;
					}
				}
				
				// The number pattern is narrowed to the decimal places found, so with a == 0 later
				// plain items that have decimals are skipped in the min/max scan; a == 2 keeps the
				// original pattern.
				if (a == 1) {
					regNum = "^\\d+(\\.\\d{1})?$";
				}else if(a == 0){
					regNum = "^\\d+?$";
				}
						
				if(arr.length>1){
					try {
						// min starts above any value, so "5,10" gives min 5 and max 10.
						float min = Float.MAX_VALUE;
						// max starts at 1, so the derived maximum is never below 1.
						float max = 1;
						for(int i=0;i<arr.length;i++){
							String str = arr[i];
							// Items matching neither pattern are skipped rather than failing the
							// parse.
							if(str.matches(regRange)){
								String [] temp = str.split("-");
								if(min > Float.parseFloat(temp[0])){
									min = Float.parseFloat(temp[0]);
								}
								if(max < Float.parseFloat(temp[1])){
									max = Float.parseFloat(temp[1]);
								}
							}else if(str.matches(regNum)){
								if(min > Float.parseFloat(str)){
									min = Float.parseFloat(str);
								}
								if(max < Float.parseFloat(str)){
									max = Float.parseFloat(str);
								}
							}
						}
						// Bounds are rounded inward: "1.5,20.5" gives min 2 and max 20.
						minRangeValue = (int) Math.ceil(min);
						maxRangeValue = (int) max;
						
						buyAmount.setText(String.valueOf(minRangeValue));
						return;
					} catch (Exception e) {
						minRangeValue = 1;
						maxRangeValue = 1;
						e.printStackTrace();
						onDataChange((float) minRangeValue);
					}
				}else if((!chooseRange.contains(slitStr))){
					try {
						int count = Integer.parseInt(chooseRange);
						minRangeValue = count;
						maxRangeValue = count;
					} catch (Exception e) {
						minRangeValue = 1;
						maxRangeValue = 1;
					}
				}else{
					String [] value = chooseRange.split(slitStr);
					// String.split drops trailing empty parts, so "5-" yields one part and resets
					// the bounds to 1.
					if(value.length<2){
						minRangeValue = 1;
						maxRangeValue = 1;
					}else{
						try {
							// Same inward rounding as the list case: "2-9.9" gives min 2 and max
							// 9.
							minRangeValue = (int) Math.ceil(Float.parseFloat(chooseRange.split(slitStr)[0]));
							maxRangeValue = (int) Float.parseFloat(chooseRange.split(slitStr)[1]);
							Log.v(TAG, "minRangeValue --- maxRangeValue  : "+minRangeValue+" --- "+maxRangeValue);
						} catch (Exception e) {
							minRangeValue = 1;
							maxRangeValue = 1;
						}
					}
				}
				buyAmount.setText(String.valueOf(minRangeValue));
			}
		}
	}
	
	/** 检查区间值是否可编辑 */
	public static boolean isEditNumber(String str){
		// Uses Constant.SLITSTR, not the slitStr field. A first part such as "0.50" makes the
		// range editable, while "1" or "1.555" does not.
		if(str.contains(Constant.SLITSTR)){
			if(str.split(Constant.SLITSTR)[0].matches("^[0-9]+\\.[0-9]{1,2}$")){
				return true;
			}
		}
		return false;
	}
	
	private int getAmountValue() {
		int count = Integer.parseInt(buyAmount.getText().toString());
		return count;
	}

	/**
	 * Reads the field that setRange made visible, so callers get either the typed amount or the
	 * stepper count.
	 */
	public String getAmount() {

		if(etAmount.getVisibility() == View.VISIBLE){
			return etAmount.getText().toString().trim();
		}else{
			return buyAmount.getText().toString().trim();
		}
	}

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.textViewSubstract:
				substract();
				break;
			case R.id.textViewPlus:  
				plus();
				break;
			default:  
                break;  
			}
		}
	};

	/**
	 * Steps down only while the count is above the minimum, and an empty field is restored to the
	 * minimum. Non-integer text is caught and left as it is.
	 */
	private void substract() {
		int count = 0;
		if ("".equals(buyAmount.getText().toString())) {
			buyAmount.setText(String.valueOf(minRangeValue));
			return;
		}
		try {
			count = Integer.parseInt(buyAmount.getText().toString());
			if (count > minRangeValue) {
				buyAmount.setText(String.valueOf(count - 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Has no upper check of its own; the stepper watcher clamps a value above maxRangeValue back
	 * down to it.
	 */
	private void plus() {
		int count = 0;
		if ("".equals(buyAmount.getText().toString())) {
			buyAmount.setText(String.valueOf(minRangeValue));
			return;
		}
		try {
			count = Integer.parseInt(buyAmount.getText().toString());
			buyAmount.setText(String.valueOf(count + 1));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private DataChangeListener myDataChangeListener;
	
	public void setDataChangeListener(DataChangeListener listenerChange){
		this.myDataChangeListener = listenerChange;
	}
	
	/**
	 * Implements the listener interface with no action; this view's own events go out through
	 * onDataChange instead.
	 */
	@Override
	public void dataChange(DataChangeEvent event, float value) {
		
	}
	
	/**
	 * Wraps the value in an event with this view as its source, and does nothing when no listener
	 * is set.
	 */
	protected void onDataChange(float value) {
        if (myDataChangeListener != null) {
        	DataChangeEvent event = new DataChangeEvent(this,value);
        	myDataChangeListener.dataChange(event,value);
        }
	}
	
}
