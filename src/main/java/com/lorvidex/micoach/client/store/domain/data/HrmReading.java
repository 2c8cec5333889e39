package com.lorvidex.micoach.client.store.domain.data;

import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;

/**
 * Basic wrapper for hrm reading
 */
public class HrmReading {
    private HeartRateData data;

    /**
     * Wraps the data without checking it; with null data, getHrm throws a NullPointerException.
     */
    public HrmReading(HeartRateData data) {
        this.data = data;
    }

    /**
     * @return the hrm
     */
    public int getHrm() {
        return data.getHeartRate();
    }

    /**
     * @return the data
     */
    public HeartRateData getData() {
        return data;
    }
}
