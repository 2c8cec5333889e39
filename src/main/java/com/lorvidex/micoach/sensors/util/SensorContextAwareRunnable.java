/*
 * Base for runnables whose work needs a connected sensor. When run executes, it checks the
 * controller context and calls runConnected only while the sensor is connected; otherwise it logs
 * a warning and does nothing.
 */
package com.lorvidex.micoach.sensors.util;

import com.lorvidex.micoach.sensors.service.GoogleLEControllerContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base class for the sensor specific runnables.
 */
public abstract class SensorContextAwareRunnable implements Runnable {

    private static final Logger LOGGER = LoggerFactory.getLogger(SensorContextAwareRunnable.class);

    private GoogleLEControllerContext controllerContext;

    public SensorContextAwareRunnable(GoogleLEControllerContext controllerContext) {
        this.controllerContext = controllerContext;
    }

    /**
     * Declared final so subclasses cannot bypass the connection check, which is made at execution
     * time rather than at creation.
     */
    @Override
    public final void run() {

        if (controllerContext.isSensorConnected()) {
            runConnected();
        } else {
            LOGGER.warn("Skipping runnable {}, Sensor not connected.", this);
        }
    }

    /**
     * Called only from run, after the connection check has passed.
     */
    public abstract void runConnected();
}
