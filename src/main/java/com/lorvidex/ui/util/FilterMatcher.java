/*
 * Tells whether one object matches a string filter pattern.
 */
package com.lorvidex.ui.util;

public interface FilterMatcher<T> {

    boolean matches(String pattern, T object);

}
