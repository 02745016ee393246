/*
 * Gson target for a paged order list. data is a PageData page of DataList rows, and every row
 * field, amounts and times included, is kept as text exactly as sent.
 */
package com.telderix.qmsales.entity.mainorder;

import com.telderix.qmsales.entity.BaseReturn;
import com.telderix.qmsales.entity.PageData;

/**
 * 订单列表（分页）
 */
public class MainOrderListReturn extends BaseReturn {

	private Data data;

	public Data getData() {
		return data;
	}

	/**
	 * Adds nothing to PageData; it fixes the item type so Gson can map the rows.
	 */
	public static class Data extends PageData<DataList> {
	}

	public static class DataList {

		/** 订单号 */
		private String billId;

		/** 商品名称 */
		private String itemName;

		/** 充值账号 */
		private String rechargeAccount;

		/** 下单时间 */
		private String orderTime;

		/** 金额 */
		private String saleAmount;

		/** 支付状态（文字，如"未支付"） */
		private String payStateName;

		public String getBillId() {
			return billId;
		}

		public String getItemName() {
			return itemName;
		}

		public String getRechargeAccount() {
			return rechargeAccount;
		}

		public String getOrderTime() {
			return orderTime;
		}

		public String getSaleAmount() {
			return saleAmount;
		}

		public String getPayStateName() {
			return payStateName;
		}
	}
}
