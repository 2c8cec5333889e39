package com.lorvidex.micoach.client.service.net.communication.task.util;

/**
 * Provides methods for screen specific, dynamic resource resolving
 */
public interface DisplayMetricsProvider
{
    /**
     * Returns the multiplier for full-sized pixels
     * @return pixel scale multiplier
     */
    float getPixelScaleMultiplier();

    /**
     * Returns image resource scale factor
     * @return image resource scale factor
     */
    float getImgResourceScaleFactor();

    /**
     * Gets screen width for current orientation.
     * @return screen width
     */
    int getScreenWidth();

    /**
     * Gets screen height for current orientation
     * @return screen height
     */
    int getScreenHeight();

    /**
     * Gets screen pixel density
     * @return screen pixel density
     */
    float getScreenDensity();

    /**
     * Get screen mode
     * @return screen mode
     */
    int getScreenMode();
}
