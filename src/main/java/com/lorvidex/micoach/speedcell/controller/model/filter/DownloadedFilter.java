/*
 * Keeps, in input order, each entry whose isAlreadyDownloaded() is true, in a new list. The
 * composites use its result as the set to remove, not the set to keep.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps only the entries that have already been downloaded.
 */
public class DownloadedFilter implements DirectoryEntryFilterStrategy {

    @Override
    public List<DirectoryEntry> filter(final List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> filteredDirectoryEntries = new LinkedList<DirectoryEntry>();
        // An empty input gives an empty list; a null list or a null element throws
        // NullPointerException.
        for (DirectoryEntry directoryEntry : directoryEntries) {
            if (directoryEntry.isAlreadyDownloaded()) {
                filteredDirectoryEntries.add(directoryEntry);
            }
        }
        return filteredDirectoryEntries;
    }
}
