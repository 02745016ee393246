/*
 * Models a Gson-mapped reply whose data part describes one life-recharge item: naming, class and
 * template ids, supplier details, stock, supply type, and purchase and suggested retail pricing,
 * each given as expression, operator and value. The outer class is only a status, message and data
 * envelope, while ItemInfo holds the item fields, each marked @Expose so it still maps when Gson
 * skips unannotated fields. Nothing here checks or converts values, and every item field is a
 * String.
 */
package com.telderix.qmsales.entity.rechargepublic;

import com.google.gson.annotations.Expose;

/** 生活充值 商品项目信息 */
public class LifeItemInfoReturn {
	
	@Expose
	private int status;
	
	@Expose
	private String message;

	/**
	 * Stays null when the reply has no data key, so callers reading item fields must check it
	 * first.
	 */
	@Expose
	private ItemInfo data;

	/**
	 * Returns the status as parsed; an int field defaults to 0 when the key is absent.
	 */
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

	public ItemInfo getData() {
		return data;
	}

	public void setData(ItemInfo data) {
		this.data = data;
	}

	/**
	 * Non-static inner class, so an instance is tied to an enclosing LifeItemInfoReturn, and Java
	 * needs an outer instance to create one directly.
	 */
	public class ItemInfo {

		/**
		 * Like reverseFlag below, stored as the raw reply string; no set of allowed values is
		 * enforced.
		 */
		@Expose
		private String numberChoice;

		@Expose
		private String reverseFlag;

		/** 面值 */
		@Expose
		private String facePriceValue;

		/** 项目名称 */
		@Expose
		private String itemName;

		/** 商品类id */
		@Expose
		private String itemClassId;

		/** 参数设置模板ID */
		@Expose
		private String tplId;

		/**
		 * Raw id string; no lookup or format check is done on it.
		 */
		@Expose
		private String supUserId;

		/** 商品项目ID */
		@Expose
		private String customItemId;

		/** 进价表达式 */
		@Expose
		private String inPriceExpression;

		/** 进价操作符 */
		@Expose
		private String inPriceOpt;

		/** 项目id */
		@Expose
		private String itemId;

		/** 供货商备注 */
		@Expose
		private String supplyGoodsRemark;

		/** 项目名称 */
		@Expose
		private String customItemName;

		/** 商品类ID */
		@Expose
		private String customItemClassId;

		/** 建议零售价表达式 */
		@Expose
		private String advicePriceExpression;

		/** 建议零售价操作符 */
		@Expose
		private String advicePriceOpt;

		/** 建议零售价值 */
		@Expose
		private String advicePrice;

		/** 分类名称 */
		@Expose
		private String itemClassName;

		/**
		 * Purchase price as text, stored apart from the expression and operator fields above;
		 * nothing here combines them.
		 */
		@Expose
		private String inPrice;

		/**
		 * Separate from supplyGoodsRemark; both are free text kept as received.
		 */
		@Expose
		private String supplyRemark;

		/** 库存 */
		@Expose
		private String stock;

		/** 供货方式 */
		@Expose
		private String supplyType;

		/**
		 * The accessors below only read or replace a field; a String left out of the reply stays
		 * null, so any getter can return null.
		 */
		public String getNumberChoice() {
			return numberChoice;
		}

		public void setNumberChoice(String numberChoice) {
			this.numberChoice = numberChoice;
		}

		public String getReverseFlag() {
			return reverseFlag;
		}

		public void setReverseFlag(String reverseFlag) {
			this.reverseFlag = reverseFlag;
		}

		public String getItemName() {
			return itemName;
		}

		public void setItemName(String itemName) {
			this.itemName = itemName;
		}

		public String getTplId() {
			return tplId;
		}

		public void setTplId(String tplId) {
			this.tplId = tplId;
		}

		public String getItemClassId() {
			return itemClassId;
		}

		public void setItemClassId(String itemClassId) {
			this.itemClassId = itemClassId;
		}

		public String getFacePriceValue() {
			return facePriceValue;
		}

		public void setFacePriceValue(String facePriceValue) {
			this.facePriceValue = facePriceValue;
		}

		public String getSupUserId() {
			return supUserId;
		}

		public void setSupUserId(String supUserId) {
			this.supUserId = supUserId;
		}

		public String getCustomItemId() {
			return customItemId;
		}

		public void setCustomItemId(String customItemId) {
			this.customItemId = customItemId;
		}

		public String getInPriceExpression() {
			return inPriceExpression;
		}

		public void setInPriceExpression(String inPriceExpression) {
			this.inPriceExpression = inPriceExpression;
		}

		public String getItemId() {
			return itemId;
		}

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public String getSupplyGoodsRemark() {
			return supplyGoodsRemark;
		}

		public void setSupplyGoodsRemark(String supplyGoodsRemark) {
			this.supplyGoodsRemark = supplyGoodsRemark;
		}

		public String getCustomItemName() {
			return customItemName;
		}

		public void setCustomItemName(String customItemName) {
			this.customItemName = customItemName;
		}

		public String getCustomItemClassId() {
			return customItemClassId;
		}

		public void setCustomItemClassId(String customItemClassId) {
			this.customItemClassId = customItemClassId;
		}

		public String getAdvicePriceExpression() {
			return advicePriceExpression;
		}

		public void setAdvicePriceExpression(String advicePriceExpression) {
			this.advicePriceExpression = advicePriceExpression;
		}

		public String getAdvicePriceOpt() {
			return advicePriceOpt;
		}

		public void setAdvicePriceOpt(String advicePriceOpt) {
			this.advicePriceOpt = advicePriceOpt;
		}

		public String getAdvicePrice() {
			return advicePrice;
		}

		public void setAdvicePrice(String advicePrice) {
			this.advicePrice = advicePrice;
		}

		/**
		 * Stock is text, so a count such as "12" must be parsed before it can be compared.
		 */
		public String getStock() {
			return stock;
		}

		public void setStock(String stock) {
			this.stock = stock;
		}

		public String getSupplyRemark() {
			return supplyRemark;
		}

		public void setSupplyRemark(String supplyRemark) {
			this.supplyRemark = supplyRemark;
		}

		public String getItemClassName() {
			return itemClassName;
		}

		public void setItemClassName(String itemClassName) {
			this.itemClassName = itemClassName;
		}

		public String getInPriceOpt() {
			return inPriceOpt;
		}

		public void setInPriceOpt(String inPriceOpt) {
			this.inPriceOpt = inPriceOpt;
		}

		public String getInPrice() {
			return inPrice;
		}

		public void setInPrice(String inPrice) {
			this.inPrice = inPrice;
		}

		/**
		 * Supply type comes back as the raw string, with no enum or validation applied.
		 */
		public String getSupplyType() {
			return supplyType;
		}

		public void setSupplyType(String supplyType) {
			this.supplyType = supplyType;
		}
	}
}
