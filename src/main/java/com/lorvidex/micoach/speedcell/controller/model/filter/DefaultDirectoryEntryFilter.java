/*
 * Routes each of the four DirectoryEntryFilter requests to one composite strategy, injected under
 * the matching binding annotation. It keeps no state beyond those four references, set once in the
 * constructor. Each method returns the list its strategy builds unchanged, so ordering, copying
 * and null handling are the strategy's.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;
import com.google.inject.Inject;

import java.util.List;

/**
 * Delegates each kind of filtering to its injected strategy.
 */
public class DefaultDirectoryEntryFilter implements DirectoryEntryFilter {

    private DirectoryEntryFilterStrategy downloadableSessionFilter;

    private DirectoryEntryFilterStrategy downloadableSessionAndSummaryFilter;

    private DirectoryEntryFilterStrategy notDownloadedSessionFilter;

    private DirectoryEntryFilterStrategy notDownloadedSessionAndSummaryFilter;

    /**
     * All four parameters share one type, so only the annotations tell them apart; swapping two
     * annotations would silently swap the behaviour of two methods.
     */
    @Inject
    public DefaultDirectoryEntryFilter(
            @DownloadableSession final DirectoryEntryFilterStrategy downloadableSessionFilter,
            @DownloadableSessionAndSummary final DirectoryEntryFilterStrategy downloadableSessionAndSummaryFilter,
            @NotDownloadedSession final DirectoryEntryFilterStrategy notDownloadedSessionFilter,
            @NotDownloadedSessionAndSummary final DirectoryEntryFilterStrategy notDownloadedSessionAndSummaryFilter) {

        this.downloadableSessionFilter = downloadableSessionFilter;
        this.downloadableSessionAndSummaryFilter = downloadableSessionAndSummaryFilter;
        this.notDownloadedSessionFilter = notDownloadedSessionFilter;
        this.notDownloadedSessionAndSummaryFilter = notDownloadedSessionAndSummaryFilter;
    }

    @Override
    public List<DirectoryEntry> filterDownloadableSessions(final List<DirectoryEntry> directoryEntries) {
        return downloadableSessionFilter.filter(directoryEntries);
    }

    @Override
    public List<DirectoryEntry> filterDownloadableSessionsAndSummaries(final List<DirectoryEntry> directoryEntries) {
        return downloadableSessionAndSummaryFilter.filter(directoryEntries);
    }

    @Override
    public List<DirectoryEntry> filterNotDownloadedSessions(final List<DirectoryEntry> directoryEntries) {
        // Goes through NotDownloadedSessionFilter, which runs the session, downloadable and size
        // passes and then drops what the downloaded strategy reports.
        return notDownloadedSessionFilter.filter(directoryEntries);
    }

    @Override
    public List<DirectoryEntry> filterNotDownloadedSessionsAndSummaries(final List<DirectoryEntry> directoryEntries) {
        // Unlike filterDownloadableSessionsAndSummaries, the bound strategy returns summaries
        // before sessions.
        return notDownloadedSessionAndSummaryFilter.filter(directoryEntries);
    }
}
