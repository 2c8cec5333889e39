package com.lorvidex.micoach.client.service.coaching;

import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;

import java.util.List;

/**
 * interface for the phrase manager
 * 
 */
public interface PhraseManager
{
	
	/**
	 * 
	 * Description: provides the final interim phrase before the statistics phrase
	 * 
	 * @param dtoPhraseObjectList phrase fragment list used to build the phrase
	 * @param intervalId int giving the given interval id
	 * @param dtoInitialPhraseObject the first phrase in the text to be substituted
	 * @return the statistics phrase
	 */
	NarrationPhraseObject getAfterStatPhrase(List<NarrationPhraseObject> dtoPhraseObjectList, int intervalId,
			NarrationPhraseObject dtoInitialPhraseObject);

	/**
	 * 
	 * Description: converts a narrationPhraseObjectList to a PhraseDto.
	 * 
	 * @param phraseId SteveIndex id of the phrase group
	 * @return the phrase Dto
	 */
	PhraseDto getPhrase(SteveIndex phraseId);

	/**
	 * 
	 * Description: gets the list of phrases for a given SteveIndex without throwing an exception
	 * 
	 * @param phraseId id of the phraseDto
	 * @return the list of narrationPhraseObjects for a given SteveIndex
	 */
	List<NarrationPhraseObject> getPhraseListNoThrow(SteveIndex phraseId);

	/**
	 * 
	 * Description: removes the phrase (i.e. standalone) of specified <code>phraseTypeId</code>
	 * and <code>interimPhraseTypeId</code>
	 * 
	 * @param interimPhraseObjectList interim narrationPhraseObjectList
	 * @param phraseTypeId the phrase type id of the standalone phrase
	 * @param interimPhraseTypeId the interim phrase type id
	 */
	void removePhraseObject(List<NarrationPhraseObject> interimPhraseObjectList, NarrationPhraseObject.PhraseType phraseTypeId,
			int interimPhraseTypeId);

	/**
	 * 
	 * Description: Substitues the value in the given interim fragmented phrase
	 * 
	 * @param phraseArg the PhraseDto object containing the phrase arguments
	 * @param substitutionPhrasePhraseTypeId the substitution phrase type id
	 * @param statTypeId the statistics phrase id
	 * @param whatValue the value to substitute in
	 * @param isUsMeasurement is user profile us measurement
	 */
	void substituteStatValueInPhrase(PhraseDto phraseArg, int substitutionPhrasePhraseTypeId,
										int statTypeId, Object whatValue, boolean isUsMeasurement);

	/**
	 * 
	 * Description: Substitutes a value into another phrase from the the object type phraseArg (i.e. its not appended)
	 * 
	 * @param phraseArg the PhraseDto object containing the phrase arguments
	 * @param substitutionPhrasePhraseTypeId the substitution phrase type id
	 * @param zoneColorId a zone color id
	 * @param isUsMeasurement is user profile us measurement
	 */
	void substituteZoneColorInPhrase(PhraseDto phraseArg, int substitutionPhrasePhraseTypeId, 
			int zoneColorId, boolean isUsMeasurement);

}
