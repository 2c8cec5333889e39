/*
 * Bundles a sensor, one of its provided services and a parcelable payload into a single
 * Parcelable, so the three can travel together in a Parcel such as an Intent extra or a Bundle.
 * writeToParcel writes the fields with writeValue, and the protected Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package com.lorvidex.micoach.sensors.btle;

import android.os.Parcel;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;

public class BluetoothLESensorData implements Parcelable {
    private Sensor sensor;
    private ProvidedService service;
    private Parcelable data;

    public BluetoothLESensorData(Sensor sensor, ProvidedService service, Parcelable data) {
        this.sensor = sensor;
        this.service = service;
        this.data = data;
    }

    public Sensor getSensor() {
        return sensor;
    }

    public void setSensor(Sensor sensor) {
        this.sensor = sensor;
    }

    public ProvidedService getService() {
        return service;
    }

    public void setService(ProvidedService service) {
        this.service = service;
    }

    public Parcelable getData() {
        return data;
    }

    public void setData(Parcelable data) {
        this.data = data;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeValue(sensor);
        dest.writeValue(service);
        dest.writeValue(data);
    }

    protected BluetoothLESensorData(Parcel in) {
        sensor = (Sensor) in.readValue(Sensor.class.getClassLoader());
        service = (ProvidedService) in.readValue(ProvidedService.class.getClassLoader());
        // The payload is read with the app's class loader, so the app's own payload types
        // come back intact.
        data = (Parcelable) in.readValue(BluetoothLESensorData.class.getClassLoader());
    }

    public static final Creator<BluetoothLESensorData> CREATOR = new Creator<BluetoothLESensorData>() {
        @Override
        public BluetoothLESensorData createFromParcel(Parcel in) {
            return new BluetoothLESensorData(in);
        }

        @Override
        public BluetoothLESensorData[] newArray(int size) {
            return new BluetoothLESensorData[size];
        }
    };
}
