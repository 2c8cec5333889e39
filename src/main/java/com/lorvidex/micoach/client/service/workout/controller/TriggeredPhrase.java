package com.lorvidex.micoach.client.service.workout.controller;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.PhraseDto;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;

import java.util.List;

/**
 * Wrapper around many Narration objects which may be associated with a single
 * trigger.
 */
public class TriggeredPhrase {

	/**
	 * Defaults to UNKNOWN so a no-argument instance never has a null trigger.
	 */
	private Trigger trigger = Trigger.UNKNOWN;
	private PhraseDto phrase;

	public TriggeredPhrase() {
	}

	public TriggeredPhrase(Trigger trigger, PhraseDto phrase) {
		this.trigger = trigger;
		this.phrase = phrase;
	}

	public TriggeredPhrase(Trigger trigger, List<NarrationPhraseObject> phrase) {
		this.trigger = trigger;
		// A raw list is wrapped with SteveIndex.UNKNOWN.
		this.phrase = new PhraseDto(SteveIndex.UNKNOWN, phrase);
	}

	public void setTrigger(Trigger trigger) {
		this.trigger = trigger;
	}

	public Trigger getTrigger() {
		return this.trigger;
	}

	/** Tells if this object is empty and should not be used. 
	 * @return true if the internal phrase list is <code>null</code> or of 0 length. */
	public boolean isEmpty() {
		// Null covers both a missing PhraseDto and a PhraseDto holding no list.
		List<NarrationPhraseObject> phraseList = getPhraseList();
		return null == phraseList || 0 == phraseList.size();
	}

	public List<NarrationPhraseObject> getPhraseList() {
		return this.phrase != null ? this.phrase.getPhrase() : null;
	}

	public PhraseDto getPhrase() {
		return this.phrase;
	}

	public void setPhrase(PhraseDto phrase) {
		this.phrase = phrase;
	}

	
	@Override
	public String toString() {
		return "TriggeredPhrase [trigger=" + this.trigger + ", phrase="
				+ this.phrase + "]";
	}

}
