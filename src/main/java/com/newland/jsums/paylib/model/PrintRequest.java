/*
 * Holds the bill text and an attached message for a print request; both fields are tagged joinSign
 * = false, unlike the query fields in the other requests.
 */
package com.newland.jsums.paylib.model;

public class PrintRequest extends NLRequest {

	@OrdReq(joinSign = false)
	private static final long serialVersionUID = 7866890555218793956L;

	@OrdReq(joinSign = false)
	public String billInfo; 		
	
	@OrdReq(joinSign = false)
	public String attachMsg;
	
	/**
	 * No no-argument constructor is declared, so every instance starts from these two values.
	 */
	public PrintRequest(String billInfo, String attachMsg) {
		super();
		this.billInfo = billInfo;
		this.attachMsg = attachMsg;
	}



	public String getBillInfo() {
		return billInfo;
	}

	public void setBillInfo(String billInfo) {
		this.billInfo = billInfo;
	}

	public String getAttachMsg() {
		return attachMsg;
	}

	public void setAttachMsg(String attachMsg) {
		this.attachMsg = attachMsg;
	}


	@Override
	public String toString() {
		return "PrintRequest [billInfo=" + billInfo + ", attachMsg="
				+ attachMsg + "]";
	}	
	

}
