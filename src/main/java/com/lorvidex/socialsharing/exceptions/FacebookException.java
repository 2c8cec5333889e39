/*
 * Checked exception carrying a plain message for Facebook failures.
 */
package com.lorvidex.socialsharing.exceptions;

public class FacebookException extends Exception {
  private final static long serialVersionUID=1;
  
	public FacebookException(String errorMessage) {
		super(errorMessage);
	}
	
}
