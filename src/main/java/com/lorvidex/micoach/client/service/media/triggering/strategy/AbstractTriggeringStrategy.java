package com.lorvidex.micoach.client.service.media.triggering.strategy;

import android.util.Pair;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base for strategies bound to exactly one trigger, each picking one phrase id at random from a
 * fixed candidate list.
 */
public abstract class AbstractTriggeringStrategy implements PhraseListTriggeringStrategy
{

	private final Logger logger = LoggerFactory.getLogger(getClass());
	
	private Pair<Trigger, List<SteveIndex>> dictionary;
	
	@Inject
	private Provider<NarrationService> narrationServiceProvider;
	@Inject
	private Random random;
	

	/**
	 * Creates a new strategy.
	 * 
	 * @param trigger the trigger that is supported by this strategy
	 * @param possiblePhrases all phrases that can be played for this strategy
	 */
	public AbstractTriggeringStrategy( Trigger trigger, SteveIndex[] possiblePhrases )
	{
		List<SteveIndex> phraseIds = Arrays.asList(possiblePhrases);
		// The trigger and its candidate ids are fixed at construction; supportsTrigger compares
		// only the trigger half.
		dictionary = new Pair<Trigger, List<SteveIndex>>(trigger, phraseIds);
	}
	
	/**
	 * Creates a new strategy.
	 * 
	 * @param trigger the trigger that is supported by this strategy
	 * @param phraseId the only phrase that is available and playable for this strategy
	 */
	public AbstractTriggeringStrategy( Trigger trigger, SteveIndex phraseId )
	{
		this(trigger, new SteveIndex[] { phraseId});
	}
	
	
	/**{@inheritDoc}
	 */
	@Override
	public List<NarrationPhraseObject> getPhraseList( TriggerManagerData state, Trigger trigger )
	{
		List<NarrationPhraseObject> phraseList = null;
		
		try
		{
			// Picks one candidate id per call, so repeated triggers may play different phrases
			// from the list.
			phraseList = narrationServiceProvider.get().getPhraseList(getRandomPhraseId());
			// The hook runs only after the lookup returns without throwing. A DataAccessException
			// from the hook is also caught below, so the partly built list is still returned.
			onPhraseListFound(state, trigger, phraseList);
		}
		catch (DataAccessException e)
		{
			logger.warn("Error retrieving phrase", e);
		}
		
		return phraseList;
	}
	
	/**
	 * Returns a randomly chosen {@link SteveIndex} that can be used to retrieve the phrase to play
	 * for this strategy.
	 * @return the chosen phrase id
	 */
	private SteveIndex getRandomPhraseId()
	{
		List<SteveIndex> phraseIds = dictionary.second;
		// nextInt(size) gives 0..size-1, so every candidate is equally likely; an empty candidate
		// array would make nextInt throw.
		return phraseIds.get(random.nextInt(phraseIds.size()));
	}
	

	/**{@inheritDoc}
	 */
	@Override
	public boolean supportsTrigger( Trigger trigger )
	{
		// The stored trigger must be non-null, because equals is called on it.
		return dictionary.first.equals(trigger);
	}
	
	/**
	 * Converts the phrases into the phrase list that can be played later on.
	 * 
	 * @param state current trigger manager data
	 * @param trigger the current trigger
	 * @param phrases the phrases played with the trigger
	 * @throws DataAccessException when anything goes wrong with phrase retrieval
	 */
	protected abstract void onPhraseListFound( TriggerManagerData state, Trigger trigger, List<NarrationPhraseObject> phrases ) throws DataAccessException;
}
