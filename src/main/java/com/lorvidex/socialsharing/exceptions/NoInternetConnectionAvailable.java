/*
 * Checked exception with a fixed message, for when sharing needs a network connection that is not
 * there.
 */
package com.lorvidex.socialsharing.exceptions;

public class NoInternetConnectionAvailable extends Exception{

    public NoInternetConnectionAvailable() {
      super("No internet connection available");
    }
  }
