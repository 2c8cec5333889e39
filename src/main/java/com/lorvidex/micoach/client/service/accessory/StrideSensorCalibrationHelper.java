package com.lorvidex.micoach.client.service.accessory;

import com.lorvidex.micoach.client.model.accessory.DeviceAccessoryType;
import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.DeviceAccessoryService;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the stride sensor calibration factor, which is the ratio of true distance to
 * sensor-measured distance. The factor is stored both in the user profile and in local
 * preferences.
 */
public class StrideSensorCalibrationHelper
{
    private static final Logger LOGGER = LoggerFactory.getLogger(StrideSensorCalibrationHelper.class);

    private static final float DEFAULT_CALIBRATION_FACTOR = 1.0f;
    private static final float MAX_CALIBRATION_FACTOR = 1.5f;
    private static final float MIN_CALIBRATION_FACTOR = 0.5f;
    private static final float MIN_DISTANCE = 0.24854848f;
    private static final String NO_SERIAL = "";
    /**
     * Shared sentinel for "not found". Its timestamp of -1 makes any real record newer in
     * selectRecent, and callers test for it by identity.
     */
    private static final DeviceAccessory EMPTY_ACCESSORY = new DeviceAccessory();
    static {
        EMPTY_ACCESSORY.setLastUpdated(-1);
    }

    private StrideSensorCalibrationPreference preferences;
    private UserProfileService userProfileService;
    private DeviceAccessoryService deviceAccessoryService;
    private SensorDatabase sensorDatabase;

    @Inject
    public StrideSensorCalibrationHelper(StrideSensorCalibrationPreference preferences,
                                         UserProfileService userProfileService,
                                         DeviceAccessoryService deviceAccessoryService,
                                         SensorDatabase sensorDatabase) {
        this.preferences = preferences;
        this.userProfileService = userProfileService;
        this.deviceAccessoryService = deviceAccessoryService;
        this.sensorDatabase = sensorDatabase;
    }

    /**
     * Load the calibration factor for the sdm DA. Prioritization of needed fields goes:
     * 1 - the most recently updated data in this order sdm in profile DA or platform preferences
     * 2 - local platform preferences
     * 3 - default value
     *
     * @param sdmAccessory the sdm DA to be calibrated. If the factor is found it will be populated in this.
     */
    public void loadCalibrationFactor(DeviceAccessory sdmAccessory) {
        // With an empty serial, or with no stored factor of at least 0.5, the accessory gets
        // factor 1.0 and a timestamp of 0.
        float cf = DEFAULT_CALIBRATION_FACTOR;
        long lastUpdated = 0;
        String serialNumber = sdmAccessory.getSerialNum();
        if (!NO_SERIAL.equals(serialNumber)) {
            DeviceAccessory sdmFromProfile = findSdmInProfile(serialNumber);
            DeviceAccessory sdmFromLocal = findSdmInLocalPreferences(serialNumber);
            DeviceAccessory selected = selectRecent(sdmFromProfile, sdmFromLocal);
            if (selected != null) {
                if (selected.getCalibrationFactor() >= MIN_CALIBRATION_FACTOR) {
                    cf = selected.getCalibrationFactor();
                    lastUpdated = selected.getLastUpdated();
                    LOGGER.debug("Calibration factor for serial {} found: {}", serialNumber, cf);
                }

                // clear out local cf if we found a profile version and there actually was a local version
                if (selected == sdmFromProfile && sdmFromLocal != EMPTY_ACCESSORY) {
                    this.preferences.remove(serialNumber);
                }
            }

        }
        sdmAccessory.setCalibrationFactor(cf);
        sdmAccessory.setLastUpdated(lastUpdated);
    }

