/*
 * Backs the shoe description service with a list store. General list operations come from the base
 * class, and lookup by id goes straight to the store's own search.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.legacy.ShoeDescriptionListStore;
import com.lorvidex.micoach.persistency.LegacyEntityListService;
import com.google.inject.Inject;

import java.util.List;

/**
 * @see ShoeDescriptionService
 */
public class LegacyShoeDesriptionService extends LegacyEntityListService<ShoeDescription> implements ShoeDescriptionService{

	private ShoeDescriptionListStore store;
	@Inject
	public LegacyShoeDesriptionService(ShoeDescriptionListStore parentStore) {
		super(parentStore);
		// The same store given to the base class, kept under its concrete type so that
		// findShoeByID can be called.
		this.store = parentStore;
	}

	@Override
	public ShoeDescription findShoeDescriptionById(int id) {
		return store.findShoeByID(id);
	}

    @Override
    public void update(List<ShoeDescription> shoeDescriptions) {
       throw new IllegalStateException("Not implemented.");
        
    }
}
