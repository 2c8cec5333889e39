/*
 * Starts GATT service discovery on the stored client and waits 10 s for something to cancel this
 * executor, restarting discovery on each retry. When the retries are spent, it reports the
 * failure, replaces the queued tasks with a disconnection task and runs it.
 */
package com.lorvidex.micoach.sensors.service.executor;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Class to handle service discovery for Bluetooth LE device
 */
public class GoogleLEServiceDiscoveryExecutor extends GoogleLETaskExecutor {

	private final static Logger LOG = LoggerFactory.getLogger(GoogleLEServiceDiscoveryExecutor.class.getSimpleName());

	GoogleLEServiceDiscoveryExecutor(GoogleLEControllerContext controllerContext, int retries) {
		super(controllerContext, retries);

	}

	@Override
	public synchronized void onRetry() {
		LOG.debug("Discovering services on {}", controllerContext.getSensor());
		controllerContext.getGATTClient().discoverServices();
		postDelayed(VERY_LONG_TIMEOUT_MS);
	}

	@Override
	public synchronized void onFailure() {

		String errorMessage = String.format("Discovering services on %s failed", controllerContext.getSensor());
		controllerContext.onError(102, errorMessage);

		// Clearing the queue first stops tasks that need discovered services from running after
		// discovery has failed.
		controllerContext.getTaskQueue().removeAll();
		controllerContext.getTaskQueue().add(controllerContext.getTaskFactory().getDisconnDev(true));
		controllerContext.executeNextTask();
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
	}

}
