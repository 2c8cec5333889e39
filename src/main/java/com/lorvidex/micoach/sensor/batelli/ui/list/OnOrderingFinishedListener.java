package com.lorvidex.micoach.sensor.batelli.ui.list;

/**
 * Implementers will be notified when ordering is finished
 */
public interface OnOrderingFinishedListener
{
    /**
     * Notify that the user finished ordering
     */
    void onOrderingFinished();
}
