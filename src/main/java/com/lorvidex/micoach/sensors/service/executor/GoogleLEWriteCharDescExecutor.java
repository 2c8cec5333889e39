/*
 * Writes a byte payload to the descriptor identified by
 * BluetoothLEServiceAndChar.ClientConfig_Char under one characteristic, then waits 2.5 s for
 * something to cancel this executor, writing again on each retry. It searches the stored GATT
 * client's services for the first characteristic that has that descriptor. If the client is
 * missing, nothing matches, or the retries run out, onFailure reports the error, swaps the queued
 * tasks for a disconnection task, runs it and cancels this executor, which also drops the payload.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;
import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import java.util.Arrays;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to handle writing a descriptor of a remote characteristic in terms of GATT. Tries to write the descriptor and
 * on successful completion continues with the next task spawned from executeNextTask.
 */

public class GoogleLEWriteCharDescExecutor extends GoogleLECharExecutor {

	private final static Logger LOG = LoggerFactory.getLogger(GoogleLEWriteCharDescExecutor.class.getSimpleName());

	private byte[] value;
	/**
	 * Chooses both the write type set on the parent characteristic and the controller's
	 * waiting-for-acknowledgement flag.
	 */
	private boolean withACK;

	GoogleLEWriteCharDescExecutor(GoogleLEControllerContext controllerContext, int retries, UUID charUUID,
			byte[] value, boolean withACK) {
		super(controllerContext, retries, charUUID);
		this.value = value;
		this.withACK = withACK;
	}

	@Override
	public synchronized void onRetry() {
		boolean found = false;
		// With no GATT client the search is skipped and the descriptor counts as not found, which
		// leads to error 303 and then onFailure.
		if (controllerContext.getGATTClient() != null) {
			for (BluetoothGattService service : controllerContext.getGATTClient().getServices()) {
				BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);

				if (characteristic != null) {
					BluetoothGattDescriptor desc = characteristic
							.getDescriptor(BluetoothLEServiceAndChar.ClientConfig_Char.uuid());
					if (desc != null) {
						found = true;
						LOG.debug("Writing {} on descriptor {} of characteristic {} on {}",
								Arrays.toString(value),
								BluetoothLESensorUtils
										.uuidToString16(BluetoothLEServiceAndChar.ClientConfig_Char.uuid()),
								BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());
						// The write type is set on the characteristic that owns the descriptor:
						// WRITE_TYPE_DEFAULT when an acknowledgement is wanted,
						// WRITE_TYPE_NO_RESPONSE otherwise.
						desc.getCharacteristic().setWriteType(withACK ? BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
								: BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
						desc.setValue(value);
						controllerContext.setWaitingForACK(withACK);

						controllerContext.getGATTClient().writeDescriptor(desc);
						postDelayed(MEDIUM_TIMEOUT_MS);
						break;
					}
				}
			}
		}
		if (!found) {
			String errorMessage = String.format("Descriptor %s of characteristic %s is not supported on %s",
					BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.ClientConfig_Char.uuid()),
					BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor().toString());
			controllerContext.onError(303, errorMessage);
			onFailure();
		}
	}

	@Override
	public synchronized void onFailure() {

		String errorMessage = String.format("Writing descriptor %s of characteristic %s is failed on %s",
				BluetoothLESensorUtils.uuidToString16(BluetoothLEServiceAndChar.ClientConfig_Char.uuid()),
				BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor().toString());
		controllerContext.onError(108, errorMessage);
		controllerContext.getTaskQueue().removeAll();
		controllerContext.getTaskQueue().add(controllerContext.getTaskFactory().getDisconnDev(true));

		controllerContext.executeNextTask();

		cancel();
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
		// On top of the base cleanup, the payload reference is released; every onFailure path
		// reaches this through cancel.
		value = null;
	}

}
