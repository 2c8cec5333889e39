/*
 * Keeps the entries that pass the session, downloadable and size strategies in turn, each pass
 * feeding the next, and copies the final result into a new LinkedList.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

/**
 * Combines the session, downloadable and size filters to keep the downloadable sessions.
 */
public class DownloadableSessionFilter implements DirectoryEntryFilterStrategy {

    private DirectoryEntryFilterStrategy downloadableFilter;

    private DirectoryEntryFilterStrategy sessionFilter;

    private DirectoryEntryFilterStrategy sizeFilter;

    @Inject
    public DownloadableSessionFilter(
            @Downloadable final DirectoryEntryFilterStrategy downloadableFilter,
            @Session final DirectoryEntryFilterStrategy sessionFilter,
            @Size final DirectoryEntryFilterStrategy sizeFilter) {

        this.downloadableFilter = downloadableFilter;
        this.sessionFilter = sessionFilter;
        this.sizeFilter = sizeFilter;
    }

    @Override
    public List<DirectoryEntry> filter(final List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> downloadableSessions = new LinkedList<DirectoryEntry>();
        // The innermost call runs first: session, then downloadable, then size, so each later
        // strategy sees only what the earlier ones kept. Copying into a new list means the caller
        // owns the result even if a strategy returned a shared list.
        downloadableSessions.addAll(sizeFilter.filter(downloadableFilter.filter(sessionFilter
                .filter(directoryEntries))));
        return downloadableSessions;
    }
}
