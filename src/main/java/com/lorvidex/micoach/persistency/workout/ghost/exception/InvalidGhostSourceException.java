/*
 * Checked exception that carries a detail message, a cause, both or neither, and passes them to
 * the standard constructors of Exception.
 */
package com.lorvidex.micoach.persistency.workout.ghost.exception;

public class InvalidGhostSourceException extends Exception {

	public InvalidGhostSourceException() {
	}

	public InvalidGhostSourceException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public InvalidGhostSourceException(String detailMessage) {
		super(detailMessage);
	}

	public InvalidGhostSourceException(Throwable throwable) {
		super(throwable);
	}

}
