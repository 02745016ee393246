/*
 * Describes a refund of the order identified by orderNo, with an amount string; both added fields
 * are tagged joinSign = true alongside the inherited identifiers and extension fields.
 */
package com.newland.jsums.paylib.model;

public class RefundRequest extends NLRequest {

	@OrdReq(joinSign = false)
	private static final long serialVersionUID = 509295413267915729L;

	public RefundRequest() {};
	

	/**
	 * amount is not a constructor argument, so it stays null until setAmount is called.
	 */
	public RefundRequest(String appAccessKeyId, String orderNo, String extOrderNo,
			String mrchNo, String signData, String ext01, String ext02,
			String ext03) {
		super();
		this.appAccessKeyId = appAccessKeyId;
		this.orderNo = orderNo;
		this.extOrderNo = extOrderNo;
		this.mrchNo = mrchNo;
		this.signData = signData;
		this.ext01 = ext01;
		this.ext02 = ext02;
		this.ext03 = ext03;
	}


	@OrdReq(joinSign = true)
	public String amount;
	
	@OrdReq(joinSign = true)
	public String orderNo;		

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	
	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	/**
	 * Lists the constructor's fields under a CancelRequest label; amount does not appear in the
	 * output.
	 */
	@Override
	public String toString() {
		return "CancelRequest [appAccessKeyId=" + appAccessKeyId
				+ ", extOrderNo=" + extOrderNo + ", mrchNo=" + mrchNo
				+ ", ext01=" + ext01 + ", ext02=" + ext02 + ", ext03=" + ext03
				+ ", orderNo=" + orderNo + ", signData=" + signData + "]";
	}	
	
}
