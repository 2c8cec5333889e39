package com.lorvidex.micoach.sensors.service.executor;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import java.util.UUID;

/**
 * Base class for all characteristic related operations Just keeps a reference to the UUID of the characteristic
 */
public abstract class GoogleLECharExecutor extends GoogleLETaskExecutor {

	/**
	 * The UUID is looked up across every discovered service, so the first service holding a
	 * characteristic with this UUID wins.
	 */
	protected UUID charUuid;

	/**
	 * charUUID is stored as given; a null UUID reaches each lookup unchanged.
	 */
	GoogleLECharExecutor(GoogleLEControllerContext controllerContext, int retries, UUID charUUID) {
		super(controllerContext, retries);
		this.charUuid = charUUID;
	}

	@Override
	public synchronized void cancel() {
		super.cancel();
	}

}
