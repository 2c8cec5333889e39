/*
 * Holds the settings and running state that workout voice-coaching triggers read and update during
 * a workout: which phrases may be spoken, target speed bounds, interval progress, throttle
 * timestamps, speed sliding windows and the next automatic-update markers. It is a Guice
 * singleton, so every injected user shares the same mutable instance. reset() restores defaults
 * and is run by the constructor; the two marker methods turn current workout statistics into the
 * next time or distance at which a summary is due. setWorkoutMgr must be called before the time
 * marker is updated, because reset leaves the workout manager null.
 */
package com.lorvidex.micoach.client.service.media.triggering;

import android.util.FloatMath;

import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.List;

/**
 * Contains the data used by the TriggerManager.
 */
@Singleton
public class TriggerManagerData {

    /**
     * Coaching mode as an integer value; reset sets it to the value of CoachingMode.FULL.
     */
    private int coachingState;

    private boolean useZoneNarration;

    private boolean useMetricUnits;

    private boolean coachToIntensityWithPace;

    /**
     * Read and written through isWorkoutCoachedToGps/setWorkoutCoachedToGps, and kept apart from
     * useGps; reset sets it to true.
     */
    private boolean gpsWorkout;

    /**
     * Not touched by reset, so it keeps its value across resets and starts false only from Java's
     * field default.
     */
    private boolean hrmWorkout;

    private boolean displayIsPace;

    /**
     * Stored from the neverSetting argument of setVoiceFeedback; the individual say flags are
     * stored alongside it without being changed by it.
     */
    private boolean autoUpdateNever;

    private boolean sayTime;

    private boolean sayDistance;

    private boolean sayCalories;

    private boolean sayPace;

    private boolean sayHeartRate;

    private boolean sayTargetPace;

    private boolean sayLastCoaching;

    private PaceSmoothingFilter paceSmoothingFilter;

    private WorkoutManager workoutMgr;

    private BaseIntervalWorkout customWorkout;

    private BaseIntervalWorkout plannedWorkout;

    private WorkoutStatistics finalStats;

    private List<NarrationPhraseObject> lastCoachingPhrase;

    private long timeLastSummaryTriggered;

    /**
     * Minutes between timed automatic updates; updateNextAutoUpdateTimeMarker multiplies it by 60,
     * and a value of 0 (the reset default) turns that computation off.
     */
    private long autoUpdateTimeInterval;

    /**
     * Distance between automatic updates, in km or mi to match
     * stats.getDistance(isUseMetricUnits()); 0 turns the distance marker computation off.
     */
    private float autoUpdateDistanceInterval;

    /**
     * Workout duration in seconds at which the next timed update falls, always a whole multiple of
     * the interval in seconds once computed.
     */
    private long timeOfNextUpdate;

    /**
     * Distance at which the next distance-based update falls, a multiple of
     * autoUpdateDistanceInterval in the same unit.
     */
    private float distanceOfNextUpdate;

    /**
     * Not changed by reset, so a workout-in-progress flag survives reset() until set explicitly.
     */
    private boolean workoutInProgress;

    private int workoutCompletionState;

    private float targetSpeed;

    private int targetSpeedIn1000MetersPerSec;

    private float speedLowerBound;

    private float speedUpperBound;

    private float speedMaintainLowerBound;

    private float speedMaintainUpperBound;

    private boolean playedSlowDown;

    private boolean playedSpeedUp;

    private long timeLastCoached;

    private boolean playedMaintain;

    private boolean playedAchieved;

    /**
     * This field and speedTargetDeltaLower are set together by setSpeedLimits and both return to 0
     * on reset.
     */
    private int speedTargetDeltaUpper;

    private int speedTargetDeltaLower;

    private int intervalIdx;

    private List<AdditionalNarration> additionalNarrations;

    private long intervalStartTime;

    private int intervalDurationSecs;

    private int intervalDurationType;

    private long coachingThrottleTime;

    private boolean intervalCoachingOff;

    private int intervalColorZone;

    private int plannedWorkoutDuration;

    private long timeGPSLowIssued;

    private long startPauseTime;

    private boolean speedHintIssued;

