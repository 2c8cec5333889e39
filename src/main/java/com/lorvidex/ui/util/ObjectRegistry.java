/*
 * Contract to register or unregister objects and to check for emptiness.
 */
package com.lorvidex.ui.util;

public interface ObjectRegistry<T> {
    void register(T newObject);
    void unregister(T objectToRemove);
    boolean isEmpty();
}
