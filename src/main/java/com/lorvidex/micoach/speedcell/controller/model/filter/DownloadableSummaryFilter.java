/*
 * Keeps the entries that pass the summary strategy and then the downloadable strategy, copying the
 * result into a new list. Unlike the session composites, it applies no size strategy.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

/**
 * Combines the summary and downloadable filters to keep the downloadable summaries.
 */
public class DownloadableSummaryFilter implements DirectoryEntryFilterStrategy {

    private DirectoryEntryFilterStrategy downloadableFilter;

    private DirectoryEntryFilterStrategy summaryFilter;

    @Inject
    public DownloadableSummaryFilter(
            @Downloadable final DirectoryEntryFilterStrategy downloadableFilter,
            @Summary final DirectoryEntryFilterStrategy summaryFilter) {

        this.downloadableFilter = downloadableFilter;
        this.summaryFilter = summaryFilter;
    }

    @Override
    public List<DirectoryEntry> filter(final List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> downloadableSummaries = new LinkedList<DirectoryEntry>();
        // Summary runs first, so the downloadable check only looks at summaries; if the summary
        // strategy keeps nothing, the result is an empty list.
        downloadableSummaries.addAll(downloadableFilter.filter(summaryFilter.filter(directoryEntries)
                        ));
        return downloadableSummaries;
    }
}
