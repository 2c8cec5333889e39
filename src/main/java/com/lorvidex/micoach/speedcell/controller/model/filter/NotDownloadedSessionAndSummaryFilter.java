/*
 * Narrows a listing to the downloadable entries that also pass the size strategy, then removes
 * those the downloaded strategy reports. It returns the summary picks followed by the session
 * picks from what remains. The removal works on a private copy, so neither the input nor the lists
 * returned by the strategies are changed.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

/**
 * Combines the downloadable, size, downloaded, summary and session filters: keeps the downloadable summaries followed
 * by the downloadable sessions that have not been downloaded yet.
 */
public class NotDownloadedSessionAndSummaryFilter implements DirectoryEntryFilterStrategy {

    private DirectoryEntryFilterStrategy downloadableFilter;

    private DirectoryEntryFilterStrategy downloadedFilter;

    private DirectoryEntryFilterStrategy summaryFilter;

    private DirectoryEntryFilterStrategy sessionFilter;

    private DirectoryEntryFilterStrategy sizeFilter;

    @Inject
    public NotDownloadedSessionAndSummaryFilter(
            @Downloadable final DirectoryEntryFilterStrategy downloadableFilter,
            @Downloaded final DirectoryEntryFilterStrategy downloadedFilter,
            @Summary final DirectoryEntryFilterStrategy summaryFilter,
            @Session final DirectoryEntryFilterStrategy sessionFilter,
            @Size final DirectoryEntryFilterStrategy sizeFilter) {

        this.downloadableFilter = downloadableFilter;
        this.downloadedFilter = downloadedFilter;
        this.summaryFilter = summaryFilter;
        this.sessionFilter = sessionFilter;
        this.sizeFilter = sizeFilter;
    }

    @Override
    public List<DirectoryEntry> filter(final List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> notDownloaded = new LinkedList<DirectoryEntry>();
        List<DirectoryEntry> notDownloadedSessionsAndSummaries = new LinkedList<DirectoryEntry>();
        // Downloadable runs before size, so the size strategy sees only downloadable entries.
        notDownloaded.addAll(sizeFilter.filter(downloadableFilter.filter(directoryEntries)));
        // There is no not-downloaded strategy, so the downloaded subset is found and subtracted.
        // removeAll drops every element equal to one in that subset and keeps the rest in order:
        // [S1, M1, S2] with S2 already downloaded leaves [S1, M1].
        notDownloaded.removeAll(downloadedFilter.filter(notDownloaded));
        // Summaries come before sessions here, the reverse of DownloadableSessionAndSummaryFilter,
        // so a remaining [S1, M1] gives [M1, S1].
        notDownloadedSessionsAndSummaries.addAll(summaryFilter.filter(notDownloaded));
        notDownloadedSessionsAndSummaries.addAll(sessionFilter.filter(notDownloaded));
        return notDownloadedSessionsAndSummaries;
    }
}
