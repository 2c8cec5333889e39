package com.lorvidex.micoach.client.service.media;

import android.content.Context;

import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.android.telephony.CMyPhoneStateListener;
import com.lorvidex.micoach.client.service.coaching.WorkoutManager;
import com.lorvidex.micoach.client.service.media.music.MediaPlayerService;
import com.lorvidex.micoach.client.service.media.music.SoundPlayerListener;
import com.lorvidex.micoach.client.service.media.narration.NarrationSoundPlayer;
import com.lorvidex.micoach.client.service.media.narration.PhraseListEnqueuer;
import com.lorvidex.micoach.client.service.media.narration.priority.TriggerPriorityService;
import com.lorvidex.micoach.client.service.media.narration.que.QueuedPhrase;
import com.lorvidex.micoach.client.service.media.narration.que.QueuedPhraseFactory;
import com.lorvidex.micoach.client.service.media.util.VolumeUtil;
import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.narration.NarrationLogHelper;
import com.lorvidex.micoach.client.store.domain.narration.NarrationPhraseObject;
import com.lorvidex.micoach.client.store.domain.narration.SteveIndex;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages the playback of a collection of narration phrases
 * 
 */
public class AudioManager implements Runnable, SoundPlayerListener {
	/**
	 * Logger for the narration process
	 */
	public static Logger NARRATION_LOGGER = LoggerFactory.getLogger(AudioManager.class);
	/**
	 * Same category as NARRATION_LOGGER, so narration log lines and debug lines from this class
	 * are filtered together.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(AudioManager.class);

	/**
	 * Reference id handed to the sound player; callbacks whose refcon differs from this value are
	 * ignored by soundPlayFinished and only update availability in soundPlayAudioAvailable.
	 */
	private static final int PHRASE_LIST_ID = 2;

	/** Factory used to create queuedPhrases. */
	@Inject
	private QueuedPhraseFactory phraseFactory;

	/** Is audio channel available (no phone calls) */
	private boolean fAudioChannelAvailable = true;

	/** Flag to indicate that we are supposed to stop playing and shut down */
	private boolean fIsTerminated = false;

	/**
	 * Concrete player of phrases which plays multiple phrases in a row
	 */
	private NarrationSoundPlayer phraseSoundPlayer = null;

	/**
	 * Service used to enqueue phrase lists.
	 */
	private PhraseListEnqueuer phraseListEnqueuer;

	/** Earliest time new phrase should be started. */
	private long fNextPhraseStartTimeMsecs = 0;

	/**
	 * Provider for the narration database context
	 */
	@Inject
	private Provider<NarrationService> narrationServiceProvider;

	/** Listening for phone state changes */
	private CMyPhoneStateListener phoneStateListener;
	/**
	 * Guarded by this object's monitor; while true, playPhraseList drops new phrases instead of
	 * queuing them.
	 */
	private boolean m_bInPhoneCallOrRinging = false;

	/**
	 * Queue of phrase objects that need to be played
	 */
	private List<QueuedPhrase> queue = new ArrayList<QueuedPhrase>();

	@Inject
	private CoachingContext coachingContext;

	/** Provider of the time. */
	@Inject
	private TimeProvider timeProvider;

	/**
	 * The service that selects the priority value for triggers.
	 */
	@Inject
	private TriggerPriorityService priorityService;

	/**
	 * Sets up the AudioManager
	 * 
	 * @param phoneStateListener
	 *            Listener for phone state changes
	 */
	@Inject
	public AudioManager(Context context, FilePathProvider filePathProvider, LocalSettingsService localSettingsService,
	        CMyPhoneStateListener phoneStateListener, NarrationService narrationService) {

		// create phrase player to play the sound channels
		phraseSoundPlayer = new NarrationSoundPlayer(narrationService, filePathProvider, PHRASE_LIST_ID);

		// Create enqueuer locally
		phraseListEnqueuer = new PhraseListEnqueuer(context, phraseSoundPlayer);

		// set initial volume which is stored in user preferences
		int volLevel = localSettingsService.getNarrationAndMusicBalance();
		// The stored value is a user preference scale and must be converted before it reaches the
		// player; setNarrationVolume takes the coaching scale directly.
		volLevel = VolumeUtil.UserStoreNarrationVolumeToCoachingVolume(volLevel);
		phraseSoundPlayer.setVolume(volLevel);

		// Start listening to phone call events...
		this.phoneStateListener = phoneStateListener;
		// Registers this instance before run() calls init(), so the listener can report calls as
		// soon as it starts.
		this.phoneStateListener.setAudioManager(this);
	}

