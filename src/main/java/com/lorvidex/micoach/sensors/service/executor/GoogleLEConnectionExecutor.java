/*
 * Opens the GATT connection to the controller's sensor in two stages. When no GATT client is
 * stored yet, a run connects directly and waits 5 s. Each later run, while retries remain, treats
 * the stored client as timed out: it reports that, closes the client and reconnects with
 * autoConnect set, waiting 10 s. When the retries run out, onFailure reports the failure and
 * finishes the controller.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to handle connection operation to the device
 */

public class GoogleLEConnectionExecutor extends GoogleLETaskExecutor {

	private final static Logger LOG = LoggerFactory.getLogger(GoogleLEConnectionExecutor.class.getSimpleName());

	GoogleLEConnectionExecutor(GoogleLEControllerContext controllerContext, int retries) {
		super(controllerContext, retries);

	}

	@Override
	public synchronized void onRetry() {
		BluetoothGatt client = controllerContext.getGATTClient();
		// The branch depends only on whether the controller already holds a GATT client, not on
		// which retry this is.
		if (client == null) {
			LOG.debug("Connecting to {}", controllerContext.getSensor());

			BluetoothDevice bluetoothDevice = controllerContext.getBluetoothAdapter().getRemoteDevice(
					controllerContext.getSensor().getAddress());
			client = bluetoothDevice.connectGatt(controllerContext.getContext(), false,
					controllerContext.getGATTCallback());
			controllerContext.setGATTClient(client);
			postDelayed(LONG_TIMEOUT_MS);
		}
		else {
			String errorMessage = String.format("Connection to %s timeout", controllerContext.getSensor().toString());
			// Re-try this operation with autoConnect = true
			controllerContext.onError(201, errorMessage);
			// Closing first releases the timed-out client, whose reference setGATTClient
			// overwrites just below.
			client.close();
			BluetoothDevice bluetoothDevice = controllerContext.getBluetoothAdapter().getRemoteDevice(
					controllerContext.getSensor().getAddress());
			client = bluetoothDevice.connectGatt(controllerContext.getContext(), true,
					controllerContext.getGATTCallback());
			controllerContext.setGATTClient(client);
			postDelayed(VERY_LONG_TIMEOUT_MS);

		}
	}

	@Override
	public synchronized void onFailure() {

		String errorMessage = String.format("Connection to %s failed", controllerContext.getSensor().toString());
		controllerContext.onError(101, errorMessage);
		controllerContext.finish();
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
	}

}
