package com.lorvidex.micoach.reporting;

/**
 * An {@link IllegalStateException} that can be used for reporting purposes.
 */
@SuppressWarnings("serial")
public class IllegalGPStateException extends IllegalStateException {

	/**
	 * Only adds a distinct type over IllegalStateException so reporting code can tell these
	 * failures apart; behaviour is unchanged.
	 */
	public IllegalGPStateException(String detailMessage) {
		super(detailMessage);
	}

	public IllegalGPStateException(Throwable throwable) {
		super(throwable);
	}

	public IllegalGPStateException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
