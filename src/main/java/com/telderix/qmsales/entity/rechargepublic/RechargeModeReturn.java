/*
 * Gson target listing the ways a utility bill can be paid, each a rechargeId to send and a
 * rechargeName to display, under a numeric status.
 */
package com.telderix.qmsales.entity.rechargepublic;

import com.google.gson.annotations.Expose;

import java.util.List;

/** 生活充值 充值方式列表 */
public class RechargeModeReturn {
	@Expose
	private int status;
	@Expose
	private List<RechargeModeItem> data;

	public int getStatus() {
		return status;
	}

	public List<RechargeModeItem> getData() {
		return data;
	}

	public static class RechargeModeItem {
		@Expose
		private String rechargeId;
		@Expose
		private String rechargeName;

		public String getRechargeId() {
			return rechargeId;
		}

		public String getRechargeName() {
			return rechargeName;
		}
	}
}
