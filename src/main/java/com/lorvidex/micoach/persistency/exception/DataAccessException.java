package com.lorvidex.micoach.persistency.exception;

/**
 * Checked exception for a failure to read or write persisted data (database, files or
 * preferences); callers must declare or handle it.
 */
public class DataAccessException extends Exception {

	private static final long serialVersionUID = 1L;

	/**
	 * Creates an exception without message or cause.
	 */
	public DataAccessException() {
	}

	/**
	 * @param detailMessage
	 *            what failed.
	 * @param throwable
	 *            the underlying cause.
	 */
	public DataAccessException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	/**
	 * @param detailMessage
	 *            what failed.
	 */
	public DataAccessException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * @param throwable
	 *            the underlying cause.
	 */
	public DataAccessException(Throwable throwable) {
		super(throwable);
	}

}
