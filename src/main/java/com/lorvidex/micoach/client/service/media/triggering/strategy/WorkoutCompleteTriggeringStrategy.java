package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Arrays;
import java.util.List;

/**
 * Adds the phrase indicating the end of the current workout
 * 
 */
public class WorkoutCompleteTriggeringStrategy extends AbstractTriggeringStrategy
{
	
	private static final Trigger TRIGGER_CONSTANT = Trigger.WORKOUT_COMPLETE;
	private static final SteveIndex PHRASE_ID = SteveIndex.SI_WORKOUT_COMPLETE;
	

	@Inject
	private Provider<NarrationService> narrationServiceProvider;
	

	/**
	 * Creates a new strategy
	 */
	public WorkoutCompleteTriggeringStrategy()
	{
		super(TRIGGER_CONSTANT, PHRASE_ID);
	}

	/**{@inheritDoc}
	 */
	@Override
	protected void onPhraseListFound( TriggerManagerData state, Trigger trigger, List<NarrationPhraseObject> phrases ) throws DataAccessException
	{
		// Appends to the fetched list in place, so the caller receives the extended list.
		createPhraseList(state, phrases);
	}


	
	/**
	 * Appends phrases congratulating the user for their success.
	 * @param state current trigger manager data
	 * @param phraseList the current list of phrases the congratulation phrases are appended to
	 * @throws DataAccessException when the phrases cannot be retrieved
	 */
	private void createPhraseList( TriggerManagerData state, List<NarrationPhraseObject> phraseList ) throws DataAccessException
	{
		List<NarrationPhraseObject> goodJobPhrase = null;
		NarrationService narrationService = narrationServiceProvider.get();
		
		// completion state 4: workout completed and goal exceeded
		if (state.getWorkoutCompletionState() == 4)
		{
			goodJobPhrase = narrationService.getRandomPhraseList(Arrays.asList(TriggerManager.WELLDONE_PHRASES));
		}
		
		if (goodJobPhrase != null)
		{
			// Puts a 200 ms silence before the congratulation so it does not run straight on from
			// the completion phrase.
			List<NarrationPhraseObject> silence200ms = narrationService.getPhraseList(SteveIndex.SI_SILENCE_200MS);
			UtilsVector.appendList(phraseList, silence200ms);
			UtilsVector.appendList(phraseList, goodJobPhrase);
		}
	}

}
