/*
 * Holds the list of marketing messages persisted under "marketing_message_list.dat" through the
 * generic list store, starting from an empty list, and adds a lookup by content id.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

@Deprecated
public class MarketingMessageListStore extends GenericObjectListStore<MarketingMessage>
{
    private static final String kMarketingMessageListStoreName = "marketing_message_list.dat";

    @Inject
    public MarketingMessageListStore(FilePathProvider client) throws RecordStoreException
    {
        super(client, kMarketingMessageListStoreName, new ArrayList<MarketingMessage>());
    }

    /**
     * Returns a new empty message on each call, as the generic store's hook for creating list
     * elements.
     */
    @Override
    public MarketingMessage createObject()
    {
        return new MarketingMessage();
    }

    /**
     * Scans in list order and returns the first non-null message whose content id equals id, or
     * null when none matches.
     */
    public MarketingMessage findMessageByID(int id)
    {
        MarketingMessage mm = null;

        List<MarketingMessage> objList = getObjectList();

        for(int idx = 0; idx < objList.size(); idx++)
        {
            MarketingMessage nextMsg = objList.get(idx);

            if(nextMsg != null)
            {
                if(nextMsg.getContentId() == id)
                {
                    mm = nextMsg;
                    break;
                }
            }
        }

        return mm;
    }
}
