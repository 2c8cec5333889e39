/*
 * Simulated heart-rate sensor that broadcasts the same reading of 130 on every timer tick.
 */
package com.lorvidex.micoach.sensors.service.bluetooth.mock;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;

/**
 * Mocked sensor reporting constant heart rate value.
 * 
 */
public class ConstantBlueHrSensor extends AbstractMockSensor {

    private static final int VALUE = 130;

    private static final String NAME = "Constant Blue HR";

    public ConstantBlueHrSensor(int serviceId, String address) {
        super(serviceId, address, NAME, HR_SERVICES);
    }

    @Override
    public void onTimerTick() {
        broadcastHrm(new HeartRateData(VALUE));
    }

}
