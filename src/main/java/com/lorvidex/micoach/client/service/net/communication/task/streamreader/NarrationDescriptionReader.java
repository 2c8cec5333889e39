/*
 * Reads a narration's id, name, update time and language code in that order. The record is
 * rejected when StringTranslations does not accept the language code.
 */
package com.lorvidex.micoach.client.service.net.communication.task.streamreader;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.common.StringTranslations;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;

import java.io.IOException;
import java.util.Date;

/**
 * Builds {@link NarrationDescription} based on data coming from {@link StreamTabTokenizer}.
 */
public class NarrationDescriptionReader extends AbstractTokenStreamReader<NarrationDescription>
{
    /**
     * {@inheritDoc}
     */
    @Override
    public NarrationDescription read(StreamTabTokenizer st, NarrationDescription object, boolean historicalRead)
        throws IOException
    {
        object.setNarrationId(readInt(st));
        object.setName(st.nextStringToken());
        // The long token, read with a lower bound of 0, is passed to the Date constructor and so
        // is taken as milliseconds since the epoch.
        object.setUpdateTime(new Date(readValidateLong(st, 0l, null)));

        String code = st.nextStringToken();

        if (!StringTranslations.isValidLanguageCode(code))
        {
            // By this point the id, name and update time are already set on the passed object, so
            // it is left partly filled when the exception propagates.
            throw new ServerCommunicationException();
        }

        object.setLanguageCode(code);

        return object;
    }
}
