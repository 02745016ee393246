/*
 * Consume request that adds currency and amount to the inherited fields. Both are marked for
 * signing, so Utils.getSignData puts them, sorted by name, among the other signed fields.
 */
package com.newland.jsums.paylib.model;

public class ConsumeRequest extends NLRequest {

	@OrdReq(joinSign = false)
	private static final long serialVersionUID = 1L;

	@OrdReq(joinSign = true)
	public String currency;

	@OrdReq(joinSign = true)
	public String amount;

	public ConsumeRequest() {
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	@Override
	public String toString() {
		// orderWay is left out of this text.
		return "ConsumeRequest [appAccessKeyId=" + appAccessKeyId
				+ ", extOrderNo=" + extOrderNo + ", mrchNo=" + mrchNo
				+ ", currency=" + currency + ", amount=" + amount
				+ ", ext01=" + ext01 + ", ext02=" + ext02 + ", ext03=" + ext03
				+ ", signData=" + signData + "]";
	}
}