    /**
     * Try to find an sdm DA in the user profile or return EMPTY_ACCESSORY if none.
     *
     * @param serialNumber the serial number of the sdm
     * @return the sdm DA if found to have the serial number or EMPTY_ACCESSORY
     */
    private DeviceAccessory findSdmInProfile(String serialNumber) {
        DeviceAccessory retval = EMPTY_ACCESSORY;
        UserProfile userProfile = userProfileService.getUserProfile();
        // Assumes a user profile exists; a null profile would throw here.
        Collection<DeviceAccessory> deviceAccessories = userProfile.getDeviceAccessories();
        if (deviceAccessories != null) {
            for (DeviceAccessory dev : deviceAccessories) {
                if (DeviceAccessoryType.STRIDE_CLASS.contains(dev.getType()) && serialNumber.equals(dev.getSerialNum())) {
                    retval = dev;
                    break;
                }

            }
        }

        return retval;
    }

    /**
     * Try to find an sdm DA in the local preferences or return EMPTY_ACCESSORY if none
     *
     * @param serialNumber the serial number of the sdm
     * @return the sdm DA if found to have the serial number or EMPTY_ACCESSORY
     */
    private DeviceAccessory findSdmInLocalPreferences(String serialNumber) {
        DeviceAccessory retval = EMPTY_ACCESSORY;
        StrideSensorCalibrationPreference.Calibration properties = this.preferences.loadCalibrationProperties(serialNumber);
        if (properties != null) {
            retval = new DeviceAccessory();
            retval.setSerialNum(serialNumber);
            retval.setCalibrationFactor(properties.getCf());
            retval.setLastUpdated(properties.getLastUpdated());
        }
        return retval;
    }

    /**
     * Take the more recently updated (i.e. newer timestamp) of two device accessories
     *
     * @param d1 device accessory one
     * @param d2 device accessory two
     * @return the most recent of the two
     */
    private DeviceAccessory selectRecent(DeviceAccessory d1, DeviceAccessory d2) {
        long updated1 = d1.getLastUpdated();
        long updated2 = d2.getLastUpdated();
        return (updated1 >= updated2) ? d1 : d2;
    }

