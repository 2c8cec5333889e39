package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Provides access to About Tips content.
 * 
 * 
 */
public interface AboutTipsService extends EntityListService<AboutTipsContent> {

    /**
     * Returns the about tips.
     * 
     * @return the about tips
     * @throws DataAccessException
     *             if something goes wrong while retrieving the stored entities
     */
    AboutTipsContent getAboutTips() throws DataAccessException;
}
