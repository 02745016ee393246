package com.newland.jsums.paylib.model;

import com.newland.jsums.paylib.utils.Utils;

import java.io.Serializable;
import java.nio.charset.Charset;

/**
 * Base of every request handed to the pay service under the intent extra "data". The fields
 * marked with OrdReq(joinSign = true) make up the string that is signed.
 */
public abstract class NLRequest implements Serializable {

	@OrdReq(joinSign = false)
	private static final long serialVersionUID = 1L;

	/**
	 * Travels with the request but is never part of the sign string.
	 */
	@OrdReq(joinSign = false)
	public String orderWay;

	@OrdReq(joinSign = true)
	public String appAccessKeyId;

	@OrdReq(joinSign = true)
	public String extOrderNo;

	@OrdReq(joinSign = true)
	public String mrchNo;

	@OrdReq(joinSign = true)
	public String ext01;

	@OrdReq(joinSign = true)
	public String ext02;

	@OrdReq(joinSign = true)
	public String ext03;

	/**
	 * Holds the signature itself, so it is kept out of the string it signs.
	 */
	@OrdReq(joinSign = false)
	public String signData;

	public NLRequest() {
	}

	/**
	 * UTF-8 bytes of the sign string built from the fields marked for signing.
	 */
	public byte[] getSignData() {
		// Built from the fields as they are now, so changing any signed field after signing no
		// longer matches signData.
		return Utils.getSignData(this).getBytes(Charset.forName("utf-8"));
	}

	public String getAppAccessKeyId() {
		return appAccessKeyId;
	}

	public void setAppAccessKeyId(String appAccessKeyId) {
		this.appAccessKeyId = appAccessKeyId;
	}

	public String getExtOrderNo() {
		return extOrderNo;
	}

	public void setExtOrderNo(String extOrderNo) {
		this.extOrderNo = extOrderNo;
	}

	public String getMrchNo() {
		return mrchNo;
	}

	public void setMrchNo(String mrchNo) {
		this.mrchNo = mrchNo;
	}

	public void setExt01(String ext01) {
		this.ext01 = ext01;
	}

	public void setExt02(String ext02) {
		this.ext02 = ext02;
	}

	public void setExt03(String ext03) {
		this.ext03 = ext03;
	}

	/**
	 * getSignature and setSignature read and write signData. getSignData builds the bytes to be
	 * signed.
	 */
	public String getSignature() {
		return signData;
	}

	public void setSignature(String signData) {
		this.signData = signData;
	}
}