	/**
	 * Sets inPhoneCall indicator to indicate phone is active or not, and cancels narration for phone calls
	 * 
	 * @param bInPhoneCall
	 *            True/false
	 */
	public synchronized void setInPhoneCallOrRinging(boolean bInPhoneCall) {
		// Set before cancelling so that a phrase arriving right after the cancel is already
		// rejected.
		m_bInPhoneCallOrRinging = bInPhoneCall;

		// on phone call ensure narration is turned off
		if (bInPhoneCall) {
			// Passing false clears the queue without terminating the playback thread, so narration
			// resumes for phrases queued after the call ends.
			cancelAllPlaying(false);
		}
	}

	// ------- UI dimming controls ----------------------------------------------------

	private boolean fIsDimmed;

	/** Dims device UI display if not already dimmed (e.g. for movie or audio) */
	private synchronized void dim() {
		// Guarded so that repeated dim calls for consecutive phrases send only one request to
		// MediaPlayerService.
		if (!fIsDimmed) {
			fIsDimmed = true;
			MediaPlayerService.dim(true);
		}
	}

	/** Undims device UI display if appropriate */
	public synchronized void undim() {
		// Only undims if this class dimmed, keeping dim and undim calls paired.
		if (fIsDimmed) {
			MediaPlayerService.dim(false);
			fIsDimmed = false;
		}
	}

	/**
	 * Indicates whether the device UI display is currently dimmed or not
	 * 
	 * @return True if dimmed
	 */
	public boolean isDimmed() {
		// Read without the lock, so a caller may see a slightly stale value.
		return fIsDimmed;
	}

	/**
	 * Sets the volume for narration phrases on the phrase player.
	 * 
	 * @param narrationVolume
	 *            the narration volume
	 */
	public synchronized void setNarrationVolume(int narrationVolume) {
		// Expects the coaching volume scale, not the stored preference value used in the
		// constructor.
		phraseSoundPlayer.setVolume(narrationVolume);
	}

	// ------- Phrase playback control ----------------------------------------------------

	/**
	 * Plays or enqueues the supplied phrase list in the audio manager with the supplied priority. The phrase may be
	 * played immediately if appropriate.
	 * 
	 * @param phrase
	 *            The audio data phrase to be played
	 * @param triggerPriority
	 *            Priority associated with the trigger that generated this phrase
	 * @param atStartOfInterval
	 *            Whether the phrase is being played at the start of an interval (e.g. speed) or not
	 * @param isUserInitiated
	 *            Whether the phrase play is due to user request or automatic playback
	 * @param intervalCoachingOff
	 *            true if coaching for the interval is OFF and we need to interrupt for certain phrases
	 */
	public synchronized void playPhraseList(TriggeredPhrase phrase, int triggerPriority, boolean atStartOfInterval,
	        boolean isUserInitiated, boolean intervalCoachingOff) {
		// Logging happens even when the phrase is then dropped for an unavailable channel or a
		// phone call.
		LOGGER.debug("Playing Triggered phrase: {} with priority: {}", new Object[] { phrase, triggerPriority });

		// Every requested phrase list is written to the narration log, including ones that never
		// play.
		logPlayEvent(phrase);

		// Ignore if audio not available or phone is active
		if (fAudioChannelAvailable && !m_bInPhoneCallOrRinging) {
			// Queue up the phrase for playing
			QueuedPhrase newEntry = phraseFactory.createQueuedPhrase(phrase, triggerPriority);
			// Runs under this object's lock, which run() also holds while inspecting the queue, so
			// the queue is never reordered mid-check.
			queuePhraseListEntry(newEntry, atStartOfInterval, isUserInitiated, intervalCoachingOff);

			// Notify that new phrase is available (to interrupt
			// currently playing phrase)
			notify();
		}
	}

