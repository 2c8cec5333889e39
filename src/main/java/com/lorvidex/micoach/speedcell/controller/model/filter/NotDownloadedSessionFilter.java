/*
 * Keeps the sessions that pass the downloadable and size strategies, then drops the ones the
 * downloaded strategy reports. The result is a new list in input order.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

/**
 * Combines the session, downloadable, size and downloaded filters to keep the downloadable sessions that have not
 * been downloaded yet.
 */
public class NotDownloadedSessionFilter implements DirectoryEntryFilterStrategy {

    private DirectoryEntryFilterStrategy downloadableFilter;

    private DirectoryEntryFilterStrategy downloadedFilter;

    private DirectoryEntryFilterStrategy sessionFilter;

    private DirectoryEntryFilterStrategy sizeFilter;

    @Inject
    public NotDownloadedSessionFilter(
            @Downloadable final DirectoryEntryFilterStrategy downloadableFilter,
            @Downloaded final DirectoryEntryFilterStrategy downloadedFilter,
            @Session final DirectoryEntryFilterStrategy sessionFilter,
            @Size final DirectoryEntryFilterStrategy sizeFilter) {

        this.downloadableFilter = downloadableFilter;
        this.downloadedFilter = downloadedFilter;
        this.sessionFilter = sessionFilter;
        this.sizeFilter = sizeFilter;
    }

    @Override
    public List<DirectoryEntry> filter(final List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> notDownloadedSessions = new LinkedList<DirectoryEntry>();
        // The innermost call runs first: session, then downloadable, then size, so each later
        // strategy sees only what the earlier ones kept.
        notDownloadedSessions.addAll(
                sizeFilter.filter(
                        downloadableFilter.filter(
                                sessionFilter.filter(directoryEntries))));
        // The list is filtered against itself and the matches removed, because no strategy keeps
        // only the undownloaded entries: [S1, S2, S3] with S2 already downloaded becomes [S1, S3].
        // removeAll compares with equals, so an entry equal to a downloaded one is dropped too.
        // This runs on the copy, leaving the strategies' lists unchanged.
        notDownloadedSessions.removeAll(downloadedFilter.filter(notDownloadedSessions));
        return notDownloadedSessions;
    }
}
