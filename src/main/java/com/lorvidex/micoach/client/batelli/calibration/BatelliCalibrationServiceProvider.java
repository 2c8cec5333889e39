package com.lorvidex.micoach.client.batelli.calibration;

import android.content.Context;

import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.Provider;

import roboguice.RoboGuice;
import roboguice.inject.RoboInjector;

/**
 * Chooses desired instance of the BatelliCalibrationService class depending on calibration type
 * preference setting
 * 
 */
public class BatelliCalibrationServiceProvider implements Provider<BatelliCalibrationService> {

    /**
     * Used for choosing the right class implementing BatelliCalibrationService interface
     */
    private LocalSettingsService localSettingsService;

    /**
     * Activity context for getting Guice instance
     */
    private Context context;

    /**
     * Class constructor
     * 
     * @param context
     *            Activity context for getting Guice instance
     * @param localSettingsService
     *            used for choosing the right class implementing BatelliCalibrationService interface
     */
    @Inject
    public BatelliCalibrationServiceProvider(Context context, LocalSettingsService localSettingsService) {
        this.localSettingsService = localSettingsService;
        this.context = context;
    }

    @Override
    public BatelliCalibrationService get() {
        BatelliCalibrationService batelliCalibrationService;
        // The injector is looked up on every get(), so each call resolves the choice again from
        // current settings.
        RoboInjector injector = RoboGuice.getInjector(context);
        // The stride sensor takes precedence over GPS when both are enabled for the workout.
        if (localSettingsService.isSDMEnabledForWorkout()) {
            batelliCalibrationService = injector.getInstance(StrideBasedBatelliCalibrationService.class);
        } else if (localSettingsService.isGPSEnabledForWorkout()) {
            batelliCalibrationService = injector.getInstance(GpsBasedBatelliCalibrationService.class);
        } else {
            // With neither source enabled, a do-nothing service is returned instead of null.
            batelliCalibrationService = injector.getInstance(BatelliCalibrationServiceNullObject.class);
        }
        return batelliCalibrationService;
    }
}
