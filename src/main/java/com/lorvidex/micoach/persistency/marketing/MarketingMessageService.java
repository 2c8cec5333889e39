package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.persistency.EntityListService;

/**
 * Service that provides access to marketing messages.
 * 
 *
 */
public interface MarketingMessageService extends EntityListService<MarketingMessage> {

    /**
     * Returns a {@link MarketingMessage} from the cache identified by the marketingMessageId if found, otherwise null.
     * @param marketingMessageId The ID of the message 
     * @return the found marketing message object, <b>null</b> otherwise
     */
    public MarketingMessage findMarketingMessageById(int marketingMessageId);

}
