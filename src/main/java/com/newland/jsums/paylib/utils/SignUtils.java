/*
 * Signs outgoing requests and checks signatures on results with SHA1withRSA, moving signatures as
 * Base64 text. Each method loads its key from a string on every call.
 */
package com.newland.jsums.paylib.utils;

import android.util.Base64;
import android.util.Log;

import com.newland.jsums.paylib.model.NLRequest;
import com.newland.jsums.paylib.model.ResultData;

import java.io.UnsupportedEncodingException;
import java.security.PrivateKey;
import java.security.PublicKey;

public class SignUtils {
	
	private static final String TAG = SignUtils.class.getSimpleName();
	
	public static String signData(String privateKeyStr, NLRequest request) {
	    byte[] data = request.getSignData();		
		PrivateKey privateKey = RSAUtils.loadPrivateKey(privateKeyStr);
		byte[] signData = null;
		try {
			signData = RSAUtils.sign(privateKey, data, "SHA1withRSA");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "sign data meets an error");
		}
		// NO_WRAP keeps the Base64 signature on a single line, so it can be carried as one field
		// value.
		String signature = Base64.encodeToString(signData, Base64.CRLF|Base64.NO_WRAP);
		Log.d(TAG, "signature: "+signature);
		return signature;
	}
	
	public static boolean verifySignData(String publicKeyStr, ResultData rsltData, String signData) {
		PublicKey publicKey = RSAUtils.loadPublicKey(publicKeyStr);
		byte[] data = new byte[0];
		try {
			// If UTF-8 were unavailable, data would stay an empty array and verification would run
			// against it.
			data = rsltData.getSignData().getBytes("utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
			Log.e(TAG, "charset is error");
		}
		boolean verifyOK = false;
		// Any failure while decoding or verifying is logged and reported as false rather than
		// thrown.
		try {
			byte[] sign = Base64.decode(signData, Base64.CRLF);			
			verifyOK = RSAUtils.verify(publicKey, "SHA1withRSA", data, sign);
		}catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "verify sign meets a error");
		}
		Log.d(TAG, "verify data:"+ verifyOK);
		return verifyOK;
	}
}
