package com.lorvidex.micoach.sensors;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.os.Build;

import com.google.inject.Inject;
import com.google.inject.Provider;

/**
 * Guice module provider that creates a bluetooth adapter instance at the latest time
 * plus making sure it automatically supports the current API level.
 */
public class BluetoothAdapterProvider implements Provider<BluetoothAdapter>
{
	private Context context;

	@Inject
	public BluetoothAdapterProvider(Context context)
	{
		this.context = context;
	}

	@Override
	public BluetoothAdapter get()
	{
		// BluetoothManager exists only from API 18, so older devices fall back to the static
		// default adapter.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
		{
			// This can return null when the device has no Bluetooth hardware.
			BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
			return manager != null ? manager.getAdapter() : null;
		}
		else
		{
			return BluetoothAdapter.getDefaultAdapter();
		}
	}
}
