package com.lorvidex.micoach.sensor.batelli.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ConnectionType;

/**
 * What the watch screens show of the paired device: a snapshot of the sensor's address, connection,
 * service id, name, serial number and firmware version. It travels between those screens as the
 * Parcelable intent extra "device_intent_name".
 */
public class DeviceInfo implements Parcelable {

    /**
     * Rebuilds a DeviceInfo from a parcel written by {@link #writeToParcel(Parcel, int)}.
     */
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        @Override
        public DeviceInfo createFromParcel(Parcel source) {
            return new DeviceInfo(source);
        }

        @Override
        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    private final String address;
    private final ConnectionType connectionType;
    private final int serviceId;
    private final String name;
    private final String serialNumber;
    private final String firmwareVersion;

    /**
     * Takes the values of a paired sensor.
     * 
     * @param address the sensor's address
     * @param connectionType how the sensor is connected
     * @param serviceId the sensor's service id
     * @param name the sensor's name, shown in titles and notifications
     * @param serialNumber the sensor's serial number ("" when it has none)
     * @param firmwareVersion the sensor's firmware version
     */
    public DeviceInfo(String address, ConnectionType connectionType, int serviceId, String name,
            String serialNumber, String firmwareVersion) {
        this.address = address;
        this.connectionType = connectionType;
        this.serviceId = serviceId;
        this.name = name;
        this.serialNumber = serialNumber;
        this.firmwareVersion = firmwareVersion;
    }

    private DeviceInfo(Parcel source) {
        address = source.readString();
        // The enum goes by name; a null connection type is written as null.
        String connectionTypeName = source.readString();
        connectionType = connectionTypeName == null ? null : ConnectionType.valueOf(connectionTypeName);
        serviceId = source.readInt();
        name = source.readString();
        serialNumber = source.readString();
        firmwareVersion = source.readString();
    }

    /**
     * @return the device name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the serial number
     */
    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * @return the firmware version
     */
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Same order as the Parcel constructor reads.
        dest.writeString(address);
        dest.writeString(connectionType == null ? null : connectionType.name());
        dest.writeInt(serviceId);
        dest.writeString(name);
        dest.writeString(serialNumber);
        dest.writeString(firmwareVersion);
    }
}