    /**
     * reset replaces this list and highSpeedSlidingWindow with new empty ArrayLists, so they are
     * non-null after reset unless a setter stores null.
     */
    private List<Integer> lowSpeedSlidingWindow;

    private List<Integer> highSpeedSlidingWindow;

    /**
     * Not cleared by reset; it holds the last value given to setCurrentHr.
     */
    private int currentHr;

    /**
     * These three sensor flags (useGps, useHrm, sdmWorkout) are left out of reset and keep their
     * values between workouts until set again.
     */
    private boolean useGps;

    private boolean useHrm;

    private boolean sdmWorkout;

    /**
     * Both prefetch bounds are plain stored floats that reset sets to 0.
     */
    private float prefetchUpperBound;

    private float prefetchLowerBound;

    /**
     * Initialize the data to default values.
     */
    public TriggerManagerData() {
        // Runs reset so the instance starts from the same defaults a later reset gives; fields
        // reset skips start at Java's defaults of false and 0.
        reset();
    }

    /**
     * Calculate and set the next autoupdate marker (in time).
     */
    public void updateNextAutoUpdateTimeMarker() {
        // Throws a NullPointerException if no workout manager has been set, since reset stores
        // null there.
        WorkoutStatistics stats = this.getWorkoutMgr().getWorkoutStatistics();

        // A zero interval would divide by zero on the next line, so the marker is left unchanged
        // instead.
        if (this.getAutoUpdateTimeInterval() > 0) {
            // Integer division counts the whole intervals already completed; with a 5-minute
            // interval (300 s) and 730 s elapsed, 730 / 300 = 2, so the next marker becomes 3 *
            // 300 = 900 s.
            long numIntervals = stats.getTotalWorkoutDurationSecs() / (this.getAutoUpdateTimeInterval() * 60);
            // Adding one interval puts the marker strictly after the current duration, even on an
            // exact boundary: at 600 s the count is 2 and the marker is again 900 s.
            this.setTimeOfNextUpdate((numIntervals + 1 ) * this.getAutoUpdateTimeInterval() * 60);
        }
    }

    /**
     * Get the interval workout object for the workout (either custom or planned). Use this method if you need to see if
     * this is a multi-intervals workout.
     * 
     * @return the interval definition, or null if there is no planned or custom workout
     */
    public IntervalDefinition getIntervalWorkout() {
        // The planned workout is checked first, so when both a planned and a custom workout are
        // set the planned one's definition wins; null comes back when neither is set.
        IntervalDefinition wrkt = null;

        // are we running a planned workout?
        if (this.getPlannedWorkout() != null) {

            wrkt = this.getPlannedWorkout().getIntervalDefinition();
        } else {
            // are we running a custom workout?
            if (this.getCustomWorkout() != null) {
                wrkt = this.getCustomWorkout().getIntervalDefinition();
            }
        }
        return wrkt;
    }

