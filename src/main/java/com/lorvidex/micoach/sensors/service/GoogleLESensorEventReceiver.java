/*
 * Receives Bluetooth LE broadcast intents and passes on to a single callback only those meant for
 * one sensor and one profile UUID. A broadcast goes through three filters in order: the device
 * extra must match the sensor address, then the profile extra must match the UUID, and then the
 * action picks which event is reported and which extras go with it. The constructor fixes the
 * sensor and UUID. register supplies the context and callback and starts delivery, and unregister
 * stops it and drops the callback. Intents missing the device or profile extra, or carrying an
 * unlisted action, are ignored without error.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Parcelable;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.UUID;

/**
 * Bluetooth Low Energy Sensor profile broadcast receiver is responsible for handling generated broadcast intents based
 * on the sensor address and profile UUID provided. Client needs to call register/unregister with the respective
 * {@link GoogleLESensorEventCallback} to route events back to the desired client.
 * 
 */
public class GoogleLESensorEventReceiver extends BroadcastReceiver
{
    /**
     * Compared ignoring case with each intent's profile extra; intents that differ are dropped.
     */
    private final UUID mProfileUuid;
    /**
     * Set only after registerReceiver returns, so unregister knows whether there is anything to
     * undo.
     */
    private boolean mIsRegistered;
    private final Sensor mSensor;
    /**
     * Null until register runs. unregister needs it to remove the receiver.
     */
    private Context mContext;
    /**
     * Null before register and after unregister. Events are reported to whatever callback was set
     * last.
     */
    private GoogleLESensorEventCallback mCallback;
    private GoogleLEIntentFilterFactory mFilterFactory;

    /**
     * Rejects a null UUID, sensor or filter factory with IllegalArgumentException. Context and
     * callback are supplied later through register, not here.
     */
    @Inject
    public GoogleLESensorEventReceiver(final UUID profileUuid,
            final Sensor sensor,
            final GoogleLEIntentFilterFactory filterFactory)
    {
        if (profileUuid == null)
        {
            throw new IllegalArgumentException("Invalid uuid [null]!");
        }
        if (sensor == null)
        {
            throw new IllegalArgumentException("Invalid sensor [null]!");
        }
        if (filterFactory == null)
        {
            throw new IllegalArgumentException("Invalid filter factory [null]!");
        }

        mSensor = sensor;
        this.mProfileUuid = profileUuid;
        this.mFilterFactory = filterFactory;
    }

    /**
     * Register the receiver for all Google LE intents.
     * 
     * @param context The application Context
     * @param callback implementation of the {@link GoogleLESensorEventCallback}
     * @param handler The Handler on which the BroadcastReceiver will be called. If null, the main thread of the process
     *            will be used.
     */
    public void register(final Context context,
            final GoogleLESensorEventCallback callback,
            final Handler handler)
    {

        // Both checks run before any field changes, so a rejected call leaves the receiver's
        // earlier state intact.
        if (context == null)
        {
            throw new IllegalArgumentException("Invalid context [null]!");
        }

        if (callback == null)
        {
            throw new IllegalArgumentException("Invalid callback [null]!");
        }

        mContext = context;
        mCallback = callback;
        // Listens to every action in the filter factory's combined Google LE filter. The
        // per-sensor narrowing happens afterwards in onReceive, not in the filter itself.
        mContext.registerReceiver(this, mFilterFactory.getAllGoogleIntentFilter(), null, handler);
        mIsRegistered = true;
    }

    /**
     * Unregister the receiver.
     */
    public void unregister()
    {
        // Makes repeat calls, or a call before register, do nothing instead of asking the context
        // to remove a receiver it does not hold.
        if (mIsRegistered)
        {
            mContext.unregisterReceiver(this);
            // Cleared together with the flag, so a later register must supply a callback again.
            mCallback = null;
            mIsRegistered = false;
        }
    }

    /**
     * The context argument is unused; all routing depends on the intent's extras and action.
     */
    @Override
    public void onReceive(final Context context, final Intent intent)
    {
        filterByAddress(intent);
    }

    /**
     * Checks if incoming Intent matches the desired Address.
     * 
     * @param intent The incoming intent
     */
    private void filterByAddress(final Intent intent)
    {
        // Intents without a device extra stop here and are never reported.
        if (intent.hasExtra(BluetoothLESensorEvent.getExtraDevice()))
        {
            final BluetoothDevice btDevice = intent.getParcelableExtra(BluetoothLESensorEvent.getExtraDevice());
            final String address = btDevice.getAddress();

            // Compared ignoring case, so an address with lowercase hex letters still matches a
            // sensor address stored in uppercase.
            if (address.equalsIgnoreCase(mSensor.getAddress()))
            {
                filterByProfile(intent, address);
            }
        }
    }

    /**
     * Checks if incoming Intent matches UUID.
     * 
     * @param intent The incoming intent
     * @param address The sensor address, already verified
     */
    private void filterByProfile(final Intent intent, final String address)
    {
        if (intent.hasExtra(BluetoothLESensorEvent.getExtraProfile()))
        {
            final String uuid = intent.getStringExtra(BluetoothLESensorEvent.getExtraProfile());

            // UUID.toString gives lowercase hex. Ignoring case lets a profile extra written in
            // uppercase still match.
            if (uuid.equalsIgnoreCase(mProfileUuid.toString()))
            {
                filterByAction(intent, address, uuid);
            }
        }
    }

