/*
 * Gson target for a utility payer lookup: status, message, and an account object with the amount
 * due and the customer's name and address, all as strings.
 */
package com.telderix.qmsales.entity.rechargepublic;

import com.google.gson.annotations.Expose;

/** 生活充值 缴费账户信息 */
public class CustomerAccountInfoReturn {
	@Expose
	private int status;
	@Expose
	private String message;
	@Expose
	private AccountInfo data;

	public int getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}

	public AccountInfo getData() {
		return data;
	}

	public static class AccountInfo {
		/** 应缴金额 */
		@Expose
		private String payAmount;
		@Expose
		private String customerName;
		@Expose
		private String customerAddress;

		/**
		 * Amount is text as sent; parse it before comparing or adding.
		 */
		public String getPayAmount() {
			return payAmount;
		}

		public String getCustomerName() {
			return customerName;
		}

		public String getCustomerAddress() {
			return customerAddress;
		}
	}
}
