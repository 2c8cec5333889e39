/*
 * Implements the auto-pause settings on top of LocalSettingsService, using numeric keys 1301 for
 * the flag, 1302 for the sensor name and 1303 for the speed threshold. The threshold is held as
 * one integer. Pace and speed setters convert their input to kph before setRawGpsSpeedLimit stores
 * it, and the getters convert the raw value back to the requested units. Any units value other
 * than METRIC goes through the mph conversions.
 */
package com.lorvidex.micoach.persistency.user;

import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.utils.UtilsMath;

public class DefaultAutoPauseSettingsService implements AutoPauseSettings {

    private LocalSettingsService localSettingsService;

    public DefaultAutoPauseSettingsService(LocalSettingsService localSettingsService) {
        this.localSettingsService = localSettingsService;
    }

    @Override
    public boolean isEnabled() {
        return localSettingsService.getRawUserInfoBoolean(1301L, false);
    }

    @Override
    public void setEnabled(boolean enabled) {
        localSettingsService.setRawUserInfoBoolean(1301L, enabled);
    }

    @Override
    public SensorSource getSensorPreference() {
        SensorSource retval = DEFAULT_SENSOR_SOURCE;

        String value = localSettingsService.getRawUserInfoString(1302L,
                null);
        if (value != null) {
            // valueOf throws IllegalArgumentException if the stored text is not the name of a
            // constant; a missing value falls back to GPS.
            retval = SensorSource.valueOf(value);
        }

        return retval;
    }

    @Override
    public void setSensorPreference(SensorSource sensorSource) {
        // sensorSource must be non-null, since name() is called on it.
        localSettingsService.setRawUserInfoString(1302L, sensorSource
                .name());
    }

    @Override
    public int getRawSpeedLimit() {
        return localSettingsService.getRawUserInfoInt(1303L, 0);
    }

    /**
     * Save the GPS automatic pause speed setting.
     * 
     * @param speedKph
     *            Speed in kilometers per hour
     */
    private void setRawGpsSpeedLimit(float speedKph) {
        // The cast drops any fractional part, so a converted value of 2777.8 is stored as 2777.
        int speed = (int) (UtilsMath.kphToThousandthMetersPerSec(speedKph));
        localSettingsService.setRawUserInfoInt(1303L, speed);
    }

    @Override
    public int getPaceLimit(UnitsOfMeasurement units) {
        int retval = 0;

        int rawSpeed = getRawSpeedLimit();
        // A raw value of zero or below skips the pace conversion entirely and gives 0.
        if (rawSpeed > 0) {
            float speedKph = UtilsMath.thousandthMetersPerSecToKph(rawSpeed);
            // For non-metric units the speed is turned into mph before the pace is computed, and
            // the pace is truncated to an int.
            retval = (int) UtilsMath.speedToPace(units == UnitsOfMeasurement.METRIC ? speedKph : UtilsMath
                    .kphToMph(speedKph));
        }

        return retval;
    }

    @Override
    public float getSpeedLimit(UnitsOfMeasurement units) {
        // rawSpeed is in mm/sec so we need different conversions
        float retval = 0;
        int rawSpeed = getRawSpeedLimit();
        if (rawSpeed > 0) {
            if (units == UnitsOfMeasurement.METRIC) {
                retval = UtilsMath.thousandthMetersPerSecToKph(rawSpeed);
            } else {
                retval = UtilsMath.thousandthMetersPerSecToMph(rawSpeed);
            }
        }

        // The zero case also passes through the rounding, with 2 as its argument.
        return UtilsMath.round(retval, 2);
    }

    @Override
    public void setPaceLimit(int seconds, UnitsOfMeasurement units) {
        // The pace is first turned into a speed in the caller's units; for non-metric units that
        // speed is then converted from mph to kph before storing.
        float speed = UtilsMath.paceToSpeed(seconds);
        setRawGpsSpeedLimit(units == UnitsOfMeasurement.METRIC ? speed : UtilsMath.mphToKph(speed));
    }

    @Override
    public void setSpeedLimit(float value, UnitsOfMeasurement units) {
        // Every stored threshold is in kph before conversion, whatever units the caller uses.
        setRawGpsSpeedLimit(units == UnitsOfMeasurement.METRIC ? value : UtilsMath.mphToKph(value));
    }

}
