/*
 * Fills a NewsMessage from three tokens: the message text, an expiration value read with a lower
 * bound of 0, and a priority limited to 1 through 100.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;

import java.io.IOException;

/**
 * Builds {@link NewsMessage} based on data coming from {@link StreamTabTokenizer}.
 */
public class NewsMessageReader extends AbstractTokenStreamReader<NewsMessage>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public NewsMessage read(StreamTabTokenizer st, NewsMessage object, boolean historicalRead)
        throws IOException
    {
        object.setMessage(st.nextStringToken());
        object.setExpirationDate(readValidateLong(st, 0L, null));
        object.setPriority(readValidateInt(st, 1, 100));

        return object;
    }
}
