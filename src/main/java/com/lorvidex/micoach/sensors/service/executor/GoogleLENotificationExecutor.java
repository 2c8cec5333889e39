/*
 * Turns local notification delivery for one characteristic on or off, then immediately hands
 * control to the next queued task. It searches the discovered services of the stored GATT client
 * for the characteristic. When no service has it, it reports the missing characteristic, replaces
 * the queue with a disconnection task and runs that. Either way the executor cancels itself, so
 * onRetry never schedules another run.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to handle registering notifications on a remote characteristic in terms of GATT. Registers the notification
 * and continues with the next task spawned from executeNextTask.
 */

public class GoogleLENotificationExecutor extends GoogleLECharExecutor {

	private final static Logger LOG = LoggerFactory.getLogger(GoogleLENotificationExecutor.class.getSimpleName());

	/**
	 * True enables notifications for the characteristic and false disables them; the value goes
	 * unchanged to setCharacteristicNotification.
	 */
	private boolean enable;

	GoogleLENotificationExecutor(GoogleLEControllerContext controllerContext, int retries, UUID charUUID, boolean enable) {
		super(controllerContext, retries, charUUID);
		this.enable = enable;
	}

	@Override
	public synchronized void onRetry() {
		// check service and char exists
		boolean serviceFound = false;
		// The first service that holds the UUID wins; the break stops the same UUID in later
		// services from being registered too.
		for (BluetoothGattService service : controllerContext.getGATTClient().getServices()) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);
			if (characteristic != null) {
				serviceFound = true;
				LOG.debug("Registering notification for characteristic {} on {}",
						BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());

				controllerContext.getGATTClient().setCharacteristicNotification(characteristic, enable);
				// There is no operation with this call, move on
				controllerContext.executeNextTask();
				cancel();
				break;
			}

		}
		if (!serviceFound) {
			String errorMessage = String.format("Characteristic %s is not supported by %s",
					BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());
			controllerContext.onError(302, errorMessage);
			controllerContext.getTaskQueue().removeAll();
			controllerContext.getTaskQueue().add(controllerContext.getTaskFactory().getDisconnDev(true));
			controllerContext.executeNextTask();
			cancel();
		}

	}

	/**
	 * Reached only when the executor is run with no retries left, for example when built with
	 * retries 0, since onRetry never re-posts it; then nothing happens.
	 */
	@Override
	public synchronized void onFailure() {
		// Do nothing
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
	}

}
