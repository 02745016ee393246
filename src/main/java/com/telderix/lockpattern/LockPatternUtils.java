/*
 * Stores one gesture hash per user name in the private SharedPreferences file lock_pattern. It
 * also turns a drawn pattern into the row-column digit string that callers hash.
 */
package com.telderix.lockpattern;

import android.content.Context;
import android.content.SharedPreferences;

import com.telderix.qmsales.application.App;

import java.util.List;

/**
 * 按用户保存手势密码（保存的是加盐后的 MD5，由调用方计算），存放在 SharedPreferences 文件 "lock_pattern"
 */
public class LockPatternUtils {
	/** SPUtil.clearLockPatterSP 清除的就是这个文件 */
	public static final String SP_NAME = "lock_pattern";

	private static SharedPreferences getSP() {
		return App.getAppContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * 图案转成字符串：每个点两位，行号+列号，如 "00011122"
	 */
	public static String convertToSequence(List<LockPatternView.Cell> pattern) {
		StringBuilder sb = new StringBuilder();
		for (LockPatternView.Cell cell : pattern) {
			sb.append(cell.getRow()).append(cell.getColumn());
		}
		return sb.toString();
	}

	/**
	 * 保存用户的手势密码
	 */
	public static void saveToPreferences(String userName, String pwd) {
		// commit writes synchronously, so the hash is on disk before the method returns.
		getSP().edit().putString(userName, pwd).commit();
	}

	/**
	 * 读取用户的手势密码，没有则返回 ""
	 */
	public static String loadFromPreferences(String userName) {
		return getSP().getString(userName, "");
	}

	/**
	 * 删除用户的手势密码
	 */
	public static void deletePwd(String userName) {
		// Removing a user name that is not stored leaves the file as it was.
		getSP().edit().remove(userName).commit();
	}
}
