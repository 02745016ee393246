/*
 * Gson target listing the bill items payable under utility recharge, each a projectId to send and
 * a projectName to show, with a numeric status.
 */
package com.telderix.qmsales.entity.rechargepublic;

import com.google.gson.annotations.Expose;

import java.util.List;

/** 生活充值 缴费项目列表 */
public class RechargeProjectReturn {
	@Expose
	private int status;
	@Expose
	private List<RechargeProjectItem> data;

	public int getStatus() {
		return status;
	}

	public List<RechargeProjectItem> getData() {
		return data;
	}

	public static class RechargeProjectItem {
		@Expose
		private String projectId;
		@Expose
		private String projectName;

		public String getProjectId() {
			return projectId;
		}

		public String getProjectName() {
			return projectName;
		}
	}
}
