package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.persistency.EntityListService;

import java.util.Date;

public interface NarrationDescriptionService extends EntityListService<NarrationDescription> {
    /**
     * Get Language by ID
     */
    String findLanguage(int narrationId);

    /**
     * Get Narration Name by ID
     */
    String findName(int narrationId);

    /**
     * Returns null when no description has this id.
     */
    NarrationDescription findNarrationDescriptionById(int id);

    /**
     * Get last Update Time by ID
     */
    Date findUpdateTime(int narrationId);
}
