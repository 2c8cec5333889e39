/*
 * Checked exception carrying the given message from a failed Twitter status update.
 */
package com.lorvidex.socialsharing.exceptions;

public class TwitterUpdateStatusError extends Exception{
  public TwitterUpdateStatusError(String msg){
    super(msg);
  }

}
