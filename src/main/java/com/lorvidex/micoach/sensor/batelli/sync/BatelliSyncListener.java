package com.lorvidex.micoach.sensor.batelli.sync;

/**
 * Interface serving as a callback for Batelli synchronization methods.
 * 
 */
public interface BatelliSyncListener {
    
    /**
     * Called when synchronization finished successfully.
     */
    void onSyncSuccess();
    
    /**
     * Called when synchronization failed.
     */
    void onSyncFail();
}
