/*
 * Narrows a listing to the downloadable entries that also pass the size strategy. It then returns
 * the session picks followed by the summary picks, both taken from that same narrowed list. The
 * four strategies are injected by annotation, and the method keeps no state between calls.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

/**
 * Combines the downloadable, size, session and summary filters: keeps the downloadable sessions followed by the
 * downloadable summaries.
 */
public class DownloadableSessionAndSummaryFilter implements DirectoryEntryFilterStrategy {

    private DirectoryEntryFilterStrategy downloadableFilter;

    private DirectoryEntryFilterStrategy summaryFilter;

    private DirectoryEntryFilterStrategy sessionFilter;

    private DirectoryEntryFilterStrategy sizeFilter;

    @Inject
    public DownloadableSessionAndSummaryFilter(
            @Downloadable final DirectoryEntryFilterStrategy downloadableFilter,
            @Summary final DirectoryEntryFilterStrategy summaryFilter,
            @Session final DirectoryEntryFilterStrategy sessionFilter,
            @Size final DirectoryEntryFilterStrategy sizeFilter) {

        this.downloadableFilter = downloadableFilter;
        this.summaryFilter = summaryFilter;
        this.sessionFilter = sessionFilter;
        this.sizeFilter = sizeFilter;
    }

    @Override
    public List<DirectoryEntry> filter(final List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> downloadableSessionsAndSummaries = new LinkedList<DirectoryEntry>();
        List<DirectoryEntry> downloadable = new LinkedList<DirectoryEntry>();
        // Downloadable runs before size, so the size strategy only sees downloadable entries.
        // Copying into a fresh list means later passes never touch a list a strategy returned.
        downloadable.addAll(sizeFilter.filter(downloadableFilter.filter(directoryEntries)));
        // Sessions are added first, then summaries: a narrowed [S1, M1, S2], with S1 and S2 picked
        // as sessions and M1 as a summary, yields [S1, S2, M1]. An entry picked by both strategies
        // would appear twice.
        downloadableSessionsAndSummaries.addAll(sessionFilter.filter(downloadable));
        downloadableSessionsAndSummaries.addAll(summaryFilter.filter(downloadable));
        return downloadableSessionsAndSummaries;
    }
}
