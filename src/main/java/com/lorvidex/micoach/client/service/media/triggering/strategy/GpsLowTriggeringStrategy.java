/*
 * Supplies the narration for the GPS_LOW trigger and records when that narration was issued. The
 * base class looks up the single SI_GPS_LOW phrase list and then calls onPhraseListFound, which
 * stamps the current time into the shared TriggerManagerData. WorkoutResumedTriggeringStrategy
 * later moves that stamp forward by the length of a pause.
 */
package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.List;

/**
 * Adds the phrase indicating low GPS reception and sets the time when the phrase has been last played.
 * 
 */
public class GpsLowTriggeringStrategy extends AbstractTriggeringStrategy
{
	
	private static final Trigger TRIGGER_CONSTANT = Trigger.GPS_LOW;
	private static final SteveIndex PHRASE_ID= SteveIndex.SI_GPS_LOW;
	

	@Inject
	private TimeProvider timeProvider;

	

	/**
	 * Creates a new strategy
	 */
	public GpsLowTriggeringStrategy()
	{
		super(TRIGGER_CONSTANT, PHRASE_ID);
	}

	

	/**{@inheritDoc}
	 */
	@Override
	protected void onPhraseListFound( TriggerManagerData state, Trigger trigger, List<NarrationPhraseObject> phrases ) throws DataAccessException
	{
		// Runs only when the phrase lookup returned without a DataAccessException, so the stamp
		// marks a phrase list that was actually produced.
		state.setTimeGPSLowIssued(timeProvider.now());
	}

}
