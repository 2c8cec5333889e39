/*
 * Turns a fired trigger into spoken narration. fireTrigger only hands the work to the audio
 * handler's thread. There, doFireTrigger asks the strategy holder for phrases based on the shared
 * TriggerManagerData, ranks the trigger, translates the phrases and passes them with the priority
 * to the audio manager. Nothing is played when there is no handler, no narration service or no
 * phrases.
 */
package com.lorvidex.micoach.client.service.media.triggering;

import android.os.Handler;

import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.narration.phrase.PhraseListTranslator;
import com.lorvidex.micoach.client.service.media.narration.priority.TriggerPriorityService;
import com.lorvidex.micoach.client.service.media.triggering.strategy.TriggeringStrategiesHolder;
import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Used to manage, check and fire triggering events.
 */
public class TriggerManager {

	private static final Logger LOGGER = LoggerFactory.getLogger(TriggerManager.class);

	public static final SteveIndex[] WELLDONE_PHRASES = new SteveIndex[] { SteveIndex.SI_GREAT_JOB,
			SteveIndex.SI_WELL_DONE,
			SteveIndex.SI_NICE_WORK };

	@Inject
	private AudioManagerService audioManagerService;

	@Inject
	private Provider<NarrationService> narrationServiceProvider;

	@Inject
	private TriggerManagerData state;

	@Inject
	private TriggeringStrategiesHolder triggeringStrategy;

	@Inject
	private PhraseListTranslator phraseTranslator;
	
	@Inject
	private TriggerPriorityService priorityService;

	/**
	 * Fired when a {@link Trigger} needs to be fired
	 * if the audio has been disabled it will not be queued.
	 * 
	 * @param trigger the event to be fired
	 */
	public synchronized void fireTrigger(final Trigger trigger) {

		Handler handler = audioManagerService.getAudioHandler();

		// Without an audio handler the trigger is dropped, and nothing is logged.
		if (handler != null) {

			// The lock covers only the posting. The phrase lookup and playback run later on the
			// handler's thread, outside the lock.
			handler.post(new Runnable() {
				@Override
				public void run() {
					doFireTrigger(trigger);
				}
			});
		}
	}

	private void doFireTrigger(Trigger trigger) {
		NarrationService narrationService = narrationServiceProvider.get();

		LOGGER.debug("Trigger: {}", trigger);

		if (narrationService != null) {

			try {
				List<NarrationPhraseObject> phraseList = triggeringStrategy.getPhraseList(state, trigger);
	
				// A null or empty list means nothing is spoken for this trigger, so the priority
				// and playback steps are skipped.
				if (phraseList != null && phraseList.size() > 0) {

					int priority = priorityService.getPriority(trigger, state.isIntervalCoachingOff());

					// The return value is not used, so the list passed on is the same object that
					// was given to the translator.
					phraseTranslator.translatePhraseList(phraseList);

					TriggeredPhrase triggeredPhrase = new TriggeredPhrase(trigger, phraseList);
					// The fourth argument is true only for priority 0. For example, BEGIN_WORKOUT
					// gives true, while INTERRUPTION_TONE, at -1, gives false.
					audioManagerService.getAudioManager().playPhraseList(
							triggeredPhrase,
							priority,
							false,
							priority == 0,
							state.isIntervalCoachingOff());
				}
			} catch (Exception e) {
				// Any exception from the lookup, translation or playback is logged here, so it
				// does not escape the posted Runnable onto the handler's thread.
				LOGGER.warn("Error during trigger", e);
			}
		} else {
			LOGGER.warn("No narration service, skip trigger: " + trigger);
		}
	}

}
