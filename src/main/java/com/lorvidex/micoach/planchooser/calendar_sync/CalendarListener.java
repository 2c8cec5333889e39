/*
 * Receives a task's result together with any stored failure or cancellation error.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

public interface CalendarListener<T> {
    void onQueryComplete(T result, Throwable error);
}
