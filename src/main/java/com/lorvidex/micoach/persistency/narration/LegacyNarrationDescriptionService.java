/*
 * Serves narration descriptions from a legacy list store. Name, language and update time are
 * passed on to the store's per-ID getters, while lookup by ID scans the store's object list.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.legacy.NarrationDescriptionListStore;
import com.lorvidex.micoach.persistency.LegacyEntityListService;
import com.google.inject.Inject;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class LegacyNarrationDescriptionService extends LegacyEntityListService<NarrationDescription> implements
	NarrationDescriptionService {

    /**
     * Kept with its concrete type so the store-specific ID getters stay reachable, since the
     * superclass receives the same store only as its generic list store.
     */
    private NarrationDescriptionListStore parentStore;

    @Inject
    public LegacyNarrationDescriptionService(NarrationDescriptionListStore store) {
	super(store);
	this.parentStore = store;
    }

    @Override
    public String findLanguage(int narrationId) {
	return parentStore.getNarrationLanguageFromNarrationID(narrationId);
    }

    @Override
    public String findName(int narrationId) {
	return parentStore.getNarrationNameFromNarrationID(narrationId);
    }

    @Override
    public NarrationDescription findNarrationDescriptionById(int id) {
	NarrationDescription result = null;
	List<NarrationDescription> objectList = parentStore.getObjectList();
	Iterator<NarrationDescription> iterator = objectList.iterator();
	// Linear scan that stops at the first match, so with duplicate narration IDs the earliest
	// entry in list order wins; it yields null when nothing matches or the list is empty.
	while (result == null && iterator.hasNext()) {
	    NarrationDescription currentResult = iterator.next();
	    if (currentResult.getNarrationId() == id) {
		result = currentResult;
	    }
	}
	return result;
    }

    @Override
    public Date findUpdateTime(int narrationId) {
	return parentStore.getNarrationUpdateTimeFromNarrationID(narrationId);
    }

}
