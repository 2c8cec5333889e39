/*
 * Checked exception naming the mime type that has no share object; the message shows the enum
 * constant's name.
 */
package com.lorvidex.socialsharing.exceptions;

import com.lorvidex.socialsharing.mime.MimeType;

public class ShareObjectNotFoundException extends Exception{
  private static final long serialVersionUID = 1L;

  public ShareObjectNotFoundException(MimeType mime) {
    super("No share object for mime "+ mime);
  }
  
}
