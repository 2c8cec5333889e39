/*
 * Loads the blog feed from the injected address on a background thread and passes it to the
 * adapter given to setListAdapter, which must be called before populate. The last feed read is
 * kept in a static field shared by every instance, so a later populate(true) can show it without
 * network access. readFeed can also be called on its own: it blocks on the network and throws on
 * any read or parse failure.
 */
package com.lorvidex.micoach.blogreader.service;

import android.os.AsyncTask;

import com.lorvidex.micoach.blogreader.view.adapter.FeedListAdapter;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;
import com.rometools.rome.io.SyndFeedInput;
import com.rometools.rome.io.XmlReader;

import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Reads the blog feed in the background and hands it to the list adapter.
 */
public class FeedListPopulator {

    /** The feed last read, kept for the next screen that may use it. */
    private static SyndFeed cachedFeed;

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    @Named("miCoachBlogUrl")
    private Provider<String> blogUrlProvider;

    private FeedListAdapter listAdapter;

    /**
     * Reads the feed at the given address.
     *
     * @param url the feed's address
     * @return the feed
     * @throws Exception when the feed can not be read or parsed
     */
    public static SyndFeed readFeed(String url) throws Exception {
        // The reader is closed in finally, so the connection is released whether building succeeds
        // or throws. If opening the URL fails, that happens before the try, when there is nothing
        // to close yet.
        XmlReader reader = new XmlReader(new URL(url));
        try {
            return new SyndFeed(new SyndFeedInput().build(reader));
        } finally {
            reader.close();
        }
    }

    /**
     * @param listAdapter the adapter that gets the feed
     */
    public void setListAdapter(FeedListAdapter listAdapter) {
        this.listAdapter = listAdapter;
    }

    /**
     * Fills the adapter with the feed.
     *
     * @param useCache true to show the feed read before, if any, without reading it again
     */
    public void populate(boolean useCache) {
        // Before any successful read the cache is null, so populate(true) falls through to a
        // network read.
        if (useCache && cachedFeed != null) {
            listAdapter.setSyndFeed(cachedFeed);
            return;
        }
        // The address is resolved on the calling thread before the task starts, so the provider is
        // never called from the background thread.
        final String url = blogUrlProvider.get();
        new AsyncTask<Void, Void, SyndFeed>() {
            @Override
            protected SyndFeed doInBackground(Void... params) {
                try {
                    return readFeed(url);
                } catch (Exception e) {
                    // Every failure is logged and turned into null, so it never reaches the UI
                    // thread as an exception.
                    logger.warn("Can not read the blog feed " + url, e);
                    return null;
                }
            }

            @Override
            protected void onPostExecute(SyndFeed feed) {
                // A failed read leaves both the cache and the adapter's current list as they were.
                if (feed != null) {
                    cachedFeed = feed;
                    listAdapter.setSyndFeed(feed);
                }
            }
        }.execute();
    }
}
