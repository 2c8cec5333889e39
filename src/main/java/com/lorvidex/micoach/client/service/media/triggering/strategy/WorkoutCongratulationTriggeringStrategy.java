/*
 * Supplies the narration for the TRIGGER_WORKOUT_CONGRATS trigger. The base class builds the list
 * returned to the caller by picking one id at random from TriggerManager.WELLDONE_PHRASES on each
 * call. onPhraseListFound then makes further lookups through the injected NarrationService.
 */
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

public class WorkoutCongratulationTriggeringStrategy extends AbstractTriggeringStrategy
{

	private static final Trigger TRIGGER_CONSTANT = Trigger.TRIGGER_WORKOUT_CONGRATS;
	/**
	 * This is the same array that TriggerManager exposes and WorkoutCompleteTriggeringStrategy
	 * draws from, so changing its contents changes the candidates in all three places.
	 */
	private static final SteveIndex[] PHRASE_IDS = TriggerManager.WELLDONE_PHRASES;
	

	@Inject
	private Provider<NarrationService> narrationServiceProvider;
	

	public WorkoutCongratulationTriggeringStrategy()
	{
		super(TRIGGER_CONSTANT, PHRASE_IDS);
	}

	/**{@inheritDoc}
	 */
	@Override
	protected void onPhraseListFound( TriggerManagerData state, Trigger trigger, List<NarrationPhraseObject> phrases )
			throws DataAccessException
	{
		NarrationService narrationService = narrationServiceProvider.get();
		// A DataAccessException from either lookup propagates to the base class, which logs it but
		// still returns the list it fetched before this hook ran.
		List<NarrationPhraseObject> goodJobPhrase = narrationService.getRandomPhraseList(Arrays.asList(TriggerManager.WELLDONE_PHRASES));
		
		if (goodJobPhrase != null)
		{
			List<NarrationPhraseObject> silence200ms = narrationService.getPhraseList(SteveIndex.SI_SILENCE_200MS);
			UtilsVector.appendList(silence200ms, goodJobPhrase);
		}
	}

}
