/*
 * A top-level value object that gathers the inputs for creating a game recharge bill. It holds the
 * item, supplier-user, template and item-class ids, a suggested price, a quantity and a recharge
 * amount. It also holds a receiving mobile number and the game account, area, server, password and
 * battle account. It does not extend BaseReturn and needs no enclosing instance, so it can be
 * built directly with new. Every field is a package-private String behind a plain getter and
 * setter, with no validation.
 */
package com.telderix.qmsales.entity.game;

public class CreateBillDataVO {

		String itemId;

		String supUserId;

		String tplId;

		String itemClassId;

		/**
		 * The suggested price, the quantity and the recharge amount are strings. Empty or
		 * non-numeric text is stored as is, and any parsing happens in the code that uses them.
		 */
		String advicePrice;

		String itemNum;

		String rechargeAmount;

		String receiveMobile;

		String gameAccount;

		/**
		 * The game area and server are independent strings; nothing here checks that they belong
		 * together.
		 */
		String gameArea;

		String gameServer;

		String gamePassword;

		String battleAccount;

		public String getItemId() {
			return itemId;
		}

		public void setItemId(String itemId) {
			this.itemId = itemId;
		}

		public String getSupUserId() {
			return supUserId;
		}

		public void setSupUserId(String supUserId) {
			this.supUserId = supUserId;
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

		public String getAdvicePrice() {
			return advicePrice;
		}

		public void setAdvicePrice(String advicePrice) {
			this.advicePrice = advicePrice;
		}

		public String getItemNum() {
			return itemNum;
		}

		public void setItemNum(String itemNum) {
			this.itemNum = itemNum;
		}

		public String getReceiveMobile() {
			return receiveMobile;
		}

		public void setReceiveMobile(String receiveMobile) {
			this.receiveMobile = receiveMobile;
		}

		public String getGameAccount() {
			return gameAccount;
		}

		public void setGameAccount(String gameAccount) {
			this.gameAccount = gameAccount;
		}

		public String getGameArea() {
			return gameArea;
		}

		public void setGameArea(String gameArea) {
			this.gameArea = gameArea;
		}

		public String getGameServer() {
			return gameServer;
		}

		public void setGameServer(String gameServer) {
			this.gameServer = gameServer;
		}

		public String getGamePassword() {
			return gamePassword;
		}

		public void setGamePassword(String gamePassword) {
			this.gamePassword = gamePassword;
		}

		public String getBattleAccount() {
			return battleAccount;
		}

		public void setBattleAccount(String battleAccount) {
			this.battleAccount = battleAccount;
		}

		public String getRechargeAmount() {
			return rechargeAmount;
		}

		public void setRechargeAmount(String rechargeAmount) {
			this.rechargeAmount = rechargeAmount;
		}

	}