    /**
     * Reset the data to default values.
     */
    public void reset() {
        // Restores every coaching flag, threshold, timestamp and reference to its default;
        // spoken-feedback flags default to true so all summaries are on until setVoiceFeedback
        // says otherwise.
        this.setCoachingState(CoachingMode.FULL.getValue());
        this.setUseZoneNarration(false);
        this.setUseMetricUnits(false);
        this.setCoachToIntensityWithPace(true);
        this.setWorkoutCoachedToGps(true);
        this.setDisplayIsPace(true);
        this.setAutoUpdateNever(false);
        this.setSayTime(true);
        this.setSayDistance(true);
        this.setSayCalories(true);
        this.setSayPace(true);
        this.setSayTargetPace(true);
        this.setSayHeartRate(true);
        this.setSayLastCoaching(true);
        this.setSpeedTargetDeltaUpper(0);
        this.setSpeedTargetDeltaLower(0);
        // The filter, workout manager, workouts, final stats, last phrase and additional
        // narrations are dropped to null, so callers must set them again before using methods that
        // dereference them.
        this.setPaceSmoothingFilter(null);
        this.setWorkoutMgr(null);
        this.setCustomWorkout(null);
        this.setPlannedWorkout(null);
        this.setFinalStats(null);
        this.setLastCoachingPhrase(null);
        this.setTimeLastSummaryTriggered(0);
        this.setAutoUpdateTimeInterval(0);
        this.setAutoUpdateDistanceInterval(0);
        this.setTimeOfNextUpdate(0);
        this.setDistanceOfNextUpdate(0);
        this.setWorkoutCompletionState(0);
        this.setTargetSpeed(0);
        this.setTargetSpeedIn1000MetersPerSec(0);
        this.setSpeedUpperBound(0);
        this.setSpeedLowerBound(0);
        this.setSpeedMaintainUpperBound(0);
        this.setSpeedMaintainLowerBound(0);
        this.setPlayedSlowDown(false);
        this.setPlayedSpeedUp(false);
        this.setTimeLastCoached(0);
        this.setPlayedMaintain(false);
        this.setPlayedAchieved(false);
        this.setIntervalIdx(0);
        this.setAdditionalNarrations(null);
        this.setIntervalStartTime(0);
        this.setIntervalDurationSecs(0);
        this.setIntervalDurationType(0);
        this.setCoachingThrottleTime(0);
        this.setTimeGPSLowIssued(0);
        this.setIntervalCoachingOff(false);
        this.setIntervalColorZone(0);
        this.setPlannedWorkoutDuration(0);
        this.setStartPauseTime(0);
        this.setSpeedHintIssued(false);
        // New lists are created rather than clearing the old ones, so any list a caller got from a
        // getter before reset keeps its old contents and is no longer the stored window.
        this.setHighSpeedSlidingWindow(new ArrayList<Integer>());
        this.setLowSpeedSlidingWindow(new ArrayList<Integer>());
        this.setPrefetchLowerBound(0);
        this.setPrefetchUpperBound(0);
    }

    /**
     * Set the voice feedback settings.
     *
     * @param neverSetting TRUE if the voice feedback is set to never
     * @param sayTime TRUE if time should be said
     * @param sayDistance TRUE if distance should be said
     * @param sayCalories TRUE if calories should be said
     * @param sayPace TRUE if pace should be said
     * @param sayTargetPace TRUE if indication of speed relative to target should be said
     * @param sayLastCoaching TRUE if the last coaching phrase should be said
     * @param sayHeartRate TRUE if the current heart rate should be said
     */
    public void setVoiceFeedback(boolean neverSetting, boolean sayTime, boolean sayDistance, boolean sayCalories,
                                 boolean sayPace, boolean sayTargetPace, boolean sayLastCoaching, boolean sayHeartRate) {

        // Each flag is stored exactly as given; nothing here makes the never setting override or
        // clear the individual say flags.
        this.setAutoUpdateNever(neverSetting);
        this.setSayTime(sayTime);
        this.setSayDistance(sayDistance);
        this.setSayCalories(sayCalories);
        this.setSayPace(sayPace);
        this.setSayTargetPace(sayTargetPace);
        this.setSayLastCoaching(sayLastCoaching);
        this.setSayHeartRate(sayHeartRate);
    }

    /**
     * Set the speed threshold limits.
     */
    public void setSpeedLimits(int deltaUpper, int deltaLower) {
        // The two deltas are only stored; no bound fields are recomputed from them here.
        this.setSpeedTargetDeltaUpper(deltaUpper);
        this.setSpeedTargetDeltaLower(deltaLower);
    }

    /**
     * Sets the auto updte intervals
     * 
     * @param timeInterval the time interval in minutes
     * @param distanceInterval the distance interval (km or mi)
     */
    public void setAutoUpdateIntervals(long timeInterval, float distanceInterval) {
        // Only the intervals change; timeOfNextUpdate and distanceOfNextUpdate keep their old
        // values until the update marker methods are called again.
        this.setAutoUpdateTimeInterval(timeInterval);
        this.setAutoUpdateDistanceInterval(distanceInterval);
    }

    public boolean isUseZoneNarration() {
        return useZoneNarration;
    }

    public void setUseZoneNarration(boolean useZoneNarration) {
        this.useZoneNarration = useZoneNarration;
    }

    public int getCoachingState() {
        return coachingState;
    }

    public void setCoachingState(int coachingState) {
        this.coachingState = coachingState;
    }

