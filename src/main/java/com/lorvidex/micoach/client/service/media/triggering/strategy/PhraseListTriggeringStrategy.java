package com.lorvidex.micoach.client.service.media.triggering.strategy;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManagerData;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;

import java.util.List;

/**
 * Interface for all trigger strategies dealing with creating a list of narration phrases by themselves
 * or collect the phrases from other sources.
 * 
 */
public interface PhraseListTriggeringStrategy
{

	/**
	 * Returns the phrase list for the given trigger.
	 * 
	 * @param state the current state of trigger manager
	 * @param trigger the trigger we got applied for
	 * @return the list of phrases to play for the given trigger or null if no phrases could be retrieved
	 */
	public List<NarrationPhraseObject> getPhraseList( TriggerManagerData state, Trigger trigger );

	
	/**
	 * Returns yes if the given trigger is supported by the current implementation of this strategy, no otherwise.
	 * 
	 * @param trigger the trigger to search for
	 * @return true if the trigger is supported
	 */
	public boolean supportsTrigger( Trigger trigger );

}
