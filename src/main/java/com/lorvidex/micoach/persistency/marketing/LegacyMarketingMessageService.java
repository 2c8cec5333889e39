/*
 * Exposes the marketing message list store as a service. List handling is inherited from the base
 * class, and a lookup by id is added.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.legacy.MarketingMessageListStore;
import com.lorvidex.micoach.persistency.LegacyEntityListService;
import com.google.inject.Inject;

/**
 * {@link MarketingMessageService} implementation.
 * 
 *
 */
public class LegacyMarketingMessageService extends LegacyEntityListService<MarketingMessage> implements MarketingMessageService {

    private MarketingMessageListStore store;

	/**
	 * Default constructor.
	 * 
	 * @param parentStore
	 *            the entities storage
	 */
	@Inject
	public LegacyMarketingMessageService(MarketingMessageListStore parentStore) {
		super(parentStore);
        // The same store handed to the base class, kept here under its concrete type because
        // findMessageByID is called on it.
        this.store = parentStore;
    }

    @Override
    public MarketingMessage findMarketingMessageById(int id){
        return store.findMessageByID(id);
    }
}
