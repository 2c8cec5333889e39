/*
 * Selects summary entries that are downloadable but not yet downloaded by chaining three injected
 * filters. The summary filter runs first, the downloadable filter narrows its result, and then
 * every entry that the downloaded filter keeps from that set is removed.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

/**
 * Filters summaries which are not downloaded.
 */
public class NotDownloadedSummaryFilter implements DirectoryEntryFilterStrategy {

    private DirectoryEntryFilterStrategy downloadableFilter;
    private DirectoryEntryFilterStrategy downloadedFilter;
    private DirectoryEntryFilterStrategy summaryFilter;

    /**
     * Constructor.
     * 
     * @param downloadableFilter DirectoryEntryFilterStrategy
     * @param downloadedFilter DirectoryEntryFilterStrategy
     * @param summaryFilter DirectoryEntryFilterStrategy
     */
    @Inject
    public NotDownloadedSummaryFilter(@Downloadable DirectoryEntryFilterStrategy downloadableFilter,
            @Downloaded DirectoryEntryFilterStrategy downloadedFilter, @Summary DirectoryEntryFilterStrategy summaryFilter) {
        this.downloadableFilter = downloadableFilter;
        this.downloadedFilter = downloadedFilter;
        this.summaryFilter = summaryFilter;
    }

    @Override
    public List<DirectoryEntry> filter(List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> notDownloadedSummaries = new LinkedList<DirectoryEntry>();

        // The summary filter runs first, so the downloadable filter only ever sees summaries.
        notDownloadedSummaries.addAll(downloadableFilter.filter(summaryFilter.filter(directoryEntries)));

        // removeAll drops every element equal to one that the downloaded filter returns, so
        // duplicates of a downloaded entry go too.
        notDownloadedSummaries.removeAll(downloadedFilter.filter(notDownloadedSummaries));

        return notDownloadedSummaries;
    }

}
