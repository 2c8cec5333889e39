/*
 * Builds a BatelliSensorSession from a BatelliSession field by field. Workout and marker types are
 * translated through explicit switches, and data-point and marker lists are rebuilt one entry at a
 * time in input order. Any enum value a switch does not cover throws IllegalArgumentException.
 * That exception aborts the whole conversion, so a caller never gets a partly filled session.
 * Timestamps are turned into numbers by calling getTime on the source values.
 */
package com.lorvidex.micoach.sensors.util;

import com.lorvidex.micoach.batelli.controller.BatelliSession;
import com.lorvidex.micoach.batelli.controller.BatelliSessionDataPoint;
import com.lorvidex.micoach.batelli.controller.BatelliSessionMarker;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSession;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSessionDataPoint;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSensorSessionMarker;
import com.lorvidex.micoach.sensors.batelli.model.BatelliSessionMarkerType;
import com.lorvidex.micoach.sensors.batelli.model.BatelliWorkoutType;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Converts a {@link BatelliSession} into a {@link BatelliSensorSession}.
 * 
 */
public class BatelliSessionConverter {

    private static final Set<BatelliSessionMarker.Type> VALID_MARKER_TYPES = new HashSet<BatelliSessionMarker.Type>();

    static {
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.AutoSplitByDistance);
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.AutoSplitByTime);
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.ManualSplitByDistance);
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.ManualSplitByTime);
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.PauseWorkout);
        VALID_MARKER_TYPES.add(BatelliSessionMarker.Type.ResumeWorkout);
    }

    /**
     * Converts a {@link BatelliSession} into a {@link BatelliSensorSession}.
     * 
     * @param session
     *            batelli session to convert
     * @return converted session, not <code>null</code>
     */
    public static BatelliSensorSession convert( BatelliSession session ) {

        // The result is always a new object, filled in place and returned only after every step
        // has succeeded.
        BatelliSensorSession completedWorkout = new BatelliSensorSession();

        // The workout type is translated first; an unknown type throws before any other field is
        // copied.
        completedWorkout.setType( getBatelliWorkoutType( session.getType() ) );
        completedWorkout.setAvgHeartRate( session.getAvgHeartRate() );
        completedWorkout.setAvgStrideRate( session.getAvgStrideRate() );
        completedWorkout.setWorkoutId( session.getWorkoutId() );
        completedWorkout.setRunScore( session.getRunScore() );
        completedWorkout.setTotalCalories( session.getTotalCalories() );
        completedWorkout.setTotalDistance( session.getTotalDistance() );
        completedWorkout.setAvgStrideRate( session.getAvgStrideRate() );
        completedWorkout.setAvgPace( session.getAvgPace() );
        // The list is rebuilt, not shared, so the result holds new data-point objects rather than
        // the source's.
        completedWorkout.setDataPoints( convertDatapoints( session.getDataPoints() ) );
        // Both timestamps must be non-null, since getTime is called on them directly; a null one
        // throws NullPointerException.
        completedWorkout.setEndWorkoutTimestamp( session.getEndWorkoutTimestamp().getTime() );
        completedWorkout.setStartWorkoutTimestamp( session.getStartWorkoutTimestamp().getTime() );
        // A single marker with an unmapped type makes this call throw, discarding everything
        // copied so far.
        completedWorkout.setMarkers( convertMarkers( session.getMarkers() ) );

        return completedWorkout;
    }

    /**
     * Yields one output marker per input marker, in the same order; an empty list gives an empty
     * list, and a null list throws NullPointerException in the loop.
     */
    private static List<BatelliSensorSessionMarker> convertMarkers( List<BatelliSessionMarker> markers ) {
        List<BatelliSensorSessionMarker> batelliSensorSessionMarkers = new ArrayList<BatelliSensorSessionMarker>();
        for( BatelliSessionMarker batelliSessionMarker : markers ) {
                BatelliSensorSessionMarker batelliSensorSessionMarker = new BatelliSensorSessionMarker();
                batelliSensorSessionMarker.setTimestamp( batelliSessionMarker.getTimestamp() );
                batelliSensorSessionMarker.setValue( batelliSessionMarker.getValue() );
                // For example, a PauseWorkout marker comes out with type PAUSE_WORKOUT, carrying
                // the same timestamp and value.
                batelliSensorSessionMarker.setType( mapMarkerType( batelliSessionMarker.getType() ) );
                batelliSensorSessionMarkers.add( batelliSensorSessionMarker );
        }
        return batelliSensorSessionMarkers;
    }

    /**
     * Maps each marker type one to one onto the sensor-side enum, for example HeartRateLost to
     * HEARTRATE_LOST.
     */
    private static BatelliSessionMarkerType mapMarkerType( BatelliSessionMarker.Type type ) {

        // Declaring it final means Java's definite-assignment rule forces every case to assign it
        // exactly once or to throw.
        final BatelliSessionMarkerType batelliSessionMarkerType;

        // A null type makes the enum switch throw NullPointerException before any case is tried.
        switch( type ) {
            case AutoSplitByDistance:
                batelliSessionMarkerType = BatelliSessionMarkerType.AUTO_SPLIT_BY_DISTANCE;
                break;
            case AutoSplitByTime:
                batelliSessionMarkerType = BatelliSessionMarkerType.AUTO_SPLIT_BY_TIME;
                break;
            case BLEConnectEvent:
                batelliSessionMarkerType = BatelliSessionMarkerType.BLE_CONNECT_EVENT;
                break;
            case BLEDisconnectEvent:
                batelliSessionMarkerType = BatelliSessionMarkerType.BLE_DISCONNECT_EVENT;
                break;
            case DiskFull:
                batelliSessionMarkerType = BatelliSessionMarkerType.DISKFULL;
                break;
            case Empty:
                batelliSessionMarkerType = BatelliSessionMarkerType.EMPTY;
                break;
            case HeartRateFound:
                batelliSessionMarkerType = BatelliSessionMarkerType.HEARTRATE_FOUND;
                break;
            case HeartRateLost:
                batelliSessionMarkerType = BatelliSessionMarkerType.HEARTRATE_LOST;
                break;
            case ManualSplitByDistance:
                batelliSessionMarkerType = BatelliSessionMarkerType.MANUAL_SPLIT_BY_DISTANCE;
                break;
            case ManualSplitByTime:
                batelliSessionMarkerType = BatelliSessionMarkerType.MANUAL_SPLIT_BY_TIME;
                break;
            case NarrationMaintainZone:
                batelliSessionMarkerType = BatelliSessionMarkerType.NARRATION_MAINTAIN_ZONE;
                break;
            case NarrationSlowDown:
                batelliSessionMarkerType = BatelliSessionMarkerType.NARRATION_SLOW_DOWN;
                break;
            case NarrationSpeedUp:
                batelliSessionMarkerType = BatelliSessionMarkerType.NARRATION_SPEED_UP;
                break;
            case PauseWorkout:
                batelliSessionMarkerType = BatelliSessionMarkerType.PAUSE_WORKOUT;
                break;
            case ResumeWorkout:
                batelliSessionMarkerType = BatelliSessionMarkerType.RESUME_WORKOUT;
                break;
            case TotalTimeWhenVibraOn:
                batelliSessionMarkerType = BatelliSessionMarkerType.TOTAL_TIME_WHEN_VIBRAON;
                break;
            case WorkoutEnd:
                batelliSessionMarkerType = BatelliSessionMarkerType.WORKOUTEND;
                break;
            case ZoneChangeDown:
                batelliSessionMarkerType = BatelliSessionMarkerType.ZONE_CHANGE_DOWN;
                break;
            case ZoneChangeUp:
                batelliSessionMarkerType = BatelliSessionMarkerType.ZONE_CHANGE_UP;
                break;
            case ZoneMaintain:
                batelliSessionMarkerType = BatelliSessionMarkerType.ZONE_MAINTAIN;
                break;
            // Reached by any type not listed above, for example a value added to the source enum
            // later, so new types need a case here.
            default:
                throw new IllegalArgumentException("Unknown session marker type: " + type);
        }

        return batelliSessionMarkerType;
    }

    /**
     * Copies distance, heart rate, speed, stride rate and timestamp into a new object per entry,
     * keeping input order; an empty list gives an empty list.
     */
    private static List<BatelliSensorSessionDataPoint> convertDatapoints( List<BatelliSessionDataPoint> dataPoints ) {
        List<BatelliSensorSessionDataPoint> batelliSessionDataPoints = new ArrayList<BatelliSensorSessionDataPoint>();
        for( BatelliSessionDataPoint batelliSessionDataPoint : dataPoints ) {
            BatelliSensorSessionDataPoint batelliSensorSessionDataPoint = new BatelliSensorSessionDataPoint();
            batelliSensorSessionDataPoint.setDistance( batelliSessionDataPoint.getDistance() );
            batelliSensorSessionDataPoint.setHeartRate( batelliSessionDataPoint.getHeartRate() );
            batelliSensorSessionDataPoint.setSpeed( batelliSessionDataPoint.getSpeed() );
            batelliSensorSessionDataPoint.setStrideRate( batelliSessionDataPoint.getStrideRate() );
            batelliSensorSessionDataPoint.setTimestamp( batelliSessionDataPoint.getTimestamp() );
            batelliSessionDataPoints.add( batelliSensorSessionDataPoint );
        }
        return batelliSessionDataPoints;
    }

    /**
     * Only Assessment, Free and Planned are mapped; any other value throws, and a null type throws
     * NullPointerException at the switch.
     */
    private static BatelliWorkoutType getBatelliWorkoutType( BatelliSession.WorkoutType type ) {

        final BatelliWorkoutType batelliWorkoutType;

        switch( type ) {
            case Assessment:
                batelliWorkoutType = BatelliWorkoutType.ASSESSMENT;
                break;
            case Free:
                batelliWorkoutType = BatelliWorkoutType.FREE;
                break;
            case Planned:
                batelliWorkoutType = BatelliWorkoutType.PLANNED;
                break;
            default:
                throw new IllegalArgumentException("Unknown WorkoutType: " + type);
        }

        return batelliWorkoutType;
    }

}
