/*
 * Sync request that carries only the fields inherited from NLRequest.
 */
package com.newland.jsums.paylib.model;

public class SyncRequest extends NLRequest {

	@OrdReq(joinSign = false)
	private static final long serialVersionUID = 1L;
}
