/*
 * Picks the about-tips entry that matches the device language from the full list held by the
 * parent store. The language code is fetched on every call, and "uk" is mapped to "us" before
 * comparing. The list is scanned in store order until the first entry whose language code is equal
 * to it. No match, including an empty list, gives null.
 */
package com.lorvidex.micoach.persistency.marketing;

import com.lorvidex.micoach.client.store.domain.marketing.AboutTipsContent;
import com.lorvidex.micoach.client.store.legacy.AboutTipsContentListStore;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.LegacyEntityListService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.Iterator;
import java.util.List;

/**
 * {@link AboutTipsService} implementation.
 * 
 *
 */
public class LegacyAboutTipsService extends LegacyEntityListService<AboutTipsContent> implements AboutTipsService {

	private LanguageCodeProvider languageCodeProvider;
	
    /**
     * Default constructor.
     * 
     * @param languageCodeProvider the service used to retrieve the language code used by this service
     * @param parentStore the parent store for entity persistence
     */
    @Inject
    public LegacyAboutTipsService(LanguageCodeProvider languageCodeProvider, AboutTipsContentListStore parentStore) {
        super(parentStore);
        this.languageCodeProvider = languageCodeProvider;
        
    }

	@Override
	public AboutTipsContent getAboutTips() throws DataAccessException {
		List<AboutTipsContent> objectList = getParentStore().getObjectList();
		return getAboutTipsForCurrentLanguage(objectList);
	}
	
	private AboutTipsContent getAboutTipsForCurrentLanguage(List<AboutTipsContent> objectList) {
		String languageCode = getAboutTipsLanguageCode();
		Iterator<AboutTipsContent> iterator = objectList.iterator();
		AboutTipsContent result = null;
		// Stops at the first match, so if two entries share a language code, the earlier one in
		// the store's list wins.
		while(result == null && iterator.hasNext()) {
			AboutTipsContent next = iterator.next();
			if(languageCode.equals(next.getLangCode())) {
				result = next;
			}
		}
		return result;
	}

	private String getAboutTipsLanguageCode() {
		String languageCode = languageCodeProvider.getLanguageCode();
		// A compareTo result of 0 means the strings are equal. Example: a provider code of "uk"
		// makes the scan look for "us", while "de" is used as given.
		return languageCode.compareTo("uk") == 0 ? "us" : languageCode;
	}

}
