/*
 * Gson target for a price lookup: status, message, and a data object holding the cost price and
 * the suggested retail price, both as strings.
 */
package com.telderix.qmsales.entity.rechargepublic;

import com.google.gson.annotations.Expose;

/** 建议零售价 */
public class AdvicePriceReturn {
	@Expose
	private int status;
	@Expose
	private String message;
	/**
	 * Null when the reply has no data object.
	 */
	@Expose
	private AdvicePriceData data;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public AdvicePriceData getData() {
		return data;
	}

	public static class AdvicePriceData {
		/** 进价 */
		@Expose
		private String inPrice;
		/** 建议零售价 */
		@Expose
		private String advicePrice;

		public String getInPrice() {
			return inPrice;
		}

		public String getAdvicePrice() {
			return advicePrice;
		}
	}
}