    /**
     * Checks if incoming Intent matches Action and will route the callback depending on the intentAction.
     * 
     * @param intent The intent we received
     * @param address Sensor address
     * @param uuid Profile UUID
     */
    private void filterByAction(final Intent intent, final String address, final String uuid)
    {
        // Each branch below reports at most one event per intent. An action not listed here
        // produces no callback.
        final String intentAction = intent.getAction();

        if (intentAction.equals(BluetoothLESensorEvent.CONNECT_DEVICE.getAction()))
        {
            mCallback.onSensorEventReceived(BluetoothLESensorEvent.CONNECT_DEVICE, address, uuid, null, null);
        }
        else if (intentAction.equals(BluetoothLESensorEvent.DISCONNECT_DEVICE.getAction()))
        {
            mCallback.onSensorEventReceived(BluetoothLESensorEvent.DISCONNECT_DEVICE, address, uuid, null, null);
        }
        else if (intentAction.equals(BluetoothLESensorEvent.UPDATE_SERVICES.getAction()))
        {
            // Stays null when the intent has no UUID extra, so the callback receives null rather
            // than an empty array.
            UUID[] serviceUuids = null;
            if (intent.hasExtra(BluetoothLESensorEvent.getExtraUuid()))
            {
                final Parcelable[] uuidArray = intent.getParcelableArrayExtra(BluetoothLESensorEvent.getExtraUuid());
                // Output keeps the input order and length. For example, a two-entry extra yields a
                // two-element UUID array.
                serviceUuids = new UUID[uuidArray.length];

                for (int i = 0; i < uuidArray.length; i++)
                {
                    // Parses each entry's string form. An entry whose toString is not UUID text
                    // makes UUID.fromString throw IllegalArgumentException.
                    serviceUuids[i] = UUID.fromString(uuidArray[i].toString());
                }
            }

            mCallback.onSensorEventReceived(BluetoothLESensorEvent.UPDATE_SERVICES, address, uuid, null, serviceUuids);
        }
        else if (intentAction.equals(BluetoothLESensorEvent.READ_CHARVALUE.getAction()))
        {
            // The characteristic and value are each null when their extra is absent, and either
            // may be missing independently.
            String characteristic = null;
            byte[] value = null;

            if (intent.hasExtra(BluetoothLESensorEvent.getExtraCharacteristic()))
            {
                characteristic = intent.getStringExtra(BluetoothLESensorEvent.getExtraCharacteristic());
            }

            if (intent.hasExtra(BluetoothLESensorEvent.getExtraValue()))
            {
                value = intent.getByteArrayExtra(BluetoothLESensorEvent.getExtraValue());
            }

            mCallback.onSensorEventReceived(BluetoothLESensorEvent.READ_CHARVALUE, address, uuid, characteristic, value);
        }
        else if (intentAction.equals(BluetoothLESensorEvent.READ_CHARDESC.getAction()))
        {
            // Descriptor reads report only the characteristic; the value argument is always null
            // here.
            String characteristic = null;

            if (intent.hasExtra(BluetoothLESensorEvent.getExtraCharacteristic()))
            {
                characteristic = intent.getStringExtra(BluetoothLESensorEvent.getExtraCharacteristic());
            }

            mCallback.onSensorEventReceived(BluetoothLESensorEvent.READ_CHARDESC, address, uuid, characteristic, null);
        }
        else if (intentAction.equals(BluetoothLESensorEvent.WRITE_CHARVALUE.getAction()))
        {
            // Write confirmations carry only the characteristic. Any value extra on the intent is
            // not read.
            String characteristic = null;

            if (intent.hasExtra(BluetoothLESensorEvent.getExtraCharacteristic()))
            {
                characteristic = intent.getStringExtra(BluetoothLESensorEvent.getExtraCharacteristic());
            }

            mCallback.onSensorEventReceived(BluetoothLESensorEvent.WRITE_CHARVALUE, address, uuid, characteristic, null);
        }
        else if (intentAction.equals(BluetoothLESensorEvent.WRITE_CHARDESC.getAction()))
        {
            String characteristic = null;

            if (intent.hasExtra(BluetoothLESensorEvent.getExtraCharacteristic()))
            {
                characteristic = intent.getStringExtra(BluetoothLESensorEvent.getExtraCharacteristic());
            }

            mCallback.onSensorEventReceived(BluetoothLESensorEvent.WRITE_CHARDESC, address, uuid, characteristic, null);
        }
        else if (intentAction.equals(BluetoothLESensorEvent.CHANGE_CHARVALUE.getAction()))
        {
            // Same extraction as READ_CHARVALUE, but the event is reported as a value change
            // rather than a completed read.
            String characteristic = null;
            byte[] value = null;

            if (intent.hasExtra(BluetoothLESensorEvent.getExtraCharacteristic()))
            {
                characteristic = intent.getStringExtra(BluetoothLESensorEvent.getExtraCharacteristic());
            }

            if (intent.hasExtra(BluetoothLESensorEvent.getExtraValue()))
            {
                value = intent.getByteArrayExtra(BluetoothLESensorEvent.getExtraValue());
            }

            mCallback.onSensorEventReceived(
                    BluetoothLESensorEvent.CHANGE_CHARVALUE, address, uuid, characteristic, value);
        }
    }
}