    /**
     * Compute and update the calibration factor for the workout's sdm and then persist it.
     *
     * @param completedWorkout the workout which has just been completed
     * @param measuredDistance the distance measured by the sdm device
     * @param userDistance the distance measured independently of the sdm device
     * @param calibrateSensor flag to indicate whether capable Batelli devices need to be calibrated.
     * @return true if calibration successfully completed
     */
    public boolean calibrateForWorkout(CompletedWorkout completedWorkout, float measuredDistance, float userDistance, boolean calibrateSensor) {
        boolean retval = false;
        if (completedWorkout.isWorkoutUsedSs()) {
            float newFactor = computeCalibrationFactorForDistance(measuredDistance, userDistance);
            // A factor outside the range 0.5 to 1.5 is logged and discarded, and nothing is
            // persisted.
            if (!isCalibrationFactorValid(newFactor)) {
                LOGGER.error("Invalid calibration factor: {} calc from {} / {}",
                        new Object[]{newFactor, userDistance, measuredDistance});
            } else {
                DeviceAccessory sdmDevice = completedWorkout.getSdmDeviceAccessory();
                if (sdmDevice == null || NO_SERIAL.equals(sdmDevice.getSerialNum())) {
                    LOGGER.error("Invalid device accessory supplied {} for workout {}.", sdmDevice, completedWorkout.getWorkoutTs());
                } else {
                    // The new ratio is applied on top of the previously stored local factor. For
                    // example, an old factor of 1.2 and a new ratio of 1.1 give 1.32. The combined
                    // value is not range-checked again.
                    newFactor = recalibrateFactor(newFactor, sdmDevice);
                    StrideSensorCalibrationPreference.Calibration calibration =
                            new StrideSensorCalibrationPreference.Calibration(newFactor, System.currentTimeMillis());
                    persistUpdatedDeviceAccessory(sdmDevice, calibration);
                    completedWorkout.getStatistics().setCalibrationFactor(newFactor);
                    // Saves under the Batelli sensor's serial, which may differ from the SDM
                    // serial, and assumes that sensor exists.
                    if (calibrateSensor) {
                        final Sensor sensorForService = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);
                        preferences.save(sensorForService.getSerialNumber(), calibration);
                    }

                    LOGGER.debug("Recalibrated factor for {} is {}.", sdmDevice.getSerialNum(), newFactor);
                    retval = true;
                }
            }
        }
        return retval;
    }

    private float computeCalibrationFactorForDistance(float measuredDistance, float userDistance) {
        // Falls back to 1.0 when either distance is not positive or the measured distance is too
        // short. For example, 5.5 / 5.0 gives 1.1.
        float cf = DEFAULT_CALIBRATION_FACTOR;
        if (measuredDistance > 0 && userDistance > 0 && isMeasuredDistanceValid(measuredDistance)) {
            cf = userDistance / measuredDistance;
        }
        return cf;
    }

    /**
     * Predicate to indicate if calculation of the cf will return a valid cf or not given these two distances. Use this
     * method to determine if there is a need to calibrate using these distances.
     *
     * @param measuredDistance measured distance used in calibration
     * @param userDistance user distance used in calibration
     * @return true if the cf computed from these distances would be valid or false otherwise
     */
    public boolean willProduceValidCalibrationFactor(float measuredDistance, float userDistance) {
        // Both distances must exceed MIN_DISTANCE and their ratio must fall within 0.5 to 1.5. For
        // example, 0.3 and 0.6 fail because the ratio is 2.0.
        boolean ret = true;
        if (!isMeasuredDistanceValid(measuredDistance) || !isUserDistanceValid(userDistance)) {
            ret = false;
        }
        if (!isCalibrationFactorValid(computeCalibrationFactorForDistance(measuredDistance, userDistance))) {
            ret = false;
        }
        return ret;
    }

    private boolean isCalibrationFactorValid(float calibrationfactor) {
        boolean ret = false;
        if (calibrationfactor >= MIN_CALIBRATION_FACTOR && calibrationfactor <= MAX_CALIBRATION_FACTOR) {
            ret = true;
        }
        return ret;
    }

    private boolean isMeasuredDistanceValid(float measuredDistance) {
        boolean ret = false;
        if (measuredDistance > MIN_DISTANCE) {
            ret = true;
        }
        return ret;
    }

    private boolean isUserDistanceValid(float userDistance) {
        boolean ret = false;
        if (userDistance > MIN_DISTANCE) {
            ret = true;
        }
        return ret;
    }

    /**
     * Recalibrate the factor by loading the old cf and then multiplying to get the new cf.
     *
     * @param newFactor cf as computed from the current calibration only
     * @param sdmDevice the accessory being calibrated
     * @return the newFactor adjusted based on any previous calibration factor
     */
    private float recalibrateFactor(float newFactor, DeviceAccessory sdmDevice) {
        float oldFactor = DEFAULT_CALIBRATION_FACTOR;
        // Only local preferences are read here, not the profile copy, so an older profile-only
        // factor is ignored.
        StrideSensorCalibrationPreference.Calibration calib = this.preferences.loadCalibrationProperties(sdmDevice.getSerialNum());
        if (calib != null) {
            oldFactor = calib.getCf();
        }
        return newFactor * oldFactor;
    }

    /**
     * Persist the updated device accessory through the device accessory service.
     *
     * @param sdmDevice the sdm DA that has been calibrated
     * @param calibration the updated calibration data
     */
    private void persistUpdatedDeviceAccessory(DeviceAccessory sdmDevice, StrideSensorCalibrationPreference.Calibration calibration) {
        // A storage failure is only logged. The accessory object has already been changed in
        // memory, and the caller still reports success.
        try {
            sdmDevice.setCalibrationFactor(calibration.getCf());
            sdmDevice.setLastUpdated(calibration.getLastUpdated());
            this.deviceAccessoryService.updateList(Arrays.asList(sdmDevice));
        } catch (DataAccessException e) {
            LOGGER.error("Unable to update device accessory with new calibration factor.", e);
        }
    }

}
