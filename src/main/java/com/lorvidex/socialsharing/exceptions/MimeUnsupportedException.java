/*
 * Checked exception for mime types an engine cannot share; the message prints the set, for example
 * "[GALLERY] is not supported by your share engine."
 */
package com.lorvidex.socialsharing.exceptions;

import com.lorvidex.socialsharing.mime.MimeType;

import java.util.EnumSet;

public class MimeUnsupportedException extends Exception {
  private static final long serialVersionUID = 1L;

  public MimeUnsupportedException(EnumSet<MimeType> mimeList) {
    super(mimeList + " is not supported by your share engine.");
  }
}
