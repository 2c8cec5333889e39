/*
 * Keeps, in input order, each entry whose isCanDownload() is true, building a new list and leaving
 * the input unchanged.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * Keeps only the entries that can be downloaded.
 */
public class DownloadableFilter implements DirectoryEntryFilterStrategy {

    @Override
    public List<DirectoryEntry> filter(final List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> filteredDirectoryEntries = new LinkedList<DirectoryEntry>();
        // An empty input gives an empty list; a null list or a null element throws
        // NullPointerException.
        for (DirectoryEntry directoryEntry : directoryEntries) {
            if (directoryEntry.isCanDownload()) {
                filteredDirectoryEntries.add(directoryEntry);
            }
        }
        return filteredDirectoryEntries;
    }
}