	/**
	 * Workout statistics are optional; a null workout manager logs the phrase list with null
	 * statistics.
	 */
	private void logPlayEvent(TriggeredPhrase phrase) {
		WorkoutStatistics workoutStatistics = null;
		WorkoutManager workoutManager = coachingContext.getCurrentWorkoutManager();

		if (workoutManager != null) {
			workoutStatistics = workoutManager.getWorkoutStatistics();
		}
		NarrationLogHelper.logPhraseList(workoutStatistics, NARRATION_LOGGER, phrase.getPhraseList());
	}

	/**
	 * Cancels any current playback of queue item at queue head, and clears whole queue.
	 * 
	 * @param terminate
	 *            whether the audio player is shutting down (true) or not (false)
	 */
	public synchronized void cancelAllPlaying(boolean terminate) {

		// indicate that phrase player is shutting down
		if (terminate) {
			fIsTerminated = true;

			// notify handler thread to wake up and shut down..
			notify();
		}

		// Empty private audio queue-list if audio enabled or if shutting down
		if (!queue.isEmpty() && (terminate || fAudioChannelAvailable)) {

			// Check for currently playing phrase list...
			QueuedPhrase elem = queue.get(0);

			// If currently playing - stop narration
			if (elem.getIsPlaying()) {
				// Halt sound player
				phraseSoundPlayer.stopSound();
			}

			// Clear the queue
			queue.clear();

			// Raise UI dim state if audio cancelled
			undim();
		}
	}

	/**
	 * Prioritizes the queue so that the newest phrase is added to the queue in the spot in queue that it's priority
	 * allows for.
	 * 
	 * @param newEntry
	 *            The queue item to be added to the queue
	 * @param atStartOfInterval
	 *            Whether the phrase is being played at the start of an interval (e.g. speed) or not
	 * @param isUserInitiated
	 *            Whether the phrase play is due to user request or automatic playback
	 * @param intervalCoachingOff
	 *            true if coaching for the interval is OFF and we need to interrupt for certain phrases
	 */
	private synchronized void queuePhraseListEntry(QueuedPhrase newEntry, boolean atStartOfInterval,
	        boolean isUserInitiated, boolean intervalCoachingOff) {

		// if audio queue was empty then always start playing
		if (queue.isEmpty()) {
			// Index 0 is always the head; run() plays only queue.get(0), and soundPlayFinished
			// removes index 0.
			queue.add(newEntry);
		}
		// if first in interval or interrupts displaying current narration
		else if (atStartOfInterval
		        || (intervalCoachingOff && Trigger.ADDED_NARRATIONS.equals(newEntry.getTriggeringEvent()))) {
			// Start-of-interval phrases, and added narrations while interval coaching is off, may
			// cut off the phrase currently playing.
			queuePhraseListEntryAsInterruptForCurrentlyPlayed(newEntry);
		}
		// queue it in place for user initiated phrase list play
		else if (isUserInitiated) {
			// User-requested phrases always stop whatever is playing, unlike the interrupt path
			// which spares some triggers.
			queuePhraseListEntryAsUserInitiated(newEntry);
		} else {
			queuePhraseListEntryInPriorityOrder(newEntry);
		}
	}

	/**
	 * Lower priority numbers are more urgent: the new entry is inserted before the first waiting
	 * entry with a larger number.
	 */
	private void queuePhraseListEntryInPriorityOrder(QueuedPhrase newEntry) {
		int i = 0;

		// First remove pending phrases that must be preempted with the new phrase.
		while (i < queue.size()) {
			// The playing entry is skipped so it is never removed mid-playback, and the new entry
			// is never placed ahead of it.
			QueuedPhrase nextEntry = queue.get(i);
			if (nextEntry.getIsPlaying()) {
				i++;
				continue;
			}

			// Waiting entries the priority service says the new trigger preempts are dropped, not
			// just moved behind it.
			if (priorityService.canTriggerBePreempted(nextEntry.getTriggeringEvent(), newEntry.getTriggeringEvent())) {
				// i is not advanced because removal shifts the next entry into position i.
				queue.remove(i);
				// Do not advance the location since we just removed this entry.
				continue;
			}
			// Equal priorities keep arrival order because insertion needs a strictly smaller
			// number.
			i++;
		}

		// Insert the new Trigger based on current trigger priority.
		for (i = 0; i < queue.size(); i++) {
			// Example: waiting priorities [3, 5], new priority 4, inserted at index 1 giving [3,
			// 4, 5].
			QueuedPhrase nextEntry = queue.get(i);
			// Insert the new entry and break the loop if the new entry has higher priority than the existing one.
			if (newEntry.getTriggerPriority() < nextEntry.getTriggerPriority() && !nextEntry.getIsPlaying()) {
				// Inserting grows the list, but the loop breaks at once so i stays below size and
				// the append below is skipped.
				queue.add(i, newEntry);
				break;
			}
		}

		// If the new entry has not been inserted yet, it will be appended to the end of the queue.
		if (i >= queue.size()) {
			// Reached when no waiting entry has a larger priority number, or the queue was emptied
			// by preemption.
			queue.add(newEntry);
		}
	}

