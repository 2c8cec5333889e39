package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.persistency.EntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

/**
 * Provides access to News Messages.
 * 
 * 
 */
public interface NewsMessageService extends EntityListService<NewsMessage> {

    /**
     * News messages are cycles, this method returns the news message for the next cycle.
     * 
     * @return the message
     * 
     * @throws DataAccessException
     *             if something goes wrong while retrieving the stored entities
     */
    NewsMessage getNextMessage() throws DataAccessException;

}
