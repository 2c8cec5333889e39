package com.lorvidex.micoach.easysensor.service.state;

import com.lorvidex.micoach.sensors.SensorService;

/**
 * Responsible for the logic of replacing one state with another.
 */
public interface StateChangingStrategy {

    /**
     * Moves the service to the next state and returns true when the change was made.
     */
    boolean changeState(SensorService service, SensorSystemState nextState);
    
}
