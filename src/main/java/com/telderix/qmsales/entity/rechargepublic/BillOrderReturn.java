/*
 * Gson target for order creation; the new order number comes back as the plain string data.
 */
package com.telderix.qmsales.entity.rechargepublic;

import com.google.gson.annotations.Expose;

/** 生成订单 */
public class BillOrderReturn {
	@Expose
	private int status;
	/** 订单号 */
	@Expose
	private String data;

	public int getStatus() {
		return status;
	}

	public String getData() {
		return data;
	}
}
