package com.lorvidex.micoach.client.service.net;

import com.lorvidex.micoach.client.store.legacy.StatMetricStore;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationService;

/**
 * Stores needed for core.
 *
 *
 */
public interface SyncStoreProvider {

    /**
     * @return service
     */
    NarrationDescriptionService getNarrationDescriptionService();

    /**
     * @return service
     */
    NarrationService getNarrationService();

    /**
     * @return store
     */
    StatMetricStore getStatMetricStore();

    /**
     * <p>
     * Reloads narration store.
     * </p>
     */
    void refreshNarrationStore();
}
