/*
 * Stand-in for the repackaged ROME class
 * com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed, which is not
 * available: a thin wrapper over a feed read with the served com.rometools.rome
 * (com.rometools.rome.io.SyndFeedInput).
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.List;

/**
 * A syndication feed.
 */
public class SyndFeed {

    private final com.rometools.rome.feed.synd.SyndFeed feed;

    /**
     * Wraps a feed read with com.rometools.rome.
     *
     * @param feed the feed
     */
    public SyndFeed(com.rometools.rome.feed.synd.SyndFeed feed) {
        this.feed = feed;
    }

    /**
     * @return the feed's entries, in feed order
     */
    public List<SyndEntry> getEntries() {
        // A fresh list per call; ROME's getEntries returns the feed's own list.
        List<SyndEntry> entries = new ArrayList<SyndEntry>();
        for (com.rometools.rome.feed.synd.SyndEntry entry : feed.getEntries()) {
            entries.add(new SyndEntry(entry));
        }
        return entries;
    }
}