	/** Puts new phrase first in the queue after enforcing the priority queue rules. */
	private void queuePhraseListEntryAsUserInitiated(QueuedPhrase newEntry) {
		// First entry in queue
		QueuedPhrase nextEntry = queue.get(0);

		// If active entry then stop it and delete it
		if (nextEntry.getIsPlaying()) {
			// Only the head can be playing, so checking index 0 is enough.
			phraseSoundPlayer.stopSound();
			// The stopped phrase is discarded, not replayed later.
			queue.remove(0);
		}

		// Now step through rest of qualued phrases and reorder
		int i;
		// Unlike the priority-order path, no preemption pass runs here; waiting entries all stay
		// queued.
		for (i = 0; i < queue.size(); i++) {
			// Strict comparison places the new entry after any entries of equal priority.
			nextEntry = queue.get(i);
			if (newEntry.getTriggerPriority() < nextEntry.getTriggerPriority()) {
				// After break, i is below queue.size(), so the append below does not run twice.
				queue.add(i, newEntry);
				break;
			}
		}

		// if we exit loop because we ran out of list then add item to end of
		// queue
		if (i >= queue.size()) {
			// Also covers the queue becoming empty after removing the stopped head.
			queue.add(newEntry);
		}
	}

	/* Marks entry as current interrupting the queue with a warning tone (if applicable). */
	private void queuePhraseListEntryAsInterruptForCurrentlyPlayed(QueuedPhrase newEntry) {
		// Stays null unless a playing head was actually interrupted, so no tone is queued when
		// nothing was cut off.
		List<NarrationPhraseObject> interruptionTonePhrase = null;

		// First entry in queue
		QueuedPhrase nextEntry = queue.get(0);

		// If it is currently playing, and not % interrupt or added narrations, then interrupt with warning tone
		if (nextEntry.getIsPlaying()) {

			// The three percent-complete triggers and added narrations are never cut off; the new
			// entry queues behind them instead.
			Trigger triggeringEvent = nextEntry.getTriggeringEvent();

			// If the currently played entry can't be interrupted we just
			// append the queue with the new entry.
			if (!Trigger.PERCENT_COMPLETE_25.equals(triggeringEvent)
			        && !Trigger.PERCENT_COMPLETE_50.equals(triggeringEvent)
			        && !Trigger.PERCENT_COMPLETE_75.equals(triggeringEvent)
			        && !Trigger.ADDED_NARRATIONS.equals(triggeringEvent)) {

				// Retrieve the repository from the IoC
				NarrationService narrationService = this.narrationServiceProvider.get();

				// stop currently playing entry since it will be interrupted
				phraseSoundPlayer.stopSound();
				// Removed so the interrupting phrase, not the stopped one, can become the head.
				queue.remove(0);

				// Any failure loading the tone just means the new phrase plays without it.
				try {
					// Load warning sound list from narrations store
					if (narrationService != null) {
						// An empty list is treated the same as no tone, so an empty entry is never
						// queued.
						interruptionTonePhrase = narrationService.getPhraseList(SteveIndex.SI_INTERRUPTION_TONE);
						if (interruptionTonePhrase.size() == 0) {
							interruptionTonePhrase = null;
						}
					}

				} catch (Exception e) {
					// Failed to load interruption tone sound clip - it's ok, silently continue without the tone
					interruptionTonePhrase = null;
				}

			}
		}

		// The tone is inserted right before the new entry so both play back to back.
		int i;
		// Example: waiting priorities [2, 6], new priority 4; result is [2, tone, new, 6] if a
		// tone was loaded.
		for (i = 0; i < queue.size(); i++) {
			nextEntry = queue.get(i);
			// Strict comparison keeps entries of equal priority ahead of the new one.
			if (newEntry.getTriggerPriority() < nextEntry.getTriggerPriority() && !nextEntry.getIsPlaying()) {

				if (interruptionTonePhrase != null) {
					// Create a new TriggeredPhrase since it will be used for both the interruption tone and for the
					// actual phrase
					QueuedPhrase toneEntry = phraseFactory
					        .createQueuedPhrase(new TriggeredPhrase(Trigger.INTERRUPTION_TONE, interruptionTonePhrase),
					                priorityService.getPriority(Trigger.INTERRUPTION_TONE, true));

					// The tone gets its own priority from the service, but its position is fixed
					// by the new entry's spot.
					queue.add(i, toneEntry);
					queue.add(i + 1, newEntry);
				} else {
					// Without a tone, only the new entry is inserted.
					queue.add(i, newEntry);
				}
				// Breaking keeps i below size so the trailing append is skipped.
				break;
			}
		}

		// if we exit loop because we ran out of list then add item to end of
		// queue
		if (i >= queue.size()) {
			// Also the usual path after an interruption empties a one-item queue: tone then phrase
			// appended.
			if (interruptionTonePhrase != null) {
				// Create a new TriggeredPhrase since it will be used for both the interruption tone and for the actual
				// phrase
				QueuedPhrase toneEntry = phraseFactory
				        .createQueuedPhrase(new TriggeredPhrase(Trigger.INTERRUPTION_TONE, interruptionTonePhrase),
				                priorityService.getPriority(Trigger.INTERRUPTION_TONE, true));

				// Appended before the new entry so the tone always precedes it.
				queue.add(toneEntry);
			}
			// Always appended here, whether or not a tone was added.
			queue.add(newEntry);
		}
	}