    public boolean isUseMetricUnits() {
        return useMetricUnits;
    }

    public void setUseMetricUnits(boolean useMetricUnits) {
        this.useMetricUnits = useMetricUnits;
    }

    public boolean isCoachToIntensityWithPace() {
        return coachToIntensityWithPace;
    }

    public void setCoachToIntensityWithPace(boolean coachToIntensityWithPace) {
        this.coachToIntensityWithPace = coachToIntensityWithPace;
    }

    /**
     * Reports gpsWorkout, which is separate from the useGps flag returned by isWorkoutUseGps, and
     * the two can differ.
     */
    public boolean isWorkoutCoachedToGps() {
        return gpsWorkout;
    }

    public void setWorkoutCoachedToGps(boolean gpsWorkout) {
        this.gpsWorkout = gpsWorkout;
    }

    public boolean isDisplayIsPace() {
        return displayIsPace;
    }

    public void setDisplayIsPace(boolean displayIsPace) {
        this.displayIsPace = displayIsPace;
    }

    public boolean isAutoUpdateNever() {
        return autoUpdateNever;
    }

    public void setAutoUpdateNever(boolean autoUpdateNever) {
        this.autoUpdateNever = autoUpdateNever;
    }

    public boolean isSayTime() {
        return sayTime;
    }

    public void setSayTime(boolean sayTime) {
        this.sayTime = sayTime;
    }

    public boolean isSayDistance() {
        return sayDistance;
    }

    public void setSayDistance(boolean sayDistance) {
        this.sayDistance = sayDistance;
    }

    public boolean isSayCalories() {
        return sayCalories;
    }

    public void setSayCalories(boolean sayCalories) {
        this.sayCalories = sayCalories;
    }

    public boolean isSayPace() {
        return sayPace;
    }

    public void setSayPace(boolean sayPace) {
        this.sayPace = sayPace;
    }

    public boolean isSayTargetPace() {
        return sayTargetPace;
    }

    public void setSayTargetPace(boolean sayTargetPace) {
        this.sayTargetPace = sayTargetPace;
    }

    public boolean isSayLastCoaching() {
        return sayLastCoaching;
    }

    public void setSayLastCoaching(boolean sayLastCoaching) {
        this.sayLastCoaching = sayLastCoaching;
    }

    public int getSpeedTargetDeltaUpper() {
        return speedTargetDeltaUpper;
    }

    public void setSpeedTargetDeltaUpper(int speedTargetDeltaUpper) {
        this.speedTargetDeltaUpper = speedTargetDeltaUpper;
    }

    public int getSpeedTargetDeltaLower() {
        return speedTargetDeltaLower;
    }

    public void setSpeedTargetDeltaLower(int speedTargetDeltaLower) {
        this.speedTargetDeltaLower = speedTargetDeltaLower;
    }

    public PaceSmoothingFilter getPaceSmoothingFilter() {
        return paceSmoothingFilter;
    }

    public void setPaceSmoothingFilter(PaceSmoothingFilter paceSmoothingFilter) {
        this.paceSmoothingFilter = paceSmoothingFilter;
    }

    /**
     * Returns null after reset until setWorkoutMgr is called; updateNextAutoUpdateTimeMarker
     * depends on it being set.
     */
    public WorkoutManager getWorkoutMgr() {
        return workoutMgr;
    }

    public void setWorkoutMgr(WorkoutManager workoutMgr) {
        this.workoutMgr = workoutMgr;
    }

    public BaseIntervalWorkout getCustomWorkout() {
        return customWorkout;
    }

    public void setCustomWorkout(BaseIntervalWorkout customWorkout) {
        this.customWorkout = customWorkout;
    }

    public BaseIntervalWorkout getPlannedWorkout() {
        return plannedWorkout;
    }

    public void setPlannedWorkout(BaseIntervalWorkout plannedWorkout) {
        this.plannedWorkout = plannedWorkout;
    }

    public boolean isWorkoutInProgress() {
        return workoutInProgress;
    }

    public void setWorkoutInProgress(boolean workoutInProgress) {
        this.workoutInProgress = workoutInProgress;
    }

    public WorkoutStatistics getFinalStats() {
        return finalStats;
    }

