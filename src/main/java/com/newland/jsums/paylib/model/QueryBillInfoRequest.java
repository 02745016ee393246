/*
 * Describes a bill-information query keyed by an order number, adding orderNo, tagged joinSign =
 * true, to the identifiers it inherits from NLRequest.
 */
package com.newland.jsums.paylib.model;

public class QueryBillInfoRequest extends NLRequest {
	

	@OrdReq(joinSign = false)
	private static final long serialVersionUID = -3987208169281217855L;

	@OrdReq(joinSign = true)
	public String orderNo;
	
	/**
	 * Only this constructor clears the inherited orderWay; the argument constructor leaves it at
	 * whatever NLRequest gives it.
	 */
	public QueryBillInfoRequest() {
		this.orderWay = null;
	}
	
	/**
	 * ext01 to ext03 are not set here, yet toString prints them.
	 */
	public QueryBillInfoRequest(String appAccessKeyId, String mrchNo,
			String extOrderNo, String orderNo, String signData) {	
		this.appAccessKeyId = appAccessKeyId;
		this.extOrderNo = extOrderNo;
		this.mrchNo = mrchNo;
		this.orderNo = orderNo;
		this.signData = signData;
	}


	public String getOrderNo() {
		return orderNo;
	}


	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}


	@Override
	public String toString() {
		return "QueryBillInfoRequest [orderNo=" + orderNo + ", orderWay="
				+ orderWay + ", appAccessKeyId=" + appAccessKeyId
				+ ", extOrderNo=" + extOrderNo + ", mrchNo=" + mrchNo
				+ ", ext01=" + ext01 + ", ext02=" + ext02 + ", ext03=" + ext03
				+ ", signData=" + signData + "]";
	}	
	

}
