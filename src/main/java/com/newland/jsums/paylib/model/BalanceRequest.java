/*
 * Balance request that adds no fields beyond those NLRequest declares.
 */
package com.newland.jsums.paylib.model;

public class BalanceRequest extends NLRequest {

	@OrdReq(joinSign = false)
	private static final long serialVersionUID = 1L;
}
