/*
 * Checked exception for sensor operations; each constructor passes its message and cause straight
 * to Exception, so callers must catch or declare it.
 */
package com.lorvidex.micoach.sensors.exception;

public class UnexpectedSensorOperationException extends Exception {
	public UnexpectedSensorOperationException() {
	}

	public UnexpectedSensorOperationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public UnexpectedSensorOperationException(String detailMessage) {
		super(detailMessage);
	}

	public UnexpectedSensorOperationException(Throwable throwable) {
		super(throwable);
	}
	
}
