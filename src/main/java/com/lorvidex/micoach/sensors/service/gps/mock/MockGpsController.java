/*
 * Declares a single operation, updateZone, that accepts a speed value.
 */
package com.lorvidex.micoach.sensors.service.gps.mock;

public interface MockGpsController {

    void updateZone(double speed);

}
