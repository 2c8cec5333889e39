/*
 * Supplies the narration for the WORKOUT_RESUMED trigger and moves the trigger manager's timing
 * markers forward by the length of the pause. The pause start is set by
 * WorkoutPausedTriggeringStrategy in the shared TriggerManagerData. Each non-zero timestamp is
 * shifted by the elapsed pause, so time spent paused does not count toward later triggers.
 */
package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.List;

public class WorkoutResumedTriggeringStrategy extends AbstractTriggeringStrategy
{

	private static final Trigger TRIGGER_CONSTANT = Trigger.WORKOUT_RESUMED;
	private static final SteveIndex PHRASE_ID = SteveIndex.SI_WORKOUT_RESUMED;
	

	@Inject
	private Provider<WorkoutEventLogger> eventLoggerProvider;
	@Inject
	private TimeProvider timeProvider;
	

	public WorkoutResumedTriggeringStrategy()
	{
		super(TRIGGER_CONSTANT, PHRASE_ID);
	}

	/**{@inheritDoc}
	 */
	@Override
	protected void onPhraseListFound( TriggerManagerData state, Trigger trigger, List<NarrationPhraseObject> phrases )
	{
		// For example, a pause stored at 10000 with now at 15000 gives 5000, so a last-coached
		// time of 8000 becomes 13000.
		long pauseDelayTime = timeProvider.now() - state.getStartPauseTime();
		
		//add a log event for the narration played only at workout resume
		eventLoggerProvider.get().logNarrationEvent(
				SteveIndex.SI_WORKOUT_RESUMED, 0, 0, 0);
	
		// if we've got any summaries recorded, we have to add the time during
		// pause to make sure we don't get instantly into the trigger zone
		if (state.getTimeLastSummaryTriggered() != 0) {
		    // A marker of 0 means it was never set, so it stays 0 rather than becoming a timestamp
		    // equal to the pause length.
		    state.setTimeLastSummaryTriggered(state
				    .getTimeLastSummaryTriggered() + pauseDelayTime);
		}

		// coaching throttling...
		if (state.getTimeLastCoached() != 0) {
		    state.setTimeLastCoached(state.getTimeLastCoached() +
				    pauseDelayTime);
		}

		// coaching intervals...
		if (state.getIntervalStartTime() != 0) {
		    state.setIntervalStartTime(state.getIntervalStartTime() +
				    pauseDelayTime);
		}

		if (state.getCoachingThrottleTime() != 0) {
		    state.setCoachingThrottleTime(state
				    .getCoachingThrottleTime() + pauseDelayTime);
		}

		if(state.getTimeGPSLowIssued() != 0) {
		    state.setTimeGPSLowIssued(state.getTimeGPSLowIssued() +
				    pauseDelayTime);
		}

		state.updateNextAutoUpdateTimeMarker();
		// Clears the pause start so that the next pause records a fresh start time.
		state.setStartPauseTime(0);
	}
}
