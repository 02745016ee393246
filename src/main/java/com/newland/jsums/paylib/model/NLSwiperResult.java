/*
 * Carries a card-swipe result: the card number and the raw bytes of tracks one, two and three,
 * passed between processes as a Parcelable. Unlike NLBalance and NLBillInfo, no field carries
 * OrdReq, and getSignData returns null.
 */
package com.newland.jsums.paylib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;

public class NLSwiperResult extends ResultData {

	public String cardNo; // 卡号
	/**
	 * Each track array is stored as given and may be null.
	 */
	public byte[] firstTrackData; // 一磁道
	public byte[] secondTrackData; // 二磁道
	public byte[] thirdTrackData; // 三磁道

	public NLSwiperResult() {
	}

	public String getCardNo() {
		return cardNo;
	}

	@Override
	public String toString() {
		// Arrays.toString prints each track as a list of byte values, or "null" when the array is
		// absent.
		return "NLSwiperResult [cardNo=" + cardNo + ", firstTrackData="
				+ Arrays.toString(firstTrackData) + ", secondTrackData="
				+ Arrays.toString(secondTrackData) + ", thirdTrackData="
				+ Arrays.toString(thirdTrackData) + "]";
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	/**
	 * The getters return the stored arrays themselves, not copies, so a caller's changes show up
	 * in this object.
	 */
	public byte[] getFirstTrackData() {
		return firstTrackData;
	}

	public void setFirstTrackData(byte[] firstTrackData) {
		this.firstTrackData = firstTrackData;
	}

	public byte[] getSecondTrackData() {
		return secondTrackData;
	}

	public void setSecondTrackData(byte[] secondTrackData) {
		this.secondTrackData = secondTrackData;
	}

	public byte[] getThirdTrackData() {
		return thirdTrackData;
	}

	public void setThirdTrackData(byte[] thirdTrackData) {
		this.thirdTrackData = thirdTrackData;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeString(this.cardNo);
		// writeByteArray records a null array as length -1, and createByteArray turns that back
		// into null, so a missing track survives the trip.
		dest.writeByteArray(this.firstTrackData);
		dest.writeByteArray(this.secondTrackData);
		dest.writeByteArray(this.thirdTrackData);

	}

	@Override
	public String getSignData() {
		// No signature data exists for a swipe result.
		return null;
	}

	public static final Parcelable.Creator<NLSwiperResult> CREATOR = new Parcelable.Creator<NLSwiperResult>() {
		@Override
		public NLSwiperResult createFromParcel(Parcel source) {
			return new NLSwiperResult(source);
		}

		@Override
		public NLSwiperResult[] newArray(int size) {
			return new NLSwiperResult[size];
		}
	};

	/**
	 * Reads in the same order writeToParcel writes: the card number first, then tracks one to
	 * three.
	 */
	public NLSwiperResult(Parcel source) {
		this.cardNo = source.readString();
		this.firstTrackData = source.createByteArray();
		this.secondTrackData = source.createByteArray();
		this.thirdTrackData = source.createByteArray();

	}

}
