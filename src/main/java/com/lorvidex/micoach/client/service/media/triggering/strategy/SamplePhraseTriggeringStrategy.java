/*
 * Supplies the narration for the SAMPLE_PHRASE trigger by fetching the SI_SPEED_UP_TO_SPEED phrase
 * list through the base class. The hook then edits that same list in place before it is returned,
 * and both edits go through PhraseManager for the workout-stat and workout-stat-units phrase
 * types.
 */
package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.List;

public class SamplePhraseTriggeringStrategy extends AbstractTriggeringStrategy
{

	private static final Trigger TRIGGER_CONSTANT = Trigger.SAMPLE_PHRASE;
	private static final SteveIndex PHRASE_ID = SteveIndex.SI_SPEED_UP_TO_SPEED;
	

	@Inject
	private PhraseManager phraseManager;
	

	public SamplePhraseTriggeringStrategy()
	{
		super(TRIGGER_CONSTANT, PHRASE_ID);
	}
	

	/**{@inheritDoc}
	 */
	@Override
	protected void onPhraseListFound( TriggerManagerData state, Trigger trigger, List<NarrationPhraseObject> phrases )
			throws DataAccessException
	{
		// The list is changed in place, so the caller of getPhraseList receives whatever
		// PhraseManager leaves in it; the count argument is passed through unchanged.
		phraseManager.removePhraseObject(phrases, NarrationPhraseObject.PhraseType.WORKOUT_STAT, 3);
		phraseManager.removePhraseObject(phrases, NarrationPhraseObject.PhraseType.WORKOUT_STAT_UNITS, 3);

	}
}
