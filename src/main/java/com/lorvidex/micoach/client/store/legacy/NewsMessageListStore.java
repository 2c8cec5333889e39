/*
 * Persists NewsMessage objects through the generic list store under a fixed file name, sorting the
 * list with UtilsVector before every save. It also hands out active messages one per call in
 * rotation. A cursor kept between calls walks the list, wraps at the end and skips messages whose
 * expiration date is not after the current time.
 */
package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.marketing.NewsMessage;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.utils.UtilsVector;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

@Deprecated
public class NewsMessageListStore extends GenericObjectListStore<NewsMessage> {
	private static final String NEWS_MESSAGE_LIST_STORE_NAME = "news_message_list.dat";
	
	/**
	 * Rotation cursor; it may exceed the list size after items are removed, and the wrap check in
	 * getNextEnumeratedNewsItem absorbs that.
	 */
	private int enumerationNextId = 0; 
	private TimeProvider timeProvider;
	
	@Inject
	public NewsMessageListStore(FilePathProvider filePathProvider, TimeProvider timeProvider) throws RecordStoreException {
		super(filePathProvider, NEWS_MESSAGE_LIST_STORE_NAME, new ArrayList<NewsMessage>());
		this.timeProvider = timeProvider;
		resetNewsEnumeration();
	}

	@Override
	public NewsMessage createObject() {
		return new NewsMessage();
	}

	@Override
	public void saveData() throws RecordStoreException {
		UtilsVector.vectorSort(getObjectList(), true);		
		
		super.saveData();
	}

	public void resetNewsEnumeration() {
		enumerationNextId = 0;
	}

	/**
	 * Returns the next active message in the news list. If there are no messages, returns an empty string "" 
	 * @return String Next active news message
	 */
	public String getNextEnumeratedNewsItem() {
		String newsItem = "";
		List<NewsMessage> newsItems = getObjectList();
		if (newsItems != null) {
			int numNewsItems = newsItems.size();
			if (numNewsItems > 0) {
				// Each item is tried at most once per call; with three items, the cursor at 2 and
				// item 2 expired, item 0 is returned and the cursor moves to 1. If every item has
				// expired, the result is the empty string.
				for (int numConsidered = 0;numConsidered < numNewsItems;numConsidered++) {
					if (enumerationNextId >= numNewsItems) {
						enumerationNextId = 0;
					}
					NewsMessage item = newsItems.get(enumerationNextId);
					enumerationNextId++;
					long now = timeProvider.now();
					if (item.getExpirationDate() > now) {
						newsItem = item.getMessage();
						break;
					}
				}
			}
		}
		return newsItem;
	}
}
