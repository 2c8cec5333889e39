/*
 * Waits for a characteristic value change that arrives as an asynchronous notification, without
 * sending any GATT request itself. Each onRetry only logs and re-posts this executor 2.5 s later,
 * so the retry count sets how long it waits: with retries 2, runs at 0 s and 2.5 s retry and the
 * run at 5 s fails. Unless something cancels it first, onFailure reports the timeout and starts a
 * disconnection.
 */
package com.lorvidex.micoach.sensors.service.executor;

import com.lorvidex.micoach.sensors.btle.BluetoothLESensorUtils;
import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;

import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to handle change of characteristic value - relates with asynchronous notifications (from sensor to the phone)
 */
public class GoogleLEChangeCharValueExecutor extends GoogleLECharExecutor {

	private final static Logger LOG = LoggerFactory.getLogger(GoogleLEChangeCharValueExecutor.class.getSimpleName());

	GoogleLEChangeCharValueExecutor(GoogleLEAbstractController controllerContext, int retries, UUID charUUID) {
		super(controllerContext, retries, charUUID);

	}

	@Override
	public synchronized void onRetry() {
		LOG.debug("Waiting characteristic {} value to change on {}", BluetoothLESensorUtils.uuidToString16(charUuid),
				controllerContext.getSensor());
		postDelayed(MEDIUM_TIMEOUT_MS);
	}

	@Override
	public synchronized void onFailure() {

		String errorMessage = String.format("Receiving response on characteristic %s from %s timed out",
				BluetoothLESensorUtils.uuidToString16(charUuid), controllerContext.getSensor());
		controllerContext.onError(209, errorMessage);
		// end/abandon session, disconnect
		controllerContext.getTaskQueue().removeAll();
		// The disconnection task becomes the only queued task, so executeNextTask runs it instead
		// of any pending characteristic work.
		controllerContext.getTaskQueue().add(controllerContext.getTaskFactory().getDisconnDev(true));
		controllerContext.executeNextTask();

		cancel();
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
	}
}
