package com.lorvidex.micoach.client.service.gps;

/**
 * Interface for information returned to the UI concerning GPS status. Implemented in the UI Activities.
 * 
 */
public interface GpsStatusListener {
    /**
     * Updates the icon and message indicating whether the GPS signal is low.
     * 
     * @param isLow
     *            true if the GPS signal is low
     */
    void refreshGPSLowState(boolean isLow);

    /**
     * called when a GPS reading is received and can be used for statistics and display
     */
    void gpsPointReceived();

    /**
     * called when a GPS reading is received but could not be used
     */
    void noGPSPointReceived();
}
