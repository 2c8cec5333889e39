/*
 * Contract for auto-pause settings: an on/off flag, the sensor that drives pausing, and one speed
 * threshold that can be read raw or as a pace or speed in given units.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;

public interface AutoPauseSettings {
    public enum SensorSource {
        GPS,
        PEDOMETER_ACTIVITY_REPORT,
        SPEED_CELL
    }

    /**
     * This is the source used when no sensor preference has been saved.
     */
    public static final AutoPauseSettings.SensorSource DEFAULT_SENSOR_SOURCE = SensorSource.GPS;

    boolean isEnabled();

    void setEnabled(boolean enabled);

    SensorSource getSensorPreference();

    void setSensorPreference(SensorSource sensorSource);

    int getRawSpeedLimit();

    int getPaceLimit(UnitsOfMeasurement units);

    float getSpeedLimit(UnitsOfMeasurement units);

    void setPaceLimit(int pace, UnitsOfMeasurement units);

    void setSpeedLimit(float speed, UnitsOfMeasurement units);

}
