/*
 * Checked exception with a fixed message, for an engine that can share only one object at a time.
 */
package com.lorvidex.socialsharing.exceptions;

public class MultipleFilesUnsupportedException extends Exception{
  private static final long serialVersionUID = 1L;

  public MultipleFilesUnsupportedException() {
    super("Multiple object sharing is not supported by your share engine");
  }
}
