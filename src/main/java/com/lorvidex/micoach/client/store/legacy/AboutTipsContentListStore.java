package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * @deprecated class is legacy RMS - use new DB version when available
 */
@Deprecated
public class AboutTipsContentListStore extends GenericObjectListStore<AboutTipsContent>
{
    /**
     * File name under the miCoach folder; changing it orphans previously saved content.
     */
    private static final String kAboutTipsContentListStoreName = "about_tips_list.dat";

    /**
     * @throws RecordStoreException re
     */
    @Inject
    public AboutTipsContentListStore(FilePathProvider filePathProvider) throws RecordStoreException
    {
        // The super constructor loads the file or creates it, so the store is populated once
        // construction returns.
        super(filePathProvider, kAboutTipsContentListStoreName, new ArrayList<AboutTipsContent>());
    }

    /**
     * @see com.lorvidex.micoach.client.store.legacy.GenericObjectListStore#createObject()
     */
    @Override
    public AboutTipsContent createObject()
    {
        return new AboutTipsContent();
    }

    /**
     * finds content for the specified language and returns it.
     * @param langCode lang code to search for
     * @return content for the specified language or null if not found
     */
    public AboutTipsContent findContentByLangCode(String langCode)
    {
        AboutTipsContent content = null;
        List<AboutTipsContent> objList = this.getObjectList();

        for (int idx = 0; idx < objList.size(); idx++)
        {
            AboutTipsContent nextEntry = objList.get(idx);
            if (nextEntry != null && langCode.compareTo(nextEntry.getLangCode()) == 0)
            {
                content = nextEntry;
                break;
            }
        }

        return content;
    }
}
