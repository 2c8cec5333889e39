/*
 * Keeps only the entries whose file type equals the summary code, in input order, and returns them
 * in a new list. An empty input gives an empty list, and the input is not changed.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * Filter for summary directory entries, based on file type = 20
 */
public class SummaryFilter implements DirectoryEntryFilterStrategy {

    /**
     * Matched by exact int equality against getFileType(); 0x14 is 20 decimal.
     */
    private static final int SUMMARY_FILE_TYPE = 0x14;

    @Override
    public List<DirectoryEntry> filter(List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> filteredDirectoryEntries = new LinkedList<DirectoryEntry>();

        for (DirectoryEntry directoryEntry : directoryEntries) {
            if (directoryEntry.getFileType() == SUMMARY_FILE_TYPE) {
                filteredDirectoryEntries.add(directoryEntry);
            }
        }

        return filteredDirectoryEntries;
    }

}
