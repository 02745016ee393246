/*
 * Gson target listing utility payment companies, each an operatorId for later requests and an
 * operatorName for display; data is null when absent.
 */
package com.telderix.qmsales.entity.rechargepublic;

import com.google.gson.annotations.Expose;

import java.util.List;

/** 生活充值 缴费单位列表 */
public class RechargeOperatorReturn {
	@Expose
	private int status;
	@Expose
	private List<OperatorItem> data;

	public int getStatus() {
		return status;
	}

	public List<OperatorItem> getData() {
		return data;
	}

	public static class OperatorItem {
		@Expose
		private String operatorId;
		@Expose
		private String operatorName;

		public String getOperatorId() {
			return operatorId;
		}

		public String getOperatorName() {
			return operatorName;
		}
	}
}
