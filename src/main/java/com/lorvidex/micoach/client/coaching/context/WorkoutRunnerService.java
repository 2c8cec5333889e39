package com.lorvidex.micoach.client.coaching.context;

import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutDataService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class is used to retrieve access to various data and state of the current workout.
 */
public class WorkoutRunnerService {
    
    /** Action of the broadcast sent when a new map point is added. */
    public static final String ACTION_NEW_MAP_POINT = "com.lorvidex.micoach.newmappoint";
    
    /** Identifies latitude in intent extras. */
    public static final String EXTRA_LAT = "latitude";
    
    /** Identifies longitude in intent extras. */
    public static final String EXTRA_LON = "longitude";
    
    /** The application context. */
    private Context context;
    
    /** A reference to local (singleton) coaching context. */
    @Inject
    private CoachingContext coachingContext;
    
    /** Logger private instance. */
    private Logger logger = LoggerFactory.getLogger(this.getClass());
    
    /** The completed workout service. */
    @Inject
    private CompletedWorkoutService completedWorkoutService;

    /**
     * Constructor.
     * 
     * @param context
     *            a context, whose application context is kept
     */
    @Inject
    public WorkoutRunnerService(Context context) {
        // Only the application context is kept, so a short-lived Activity context passed in is not
        // held by this service.
        this.context = context.getApplicationContext();
    }
    
    /**
     * Helper call method when a map point set is to be freed.
     */
    public void freeCurrRecordingMapPointSet() {
        // The old set is cleared in place rather than replaced. Anyone still holding a reference
        // to it will see it empty.
        MapPointSet fMapPointSet = coachingContext.getMapPointSet();
        
        if (fMapPointSet != null) {
            fMapPointSet.clear();
        }
    }
    
    /**
     * Begin map points tracking.
     * 
     * @param r
     *            the first GPS reading for this workout; may be null
     */
    public void beginLiveMapPointTracking(final GpsReading r) {
        // free the reference first
        freeCurrRecordingMapPointSet();
        
        // Create the new map point set.
        MapPointSet fMapPointSet = new MapPointSet();
        // The new set is published before the first point is read, so getMapPointSet never returns
        // the previous, cleared set after this call.
        coachingContext.setMapPointSet(fMapPointSet);
        
        // With a null first reading, the set starts empty and no broadcast is sent.
        if (r != null) {
            fMapPointSet.read(r);
            broadcastNewMapPoint(r.getLatitude(), r.getLongitude());
        }
    }
    
    /**
     * Add to map point tracking.
     * 
     * @param r
     *            the GPS reading
     */
    public void addToMapPointTracking(final GpsReading r) {
        MapPointSet fMapPointSet = coachingContext.getMapPointSet();
        
        if (fMapPointSet != null) {
            fMapPointSet.read(r);
        }
        // The broadcast is sent even when no map point set exists, so listeners receive points
        // that were not stored. A null reading throws a NullPointerException here.
        broadcastNewMapPoint(r.getLatitude(), r.getLongitude());
    }
    
    private void broadcastNewMapPoint(double lat, double lon) {
        Intent intent = new Intent();
        intent.setAction(ACTION_NEW_MAP_POINT);
        intent.putExtra(EXTRA_LAT, lat);
        intent.putExtra(EXTRA_LON, lon);
        // Only receivers holding this permission get the broadcast.
        context.sendBroadcast(intent, "com.lorvidex.micoach.gps");
    }
    
    /**
     * Gets the set of workout statistics from the current workout manager.
     * 
     * @return the workout statistics, or null when there is no current workout manager.
     */
    public WorkoutStatistics getWorkoutStatistics() {
        WorkoutStatistics stats = null;
        
        WorkoutManager workoutMgr = coachingContext.getCurrentWorkoutManager();
        
        if (workoutMgr != null) {
            stats = workoutMgr.getWorkoutStatistics();
        }
        return stats;
    }
    
    /**
     * Check for info music change.
     */
    public synchronized void checkForInfoMusicChange() {
        String songInfo = coachingContext.getSongInfo();
        if (songInfo != null) {
            WorkoutDataService currRecordingDataStore = coachingContext.getCurrentRecordingDataStore();
            // the song info is kept until it can be written to a recording data store
            if (currRecordingDataStore != null) {
                try {
                    currRecordingDataStore.addSongStartEvent(songInfo);
                    coachingContext.setSongInfo(null);
                } catch (Exception e) {
                    // The failure is logged only at trace level, so repeated write failures go
                    // unnoticed at normal log levels.
                    logger.trace("swallowed exception here", e);
                }
            }
        }
    }
    
    /**
     * Sets new music info.
     * 
     * @param newMusicInfo the new music info.
     */
    public synchronized void setNewMusicInfo(String newMusicInfo) {
        // A new song replaces any song info not yet written, so only the latest song is recorded.
        coachingContext.setSongInfo(newMusicInfo);
    }

    /**
     * Returns the current recording activity type ID.
     * @return the activity type ID
     */
    public int getRecordingActivityTypeID() {
        // Defaults to RUN when there is no current recording store.
        int actTypeID = ActivityTypeId.RUN.getId();
        CompletedWorkout currRecordingStore = coachingContext.getCurrentRecordingStore();
        if (currRecordingStore != null) {
            actTypeID = currRecordingStore.getActivityTypeId();
        }
        return actTypeID;
    }
}
