/*
 * Holds an ordered list of SessionRecord objects and a validity flag, and moves both through an
 * Android Parcel. writeToParcel writes the flag as an int, then the record count, then each
 * record's fields in a fixed order followed by a length-prefixed speed array. The Parcel
 * constructor reads the values back in the same order, so the read and write helpers must always
 * be changed together. Session start and end are the timestamps of the first and last records in
 * list order, or 0 when there are no records.
 */
package com.lorvidex.micoach.speedcell.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.LinkedList;
import java.util.List;

public class SessionData implements Parcelable {

	private List<SessionRecord> sessionRecords;
	private boolean isValid;

	public SessionData() {
		sessionRecords = new LinkedList<SessionRecord>();
	}

	/**
	 * Calls this() first so the record list exists before readSessionDataFromParcel appends to it;
	 * CREATOR builds instances through this constructor.
	 */
	public SessionData(Parcel in) {
		this();
		this.readSessionDataFromParcel(in);
	}

	private void readSessionDataFromParcel(Parcel in) {
		// read session flag
		this.setSessionValid(in.readInt() != 0);
		// read session records
		int numberOfRecords = in.readInt();
		// A count of zero or less leaves the list empty.
		if (numberOfRecords > 0) {
			for (int i = 0; i < numberOfRecords; i++) {
				this.getSessionRecords().add(this.readSessionRecordFromParcel(in));
			}
		}
	}

	private void writeSessionDataToParcel(Parcel dest) {
		// write session flag
		dest.writeInt(this.isSessionValid() ? 1 : 0);
		// write session records
		int numberOfRecords = this.getSessionRecords().size();
		dest.writeInt(numberOfRecords);
		if (numberOfRecords > 0) {
			for (SessionRecord sessionRecord : this.getSessionRecords()) {
				this.writeSessionRecordToParcel(sessionRecord, dest);
			}
		}
	}

	/**
	 * Parcel values carry no field names, so this order must match writeSessionRecordToParcel
	 * exactly; one mismatch shifts every later value, including those of the following records.
	 */
	private SessionRecord readSessionRecordFromParcel(Parcel in) {
		SessionRecord sessionRecord = new SessionRecord();
		sessionRecord.setTimeStamp(in.readInt());
		sessionRecord.setSpeed(in.readFloat());
		sessionRecord.setCadence(in.readInt());
		sessionRecord.setStrideRate(in.readInt());
		sessionRecord.setPace(in.readFloat());
		sessionRecord.setTotalStepCount(in.readInt());
		sessionRecord.setTotalDistance(in.readFloat());
		sessionRecord.setSpeedArray(this.readFloatArrayFromParcel(in));
		return sessionRecord;
	}

	private void writeSessionRecordToParcel(SessionRecord sessionRecord, Parcel dest) {
		dest.writeInt(sessionRecord.getTimeStamp());
		dest.writeFloat(sessionRecord.getSpeed());
		dest.writeInt(sessionRecord.getCadence());
		dest.writeInt(sessionRecord.getStrideRate());
		dest.writeFloat(sessionRecord.getPace());
		dest.writeInt(sessionRecord.getTotalStepCount());
		dest.writeFloat(sessionRecord.getTotalDistance());
		this.writeFloatArrayToParcel(sessionRecord.getSpeedArray(), dest);
	}

	/**
	 * Returns null when the stored count is 0 or less, so an empty array does not survive a round
	 * trip: writing new float[0] stores 0 and reads back as null.
	 */
	private float[] readFloatArrayFromParcel(Parcel in) {
		int numberOfFloatValues = in.readInt();
		float[] speedArray = null;
		if (numberOfFloatValues > 0) {
			speedArray = new float[numberOfFloatValues];
			in.readFloatArray(speedArray);
		}
		return speedArray;
	}

	private void writeFloatArrayToParcel(float[] speedArray, Parcel dest) {
		int numberOfFloatValues = speedArray == null ? 0 : speedArray.length;
		// the size is always written, the reader expects it even for empty arrays
		dest.writeInt(numberOfFloatValues);
		if (numberOfFloatValues > 0) {
			dest.writeFloatArray(speedArray);
		}
	}

	/**
	 * Uses list position, not the smallest timestamp; for records stamped 100, 105 and 110 in that
	 * order, the start is 100 and the end is 110.
	 */
	public int getSessionStart() {
		int start = 0;
		if (this.getSessionRecords().size() > 0) {
			SessionRecord firstRecord = this.getSessionRecords().get(0);
			start = firstRecord.getTimeStamp();
		}
		return start;
	}

	public int getSessionEnd() {
		int end = 0;
		if (this.getSessionRecords().size() > 0) {
			SessionRecord lastRecord = this.getSessionRecords().get(this.getSessionRecords().size() - 1);
			end = lastRecord.getTimeStamp();
		}
		return end;
	}

	public List<SessionRecord> getSessionRecords() {
		return sessionRecords;
	}

	/**
	 * Replaces the list by reference, discarding the list created in the constructor; later
	 * changes to the caller's list show up here.
	 */
	public void setSessionRecords(List<SessionRecord> sessionRecords) {
		this.sessionRecords = sessionRecords;
	}

	public boolean isSessionValid() {
		return isValid;
	}

	public void setSessionValid(boolean isValid) {
		this.isValid = isValid;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		this.writeSessionDataToParcel(dest);
	}

	/**
	 * Parcelable requires this static CREATOR field so Android can rebuild instances and arrays
	 * from a Parcel.
	 */
	public static final Parcelable.Creator<SessionData> CREATOR = new Creator<SessionData>() {

		@Override
		public SessionData createFromParcel(Parcel source) {
			return new SessionData(source);
		}

		@Override
		public SessionData[] newArray(int size) {
			return new SessionData[size];
		}
	};

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();
		result.append(this.getClass().getSimpleName()).append("{");
		result.append("sessionStart=").append(this.getSessionStart()).append(",");
		result.append("sessionEnd=").append(this.getSessionEnd()).append(",");
		result.append("sessionRecords=[");
		for (int i = 0; i < this.getSessionRecords().size(); i++) {
			if (i > 0) {
				result.append(",");
			}
			result.append(this.getSessionRecords().get(i).toString());
		}
		result.append("]}");
		return result.toString();
	}

}
