/*
 * Reads the descriptor identified by BluetoothLEServiceAndChar.ClientConfig_Char under one
 * characteristic, then waits 1.5 s for something to cancel this executor. Every retry issues the
 * read again. If no service has the characteristic with that descriptor, or the retries run out,
 * onFailure reports the error, clears the task queue, queues a disconnection task, runs it and
 * cancels this executor.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLEReadCharDescExecutor extends GoogleLECharExecutor {

	private final static Logger LOG = LoggerFactory.getLogger(GoogleLEReadCharDescExecutor.class.getSimpleName());

	GoogleLEReadCharDescExecutor(GoogleLEControllerContext controllerContext, int retries, UUID charUUID) {
		super(controllerContext, retries, charUUID);
	}

	@Override
	public synchronized void onRetry() {
		boolean descriptorFound = false;
		for (BluetoothGattService service : controllerContext.getGATTClient().getServices()) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);
			// A characteristic without the descriptor does not end the search, so a later service
			// that holds the same characteristic UUID together with the descriptor is still tried.
			if (characteristic != null) {
				BluetoothGattDescriptor desc = characteristic
						.getDescriptor(BluetoothLEServiceAndChar.ClientConfig_Char.uuid());
				if (desc != null) {
					descriptorFound = true;
					LOG.debug("Reading descriptor {} of characteristic {} on {}",
							BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.ClientConfig_Char.uuid()),
							BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());
					controllerContext.getGATTClient().readDescriptor(desc);
					postDelayed(SHORT_TIMEOUT_MS);
					break;
				}
			}
		}
		// A missing descriptor is reported twice: first code 303 here, then code 107 from
		// onFailure.
		if (!descriptorFound) {
			String errorMessage = String.format("Descriptor %s of characteristic %s is not supported by %s",
					BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.ClientConfig_Char.uuid()),
					BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());
			controllerContext.onError(303, errorMessage);
			onFailure();
		}
	}

	@Override
	public synchronized void onFailure() {
		String errorMessage = String.format("Reading descriptor %s of characteristic %s is failed on %s",
				BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.ClientConfig_Char.uuid()),
				BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());
		controllerContext.onError(107, errorMessage);

		// Dropping all pending tasks before adding the disconnection task makes it the task that
		// executeNextTask picks up next.
		controllerContext.getTaskQueue().removeAll();
		controllerContext.getTaskQueue().add(controllerContext.getTaskFactory().getDisconnDev(true));
		controllerContext.executeNextTask();
		cancel();
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
	}

}