    public void setFinalStats(WorkoutStatistics finalStats) {
        this.finalStats = finalStats;
    }

    /**
     * Returns the stored list reference itself, so changes made through it change the shared last
     * coaching phrase.
     */
    public List<NarrationPhraseObject> getLastCoachingPhrase() {
        return lastCoachingPhrase;
    }

    public void setLastCoachingPhrase(List<NarrationPhraseObject> lastCoachingPhrase) {
        this.lastCoachingPhrase = lastCoachingPhrase;
    }

    public long getTimeLastSummaryTriggered() {
        return timeLastSummaryTriggered;
    }

    public void setTimeLastSummaryTriggered(long timeLastSummaryTriggered) {
        this.timeLastSummaryTriggered = timeLastSummaryTriggered;
    }

    /**
     * Value in minutes, as the time marker's multiplication by 60 assumes.
     */
    public long getAutoUpdateTimeInterval() {
        return autoUpdateTimeInterval;
    }

    public void setAutoUpdateTimeInterval(long autoUpdateTimeInterval) {
        this.autoUpdateTimeInterval = autoUpdateTimeInterval;
    }

    public float getAutoUpdateDistanceInterval() {
        return autoUpdateDistanceInterval;
    }

    public void setAutoUpdateDistanceInterval(float autoUpdateDistanceInterval) {
        this.autoUpdateDistanceInterval = autoUpdateDistanceInterval;
    }

    public long getTimeOfNextUpdate() {
        return timeOfNextUpdate;
    }

    public void setTimeOfNextUpdate(long timeOfNextUpdate) {
        this.timeOfNextUpdate = timeOfNextUpdate;
    }

    public float getDistanceOfNextUpdate() {
        return distanceOfNextUpdate;
    }

    public void setDistanceOfNextUpdate(float distanceOfNextUpdate) {
        this.distanceOfNextUpdate = distanceOfNextUpdate;
    }

    public int getWorkoutCompletionState() {
        return workoutCompletionState;
    }

    public void setWorkoutCompletionState(int workoutCompletionState) {
        this.workoutCompletionState = workoutCompletionState;
    }

    public float getTargetSpeed() {
        return targetSpeed;
    }

    public void setTargetSpeed(float targetSpeed) {
        this.targetSpeed = targetSpeed;
    }

    public int getTargetSpeedIn1000MetersPerSec() {
        return targetSpeedIn1000MetersPerSec;
    }

    public void setTargetSpeedIn1000MetersPerSec(int targetSpeedIn1000MetersPerSec) {
        this.targetSpeedIn1000MetersPerSec = targetSpeedIn1000MetersPerSec;
    }

    public float getSpeedUpperBound() {
        return speedUpperBound;
    }

    public void setSpeedUpperBound(float speedUpperBound) {
        this.speedUpperBound = speedUpperBound;
    }

    public float getSpeedLowerBound() {
        return speedLowerBound;
    }

    public void setSpeedLowerBound(float speedLowerBound) {
        this.speedLowerBound = speedLowerBound;
    }

    public float getSpeedMaintainUpperBound() {
        return speedMaintainUpperBound;
    }

    public void setSpeedMaintainUpperBound(float speedMaintainUpperBound) {
        this.speedMaintainUpperBound = speedMaintainUpperBound;
    }

    public float getSpeedMaintainLowerBound() {
        return speedMaintainLowerBound;
    }

    public void setSpeedMaintainLowerBound(float speedMaintainLowerBound) {
        this.speedMaintainLowerBound = speedMaintainLowerBound;
    }

    public boolean isPlayedSlowDown() {
        return playedSlowDown;
    }

    public void setPlayedSlowDown(boolean playedSlowDown) {
        this.playedSlowDown = playedSlowDown;
    }

    public boolean isPlayedSpeedUp() {
        return playedSpeedUp;
    }

    public void setPlayedSpeedUp(boolean playedSpeedUp) {
        this.playedSpeedUp = playedSpeedUp;
    }

    public long getTimeLastCoached() {
        return timeLastCoached;
    }

    public void setTimeLastCoached(long timeLastCoached) {
        this.timeLastCoached = timeLastCoached;
    }

