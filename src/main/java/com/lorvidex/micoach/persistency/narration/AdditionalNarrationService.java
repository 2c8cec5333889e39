/*
 * Declares lookups for additional narrations by their parent interval, plus a removeOrphans call
 * that takes an interval and the items saved for it; storage failures surface as
 * DataAccessException.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.narration.AdditionalNarration;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.Collection;

public interface AdditionalNarrationService extends EntityListService<AdditionalNarration> {
    /**
     * @param interval
     *            {@link Interval} root
     * @return {@link AdditionalNarration} list
     * @throws DataAccessException
     */
    Collection<AdditionalNarration> getAdditionalNarrationsByInterval(Interval interval) throws DataAccessException;

    void removeOrphans(final Interval plan, Collection<AdditionalNarration> savedItems) throws DataAccessException;
}
