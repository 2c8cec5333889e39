package com.lorvidex.micoach.client.service.coaching.state;

import com.lorvidex.micoach.client.coaching.batelli.events.model.ZoneChangeEvent;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.google.inject.Inject;

import java.util.Collection;

/**
 * Handles sending events to the dual mode event handler in case of dual mode Batelli
 */
public class DualModeNarrationEventBroadcaster
{
    /** Countdown to the start of any zone change (before interval end). */
    private static final int ZONE_CHANGE_COUNTDOWN = 5;

    /** Assessment workout effort levels hard coded. */
    private static final int[] ASSESSMENT_WORKOUT_EFFORT_LEVELS = new int[] { 10, 40, 50, 60, 70, 80, 90, 10 };

    /**
     * Last assessment interval, that is used to control the incrementing speed or decremental speed at the end.
     */
    private static final int LAST_ASSESSMENT_INTERVAL = ASSESSMENT_WORKOUT_EFFORT_LEVELS.length - 1;

    /** Coaching context to get access to the dual mode event handler. */
    private CoachingContext coachingContext;

    /** Calculator for intervals durations and prefetch targets. */
    private ZoneChangeCalculator zoneChangeCalculator;

    /**
     * @param coachingContext to get to DualMode event handler
     * @param zoneChangeCalculator to get access to zoneChangeCalculator
     */
    @Inject
    public DualModeNarrationEventBroadcaster(CoachingContext coachingContext,
        ZoneChangeCalculator zoneChangeCalculator)
    {
        this.coachingContext = coachingContext;
        this.zoneChangeCalculator = zoneChangeCalculator;
    }

    /**
     * Sends coaching reminder narration index in case of dual mode.
     * 
     * @param narrationIndex to send
     * @param zoneColorId to send
     */
    public void broadcastNarrationCoachingReminder(SteveIndex narrationIndex, int zoneColorId)
    {
        // Reminders go out only in dual mode and only while a workout is recording and not paused;
        // otherwise they are dropped, not queued.
        if (coachingContext.getSessionConfiguration().isBatelliDualMode() && running())
        {
            coachingContext.getDualModeAppCoachingEventHandler().handleCoachingReminder(narrationIndex, zoneColorId);
        }
    }

    /**
     * Sends first interval info at the start of workout/trigger manager.
     * 
     * @param intervalDefinition the interval definition.
     */
    public void broadcastFirstZoneNarration(IntervalDefinition intervalDefinition)
    {
        // An empty interval list sends nothing, so iterator().next() below never runs on an empty
        // collection.
        if (!(coachingContext.getSessionConfiguration().isBatelliDualMode())
            || intervalDefinition.getIntervals().isEmpty())
        {
            return;
        }
        // The first interval is announced with a countdown of 0, since no previous interval is
        // ending. Unlike the other broadcasts, this one does not check running(), so it can fire
        // before recording starts.
        ZoneChangeEvent event = ZoneChangeEvent.nextInterval(intervalDefinition.getIntervals().iterator().next(), 0);
        coachingContext.getDualModeAppCoachingEventHandler().handleIntervalZoneChangeEvent(event);
    }

    /**
     * Sends zone change about the next interval to play in case of dual mode.
     * 
     * @param remainingSecondsOfCurrentInterval remaining duration of interval
     * @param intervalDefinition definition of all intervals
     * @param currentInterval selected interval
     * @param state trigger data state
     * @param stats stats
     */
    public void broadcastIntervalZoneChangeCountDown(int remainingSecondsOfCurrentInterval,
        IntervalDefinition intervalDefinition, int currentInterval, TriggerManagerData state, WorkoutStatistics stats)
    {
        if (!(coachingContext.getSessionConfiguration().isBatelliDualMode()) || !running())
        {
            return;
        }
        // we are sending data only if the end of zone is close
        if (remainingSecondsOfCurrentInterval != ZONE_CHANGE_COUNTDOWN)
        {
            return;
        }

        // The event describes the interval after the current one. When currentInterval is the last
        // index, the result is an end-of-workout event instead.
        ZoneChangeEvent event = createEvent(intervalDefinition.getIntervals(), currentInterval + 1,
            remainingSecondsOfCurrentInterval, state, stats);
        // createEvent returns null when the next index is beyond the end, so nothing is sent twice
        // after the workout end.
        if (event != null)
        {
            setupNarrationId(event, stats, state);
            coachingContext.getDualModeAppCoachingEventHandler().handleIntervalZoneChangeEvent(event);
        }
    }

    /**
     * Introducing the first interval message will get send as soon as the workout starts.
     */
    public void broadcastAssessmentFirstNarration()
    {
        // An index of -1 with 0 remaining takes the zero-seconds branch, which announces interval
        // 0 with the speed-up narration.
        broadcastAssessmentWorkoutZoneCountdown(0, -1);
    }

