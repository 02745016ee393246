/*
 * Models a Gson-read overview reply: an int status, a message and a data block. The data block
 * holds an int message count, balance text, push alias and tag strings, and a list of custom
 * categories. Every field carries @Expose, so an expose-only Gson maps them all.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

public class OverViewReturn 
{
	@Expose
	private int status;
	@Expose
	private String message;
	@Expose
	private Data data;
	public int getStatus()
	{
		return status;
	}
	public void setStatus(int status)
	{
		this.status = status;
	}
	
	public String getMessage() 
	{
		return message;
	}
	
	public void setMessage(String message) 
	{
		this.message = message;
	}

	public Data getData() {
		return data;
	}

	public void setData(Data data) {
		this.data = data;
	}
	
	public class Data
	{
		/**
		 * A primitive, so a missing count reads as 0.
		 */
		@Expose
		private int messageCount;
		/**
		 * Text, so it needs parsing before any arithmetic or comparison.
		 */
		@Expose
		private String balance;
		@Expose
		private String pushAlias;
		/**
		 * Kept as one String; this class does not split it into separate tags.
		 */
		@Expose
		private String pushTags;
		/**
		 * Null when the key is absent, so callers check it before iterating; an empty JSON array
		 * gives an empty list.
		 */
		@Expose
		private List<CustomCate> customCateList;
		
		public int getMessageCount() {
			return messageCount;
		}
		public void setMessageCount(int messageCount) {
			this.messageCount = messageCount;
		}
		public String getBalance() {
			return balance;
		}
		public void setBalance(String balance) {
			this.balance = balance;
		}
		public String getPushAlias() {
			return pushAlias;
		}
		public void setPushAlias(String pushAlias) {
			this.pushAlias = pushAlias;
		}
		public String getPushTags() {
			return pushTags;
		}
		public void setPushTags(String pushTags) {
			this.pushTags = pushTags;
		}
		public List<CustomCate> getCustomCateList() {
			return customCateList;
		}
		public void setCustomCateList(List<CustomCate> customCateList) {
			this.customCateList = customCateList;
		}
		
	}
	
	/**
	 * A non-static inner class used as the element type of customCateList; all three values stay
	 * raw strings.
	 */
	public class CustomCate
	{
			@Expose
		    private String customCateId;
		    @Expose
		    private String customCateName;
		    @Expose
		    private String customCateType;
			public String getCustomCateId() {
				return customCateId;
			}
			public void setCustomCateId(String customCateId) {
				this.customCateId = customCateId;
			}
			public String getCustomCateName() {
				return customCateName;
			}
			public void setCustomCateName(String customCateName) {
				this.customCateName = customCateName;
			}
			public String getCustomCateType() {
				return customCateType;
			}
			public void setCustomCateType(String customCateType) {
				this.customCateType = customCateType;
			}
		    
	}
	
}
