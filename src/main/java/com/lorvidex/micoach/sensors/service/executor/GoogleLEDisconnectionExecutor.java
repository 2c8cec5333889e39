/*
 * Disconnects the sensor's GATT client and waits up to 10 s for something to cancel this executor,
 * calling disconnect again on each retry. Once the retries are spent, it reports the failure and
 * finishes the controller.
 */
package com.lorvidex.micoach.sensors.service.executor;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to handle disconnection operation from the device
 */
public class GoogleLEDisconnectionExecutor extends GoogleLETaskExecutor {

	private final static Logger LOG = LoggerFactory.getLogger(GoogleLEDisconnectionExecutor.class.getSimpleName());

	GoogleLEDisconnectionExecutor(GoogleLEControllerContext controllerContext, int retries) {
		super(controllerContext, retries);

	}

	@Override
	public synchronized void onRetry() {
		// The retry count bounds the disconnect calls: retries 2 gives two calls 10 s apart, then
		// failure on the third run.
		LOG.debug("Disconnecting from {}", controllerContext.getSensor());
		controllerContext.getGATTClient().disconnect();
		// not get response -> terminating
		postDelayed(VERY_LONG_TIMEOUT_MS);
	}

	@Override
	public synchronized void onFailure() {

		String errorMessage = String.format("Disconnection from %s failed", controllerContext.getSensor().toString());
		controllerContext.onError(110, errorMessage);
		controllerContext.finish();
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
	}

}
