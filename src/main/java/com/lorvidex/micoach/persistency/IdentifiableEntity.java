/*
 * Lets a persisted type expose its identifier, typed by T.
 */
package com.lorvidex.micoach.persistency;

public interface IdentifiableEntity<T> {
    public T getId();
}
