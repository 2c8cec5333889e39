package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This strategy represents a simple map-based narration dictionary, that has random-based look-up of
 * narration candidates.
 * 
 */
public class SimpleNarrationDictionary implements PhraseListTriggeringStrategy
{
	/** Array of all phrases that we can play in order to begin a running workout */
	public static final SteveIndex[] BEGIN_WORKOUT_PHRASES = { SteveIndex.SI_BEGIN_WORKOUT, SteveIndex.SI_LETS_GET_STARTED };

	/**
	 * Maps each trigger to its candidate phrase ids. Unlike the abstract strategies, a single
	 * instance serves many triggers.
	 */
	private Logger logger = LoggerFactory.getLogger(getClass());
	
	@Inject
	private Provider<NarrationService> narrationServiceProvider;
	private Map<Trigger, List<SteveIndex>> dictionary = new HashMap<Trigger, List<SteveIndex>>();


	/**
	 * Creates a {@link SimpleNarrationDictionary}
	 */
	public SimpleNarrationDictionary()
	{
		add(Trigger.WELCOME_TO_MICOACH, SteveIndex.SI_WELCOME_TO_MICOACH);
		add(Trigger.BEGIN_WORKOUT, BEGIN_WORKOUT_PHRASES);
		add(Trigger.GPS_FOUND, SteveIndex.SI_GPS_SIGNAL_FOUND);
		add(Trigger.GPS_LOST, SteveIndex.SI_GPS_SIGNAL_LOST);
		add(Trigger.HRM_FOUND, SteveIndex.SI_HRM_FOUND);
		add(Trigger.HRM_LOST, SteveIndex.SI_HRM_LOST);
		add(Trigger.SEARCHING_FOR_GPS, SteveIndex.SI_SEARCHING_FOR_GPS);
		add(Trigger.PERCENT_COMPLETE_25, SteveIndex.SI_25_PERCENT_COMPLETE);
		add(Trigger.PERCENT_COMPLETE_50, SteveIndex.SI_50_PERCENT_COMPLETE);
		add(Trigger.PERCENT_COMPLETE_75, SteveIndex.SI_75_PERCENT_COMPLETE);
		add(Trigger.SAMPLE_MUSIC_TONE, SteveIndex.SI_INTERRUPTION_TONE);
		add(Trigger.BATTERY_LOW, SteveIndex.SI_BATTERY_LOW);
		add(Trigger.CONTINUE_TO_COLLECT_DATA, SteveIndex.SI_CONTINUE_TO_COLLECT_DATA);
		
		add(Trigger.SDM_FOUND, SteveIndex.SI_SDM_FOUND);
        add(Trigger.SDM_LOST, SteveIndex.SI_SDM_LOST);
        add(Trigger.SDM_BATTERY_LOW, SteveIndex.SI_SDM_BATTERY_LOW);
        add(Trigger.SDM_NOT_FOUND, SteveIndex.SI_SDM_NOT_FOUND);
        
        // SAMPLE_MUSIC_TONE and INTERRUPTION_TONE both map to the same interruption tone phrase.
        // Adding the same trigger twice replaces the earlier entry, because put overwrites.
        add(Trigger.INTERRUPTION_TONE, SteveIndex.SI_INTERRUPTION_TONE);
	}


	/**{@inheritDoc}
	 */
	@Override
	public List<NarrationPhraseObject> getPhraseList( TriggerManagerData state, Trigger trigger )
	{
		NarrationService narrationService = narrationServiceProvider.get();
		// This is null for an unmapped trigger; callers are expected to check supportsTrigger
		// first.
		List<SteveIndex> phraseIds = dictionary.get(trigger);
		List<NarrationPhraseObject> phraseObjects = null;
		
		// With no narration service, the method returns null just as it does on a read failure.
		if (narrationService != null)
		{
			try
			{
				// The service picks among the candidate ids itself; BEGIN_WORKOUT has two
				// candidates to choose from.
				phraseObjects = narrationService.getRandomPhraseList(phraseIds);
			}
			catch (DataAccessException e)
			{
				logger.warn("Cannot read narration from store.", e);
			}
		}
		
		return phraseObjects;
	}


	/**
	 * Adds a phrase to the list of candidates of this dictionary.
	 * 
	 * @param trigger the trigger to add the phrase to
	 * @param steveIndex the index of the phrase to play
	 */
	private void add( Trigger trigger, SteveIndex steveIndex )
	{
		List<SteveIndex> steveIndicies = new LinkedList<SteveIndex>();
		steveIndicies.add(steveIndex);
		dictionary.put(trigger, steveIndicies);
	}
	
	
	/**
	 * Adds phrases to the list of candidates of this dictionary.
	 * 
	 * @param trigger the trigger to add the phrase list to
	 * @param steveIndicies the indicies of the phrases we can play
	 */
	private void add( Trigger trigger, SteveIndex[] steveIndicies )
	{
		// Arrays.asList gives a fixed-size view backed by the array, so this entry cannot be added
		// to later.
		dictionary.put(trigger, Arrays.asList(steveIndicies));
	}


	/**{@inheritDoc}
	 */
	@Override
	public boolean supportsTrigger( Trigger trigger )
	{
		// A trigger counts as supported only if it has an entry in the map.
		return dictionary.get(trigger) != null;
	}

}
