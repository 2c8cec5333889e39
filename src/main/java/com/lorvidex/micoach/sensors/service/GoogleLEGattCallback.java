/*
 * Turns Android GATT client callbacks into local broadcasts. Each callback takes a fresh Intent
 * from the injected factory and sets its action from a BluetoothLESensorEvent. It adds the device
 * and the profile UUID given at construction, and for characteristic and descriptor events the
 * characteristic UUID and sometimes the value bytes. It then sends the Intent through the stored
 * Context. Only the connection callback looks at the status argument, so receivers learn of reads
 * and writes whether or not they succeeded.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.ParcelUuid;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implementation of the Android Bluetooth API GATT client callback class.
 */
public class GoogleLEGattCallback extends BluetoothGattCallback {

    /**
     * Named after the simple class name; only onCharacteristicChanged logs.
     */
    private static final Logger LOG = LoggerFactory.getLogger(GoogleLEGattCallback.class.getSimpleName());

    /**
     * Sent as a string extra on every broadcast, so receivers can tell which profile an event
     * belongs to.
     */
    private final UUID mProfileUuid;

    private final Context mContext;

    /**
     * Every callback asks this factory for a new Intent rather than reusing one.
     */
    private final GoogleLEIntentFactory mIntentFactory;

    /**
     * Generic constructor of the GATT callback class.
     */
    @Inject
    public GoogleLEGattCallback(Context context, UUID uuid, GoogleLEIntentFactory intentFactory) {
        super();

        mContext = context;
        mProfileUuid = uuid;
        mIntentFactory = intentFactory;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, final int status, final int newState) {

        Intent intent = mIntentFactory.newIntent();
        BluetoothLESensorEvent sensorEvent = null;
        BluetoothDevice device = gatt.getDevice();

        // connected action
        if ((newState == BluetoothProfile.STATE_CONNECTED) && (status == BluetoothGatt.GATT_SUCCESS)) {
            sensorEvent = BluetoothLESensorEvent.CONNECT_DEVICE;
        }

        // this method will be called even if there was no connection to the remote device was directly canceled in the
        // beginning (so we had no really connection)
        else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            sensorEvent = BluetoothLESensorEvent.DISCONNECT_DEVICE;
        }

        // No broadcast goes out when neither branch chose an event.
        if (sensorEvent != null) {

            intent.setAction(sensorEvent.getAction());
            intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
            intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());

            // send broadcast to our local application
            mContext.sendBroadcast(intent);
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {

        Intent intent = mIntentFactory.newIntent();
        BluetoothDevice device = gatt.getDevice();
        List<BluetoothGattService> services = gatt.getServices();
        // Sized to the service list, so a device with no services gets an empty array as the
        // extra.
        ParcelUuid[] services_uuid = new ParcelUuid[services.size()];

        BluetoothLESensorEvent sensorEvent = BluetoothLESensorEvent.UPDATE_SERVICES;

        intent.setAction(sensorEvent.getAction());
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());

        // get all the services and put them in the intent
        for (int i = 0; i < services.size(); i++) {
            // Each UUID is wrapped in a ParcelUuid so the array can be stored as a Parcelable
            // array extra.
            services_uuid[i] = new ParcelUuid(services.get(i).getUuid());
        }
        intent.putExtra(BluetoothLESensorEvent.getExtraUuid(), services_uuid);

        // send it
        mContext.sendBroadcast(intent);
    }

    @Override
    public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {

        Intent intent = mIntentFactory.newIntent();
        BluetoothDevice device = gatt.getDevice();

        UUID characteristic_uuid = characteristic.getUuid();
        // Taken as the characteristic holds it, so a failed read is still broadcast with whatever
        // getValue returns.
        byte[] value = characteristic.getValue();

        BluetoothLESensorEvent sensorEvent = BluetoothLESensorEvent.READ_CHARVALUE;

        // signal our receiver we now have updates for one charVal
        intent.setAction(sensorEvent.getAction());

        // set info as extras
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraCharacteristic(), characteristic_uuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraValue(), value);

        mContext.sendBroadcast(intent);
    }

    @Override
    public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
        Intent intent = mIntentFactory.newIntent();
        BluetoothDevice device = gatt.getDevice();

        // A write carries only the characteristic UUID, with no value extra.
        UUID characteristic_uuid = characteristic.getUuid();

        BluetoothLESensorEvent sensorEvent = BluetoothLESensorEvent.WRITE_CHARVALUE;

        // signal our receiver we now have updates for one charVal
        intent.setAction(sensorEvent.getAction());

        // set info as extras
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraCharacteristic(), characteristic_uuid.toString());

        mContext.sendBroadcast(intent);
    }

    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Intent intent = mIntentFactory.newIntent();
        BluetoothDevice device = gatt.getDevice();

        UUID characteristic_uuid = characteristic.getUuid();
        byte[] value = characteristic.getValue();

        BluetoothLESensorEvent sensorEvent = BluetoothLESensorEvent.CHANGE_CHARVALUE;

        // signal our receiver we now have updates for one charVal
        intent.setAction(sensorEvent.getAction());

        // set info as extras
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraCharacteristic(), characteristic_uuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraValue(), value);

        // The value array is printed element by element, for example [1, 2], next to the UUID
        // formatted by BluetoothLESensorUtils.uuidToString16.
        LOG.debug("onCharacteristicChanged() - device name:{}, address:{}, char:{}, value:{}", device.getName(),
                device.getAddress(), BluetoothLESensorUtils.uuidToString16(characteristic_uuid),
                Arrays.toString(value));

        mContext.sendBroadcast(intent);
    }

    @Override
    public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Intent intent = mIntentFactory.newIntent();
        BluetoothDevice device = gatt.getDevice();

        // The characteristic extra holds the UUID of the owning characteristic, not of the
        // descriptor, while the value is the descriptor's own bytes.
        UUID characteristic_uuid = descriptor.getCharacteristic().getUuid();
        byte[] value = descriptor.getValue();

        BluetoothLESensorEvent sensorEvent = BluetoothLESensorEvent.READ_CHARDESC;

        // signal our receiver we now have updates for one charVal
        intent.setAction(sensorEvent.getAction());

        // set info as extras
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraCharacteristic(), characteristic_uuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraValue(), value);

        mContext.sendBroadcast(intent);
    }

    @Override
    public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
        Intent intent = mIntentFactory.newIntent();
        BluetoothDevice device = gatt.getDevice();
        // As in onDescriptorRead, the extra names the descriptor's characteristic, and no value is
        // attached.
        UUID characteristic_uuid = descriptor.getCharacteristic().getUuid();

        BluetoothLESensorEvent sensorEvent = BluetoothLESensorEvent.WRITE_CHARDESC;
        // signal our receiver we now have updates for one charVal
        intent.setAction(sensorEvent.getAction());
        // set info as extras
        intent.putExtra(BluetoothLESensorEvent.getExtraDevice(), device);
        intent.putExtra(BluetoothLESensorEvent.getExtraProfile(), mProfileUuid.toString());
        intent.putExtra(BluetoothLESensorEvent.getExtraCharacteristic(), characteristic_uuid.toString());

        mContext.sendBroadcast(intent);
    }

}
