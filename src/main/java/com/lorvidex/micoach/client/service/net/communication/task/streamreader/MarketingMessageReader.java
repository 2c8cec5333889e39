/*
 * Fills a MarketingMessage from the tokenizer: text fields, a category, two long date values and a
 * thumbnail format, then a size-prefixed Base64 thumbnail decoded into bytes. The numeric content
 * id is not read from the stream; it is derived from the injected TimeProvider.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.utils.Base64;
import com.google.inject.Inject;

import java.io.IOException;

/**
 * Builds {@link MarketingMessage} from {@link StreamTabTokenizer} data.
 */
public class MarketingMessageReader extends AbstractTokenStreamReader<MarketingMessage>
{
    
    /**
     * {@link TimeProvider}
     */
    @Inject
    private TimeProvider timeProvider;
    
    /**
     * {@inheritDoc}
     */
    @Override
    public MarketingMessage read(StreamTabTokenizer st, MarketingMessage object, boolean historicalRead)
        throws IOException
    {
        object.setContentIdStr(st.nextStringToken());
        // content id is derived from the current time
        object.setContentId((int) (timeProvider.now() % 1000000000L));
        object.setTitle(st.nextStringToken());
        object.setUrl(st.nextStringToken());
        object.setUrlTitle(st.nextStringToken());
        object.setCategory(readInt(st));
        object.setExpirationDate(readValidateLong(st, 0L, null));
        object.setCreationDate(readValidateLong(st, 0L, null));
        // Thumbnail format is accepted only as 1 or 2.
        object.setThumbnailFormat(readValidateInt(st, 1, 2));

        downloadTumb(st, object);
        
        return object;
    }

    /**
     * Downloads thumbnail.
     * 
     * @param st
     *            {@link StreamTabTokenizer}.
     * @param msg
     *            {@link MarketingMessage}.
     * @throws IOException
     *             i/o exception.
     */
    private void downloadTumb(StreamTabTokenizer st, MarketingMessage msg)
        throws IOException
    {
        // The size token says how many characters to take as the Base64 text. That text is then
        // decoded into the raw thumbnail bytes stored on the message.
        int size = readInt(st);
        String image = st.readStringBySize(size);
        byte[] tumbData = Base64.Base64decode(image.getBytes());
        msg.setThumbnail(tumbData);
    }
}
