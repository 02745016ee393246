/*
 * Gson target for one order's detail: name/value rows plus a flag that tells whether a complaint
 * may be filed. ableComplain is false when absent.
 */
package com.telderix.qmsales.entity.mainorder;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 订单详情
 */
public class MainOrderDetailReturn extends BaseReturn {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		/** 订单信息行，[0] 订单号，[1] 时间 */
		private List<OrderInfo> orderInfo;

		/** 是否可投诉 */
		private boolean ableComplain;

		public List<OrderInfo> getOrderInfo() {
			return orderInfo;
		}

		public boolean isAbleComplain() {
			return ableComplain;
		}
	}

	/**
	 * One label/value pair, shown as a row.
	 */
	public static class OrderInfo {

		private String name;

		private String value;

		public String getName() {
			return name;
		}

		public String getValue() {
			return value;
		}
	}
}
