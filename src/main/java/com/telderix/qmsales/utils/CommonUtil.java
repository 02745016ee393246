/*
 * Static helpers for forms and payments. They cover: a message built from a server error;
 * character-class and number-format checks; numeric input rules from a "numChoice" spec, a
 * comma-separated list of numbers or "min-max" ranges with up to two decimals; the Luhn check
 * digit for bank card numbers; a WeChat install and pay-support check with a toast; a bank logo
 * chosen by name; card number grouping; and date formatting.
 */
package com.telderix.qmsales.utils;

import android.content.Context;
import android.text.InputType;
import android.util.Log;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.telderix.elife.android.R;
import com.telderix.qmsales.entity.ErrorReturn;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CommonUtil {

    /**
     * The local part and domain take letters, digits, '_' and '-'; String.matches needs the whole
     * input to fit the pattern.
     */
    private static String emailPattern = "^([a-zA-Z0-9_-])+@([a-zA-Z0-9_-])+(.[a-zA-Z0-9_-])+";
    /**
    * 获取失败错误消息
    * @param error
    * @return
    */
    public static String getErrorMsg(ErrorReturn error) {
        StringBuilder sb = new StringBuilder();
        // A null error or one with an empty code gives an empty string.
        if (error != null && !StringUtil.isEmpty(error.getCode())) {
            // Sub-error messages take precedence over the top-level message and are joined with no
            // separator.
            if (error.getSubErrors() != null && !error.getSubErrors().isEmpty()) {
                for (int i = 0; i < error.getSubErrors().size(); i++) {
                    sb.append(error.getSubErrors().get(i).getMessage());
                }
            } else {
                sb.append(error.getMessage());
            }
        }
        return sb.toString();
    }

    /*判断字符串是否为数字与字母组成*/
    public static boolean isDigitAndLetter(String contentValue){
        // Needs at least one digit and at least one letter, and other characters are allowed, so
        // "a1!" is true, while "abc" and "" are false.
        boolean isDigit = false;
        boolean isLetter = false;
        for (int i = 0; i < contentValue.length(); i++) {
            if (Character.isDigit(contentValue.charAt(i)))
                isDigit =true;
            if (Character.isLetter(contentValue.charAt(i)))
                isLetter =true;
        }
        return isDigit && isLetter;

    }

    /**
     * 限制输入数字范围
     * @param et
     * @param numChoice
     * @param value
     * @return
     */
    public static boolean isNumMatches(EditText et,String numChoice, String value) {
        String[] arr;
        // Matches a range such as "1-10" or "0.5-2.25"; regNum matches a single value such as "5"
        // or "2.25".
        String regRange = "^\\d+(\\.\\d{1,2})?-\\d+(\\.\\d{1,2})?$";
        String regNum = "^\\d+(\\.\\d{1,2})?$";
        String[] arr2;
        String regNum2;
        int precent = 0;
        // A missing spec rejects every value.
        if (RequestParamsUtil.isNullOrEmpty(numChoice))
            return false;
        arr = numChoice.split(",");
        // 小数位数只按第一项确定
        if (arr.length > 0) {
            String temp = arr[0];
            if (temp.matches(regRange)) {
                arr2 = temp.split("-");
                // An integer lower bound switches the EditText to a digits-only keyboard.
                if(isInteger(arr2[0])){
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                float minVal = Float.parseFloat(arr2[0]);
                // Precision comes from the float's string form, so "1" becomes "1.0", with the dot
                // at index 1 and precent 3-1-1 = 1 (one decimal allowed), while "0.25" gives 2.
                int index = (minVal + "").indexOf(".");
                if (index > 0)
                    precent = (minVal + "").length() - 1 - index;
            }  else if (temp.matches(regNum)) {
                if(isInteger(temp)){
                    et.setInputType(InputType.TYPE_CLASS_NUMBER);
                }
                // For a single number, precision comes from its own text: "5" gives 0 and "2.5"
                // gives 1.
                int index = temp.toString().indexOf(".");
                if (index > 0) {
                    precent = temp.toString().length() - 1 - index;
                }
            } else {
                return false;
            }
        }
        // The allowed decimal places choose the format value must have: 1 allows at most one
        // decimal, 0 digits only, any other count up to two.
        if (precent == 1) {
            regNum2 = "^\\d+(\\.\\d{1})?$";
        } else if (precent == 0) {
            regNum2 = "^\\d+?$";
        } else {
            regNum2 = regNum;
        }
        if (!value.matches(regNum2))
            return false;
        // Any entry that matches accepts the value. Ranges are inclusive, and a single number must
        // be equal as text, so "5.0" does not match "5". Entries fitting neither pattern are
        // skipped here; only a badly formed first entry returns false.
        for (String temp : arr) {
            if (temp.matches(regRange)) {
                arr2 = temp.split("-");
                float maxVal = Float.parseFloat(arr2[1]);
                float minVal = Float.parseFloat(arr2[0]);
                if (Float.parseFloat(value) <= maxVal) {
                    if (Float.parseFloat(value) >= minVal)
                        return true;
                }
            }  else if (temp.matches(regNum)) {
                if (value.equals(temp))
                    return true;
            }
        }
        return false;
    }
	/**
	 * 限制输入数字范围
	 * @param numChoice
	 * @param value
	 * @return
	 */
	public static boolean isNumMatches(String numChoice, String value) {
		// Same rules and results as the EditText overload, except that no input type is changed.
		String[] arr;
		String regRange = "^\\d+(\\.\\d{1,2})?-\\d+(\\.\\d{1,2})?$";
		String regNum = "^\\d+(\\.\\d{1,2})?$";
		String[] arr2;
		String regNum2;
		int precent = 0;
		if (RequestParamsUtil.isNullOrEmpty(numChoice))
			return false;
		arr = numChoice.split(",");
		// 小数位数只按第一项确定
		if (arr.length > 0) {
			String temp = arr[0];
			if (temp.matches(regRange)) {
				arr2 = temp.split("-");
				float minVal = Float.parseFloat(arr2[0]);
				int index = (minVal + "").indexOf(".");
				if (index > 0)
					precent = (minVal + "").length() - 1 - index;
			}  else if (temp.matches(regNum)) {
				int index = temp.toString().indexOf(".");
				if (index > 0) {
					precent = temp.toString().length() - 1 - index;
				}
			} else {
				return false;
			}
		}
		if (precent == 1) {
			regNum2 = "^\\d+(\\.\\d{1})?$";
		} else if (precent == 0) {
			regNum2 = "^\\d+?$";
		} else {
			regNum2 = regNum;
		}
		if (!value.matches(regNum2))
			return false;
		for (String temp : arr) {
			if (temp.matches(regRange)) {
				arr2 = temp.split("-");
				float maxVal = Float.parseFloat(arr2[1]);
				float minVal = Float.parseFloat(arr2[0]);
				if (Float.parseFloat(value) <= maxVal) {
					if (Float.parseFloat(value) >= minVal)
						return true;
				}
			}  else if (temp.matches(regNum)) {
				if (value.equals(temp))
					return true;
			}
		}
		return false;
	}
    /**
     * Expands the spec into integers, with inclusive ranges, so "1,3-5" gives [1, 3, 4, 5]; a null
     * spec throws.
     */
    public static ArrayList<Integer> allIntegerData(String numChoice) {
        ArrayList<Integer> monthDatas = new ArrayList<Integer>();
        String[] arr;
        String regRange = "^\\d+(\\.\\d{1,2})?-\\d+(\\.\\d{1,2})?$";
        String regNum = "^\\d+(\\.\\d{1,2})?$";
        String[] arr2;

        arr = numChoice.split(",");
        for (String temp : arr) {
            if (temp.matches(regRange)) {
                arr2 = temp.split("-");
                // Range ends go through Integer.parseInt, so an end with decimals such as "1.5"
                // throws NumberFormatException.
                for(int i=Integer.parseInt(arr2[0]);i<Integer.parseInt(arr2[1])+1;i++){
                    monthDatas.add(i);
                }
            }  else if (temp.matches(regNum)) {
                monthDatas.add(Integer.parseInt(temp));
            }
        }
        return monthDatas;
    }
    /**
     * True only when Integer.parseInt succeeds: an optional sign and a value in int range, so
     * "2147483648" and null both give false.
     */
    public static boolean isInteger(String url) {
        try {
            Integer.parseInt(url);
            return true;
        } catch (NumberFormatException e) {
            return false;
        }
    }
    public static boolean isFloat(String url) {
        try {
            Float.parseFloat(url);
            // Needs a dot as well as a successful parse, so "3" is false and "3.5" is true.
            if(url.contains(".")){
                return true;
            }
        } catch (NumberFormatException e) {
        }
        return false;
    }
    /**
     * Email判断
     * @param str Email串
     * @return
     */
    public static boolean isEmailString(String str){
        if(str.matches(emailPattern)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 银行卡号验证
     */
    public static boolean checkBankCard(String cardId) {
        // Checks the last digit against the Luhn check digit of the rest; input of one character
        // is false.
        boolean flag = true;
        if(cardId.length()!=1){
            char bit = getBankCardCheckCode(cardId.substring(0, cardId.length() - 1));
            if(cardId.charAt(cardId.length() - 1) != bit){
                flag = false;
            }
        }else{
            flag = false;
        }
        return flag;
    }

    /**
     * @param nonCheckCodeCardId
     * @return the bank card check code
     */
    public static char getBankCardCheckCode(String nonCheckCodeCardId){
        Log.d("cardcheck", "nonCheckCodeCardId="+nonCheckCodeCardId);
        // A null or blank number throws IllegalArgumentException instead of giving a check digit.
        if(nonCheckCodeCardId == null || nonCheckCodeCardId.trim().length() == 0) {
            throw new IllegalArgumentException("Bank card code must be number!");
        }
        char[] chs = nonCheckCodeCardId.trim().toCharArray();
        int luhmSum = 0;
        // Walks from the rightmost digit; the digits at even j (rightmost, third from right, and
        // so on) are doubled, because the check digit will be appended to their right.
        for(int i = chs.length - 1, j = 0; i >= 0; i--, j++) {
            int k = chs[i] - '0';
            if(j % 2 == 0) {
                k *= 2;
                // Sums the digits of the doubled value; for example, 7 gives 14, which gives 1 + 4
                // = 5.
                k = k / 10 + k % 10;
            }
            luhmSum += k;
        }
        // Picks the digit that brings the total to a multiple of 10; for "7992739871" the sum is
        // 67, so 10 - 7 gives '3'.
        return (luhmSum % 10 == 0) ? '0' : (char)((10 - luhmSum % 10) + '0');
    }

    /**
     * 检测设备是否安装微信
     * @param context
     * @param msgApi
     * @return
     */
    public static boolean isWXAppInstalledAndSupported(Context context,IWXAPI msgApi){
        boolean sIsWXAppInstalled = msgApi.isWXAppInstalled();;
        // Pay support means the installed app reports an API level at least the SDK's
        // PAY_SUPPORTED_SDK_INT.
        boolean sIsWXPaySupported = msgApi.getWXAppSupportAPI() >= com.tencent.mm.sdk.constants.Build.PAY_SUPPORTED_SDK_INT;;
        // At most one toast is shown, and a missing app is reported before missing pay support.
        if(!sIsWXAppInstalled){
            Toast.makeText(context, context.getResources().getString(R.string.notInstalledWX), Toast.LENGTH_SHORT).show();
        }else if(!sIsWXPaySupported){
            Toast.makeText(context, context.getResources().getString(R.string.notSupportedPayWX), Toast.LENGTH_SHORT).show();
        }
        return sIsWXAppInstalled && sIsWXPaySupported;
    }

    public static void setBankImg(Context mContext, ImageView iv, String bankName){

        // The first bank name string found inside bankName wins, so the order of these checks
        // decides which logo a name gets when it contains more than one of them.
        if (bankName.contains(mContext.getResources().getString(R.string.bank01))) {
            iv.setBackgroundResource(R.drawable.bank01);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank02))) {
            iv.setBackgroundResource(R.drawable.bank02);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank03))) {
            iv.setBackgroundResource(R.drawable.bank03);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank04))) {
            iv.setBackgroundResource(R.drawable.bank04);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank06))) {
            iv.setBackgroundResource(R.drawable.bank06);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank07))) {
            iv.setBackgroundResource(R.drawable.bank07);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank08))) {
            iv.setBackgroundResource(R.drawable.bank08);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank09))) {
            iv.setBackgroundResource(R.drawable.bank09);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank10))) {
            iv.setBackgroundResource(R.drawable.bank10);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank12))) {
            iv.setBackgroundResource(R.drawable.bank12);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank21))) {
            iv.setBackgroundResource(R.drawable.bank21);
        } else if (bankName.contains(mContext.getResources().getString(R.string.bank22))) {
            iv.setBackgroundResource(R.drawable.bank22);
        } else if(bankName.contains(mContext.getResources().getString(R.string.bank11))){
            iv.setBackgroundResource(R.drawable.bank11);
        } else {
            // Any name matching none of the bank strings gets the default logo.
            iv.setBackgroundResource(R.drawable.bank_default);
        }
    }

    public static void bankCardNumAddSpace(TextView tv, String cardNum){
        StringBuffer buffer = new StringBuffer(cardNum);
        char space = ' ';
        for(int i = 0; i<buffer.length(); i++){
            // Indexes count the spaces already inserted, which gives groups of four, so
            // "1234567890123456" becomes "1234 5678 9012 3456" with no trailing space.
            if(i == 4 || i == 9 || i == 14 || i == 19){
                buffer.insert(i, space);
            }
        }
        char[] tempChar = new char[buffer.length()];
        buffer.getChars(0,buffer.length(),tempChar,0);
        String str = buffer.toString();
        tv.setText(str);
    }

    public static String dateToString(Date date){
        // A new formatter is made on each call, since SimpleDateFormat is not thread-safe; it uses
        // the default locale and time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(date);
    }

}
