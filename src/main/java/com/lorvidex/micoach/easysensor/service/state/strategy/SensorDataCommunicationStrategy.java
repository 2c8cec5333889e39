/*
 * Sends one queued data item per call to its sensor, but only while the service is enabled. It
 * reports the call as consumed only when an item was actually sent. An empty queue returns false,
 * which lets StableStateHandler go on to its completion check.
 */
package com.lorvidex.micoach.easysensor.service.state.strategy;

import com.lorvidex.micoach.easysensor.service.SensorLifecycleControl;
import com.lorvidex.micoach.easysensor.service.state.SensorSystemState;
import com.lorvidex.micoach.easysensor.service.state.StateChangingStrategy;
import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.btle.BluetoothLESensorData;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SensorDataCommunicationStrategy implements StateChangingStrategy {
    private static final Logger LOGGER = LoggerFactory.getLogger(SensorDataCommunicationStrategy.class);
    
    private SensorService sensorService;
    
    SensorLifecycleControl lifecycleControl;
    
    public SensorDataCommunicationStrategy(SensorService sensorService, SensorLifecycleControl lifecycleControl) {
        this.sensorService = sensorService;   
        this.lifecycleControl = lifecycleControl;
    }
    
    @Override
    public boolean changeState(SensorService service, SensorSystemState desiredSensorState) {
        boolean consumed = false;
        if (service.isEnabled()) {
            // The busy flag is raised around fetching and sending, and lowered again before
            // returning whether or not anything was sent. So after a normal return, this strategy
            // never leaves the flag set.
            lifecycleControl.setBusy("SendingData", true);
            BluetoothLESensorData communicationData = desiredSensorState.getNextDataToSend();
            if (communicationData != null) {
                LOGGER.debug("Sending data to sensor {}", communicationData.getSensor());
                // Data goes through the SensorService given to the constructor, not through the
                // service argument.
                sensorService.sendData(communicationData.getSensor(), communicationData.getService(), communicationData.getData());
                consumed = true;
            } 
            lifecycleControl.setBusy("DataSent", false);
        }
        return consumed;
    }

}
