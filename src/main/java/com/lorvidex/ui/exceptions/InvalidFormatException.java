/*
 * Checked exception that holds only a message string and no cause.
 */
package com.lorvidex.ui.exceptions;

public class InvalidFormatException extends Exception {

   private static final long serialVersionUID = 1L;

   public InvalidFormatException(String msg) {
      super(msg);
   }
}
