/*
 * Keeps only the entries whose file type equals the session code, in input order, and returns them
 * in a new list. The input list is left untouched, and an empty input gives an empty list.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * Filter for session directory entries, based on file type = 4
 */
public class SessionFilter implements DirectoryEntryFilterStrategy {

    /**
     * Matched by exact int equality against getFileType(); 0x4 is 4 decimal.
     */
    private static final int SESSION_FILE_TYPE = 0x4;

    @Override
    public List<DirectoryEntry> filter(List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> filteredDirectoryEntries = new LinkedList<DirectoryEntry>();

        for (DirectoryEntry directoryEntry : directoryEntries) {
            if (directoryEntry.getFileType() == SESSION_FILE_TYPE) {
                filteredDirectoryEntries.add(directoryEntry);
            }
        }

        return filteredDirectoryEntries;
    }

}
