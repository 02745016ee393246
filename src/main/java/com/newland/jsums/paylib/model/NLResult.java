package com.newland.jsums.paylib.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Result the pay service returns, under the intent extra "result" or from the AIDL calls.
 * signData is the service's signature over data.getSignData().
 */
public class NLResult implements Parcelable {

    private int resultCode;
    private String resultMsg;
    private ResultData data;
    private String signData;

    public int getResultCode() {
        return resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public ResultData getData() {
        return data;
    }

    public String getSignData() {
        return signData;
    }

    @Override
    public String toString() {
        return "NLResult [resultCode=" + resultCode + ", resultMsg=" + resultMsg
                + ", data=" + data + ", signData=" + signData + "]";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * data is written with its class name, so the concrete ResultData subclass comes back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.resultCode);
        dest.writeString(this.resultMsg);
        dest.writeParcelable(this.data, flags);
        dest.writeString(this.signData);
    }

    public static final Parcelable.Creator<NLResult> CREATOR = new Parcelable.Creator<NLResult>() {
        @Override
        public NLResult createFromParcel(Parcel source) {
            return new NLResult(source);
        }

        @Override
        public NLResult[] newArray(int size) {
            return new NLResult[size];
        }
    };

    /**
     * Fields are read in the order writeToParcel writes them. Changing one order without the other
     * garbles every field after the change.
     */
    public NLResult(Parcel source) {
        this.resultCode = source.readInt();
        this.resultMsg = source.readString();
        // This class loader has to load whichever ResultData subclass is named in the parcel.
        this.data = source.readParcelable(ResultData.class.getClassLoader());
        this.signData = source.readString();
    }
}
