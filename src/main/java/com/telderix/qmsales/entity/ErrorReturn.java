/*
 * Gson model of an error reply, with a top-level code and message and a list of sub-errors that
 * each carry their own code and message; the setters let callers build or adjust one in code.
 */
package com.telderix.qmsales.entity;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 错误返回：{"code":"…","message":"…","subErrors":[{"message":"…"}]}
 */
public class ErrorReturn {
    @Expose
    private String code;
    @Expose
    private String message;
    /**
     * Null when the reply carries no subErrors array; an empty array gives an empty list.
     */
    @Expose
    private List<SubErrors> subErrors;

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

    public List<SubErrors> getSubErrors() {
        return subErrors;
    }

    public void setSubErrors(List<SubErrors> subErrors) {
        this.subErrors = subErrors;
    }

    public static class SubErrors {
        @Expose
        private String code;
        @Expose
        private String message;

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
}
