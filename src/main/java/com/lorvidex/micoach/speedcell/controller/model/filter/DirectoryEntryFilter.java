package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.List;

/**
 * this interface describes an object being able to filter directories and
 * return filtered list of them.
 */
public interface DirectoryEntryFilter {

    /**
     * Keeps the downloadable sessions.
     * 
     * @param directoryEntries
     *            unfiltered list of DE's
     * @return filtered list of DE's
     */
    List<DirectoryEntry> filterDownloadableSessions(List<DirectoryEntry> directoryEntries);

    /**
     * Keeps the downloadable sessions and summaries.
     * 
     * @param directoryEntries
     *            unfiltered list of DE's
     * @return filtered list of DE's
     */
    List<DirectoryEntry> filterDownloadableSessionsAndSummaries(List<DirectoryEntry> directoryEntries);

    /**
     * Keeps the downloadable sessions that have not been downloaded yet.
     * 
     * @param directoryEntries
     *            unfiltered list of DE's
     * @return filtered list of DE's
     */
    List<DirectoryEntry> filterNotDownloadedSessions(List<DirectoryEntry> directoryEntries);

    /**
     * Keeps the downloadable sessions and summaries that have not been downloaded yet.
     * 
     * @param directoryEntries
     *            unfiltered list of DE's
     * @return filtered list of DE's
     */
    List<DirectoryEntry> filterNotDownloadedSessionsAndSummaries(List<DirectoryEntry> directoryEntries);
}
