package com.lorvidex.micoach.sensors.sensor;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;

/**
 * Bluetooth utils
 */
public final class BluetoothUtils {
	private BluetoothUtils(){
		
	}
	
	/**
	 * Get device from intent extras
	 * @param intent intent to get the extras from
	 * @return bluetooth device
	 */
	public static BluetoothDevice getDevice(Intent intent){
		Bundle extras = intent.getExtras();
		return getDevice(extras);
	}
	
	/**
	 * Get device from bundle
	 * @param extras extras to get the device from
	 * @return bluetooth device
	 */
	public static BluetoothDevice getDevice(Bundle extras){
		BluetoothDevice device = null;
		if (extras != null) {
			// Reads the device stored under the standard Bluetooth EXTRA_DEVICE key. Yields null
			// if that key is absent.
			device = extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
		}
		return device;
	}
}
