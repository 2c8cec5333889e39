/*
 * Builds queue entries whose queue ID is the current value from the injected TimeProvider, and
 * passes the caller's priority through unchanged. timeProvider is set only by injection, so
 * instances need to come from the injector.
 */
package com.lorvidex.micoach.client.service.media.narration.que;

import com.lorvidex.micoach.client.service.workout.controller.TriggeredPhrase;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.google.inject.Inject;

/**
 * Creates a {@link QueuedPhrase} with an appropriate system time and pre calculated priority.
 */
public class QueuedPhraseFactory {

	@Inject
	private TimeProvider timeProvider;

	public QueuedPhrase createQueuedPhrase(TriggeredPhrase phrase, int actualPriority) {
		return new QueuedPhrase(timeProvider.now(), phrase,actualPriority);
	}

}
