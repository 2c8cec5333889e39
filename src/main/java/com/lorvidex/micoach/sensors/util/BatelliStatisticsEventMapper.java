package com.lorvidex.micoach.sensors.util;

import com.lorvidex.micoach.batelli.controller.BatelliSensorReadings;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEvent;

/**
 * Maps {@link BatelliSensorReadings} into its Parcelable analog {@link BatelliStatisticsEvent} and back.
 * 
 */
public final class BatelliStatisticsEventMapper {

    /**
     * Private so the class is used only through its static methods.
     */
    private BatelliStatisticsEventMapper() {

    }

    /**
     * Converts a {@link BatelliStatisticsEvent} into a {@link BatelliSensorReadings}.
     * 
     * @param event
     *            event to convert
     * @return converted event, not <code>null</code>
     */
    public static BatelliSensorReadings toSyncable( BatelliStatisticsEvent event ) {

        // Copies the same twelve fields as toPArcelableDTO in the same order; a field added to one
        // direction must be added to the other or it is lost on a round trip.
        BatelliSensorReadings retval = new BatelliSensorReadings();
        retval.setHeartRate( event.getHeartRate() );
        retval.setWorkoutTime( event.getWorkoutTime() );
        retval.setDistance( event.getDistance() );
        retval.setCalories( event.getCalories() );
        retval.setPace( event.getPace() );
        retval.setAvgPace( event.getAvgPace() );
        retval.setSpeed( event.getSpeed() );
        retval.setAvgSpeed( event.getAvgSpeed() );
        retval.setStrideRate( event.getStrideRate() );
        retval.setSteps( event.getSteps() );
        retval.setRunScore( event.getRunScore() );
        // The UTC timestamp is copied unchanged, with no time zone conversion.
        retval.setTimestampUTC( event.getTimestampUTC() );
        return retval;
    }

    /**
     * Converts a {@link BatelliSensorReadings} into a {@link BatelliStatisticsEvent}.
     * 
     * @param readings
     *            readings to convert
     * @return converted readings, not <code>null</code>
     */
    public static BatelliStatisticsEvent toPArcelableDTO( BatelliSensorReadings readings ) {

        // Mirror of toSyncable; a null argument throws on the first getter.
        BatelliStatisticsEvent retval = new BatelliStatisticsEvent();
        retval.setHeartRate( readings.getHeartRate() );
        retval.setWorkoutTime( readings.getWorkoutTime() );
        retval.setDistance( readings.getDistance() );
        retval.setCalories( readings.getCalories() );
        retval.setPace( readings.getPace() );
        retval.setAvgPace( readings.getAvgPace() );
        retval.setSpeed( readings.getSpeed() );
        retval.setAvgSpeed( readings.getAvgSpeed() );
        retval.setStrideRate( readings.getStrideRate() );
        retval.setSteps( readings.getSteps() );
        retval.setRunScore( readings.getRunScore() );
        // The timestamp is copied unchanged, so both directions keep the same UTC value.
        retval.setTimestampUTC( readings.getTimestampUTC() );
        return retval;
    }

}
