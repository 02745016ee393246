/*
 * Holds one user's account data in memory: ids, verification fields, an access token with its
 * expiry, and flags for device binding and the virtual shop. Unlike the reply classes beside it,
 * it has no @Expose tags and no logic. Every field is private with a plain getter and setter, so
 * whoever fills the object decides what each value means. Field declarations are scattered between
 * the accessors. None has an initializer, so that placement changes nothing at run time.
 */
package com.telderix.qmsales.entity.appparams;

/**
 * Describe : 用户信息：userCode，chainMaster
 */
public class UserInfo {
    private String userId;
    private String userCode;
    private String verifyInfo;
    private String verifyMode;
    /**
     * currentDate is a string, and so is expiresIn further down. Nothing here parses them or
     * compares them with the clock.
     */
    private String currentDate;
    private String mobileQuery;
    private String chainMaster;
    private String belongTo;

    public String getExpiresIn() {
        return expiresIn;
    }

    public void setExpiresIn(String expiresIn) {
        this.expiresIn = expiresIn;
    }

    private String expiresIn;

    /**
     * A fresh instance reads false here, and in isVirtualOpen, until a setter runs, because
     * boolean fields default to false.
     */
    public boolean isBindDevice() {
        return bindDevice;
    }

    public void setBindDevice(boolean bindDevice) {
        this.bindDevice = bindDevice;
    }

    private boolean bindDevice;
    /**
     * Changed only through setAccessToken. expiresIn is a separate field and is not updated along
     * with it, so both must be set together to stay consistent.
     */
    private String accessToken;

    public String getUserCell() {
        return userCell;
    }

    public void setUserCell(String userCell) {
        this.userCell = userCell;
    }

    private String userCell;

    public String getUserCode() {
        return userCode;
    }

    public void setUserCode(String userCode) {
        this.userCode = userCode;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getChainMaster() {
        return chainMaster;
    }

    public void setChainMaster(String chainMaster) {
        this.chainMaster = chainMaster;
    }

    public String getBelongTo() {
        return belongTo;
    }

    public void setBelongTo(String belongTo) {
        this.belongTo = belongTo;
    }

    /**
     * The accessor names keep the field's lowercase second letter, giving getdType and setdType,
     * so any lookup by name must use this exact spelling.
     */
    public String getdType() {
        return dType;
    }

    public void setdType(String dType) {
        this.dType = dType;
    }

    private String dType;

    public boolean isVirtualOpen() {
        return virtualOpen;
    }

    public void setVirtualOpen(boolean virtualOpen) {
        this.virtualOpen = virtualOpen;
    }

    private boolean virtualOpen;//是否开通了虚拟店铺

    public String getVerifyMode() {
        return verifyMode;
    }

    public void setVerifyMode(String verifyMode) {
        this.verifyMode = verifyMode;
    }

    public String getVerifyInfo() {
        return verifyInfo;
    }

    public void setVerifyInfo(String verifyInfo) {
        this.verifyInfo = verifyInfo;
    }

    public String getCurrentDate() {
        return currentDate;
    }

    public void setCurrentDate(String currentDate) {
        this.currentDate = currentDate;
    }

    public String getMobileQuery() {
        return mobileQuery;
    }

    public void setMobileQuery(String mobileQuery) {
        this.mobileQuery = mobileQuery;
    }


    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
