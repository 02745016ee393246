package com.newland.jsums.paylib.model;

import android.os.Parcelable;

/**
 * Data part of a pay service result. Each subclass writes its own Parcel and names the string its
 * signature covers.
 */
public abstract class ResultData implements Parcelable {

    /**
     * Each subclass returns the string that NLResult.signData must verify against.
     */
    public abstract String getSignData();
}