    /**
     * Broadcast assessment workout zone change. Handling incrementing and decrementing effor levels.
     * 
     * @param remainingSecondsOfCurrentInterval remaining time of the current interval
     * @param intervalIndex index of the current interval
     */
    public void broadcastAssessmentWorkoutZoneCountdown(int remainingSecondsOfCurrentInterval, int intervalIndex)
    {
        if (!(coachingContext.getSessionConfiguration().isBatelliDualMode()) || !running())
        {
            return;
        }

        ZoneChangeEvent zoneChangeEvent = null;
        // On the last interval, every tick at or under the countdown is absorbed here. Only the
        // tick at exactly 5 seconds sends the end event; ticks 4..0 send nothing. This keeps the
        // final 0-second tick from announcing a nonexistent next interval.
        if (intervalIndex == LAST_ASSESSMENT_INTERVAL && remainingSecondsOfCurrentInterval <= ZONE_CHANGE_COUNTDOWN)
        {
            if (remainingSecondsOfCurrentInterval == ZONE_CHANGE_COUNTDOWN)
            {
                // end of the last interval, send the end of workout once
                zoneChangeEvent = ZoneChangeEvent.endWorkout(remainingSecondsOfCurrentInterval);
            }
        }
        else if (remainingSecondsOfCurrentInterval == 0)
        {
            // last data, we increase zone level here
            SteveIndex narrationId = getNarrationIdForAssessmentInterval(intervalIndex + 1);
            zoneChangeEvent = ZoneChangeEvent.assessmentZoneChange(narrationId);
        }
        else
        {
            // calculation each zone value here
            int effort = getEffortLevelForAssessmentInterval(intervalIndex);
            zoneChangeEvent = ZoneChangeEvent.assessmentZoneCountdown(effort, remainingSecondsOfCurrentInterval);
        }
        if (zoneChangeEvent != null)
        {
            coachingContext.getDualModeAppCoachingEventHandler().handleAssessmentZoneChangeEvent(zoneChangeEvent);
        }
    }

    /**
     * Returns narration ID for correct interval.
     * 
     * @param intervalIndex index of the interval
     * @return narration id to display
     */
    private SteveIndex getNarrationIdForAssessmentInterval(int intervalIndex)
    {
        SteveIndex narrationId = SteveIndex.SI_SPEED_UP_TO_SPEED;
        // The effort table ends back at 10 after 90, so entering the final interval is a slowdown.
        if (intervalIndex == LAST_ASSESSMENT_INTERVAL)
        {
            // in last interval we are not speeding, but slowing down
            narrationId = SteveIndex.SI_SLOW_DOWN_TO_SPEED;
        }
        return narrationId;
    }

    /**
     * Returns the effort level for correct interval.
     * 
     * @param intervalIndex index of the interval
     * @return the effort level
     */
    private int getEffortLevelForAssessmentInterval(int intervalIndex)
    {
        // check if this is not out of bound
        if (intervalIndex < 0 || intervalIndex >= ASSESSMENT_WORKOUT_EFFORT_LEVELS.length)
        {
            throw new IllegalArgumentException("Invalid interval index provided for assessment workout: "
                + intervalIndex);
        }
        return ASSESSMENT_WORKOUT_EFFORT_LEVELS[intervalIndex];
    }

    /**
     * Creates ZoneChangeEvent in case of normal workout.
     * 
     * @param intervals all sets
     * @param nextInterval to set index
     * @param remainingSecondsOfCurrentInterval for narration duration
     * @param state trigger data state
     * @param stats workout stats
     * @return ZoneChangeEvent or null in case of failure
     */
    private ZoneChangeEvent createEvent(Collection<Interval> intervals, int nextInterval,
        int remainingSecondsOfCurrentInterval, TriggerManagerData state, WorkoutStatistics stats)
    {
        ZoneChangeEvent retval = null;
        if (nextInterval >= 0 && nextInterval < intervals.size())
        {
            // toArray is used for positional access because Collection has no get(index). The cast
            // is needed because toArray returns Object[].
            Interval interval = (Interval) intervals.toArray()[nextInterval];
            retval = ZoneChangeEvent.nextInterval(interval, remainingSecondsOfCurrentInterval);
        }
        else if (nextInterval == intervals.size())
        {
            // no next interval, the workout ends
            retval = ZoneChangeEvent.endWorkout(remainingSecondsOfCurrentInterval);
        }
        return retval;
    }

    /**
     * Setups narration id in case of prefetch coaching.
     * 
     * @param event the event
     * @param stats the stats
     * @param state the trigger manager state.
     */
    private void setupNarrationId(ZoneChangeEvent event, WorkoutStatistics stats, TriggerManagerData state)
    {
        // Only the generic zone-for-duration narration is replaced. In instructional mode it is
        // kept as is.
        if (SteveIndex.SI_ZONE_FOR_DURATION == event.getNarrationId())
        {
            boolean instructional = state.getCoachingState() == CoachingMode.INSTRUCTIONAL.getValue();
            if (!instructional)
            {
                event.setNarrationId(zoneChangeCalculator.calculatePrefetchNarrationId(stats, state));
            }
        }
    }

    /**
     * Returns information if a workout is being recorded and not paused.
     * 
     * @return true if a workout is being recorded and not paused
     */
    private boolean running()
    {
        return coachingContext.isRecordingWorkout() && !coachingContext.isRecordingWorkoutPaused();
    }
}
