/*
 * Holds narration descriptions persisted as "narration_descrip_list.dat" through the generic list
 * store, shared as a singleton, and answers three lookups by narration id. Each lookup scans the
 * list in order, skips null entries and stops at the first match, so with duplicate ids the
 * earliest entry wins. The text lookups return an empty string when nothing matches or the field
 * is null; the update-time lookup returns null instead.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

@Deprecated
@Singleton
public class NarrationDescriptionListStore extends GenericObjectListStore<NarrationDescription>
{
    private static final String kNarrationDescriptionListStoreName = "narration_descrip_list.dat";

    @Inject
    public NarrationDescriptionListStore(FilePathProvider client) throws RecordStoreException
    {
        super(client, kNarrationDescriptionListStoreName, new ArrayList<NarrationDescription>());
    }

    @Override
    public NarrationDescription createObject()
    {
        return new NarrationDescription();
    }

    /**
     * Returns the name of the first description with this id; "" covers both no match and a null
     * name, so a caller cannot tell the two apart.
     */
    public String getNarrationNameFromNarrationID(int narrationID)
    {
        String narrName = "";

        List<NarrationDescription> narrList = getObjectList();

        // A null list is treated like an empty one and gives the default result.
        if(narrList != null)
        {
            for(int idx = 0; idx < narrList.size(); idx++)
            {
                NarrationDescription nd = narrList.get(idx);

                if(nd != null)
                {
                    if(nd.getNarrationId() == narrationID)
                    {
                        // Found the matching item
                        
                        narrName = nd.getName();
                        if(narrName == null) { narrName = ""; }
                        
                        break;
                    }
                }
            }
        }

        return narrName;
    }

    /**
     * Uses the same search as the name lookup; a missing description or a null language code gives
     * "".
     */
    public String getNarrationLanguageFromNarrationID(int narrationID)
    {
        String narrLangCode = "";

        List<NarrationDescription> narrList = getObjectList();

        if(narrList != null)
        {
            for(int idx = 0; idx < narrList.size(); idx++)
            {
                NarrationDescription nd = narrList.get(idx);

                if(nd != null)
                {
                    if(nd.getNarrationId() == narrationID)
                    {
                        // Found the matching item
                        
                        narrLangCode = nd.getLanguageCode();
                        if(narrLangCode == null) { narrLangCode = ""; }
                        
                        break;
                    }
                }
            }
        }

        return narrLangCode;
    }

    /**
     * Unlike the text lookups, a missing description gives null here, as does a matching
     * description whose update time is null.
     */
    public Date getNarrationUpdateTimeFromNarrationID(int narrationID)
    {
        Date updateTime = null;

        List<NarrationDescription> narrList = getObjectList();

        if(narrList != null)
        {
            for(int idx = 0; idx < narrList.size(); idx++)
            {
                NarrationDescription nd = narrList.get(idx);

                if(nd != null)
                {
                    if(nd.getNarrationId() == narrationID)
                    {
                        // Found the matching item
                        updateTime = nd.getUpdateTime();
                        
                        break;
                    }
                }
            }
        }

        return updateTime;
    }
}
