/*
 * Holds one triggered narration that is waiting in or playing from the queue, pairing a
 * TriggeredPhrase with a queue ID, a playing flag and a priority fixed by the caller. The phrase
 * list and the trigger are not copied. Their getters and setters go straight to the wrapped
 * TriggeredPhrase, so changes made through this object are seen by anyone else holding that
 * phrase.
 */
package com.lorvidex.micoach.client.service.media.narration.que;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;

import java.util.List;

/**
 * Contains a list of phrases, the phrase trigger, a unique queue ID
 * a flag if the phrase is playing, and the phrase's priority.
 * 
 */
public class QueuedPhrase {

	/**
	 * The list of phrases to be add to the queue, some phrases may be compound
	 * phrases and must be broken up before being queued.
	 */
	private TriggeredPhrase phrase;
	/**
	 * The unique ID of this queued phrase list
	 */
	private long queueID;
	/**
	 * If this queued phrase is currently being played
	 */
	private boolean playing;
	/**
	 * The priority of this phrase list
	 */
	private int priority;

	/**
	 * Contains a list of phrases, the phrase trigger, a unique queue ID
	 * a flag if the phrase is playing, and the phrase's priority.
	 * 
	 * @param queueID the unique ID of this queued phrase list
	 * @param phrase the list of phrases to be add to the queue, some phrases may be compound
	 * 	phrases and must be broken up before being queued.
	 */
	public QueuedPhrase(long queueID, TriggeredPhrase phrase, int actualPriority) {

		this.phrase = phrase;
		this.queueID = queueID;
		// Every new entry starts as not playing, and the flag stays false until setIsPlaying is
		// called.
		playing = false;
		// The priority is stored as given and never recomputed from the trigger, so changing the
		// trigger later does not change it.
		priority = actualPriority;
	}

	/**
	 * Getters
	 */

	/**
	 * 
	 * @return the list of phrases to be added to the queue
	 */
	public List<NarrationPhraseObject> getPhraseList() {

		return phrase.getPhraseList();
	}

	public Trigger getTriggeringEvent() {
		return phrase.getTrigger();
	}

	/**
	 * 
	 * @return this queue phrases unique ID
	 */
	public long getQueueID() {

		return queueID;
	}

	/**
	 * @return if this queued phrase list is currently being played
	 */
	public boolean getIsPlaying() {

		return playing;
	}

	/**
	 * 
	 * @return this queued phrases priority
	 */
	public int getTriggerPriority() {

		return priority;
	}

	/**
	 * Setters
	 */

	/**
	 * 
	 * @param newList the new list of phrase to be played in this queue
	 * 	this should can include compound phrases
	 */
	public void setPhraseList(List<NarrationPhraseObject> newList) {

		// Writes into the wrapped phrase object rather than into a local copy, so the list is
		// replaced for every holder of that TriggeredPhrase.
		phrase.getPhrase().setPhrase(newList);
	}

	public void setTriggeringEvent(Trigger triggeringEvent) {
		// Changes the trigger on the shared TriggeredPhrase but leaves the stored priority as it
		// was.
		phrase.setTrigger(triggeringEvent);
	}
	
	/**
	 * 
	 * @param queueID the new unique ID of this saved phrase list
	 */
	public void setQueueID(long queueID) {

		this.queueID = queueID;
	}

	/**
	 * 
	 * @param isPlaying is this queued phrase list currently being played
	 */
	public void setIsPlaying(boolean isPlaying) {

		this.playing = isPlaying;
	}

	/**
	 * 
	 * @param actualPriority setter for the actual priority of this queued phrase
	 */
	public void setTriggerPriority(int actualPriority) {

		priority = actualPriority;
	}

}
