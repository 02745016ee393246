/*
 * Gson target for the complaint options of an order: data holds a list of complaint types, each an
 * id to submit and a name to show.
 */
package com.telderix.qmsales.entity.mainorder;

import com.telderix.qmsales.entity.BaseReturn;

import java.util.List;

/**
 * 订单投诉信息
 */
public class OrderCompaintInfoReturn extends BaseReturn {

	private Data data;

	public Data getData() {
		return data;
	}

	public static class Data {

		/**
		 * Null when the reply sends no list.
		 */
		private List<ComplaintType> complaintTypeList;

		public List<ComplaintType> getComplaintTypeList() {
			return complaintTypeList;
		}
	}

	/** 投诉类型 */
	public static class ComplaintType {

		private String complaintTypeId;

		private String complaintTypeName;

		public String getComplaintTypeId() {
			return complaintTypeId;
		}

		public String getComplaintTypeName() {
			return complaintTypeName;
		}
	}
}
