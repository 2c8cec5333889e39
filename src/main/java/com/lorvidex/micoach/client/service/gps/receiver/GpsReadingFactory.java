package com.lorvidex.micoach.client.service.gps.receiver;

import android.content.Context;
import android.location.Location;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;
import com.google.inject.Injector;

import roboguice.inject.ContextScope;

/**
 * GPS reading factory.
 * <p>
 * This class creates {@link GpsReading} instances with respect to current {@link WorkoutInfoService} info, e.g. if the
 * workout is running or not.
 */
public class GpsReadingFactory {

    /**
     * Minimum GPS timestamp that we can adopt as an actual timestamp.
     */
    private static final long MIN_GPS_TIMESTAMP = 315964784000L;

    /**
     * Lazily obtained workout info service.
     */
    private WorkoutInfoService infoService;

    /**
     * Injected Coaching context.
     */
    @Inject
    private CoachingContext coachingContext;

    /**
     * Injected context.
     */
    @Inject
    private Context context;

    /**
     * Injected context scope.
     */
    @Inject
    private ContextScope contextScope;

    /**
     * Injected injector.
     */
    @Inject
    private Injector injector;

    /**
     * Injected time provider.
     */
    @Inject
    private TimeProvider timeProvider;

    /**
     * GPS device and phone clock offset.
     * <p>
     * Since GPS clock and phone clock are not synchronized, we may want to adjust GPS clock to phone clock. This
     * constant does exactly that: adjust GPS clock to phone clock.
     */
    private long gpsClockAdjustment;

    /**
     * Reset entity state.
     */
    public void reset() {
        // Zero means the offset has not been computed yet, so the next valid fix in acquiring
        // state will compute it again.
        this.gpsClockAdjustment = 0;
    }

    /**
     * Create a new gps reading instance, from location received, in context of current workout session.
     * <p>
     * Uses the current interval order number of the workout, to indicate that the read gps point belongs to the
     * current interval.
     * <p>
     * In case of marathon mode - the timestamp is taken from the adjusted GPS clock.
     * <p>
     * In case of not marathon mode - will use current time.
     * 
     * @param location
     *            location received
     * @return new gps reading instance
     * @throws DataAccessException
     *             if the current interval order number can't be read
     */
    public GpsReading createForRunningWorkout(Location location) throws DataAccessException {
        long currentTimeLocal = timeProvider.now();
        // The provider's offset is taken as the time zone offset in milliseconds, so local time
        // minus offset gives UTC.
        long currentTimeUTC = currentTimeLocal - timeProvider.getOffset();
        int currentIntervalOrderNumber = getWorkoutInfoService().getCurrIntervalOrderNumber();

        // This passes zero as the phone time because both timestamps are replaced by the setup
        // below.
        GpsReading newReading = GpsReading.fromLocation(location, 0, currentIntervalOrderNumber);
        setupReadingTimestamp(newReading, currentTimeLocal, currentTimeUTC);

        return newReading;
    }

    /**
     * Setup GPS reading timestamp.
     * 
     * @param reading
     *            reading to change timestamp of
     * @param currentTimeLocal
     *            current local time
     * @param currentTimeUTC
     *            current UTC time
     */
    private void setupReadingTimestamp(GpsReading reading, long currentTimeLocal, long currentTimeUTC) {
        if (inMarathonMode()) {
            // The GPS clock from the reading is shifted by the adjustment found during acquiring,
            // so marathon timestamps follow the device clock but line up with phone time.
            long gpsClockTimestamp = getGpsClockTimestamp(reading, currentTimeUTC);
            reading.setTimestamp(gpsClockAdjustment + gpsClockTimestamp);
            // The phone timestamp adds the time zone offset back, giving the local version of the
            // same adjusted instant.
            reading.setPhoneTimestamp(timeProvider.getOffset() + gpsClockTimestamp + gpsClockAdjustment);
        } else {
            reading.setTimestamp(currentTimeUTC);
            reading.setPhoneTimestamp(currentTimeLocal);
        }
    }

    /**
     * Get timestamp from GPS clock.
     * <p>
     * If timestamp is too old, i.e. can't be valid, return local UTC time
     * 
     * @param reading
     *            reading
     * @param currentTimeUTC
     *            current UTC time
     * @return determined timestamp
     */
    private long getGpsClockTimestamp(GpsReading reading, long currentTimeUTC) {
        long gpsClock = reading.getTimestamp();
        // GPS clock values at or below the threshold are treated as not set, and the phone's UTC
        // time is used in their place.
        if (gpsClock <= MIN_GPS_TIMESTAMP) {
            gpsClock = currentTimeUTC;
        }
        return gpsClock;
    }

    /**
     * Check if we are in marathon mode.
     * 
     * @return true if we are in marathon mode, false otherwise
     */
    private boolean inMarathonMode() {
        SessionConfiguration sessionConfiguration = coachingContext.getSessionConfiguration();
        return sessionConfiguration != null && sessionConfiguration.isMarathonMode();
    }

    /**
     * Create a new GPS reading instance, from location received, in context which is NOT current workout session.
     * <p>
     * This is used during acquiring state. In this case, all gps points have an uniform interval order number of 0.
     * <p>
     * Additionally, all timestamps are converted to UTC by subtracting TZ, to be normalized with the further processing
     * from the workout session.
     * 
     * @param location
     *            location received
     * @return new gps reading instance
     */
    public GpsReading createDuringAcquiringState(Location location) {
        long currentTimeLocal = timeProvider.now();
        long currentTimeUTC = currentTimeLocal - timeProvider.getOffset();

        // This must run before the reading is built; only the first valid GPS time after a reset
        // sets the offset, and later fixes do not change it.
        adjustGpsClockOffset(currentTimeUTC, location.getTime());
        GpsReading newReading = GpsReading.fromLocation(location, currentTimeLocal, 0);
        // The acquiring timestamp is always phone UTC time, so the GPS lost timeout compares
        // against phone time.
        newReading.setTimestamp(currentTimeUTC);

        return newReading;
    }

    /**
     * Compute the GPS clock adjustment once, from the first location with a valid GPS clock.
     * 
     * @param currentTimeUTC
     *            current time
     * @param currentGpsClockUTC
     *            current GPS clock value
     */
    private void adjustGpsClockOffset(long currentTimeUTC, long currentGpsClockUTC) {
        if (gpsClockAdjustment == 0 && currentGpsClockUTC > MIN_GPS_TIMESTAMP) {
            // For example, a phone UTC time of 1000500 and a GPS time of 1000000 give an
            // adjustment of +500 ms, which is added to later GPS times.
            gpsClockAdjustment = currentTimeUTC - currentGpsClockUTC;
        }
    }

    /**
     * Gets the workout info service.
     * <p>
     * The service is obtained lazily from the injector, within the context scope.
     * 
     * @return workout info service
     */
    private synchronized WorkoutInfoService getWorkoutInfoService() {
        if (infoService == null) {
            // The scope is entered around the lookup so that injection happens inside this
            // context, and the finally block exits the scope even if the lookup throws.
            this.contextScope.enter(context);
            try {
                infoService = injector.getInstance(WorkoutInfoService.class);
            } finally {
                this.contextScope.exit(context);
            }
        }
        return infoService;
    }

}
