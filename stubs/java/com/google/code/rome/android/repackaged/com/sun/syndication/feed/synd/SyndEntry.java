/*
 * Stand-in for the repackaged ROME class
 * com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry, which is not
 * available: a thin wrapper that hands on to the served com.rometools.rome SyndEntry.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One entry of a feed.
 */
public class SyndEntry {

    private final com.rometools.rome.feed.synd.SyndEntry entry;

    SyndEntry(com.rometools.rome.feed.synd.SyndEntry entry) {
        this.entry = entry;
    }

    /**
     * @return the entry's title
     */
    public String getTitle() {
        return entry.getTitle();
    }

    /**
     * @return the entry's publication date, or null
     */
    public Date getPublishedDate() {
        return entry.getPublishedDate();
    }

    /**
     * @return the entry's URI
     */
    public String getUri() {
        return entry.getUri();
    }

    /**
     * @return the entry's description, or null if it has none
     */
    public SyndContentImpl getDescription() {
        return entry.getDescription() == null ? null : new SyndContentImpl(entry.getDescription());
    }

    /**
     * @return the entry's contents, in feed order
     */
    public List<SyndContentImpl> getContents() {
        // A fresh list of fresh wrappers per call, so edits never reach the entry; ROME's
        // getContents returns the entry's own list.
        List<SyndContentImpl> contents = new ArrayList<SyndContentImpl>();
        for (com.rometools.rome.feed.synd.SyndContent content : entry.getContents()) {
            contents.add(new SyndContentImpl(content));
        }
        return contents;
    }
}
