/*
 * Gives access to an OnTouchListenerRegistry held by the implementing object.
 */
package com.lorvidex.ui.util;

public interface OnTouchListenerRegistrySupport {
    public OnTouchListenerRegistry getOnTouchListenerRegistry();
}
