/*
 * Stand-in for the repackaged ROME class
 * com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndContentImpl, which is
 * not available: a thin wrapper that hands on to the served com.rometools.rome SyndContent.
 */
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

/**
 * A piece of entry content or description.
 */
public class SyndContentImpl {

    private final com.rometools.rome.feed.synd.SyndContent content;

    /**
     * Not publicly constructible and without setters, unlike ROME's SyndContentImpl.
     */
    SyndContentImpl(com.rometools.rome.feed.synd.SyndContent content) {
        this.content = content;
    }

    /**
     * @return the content text (HTML for HTML content)
     */
    public String getValue() {
        return content.getValue();
    }
}
