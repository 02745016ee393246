/*
 * Common Gson reply fields for other reply classes to extend; @Expose marks each field for a Gson
 * instance set up to require that annotation.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

/**
 * 返回对象的公共字段：成功时 status/message，错误时 code/message
 */
public class BaseReturn {
    /**
     * A missing status stays 0 after parsing, since Gson leaves a primitive field at its default.
     */
    @Expose
    private int status;
    @Expose
    private String code;
    @Expose
    private String message;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