    public boolean isPlayedMaintain() {
        return playedMaintain;
    }

    public void setPlayedMaintain(boolean playedMaintain) {
        this.playedMaintain = playedMaintain;
    }

    public boolean isPlayedAchieved() {
        return playedAchieved;
    }

    public void setPlayedAchieved(boolean playedAchieved) {
        this.playedAchieved = playedAchieved;
    }

    public int getIntervalIdx() {
        return intervalIdx;
    }

    public void setIntervalIdx(int intervalIdx) {
        this.intervalIdx = intervalIdx;
    }

    public List<AdditionalNarration> getAdditionalNarrations() {
        return additionalNarrations;
    }

    public void setAdditionalNarrations(List<AdditionalNarration> additionalNarrations) {
        this.additionalNarrations = additionalNarrations;
    }

    public long getIntervalStartTime() {
        return intervalStartTime;
    }

    public void setIntervalStartTime(long intervalStartTime) {
        this.intervalStartTime = intervalStartTime;
    }

    public int getIntervalDurationSecs() {
        return intervalDurationSecs;
    }

    public void setIntervalDurationSecs(int intervalDurationSecs) {
        this.intervalDurationSecs = intervalDurationSecs;
    }

    public int getIntervalDurationType() {
        return intervalDurationType;
    }

    public void setIntervalDurationType(int intervalDurationType) {
        this.intervalDurationType = intervalDurationType;
    }

    public long getCoachingThrottleTime() {
        return coachingThrottleTime;
    }

    public void setCoachingThrottleTime(long coachingThrottleTime) {
        this.coachingThrottleTime = coachingThrottleTime;
    }

    public long getTimeGPSLowIssued() {
        return timeGPSLowIssued;
    }

    public void setTimeGPSLowIssued(long timeGPSLowIssued) {
        this.timeGPSLowIssued = timeGPSLowIssued;
    }

    public boolean isIntervalCoachingOff() {
        return intervalCoachingOff;
    }

    public void setIntervalCoachingOff(boolean intervalCoachingOff) {
        this.intervalCoachingOff = intervalCoachingOff;
    }

    public int getIntervalColorZone() {
        return intervalColorZone;
    }

    public void setIntervalColorZone(int intervalColorZone) {
        this.intervalColorZone = intervalColorZone;
    }

    public int getPlannedWorkoutDuration() {
        return plannedWorkoutDuration;
    }

    public void setPlannedWorkoutDuration(int plannedWorkoutDuration) {
        this.plannedWorkoutDuration = plannedWorkoutDuration;
    }

    public long getStartPauseTime() {
        return startPauseTime;
    }

    public void setStartPauseTime(long startPauseTime) {
        this.startPauseTime = startPauseTime;
    }

    public boolean isSpeedHintIssued() {
        return speedHintIssued;
    }

    public void setSpeedHintIssued(boolean speedHintIssued) {
        this.speedHintIssued = speedHintIssued;
    }

    /**
     * Returns the stored list itself rather than a copy, so callers that add or remove entries
     * edit the shared sliding window.
     */
    public List<Integer> getHighSpeedSlidingWindow() {
        return highSpeedSlidingWindow;
    }

    public void setHighSpeedSlidingWindow(List<Integer> highSpeedSlidingWindow) {
        this.highSpeedSlidingWindow = highSpeedSlidingWindow;
    }

    /**
     * Same sharing as the high-speed window: the returned list is the one held by this singleton.
     */
    public List<Integer> getLowSpeedSlidingWindow() {
        return lowSpeedSlidingWindow;
    }

    public void setLowSpeedSlidingWindow(List<Integer> lowSpeedSlidingWindow) {
        this.lowSpeedSlidingWindow = lowSpeedSlidingWindow;
    }

    /**
     * Sets the current hear rate.
     *
     * @param hr the heart rate
     */
    public void setCurrentHr(int hr) {
        currentHr = hr;
    }

    /**
     * Returns the current hear rate.
     *
     * @return the heart rate
     */
    public int getCurrentHr() {
        return currentHr;
    }

