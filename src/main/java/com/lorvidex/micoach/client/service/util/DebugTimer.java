/*
 * Measures elapsed wall-clock milliseconds from construction or from the last reset(). printTime
 * logs the elapsed time with a tag at debug level and returns it, without restarting the timer.
 */
package com.lorvidex.micoach.client.service.util;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Simple utility class for measuring execution time. 
 */

public class DebugTimer
{
    private static final Logger LOGGER = LoggerFactory.getLogger(DebugTimer.class);
    
    long start = System.currentTimeMillis();
    
    public void reset()
    {
        start = System.currentTimeMillis();
    }
    
    public long getTime()
    {
        long now = System.currentTimeMillis();
        return now - start;
    }
    
    public long printTime(String tag)
    {
        long time = getTime();
        LOGGER.debug("Measured time ({}): {}",tag, time);
        return time;
    }
}
