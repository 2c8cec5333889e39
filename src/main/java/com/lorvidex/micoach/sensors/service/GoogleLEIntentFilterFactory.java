/*
 * Builds one IntentFilter that matches all eight actions the GATT callback broadcasts, so a
 * receiver registered with it sees every connection, service, characteristic and descriptor event.
 */
package com.lorvidex.micoach.sensors.service;

import android.content.IntentFilter;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorEvent;

public class GoogleLEIntentFilterFactory {

    /**
     * Returns a new filter on each call. The list must stay in step with the events
     * GoogleLEGattCallback sends, or receivers using this filter would never see a newly added
     * event.
     */
    public IntentFilter getAllGoogleIntentFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothLESensorEvent.CONNECT_DEVICE.getAction());
        intentFilter.addAction(BluetoothLESensorEvent.DISCONNECT_DEVICE.getAction());
        intentFilter.addAction(BluetoothLESensorEvent.UPDATE_SERVICES.getAction());
        intentFilter.addAction(BluetoothLESensorEvent.READ_CHARDESC.getAction());
        intentFilter.addAction(BluetoothLESensorEvent.READ_CHARVALUE.getAction());
        intentFilter.addAction(BluetoothLESensorEvent.CHANGE_CHARVALUE.getAction());
        intentFilter.addAction(BluetoothLESensorEvent.WRITE_CHARDESC.getAction());
        intentFilter.addAction(BluetoothLESensorEvent.WRITE_CHARVALUE.getAction());
        return intentFilter;
    }

}