	/**
	 * Continuously check for queued audio and wake up to play it.
	 */
	public void run() {
		// Set the thread name
		Thread.currentThread().setName("AudioManagerThread");

		// Set up for phone state interface updates
		phoneStateListener.init();

		// Checked without the lock, but the wait() calls below are woken by cancelAllPlaying(true)
		// so the loop can end.
		while (!fIsTerminated) {
			// Any Throwable clears the queue and the loop continues, so one bad phrase does not
			// end narration.
			try {

				// All queue inspection and waiting happens under this object's monitor, which is
				// released during wait().
				synchronized (this) {
					// if there are no queued phrases then wait for one
					// indefinitely
					if (queue.isEmpty()) {
						try {
							// Woken by notify() from playPhraseList, soundPlayFinished or
							// cancelAllPlaying.
							wait();
						} catch (Exception e) {
							// Ignore
						}
					} else {
						// Wait until the earliest start time for the next phrase, if one is set
						long timeDelay = fNextPhraseStartTimeMsecs - timeProvider.now();
						// Zero means no pause is pending; a new phrase can notify and end the wait
						// early, and the pause is not resumed.
						if (fNextPhraseStartTimeMsecs != 0 && timeDelay > 0) {
							try {
								// Example: a phrase ends at time 10000, so the next may start at
								// 11000; checking at 10400 waits 600 ms.
								wait(timeDelay);
							} catch (Exception e) {
								// Ignore
							}
						}
						// Reset so the one-second pause after a phrase is applied at most once.
						fNextPhraseStartTimeMsecs = 0;

						// Wait if audio channel unavailable
						if (fAudioChannelAvailable && !queue.isEmpty() && !fIsTerminated) {

							// Play currently queued phrase items
							QueuedPhrase qelem = queue.get(0);
							// Only an idle head is started; a playing head means the sound player
							// is busy, so the thread waits for its callback.
							if (!qelem.getIsPlaying()) {
								// Called while holding the lock, so callbacks that need the lock
								// wait until this returns.
								enquePhraseListForSoundPlayer(qelem);
							} else {
								try {
									// Woken when the head finishes, a new phrase arrives or the
									// queue is cancelled.
									wait();
								} catch (Exception e) {
									// Ignore
								}
							}
						}
					}
				}
			} catch (Throwable e) {
				// cancel all phrases if thread crashed
				cancelAllPlaying(false);
			}

		}

		// Ensure phone state listener is stopped
		phoneStateListener.destroy();

	}

