/*
 * Supplies the narration for the WORKOUT_PAUSED trigger and marks the start of a pause. After the
 * base class fetches the SI_WORKOUT_PAUSED phrase list, the hook logs a narration event and stores
 * the current time in TriggerManagerData. WorkoutResumedTriggeringStrategy reads that time to
 * measure the pause.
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

public class WorkoutPausedTriggeringStrategy extends AbstractTriggeringStrategy
{

	private static final Trigger TRIGGER_CONSTANT = Trigger.WORKOUT_PAUSED;
	private static final SteveIndex PHRASE_ID= SteveIndex.SI_WORKOUT_PAUSED;
	

	@Inject
	private Provider<WorkoutEventLogger> eventLoggerProvider;
	@Inject
	private TimeProvider timeProvider;
	

	public WorkoutPausedTriggeringStrategy()
	{
		super(TRIGGER_CONSTANT, PHRASE_ID);
	}
	

	/**{@inheritDoc}
	 */
	@Override
	protected void onPhraseListFound( TriggerManagerData state, Trigger trigger, List<NarrationPhraseObject> phrases )
	{
		//add a log event for the narration played only at workout pause
		eventLoggerProvider.get().logNarrationEvent(PHRASE_ID, 0, 0, 0);
		// The resume strategy needs this value to work out the pause length, and it resets the
		// value to 0 once it has applied it.
		state.setStartPauseTime(timeProvider.now());
	}
}
