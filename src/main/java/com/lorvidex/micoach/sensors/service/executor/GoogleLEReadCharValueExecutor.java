/*
 * Issues a GATT read of one characteristic and waits 2.5 s for something to cancel this executor,
 * reading again on each retry. The characteristic comes from the first discovered service that has
 * its UUID. If no service has it, error 302 is reported before onFailure. onFailure reports error
 * 105, replaces the queued tasks with a disconnection task, runs it and cancels this executor.
 */
package com.lorvidex.micoach.sensors.service.executor;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GoogleLEReadCharValueExecutor extends GoogleLECharExecutor {

	private final static Logger LOG = LoggerFactory.getLogger(GoogleLEReadCharValueExecutor.class.getSimpleName());

	GoogleLEReadCharValueExecutor(GoogleLEControllerContext controllerContext, int retries, UUID charUUID) {
		super(controllerContext, retries, charUUID);
	}

	@Override
	public synchronized void onRetry() {

		boolean serviceFound = false;
		for (BluetoothGattService service : controllerContext.getGATTClient().getServices()) {
			BluetoothGattCharacteristic characteristic = service.getCharacteristic(charUuid);
			if (characteristic != null) {
				serviceFound = true;

				LOG.debug("Reading from characteristic {} on {}", BluetoothLESensorUtils.uuidToString16(charUuid),
						controllerContext.getSensor());

				// The read result is not handled here, because this executor only times the wait:
				// with retries 2, reads go out at 0 s and 2.5 s and failure follows at 5 s.
				controllerContext.getGATTClient().readCharacteristic(characteristic);
				postDelayed(MEDIUM_TIMEOUT_MS);
				break;
			}
		}
		if (!serviceFound) {
			String errorMessage = String.format("Characteristic %s is not supported by %s",
					BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());
			controllerContext.onError(302, errorMessage);
			onFailure();
		}

	}

	@Override
	public synchronized void onFailure() {

		String errorMessage = String.format("Reading characteristic %s is failed on %s",
				BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());
		controllerContext.onError(105, errorMessage);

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
