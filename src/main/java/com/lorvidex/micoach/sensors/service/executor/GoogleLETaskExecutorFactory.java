/*
 * Builds each kind of Bluetooth LE task executor from a controller, a retry count and, for
 * characteristic tasks, the characteristic UUID plus any payload. The executor constructors are
 * package-private, so code outside this package creates executors through these methods. The
 * factory holds no state, and every call returns a new executor.
 */
package com.lorvidex.micoach.sensors.service.executor;

import com.lorvidex.micoach.sensors.service.GoogleLEAbstractController;

import java.util.UUID;

/**
 * Factory of tasks for Bluetooth LE related operations.
 * 
 */
public class GoogleLETaskExecutorFactory {

	/**
	 * A GoogleLEAbstractController is passed where the constructors take a
	 * GoogleLEControllerContext, which compiles only because the controller class is a
	 * GoogleLEControllerContext.
	 */
	public GoogleLEConnectionExecutor getConnectionExecutor(GoogleLEAbstractController controllerContext, int retries) {
		return new GoogleLEConnectionExecutor(controllerContext, retries);
	}

	public GoogleLEDisconnectionExecutor getDisconnectionExecutor(GoogleLEAbstractController controllerContext,
			int retries) {
		return new GoogleLEDisconnectionExecutor(controllerContext, retries);
	}

	public GoogleLEServiceDiscoveryExecutor getServiceDiscoveryExecutor(GoogleLEAbstractController controllerContext,
			int retries) {
		return new GoogleLEServiceDiscoveryExecutor(controllerContext, retries);
	}

	/**
	 * The retry count matters little here: the notification executor cancels itself on its first
	 * run, and with zero retries it does nothing.
	 */
	public GoogleLENotificationExecutor getNotificaitonExecutor(GoogleLEAbstractController controllerContext,
			int retries, UUID charUUID, boolean enable) {
		return new GoogleLENotificationExecutor(controllerContext, retries, charUUID, enable);
	}

	public GoogleLEReadCharValueExecutor getReadCharValueExecutor(GoogleLEAbstractController controllerContext,
			int retries, UUID charUUID) {
		return new GoogleLEReadCharValueExecutor(controllerContext, retries, charUUID);
	}

	public GoogleLEReadCharDescExecutor getReadCharDescExecutor(GoogleLEAbstractController controllerContext,
			int retries, UUID charUUID) {
		return new GoogleLEReadCharDescExecutor(controllerContext, retries, charUUID);
	}

	public GoogleLEWriteCharValueExecutor getWriteCharValueExecutor(GoogleLEAbstractController controllerContext,
			int retries, UUID charUUID, byte[] value, boolean withACK) {
		return new GoogleLEWriteCharValueExecutor(controllerContext, retries, charUUID, value, withACK);
	}

	/**
	 * withACK picks the characteristic write type and sets whether the controller waits for an
	 * acknowledgement; value holds the bytes written to the descriptor.
	 */
	public GoogleLEWriteCharDescExecutor getWriteCharDescExecutor(GoogleLEAbstractController controllerContext,
			int retries, UUID charUUID, byte[] value, boolean withACK) {
		return new GoogleLEWriteCharDescExecutor(controllerContext, retries, charUUID, value, withACK);
	}

	public GoogleLEChangeCharValueExecutor getChangeCharValueExecutor(GoogleLEAbstractController controllerContext,
			int retries, UUID charUUID) {
		return new GoogleLEChangeCharValueExecutor(controllerContext, retries, charUUID);
	}
}
