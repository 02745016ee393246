/*
 * Gson target for the account's basic profile, read straight from the top level of the reply with
 * no status field. It covers identity (code, nick name and company name), a
 * province/city/area/address location, contact numbers, email and an id number. Every field is a
 * string and stays null when the reply omits it.
 */
package com.telderix.qmsales.entity.setting;

import com.google.gson.annotations.Expose;

/**
 * 基本信息；字段在顶层，没有 data
 */
public class SettingBasicsInfoReturn {
    @Expose
    private String userCode;
    @Expose
    private String nickName;
    @Expose
    private String companyName;
    /**
     * Location comes as separate province, city and area strings; nothing here joins them with
     * address.
     */
    @Expose
    private String province;
    @Expose
    private String city;
    @Expose
    private String area;
    @Expose
    private String address;
    @Expose
    private String userTel;
    @Expose
    private String email;
    @Expose
    private String userName;
    @Expose
    private String idNo;
    @Expose
    private String userCell;
    @Expose
    private String qq;

    public String getUserCode() {
        return userCode;
    }

    public String getNickName() {
        return nickName;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getUserTel() {
        return userTel;
    }

    public String getEmail() {
        return email;
    }

    public String getUserName() {
        return userName;
    }

    public String getIdNo() {
        return idNo;
    }

    public String getUserCell() {
        return userCell;
    }

    public String getQq() {
        return qq;
    }
}