    /**
     * Gets whether the workout is coached to HRM.
     *
     * @return TRUE if heart rate is used
     */
    public boolean isWorkoutCoachedToHrm() {
        // Reports hrmWorkout, which is distinct from the useHrm flag read through isWorkoutUseHrm.
        return hrmWorkout;
    }

    /**
     * Sets whether the workout is coached to HRM.
     *
     * @param hrmWorkout TRUE if heart rate is used
     */
    public void setWorkoutCoachedToHrm(boolean hrmWorkout) {
        this.hrmWorkout = hrmWorkout;
    }

    /**
     * Gets whether the current heart rate should be said.
     *
     * @return TRUE if heart rate should be said
     */
    public boolean isSayHeartRate() {
        return sayHeartRate;
    }

    /**
     * Sets whether the current heart rate should be said.
     *
     * @param sayHeartRate TRUE if heart rate should be said
     */
    public void setSayHeartRate(boolean sayHeartRate) {
        this.sayHeartRate = sayHeartRate;
    }

    /**
     * Calculate and set the next autoupdate marker (in distance).
     *
     * @param stats The stats to pull the data from
     */
    public void updateNextAutoUpdateDistanceMarker(WorkoutStatistics stats) {

        // A zero interval leaves the marker unchanged and avoids dividing by zero on the next
        // line.
        if (this.getAutoUpdateDistanceInterval() > 0) {
            // The statistics distance is read in the unit chosen by isUseMetricUnits, so the
            // interval must be in that same unit for the quotient to count intervals.
            float numIntervals = stats.getDistance(isUseMetricUnits()) / this.getAutoUpdateDistanceInterval();
            // Flooring and adding one places the marker past the current distance; with an
            // interval of 1.5 and distance 4.2, 4.2 / 1.5 = 2.8, floor gives 2, and the marker
            // becomes 3 * 1.5 = 4.5.
            this.setDistanceOfNextUpdate((FloatMath.floor(numIntervals) + 1) * this.getAutoUpdateDistanceInterval());
        }
    }

    /**
     * Checks if workout is coached with Gps.
     *
     * @return true if workout is coached with Gps.
     */
    public boolean isWorkoutUseGps() {
        return useGps;
    }

    /**
     * Checks if workout is coached with Hrm.
     *
     * @return true if workout is coached with Hrm.
     */
    public boolean isWorkoutUseHrm() {
        return useHrm;
    }

    /**
     * Set use Gps.
     *
     * @param useGps true to use Gps.
     */
    public void setUseGps(boolean useGps) {
        this.useGps = useGps;
    }

    /**
     * Set use Hrm.
     *
     * @param useHrm true to use Hrm.
     */
    public void setUseHrm(boolean useHrm) {
        this.useHrm = useHrm;
    }

    /**
     * Checks if workout is coached with Sdm.
     *
     * @return true if workout is coached with Sdm.
     */
    public boolean isWorkoutUseSdm() {
        // Returns sdmWorkout, which setUseSdm writes; reset does not clear it.
        return sdmWorkout;
    }

    /**
     * Set use Sdm.
     *
     * @param useSdm true to use Sdm.
     */
    public void setUseSdm(boolean useSdm) {
        // The argument named useSdm is stored in the field sdmWorkout, the one isWorkoutUseSdm
        // reads.
        this.sdmWorkout = useSdm;
    }

    /**
     * @param upperBoundary the prefetch upper bound
     */
    public void setPrefetchUpperBound(float upperBoundary) {
        prefetchUpperBound = upperBoundary;
    }

    /**
     * @param lowerBoundary the prefetch lower bound
     */
    public void setPrefetchLowerBound(float lowerBoundary) {
        prefetchLowerBound = lowerBoundary;
    }

    /**
     * @return the prefetch lower bound
     */
    public float getPrefetchLowerBound() {
        return prefetchLowerBound;
    }

    /**
     * @return the prefetch upper bound
     */
    public float getPrefetchUpperBound() {
        return prefetchUpperBound;
    }

    public boolean isAssessmentWorkout() {
        // Only the custom workout is checked here, unlike getIntervalWorkout which prefers the
        // planned workout; with no custom workout the result is false whatever the planned workout
        // is.
        return getCustomWorkout() != null && getCustomWorkout().getIsAssessment();
    }
}
