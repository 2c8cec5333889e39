/*
 * Base for one Bluetooth LE step that runs on the controller's handler and counts its own
 * attempts. Each run spends one retry on onRetry, which in the subclasses usually sends a GATT
 * request and re-posts the executor with a timeout. Once the count is spent, the next run calls
 * onFailure. cancel removes pending runs, zeroes the count and clears the controller's executing
 * task.
 */
package com.lorvidex.micoach.sensors.service.executor;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for all Bluetooth LE tasks/operations.
 * 
 */
 @SuppressWarnings("PMD")
public abstract class GoogleLETaskExecutor implements Runnable {

	public static final int WRITE_TYPE = 2;

	protected GoogleLEControllerContext controllerContext;

	/**
	 * Timeouts used with postDelayed: 1.5 s for descriptor reads, 2.5 s for characteristic reads,
	 * descriptor writes and value changes, 5 s for a first connection, and 10 s for reconnection,
	 * disconnection and service discovery.
	 */
	public static final long SHORT_TIMEOUT_MS = 1500;
	public static final long MEDIUM_TIMEOUT_MS = 2500;
	public static final long LONG_TIMEOUT_MS = 5000;
	public static final long VERY_LONG_TIMEOUT_MS = 10000;

	private static final Logger LOG = LoggerFactory.getLogger(GoogleLETaskExecutor.class.getSimpleName());

	private int retryCount = 0;

	GoogleLETaskExecutor(GoogleLEControllerContext controllerContext, int retries) {
		this.controllerContext = controllerContext;
		this.retryCount = retries;
	}

	@Override
	public void run() {
		// resolve context, it must be provided
		if (controllerContext.getProvidedService() != null) {
			// The post-decrement compares the old value: with retries 2, runs one and two call
			// onRetry and run three calls onFailure.
			if (retryCount-- > 0) {
				onRetry();
			}
			else {
				onFailure();
			}
		}
		else {
			LOG.warn("Execution failed, controller context is null");
		}
	}

	public void post() {
		controllerContext.setExecutingTask(this);
		controllerContext.getHandler().post(this);
	}

	/**
	 * Like post, this records the executor as the controller's executing task before the handler
	 * queues it.
	 */
	public void postDelayed(long delayMs) {
		controllerContext.setExecutingTask(this);
		controllerContext.getHandler().postDelayed(this, delayMs);
	}

	public synchronized void cancel() {
		if (controllerContext.getHandler() == null) {
			LOG.error("{} can not be canceled, handler is null xxx", this.getClass().getSimpleName());
		}
		else {
			controllerContext.getHandler().removeCallbacks(this);
		}
		retryCount = 0;
		controllerContext.setExecutingTask(null);
	}

	public abstract void onRetry();

	public abstract void onFailure();

}
