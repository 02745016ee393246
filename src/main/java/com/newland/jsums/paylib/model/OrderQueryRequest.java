/*
 * Carries the parameters of a paged order query: access key id, merchant and external order
 * numbers, three free extension fields, a start index and page size, an order status filter, and
 * the signature string. Every query field is tagged joinSign = true and signData is tagged
 * joinSign = false, which keeps the signature apart from the values beside it. The class only
 * stores values and adds no checks of its own.
 */
package com.newland.jsums.paylib.model;

public class OrderQueryRequest extends NLRequest {
	
	@OrdReq(joinSign = false)
	private static final long serialVersionUID = -4713689509495046344L;

	/**
	 * Leaves every String field null and startIndex and pageSize at 0, so callers filling it
	 * through setters must set paging themselves.
	 */
	public OrderQueryRequest() {};
	
	/**
	 * Arguments are stored exactly as given with no validation; orderStatus comes after pageSize
	 * in the argument list, unlike the field order below.
	 */
	public OrderQueryRequest(String appAccessKeyId, String extOrderNo,
			String mrchNo, String ext01, String ext02, String ext03,
			int startIndex, int pageSize, String orderStatus, String signData) {
		super();
		this.orderStatus = orderStatus;
		this.appAccessKeyId = appAccessKeyId;
		this.extOrderNo = extOrderNo;
		this.mrchNo = mrchNo;
		this.ext01 = ext01;
		this.ext02 = ext02;
		this.ext03 = ext03;
		this.startIndex = startIndex;
		this.pageSize = pageSize;
		this.signData = signData;
	}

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

	@OrdReq(joinSign = true)
	public int startIndex;
	
	@OrdReq(joinSign = true)
	public int pageSize;

	@OrdReq(joinSign = true)
	public String orderStatus;	

	@OrdReq(joinSign = false)
	public String signData;	
	
	public int getStartIndex() {
		return startIndex;
	}

	public void setStartIndex(int startIndex) {
		this.startIndex = startIndex;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getExtOrderNo() {
		return extOrderNo;
	}

	public void setExtOrderNo(String extOrderNo) {
		this.extOrderNo = extOrderNo;
	}

	public String getExt01() {
		return ext01;
	}

	public void setExt01(String ext01) {
		this.ext01 = ext01;
	}

	public String getExt02() {
		return ext02;
	}

	public void setExt02(String ext02) {
		this.ext02 = ext02;
	}

	public String getExt03() {
		return ext03;
	}

	public void setExt03(String ext03) {
		this.ext03 = ext03;
	}

	/**
	 * The signature accessors read and write the signData field, so the bean property is named
	 * signature rather than signData.
	 */
	public String getSignature() {
		return signData;
	}
	
	public void setSignature(String signData) {
		this.signData = signData;
	}

	public String getAppAccessKeyId() {
		return appAccessKeyId;
	}


	public void setAppAccessKeyId(String appAccessKeyId) {
		this.appAccessKeyId = appAccessKeyId;
	}


	public String getMrchNo() {
		return mrchNo;
	}


	public void setMrchNo(String mrchNo) {
		this.mrchNo = mrchNo;
	}


	/**
	 * Prints signData in full alongside the query fields, so logging this object writes the
	 * signature into the log.
	 */
	@Override
	public String toString() {
		return "OrderQueryRequest [appAccessKeyId=" + appAccessKeyId
				+ ", extOrderNo=" + extOrderNo + ", mrchNo=" + mrchNo
				+ ", ext01=" + ext01 + ", ext02=" + ext02 + ", ext03=" + ext03
				+ ", startIndex=" + startIndex + ", pageSize=" + pageSize
				+ " , signData=" + signData + " , orderStatus=" + orderStatus + "]";
	}

}