	/**
	 * Ques the supplied phrase list for the sound player
	 * 
	 * @param qelem
	 *            Phrase element to queue
	 */
	private void enquePhraseListForSoundPlayer(QueuedPhrase qelem) {

		// Stays true for a head with no phrase list, which is then marked playing without loading
		// anything.
		boolean setupForPlaybackOK = true;

		// Load up list item for playing
		List<NarrationPhraseObject> phrases = qelem.getPhraseList();

		// Ensure that list is available and other channel is not playing
		if (phrases != null) {
			// Always wipe out pending sound list play if phrase element has
			// phrases
			phraseSoundPlayer.stopSound();

			// Enqueue phrase list into sound player
			setupForPlaybackOK = this.phraseListEnqueuer.enqueue(phrases);
		}

		// Start sound player if setup was OK
		if (setupForPlaybackOK) {

			// Reduce volume for UI if needed
			dim();

			// Mark list as starting to play
			qelem.setIsPlaying(true);

			onPlayTrigger(qelem.getTriggeringEvent());

			// Start playback of the list
			phraseSoundPlayer.playSoundList(this);

		} else {
			// skip list - can't play it for some reason
			phraseSoundPlayer.stopSound();
			// The failed head is dropped so the loop does not retry it forever.
			queue.remove(0);
			// Undims only when nothing is left to play, so back-to-back phrases stay dimmed.
			if (queue.isEmpty()) {
				undim();
			}
		}
	}

	/**
	 * Called while holding this object's lock, just before playback starts; overrides should not
	 * block.
	 */
	protected void onPlayTrigger(Trigger trigger) {
	}

	/**
	 * Query if audio channel is currently available (no phone calls etc).
	 * 
	 * @return true or false
	 */
	public boolean isAudioChannelAvailable() {
		// Read without the lock, so the value may be slightly stale.
		return fAudioChannelAvailable;
	}

	/**
	 * Assumes the finished list is the head entry, since only the head is ever played.
	 */
	@Override
	public synchronized void soundPlayFinished(boolean hadError, int refcon) {

		// If this is an element in the queue, then remove it and undim if necessary
		if (refcon == PHRASE_LIST_ID && !queue.isEmpty()) {

			// remove element
			queue.remove(0);

			// Undims only when the queue drains, so dim stays on across queued phrases.
			if (queue.isEmpty()) {
				undim();
			}

			// Lock out the next phrase for one second
			fNextPhraseStartTimeMsecs = this.timeProvider.now() + 1000L;

			// Notify any possible waiting play handler to wake up and play
			// another phrase element
			notify();
		}
	}

	/**
	 * Availability is updated for every refcon, but only this manager's id flushes the queue.
	 */
	@Override
	public synchronized void soundPlayAudioAvailable(boolean available, int refcon) {
		// Change in audio availability
		fAudioChannelAvailable = available;

		// If reserved, then stop playing queue and flush it...
		if (refcon == PHRASE_LIST_ID && !available) {
			// The queue is flushed when the channel is lost, not when it becomes available
			// again.
			if (!queue.isEmpty()) {
				QueuedPhrase elem = queue.get(0);
				if (elem.getIsPlaying()) {
					this.phraseSoundPlayer.stopSound();
				}
				queue.clear();
			}
			// Runs even on an empty queue; undim does nothing if not dimmed.
			undim();
		}
	}

	/**
	 * Asks the player to release resources that might block updating the narration files.
	 */
	public synchronized void refreshNarrationFile() {
		// Released while holding the lock, so it cannot overlap with starting a new phrase list.
		if (phraseSoundPlayer != null) {
			phraseSoundPlayer.release();
		}
	}

}
