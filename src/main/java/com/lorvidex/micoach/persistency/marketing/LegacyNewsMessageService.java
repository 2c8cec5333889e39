/*
 * Hands out news messages in rotation. Each call takes the next counter value and picks the list
 * entry at that value modulo the list size. An empty list gives null, but the counter still
 * advances because it is read first.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.client.store.legacy.NewsMessageListStore;
import com.lorvidex.micoach.persistency.LegacyEntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.List;

/**
 * {@link NewsMessageService} implementation.
 * 
 * 
 */
public class LegacyNewsMessageService extends LegacyEntityListService<NewsMessage> implements NewsMessageService {

	/**
	 * Static, so every instance of this service shares one rotation position.
	 */
	private static volatile int index = 0;

	/**
	 * Default constructor.
	 * 
	 * @param store
	 *            the entities storage
	 */
	@Inject
	public LegacyNewsMessageService(final NewsMessageListStore store) {
		super(store);
	}

	@Override
	public NewsMessage getNextMessage() throws DataAccessException {
		int index = getIndex();
		List<NewsMessage> listEntities = listEntities();
		NewsMessage newsMessage = null;
		if (!listEntities.isEmpty()) {
			// Example: with 3 messages, successive calls use counter values 0, 1, 2, 3 and get
			// entries 0, 1, 2, 0.
			newsMessage = listEntities.get(index % listEntities.size());
		}
		return newsMessage;
	}

	private static int getIndex() {
		return index++;
	}	
}
