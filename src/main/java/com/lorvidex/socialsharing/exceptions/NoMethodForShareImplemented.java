package com.lorvidex.socialsharing.exceptions;

import com.lorvidex.socialsharing.mime.MimeType;

import java.util.EnumSet;

/**
 * Exception thrown when no method is implemented for sharing a combination of mime
 *
 */
public class NoMethodForShareImplemented extends Exception{
  /**
   * The message names both the mime set and the engine class; engine must be non-null, since
   * getCanonicalName is called on it.
   */
  public NoMethodForShareImplemented(Class<?> engine, EnumSet<MimeType> mime){
    super("No method found for sharing this combination of mimes: "+mime+" on "+engine.getCanonicalName());
  }
}
