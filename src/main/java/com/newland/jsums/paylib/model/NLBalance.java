/*
 * Carries a balance answer, a card number and an amount as strings, that travels between processes
 * as a Parcelable. Both fields carry OrdReq(joinSign = true), and getSignData passes the object to
 * Utils.getSignData.
 */
package com.newland.jsums.paylib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.newland.jsums.paylib.utils.Utils;

public class NLBalance extends ResultData {

    @OrdReq(joinSign = true)
    public String cardNo;//卡号
    @OrdReq(joinSign = true)
    public String amount; //余额

    public NLBalance() {
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * The balance accessors read and write the amount field.
     */
    public String getBalance() {
        return amount;
    }

    public void setBalance(String balance) {
        this.amount = balance;
    }

    @Override
    public String getSignData() {
        return Utils.getSignData(this);

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Write order must match the read order in the Parcel constructor, cardNo first; inherited
        // fields are not written here.
        dest.writeString(this.cardNo);
        dest.writeString(this.amount);
    }

    public static final Parcelable.Creator<NLBalance> CREATOR = new Parcelable.Creator<NLBalance>() {
        @Override
        public NLBalance createFromParcel(Parcel source) {
            return new NLBalance(source);
        }

        @Override
        public NLBalance[] newArray(int size) {
            return new NLBalance[size];
        }
    };

    public NLBalance(Parcel source) {
        this.cardNo = source.readString();
        this.amount = source.readString();
    }

}
