/*
 * Gson model of the package list reply: a status and a message plus a list of CardPackage entries,
 * each holding a name, a description and a pre-store amount, all read only through getters.
 */
package com.telderix.qmsales.entity.CardRecharge;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson reply listing the packages for an open-card number.
 */
public class CardPackageListReturn {
    @Expose
    private int status;
    @Expose
    private String message;
    /**
     * Null when the reply has no data array, since Gson leaves absent fields unset.
     */
    @Expose
    private List<CardPackage> data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public List<CardPackage> getData() {
        return data;
    }

    public static class CardPackage {
        @Expose
        private String packageName;
        @Expose
        private String packageDes;
        @Expose
        private String preStore;

        public String getPackageName() {
            return packageName;
        }

        public String getPackageDes() {
            return packageDes;
        }

        public String getPreStore() {
            return preStore;
        }
    }
}
