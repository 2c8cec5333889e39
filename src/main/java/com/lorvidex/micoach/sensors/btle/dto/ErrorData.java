/*
 * Carries an unchanging error code and log message across a Parcel. CREATOR reads the int and then
 * the string straight into the constructor, matching the order writeToParcel uses.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A sensor or sensor service error, sent as the error extra of the sensor broadcasts: an error code
 * (for example 99 service unavailable, 100 adapter not enabled, 101 device out of range) and an
 * internal message for the log. Parcelled as code then message.
 */
public class ErrorData implements Parcelable {

	private final int errorCode;
	private final String internalMessage;

	public static final Parcelable.Creator<ErrorData> CREATOR = new Parcelable.Creator<ErrorData>() {
		public ErrorData createFromParcel(Parcel in) {
			// Arguments are evaluated left to right, so readInt runs before readString, the same
			// sequence writeToParcel writes.
			return new ErrorData(in.readInt(), in.readString());
		}

		public ErrorData[] newArray(int size) {
			return new ErrorData[size];
		}
	};

	/**
	 * @param errorCode
	 *            the error code.
	 * @param internalMessage
	 *            a message describing the error, for the log.
	 */
	public ErrorData(int errorCode, String internalMessage) {
		// Both fields are final. A null message is kept and parcelled as null.
		this.errorCode = errorCode;
		this.internalMessage = internalMessage;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(errorCode);
		dest.writeString(internalMessage);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the error code.
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return the message describing the error.
	 */
	public String getInternalMessage() {
		return internalMessage;
	}
}
