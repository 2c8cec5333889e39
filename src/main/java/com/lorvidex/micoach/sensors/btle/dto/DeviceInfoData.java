/*
 * Gathers four text fields from a sensor's device information on top of BaseSensorData's
 * timestamp. A record starts with every field null and is filled by the setters. Any field that is
 * still null parcels as null and reads back as null. The superclass timestamp goes first, then the
 * four strings in one fixed sequence that the Parcel constructor mirrors.
 */
package com.lorvidex.micoach.sensors.btle.dto;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The device information of a sensor. Parcelled as timestamp, firmware version, serial number,
 * manufacturer, system id; read and write order must match.
 */
public class DeviceInfoData extends BaseSensorData {

	private String firmwareVersion;
	private String serialNumber;
	private String manufacturer;
	private String systemId;

	public static final Parcelable.Creator<DeviceInfoData> CREATOR = new Parcelable.Creator<DeviceInfoData>() {
		public DeviceInfoData createFromParcel(Parcel in) {
			return new DeviceInfoData(in);
		}

		public DeviceInfoData[] newArray(int size) {
			return new DeviceInfoData[size];
		}
	};

	/**
	 * Creates an empty record, stamped with the current time.
	 */
	public DeviceInfoData() {
		super();
	}

	private DeviceInfoData(Parcel in) {
		super(in);
		// All four fields are strings, so reading them in the wrong order would not fail but would
		// swap values, for example showing the serial number as the firmware version. Keep this
		// list in step with writeToParcel.
		firmwareVersion = in.readString();
		serialNumber = in.readString();
		manufacturer = in.readString();
		systemId = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeString(firmwareVersion);
		dest.writeString(serialNumber);
		dest.writeString(manufacturer);
		dest.writeString(systemId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * @return the firmware version.
	 */
	public String getFirmwareVersion() {
		return firmwareVersion;
	}

	/**
	 * @param firmwareVersion
	 *            the firmware version.
	 */
	public void setFirmwareVersion(String firmwareVersion) {
		this.firmwareVersion = firmwareVersion;
	}

	/**
	 * @return the serial number.
	 */
	public String getSerialNumber() {
		return serialNumber;
	}

	/**
	 * @param serialNumber
	 *            the serial number.
	 */
	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	/**
	 * @param manufacturer
	 *            the manufacturer name.
	 */
	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	/**
	 * @param systemId
	 *            the system id.
	 */
	public void setSystemId(String systemId) {
		this.systemId = systemId;
	}
}
