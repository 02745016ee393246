/*
 * Models a Gson-mapped reply with a status code, a message and a list of face-price entries for
 * life recharge; every field carries @Expose, so it is still read and written when Gson is set to
 * skip unannotated fields.
 */
package com.telderix.qmsales.entity.rechargepublic;

import com.google.gson.annotations.Expose;

import java.util.List;

/** 生活充值 面值列表 */
public class LifeChargeFacePriceListReturn {
	
	@Expose
	private int status;
	
	@Expose
	private String message;
	
	@Expose
	private List<LifeFacePrice> data;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}


	public List<LifeFacePrice> getData() {
		return data;
	}

	public void setData(List<LifeFacePrice> data) {
		this.data = data;
	}

	/**
	 * Non-static inner class for one entry; all four values stay strings, the face price value
	 * included, so any arithmetic needs parsing by the caller.
	 */
	public class LifeFacePrice {

		@Expose
		private String facePriceId;

		@Expose
		private String facePriceName;

		@Expose
		private String facePriceValue;

		@Expose
		private String itemId;

		public String getFacePriceId() {
			return facePriceId;
		}

		public void setFacePriceId(String facePriceId) {
			this.facePriceId = facePriceId;
		}

		public String getItemId() {
			return itemId;
		}

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public String getFacePriceName() {
			return facePriceName;
		}

		public void setFacePriceName(String facePriceName) {
			this.facePriceName = facePriceName;
		}

		public String getFacePriceValue() {
			return facePriceValue;
		}

		public void setFacePriceValue(String facePriceValue) {
			this.facePriceValue = facePriceValue;
		}
	}
}
