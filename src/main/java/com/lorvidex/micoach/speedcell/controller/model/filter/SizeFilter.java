/*
 * Keeps only the entries whose file size is strictly greater than zero, in input order, and
 * returns them in a new list. Entries with a zero or negative size are dropped.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.LinkedList;
import java.util.List;

/**
 * Filter for file size.
 */
public class SizeFilter implements DirectoryEntryFilterStrategy {

    @Override
    public List<DirectoryEntry> filter(List<DirectoryEntry> directoryEntries) {
        List<DirectoryEntry> filteredDirectoryEntries = new LinkedList<DirectoryEntry>();

        for (DirectoryEntry directoryEntry : directoryEntries) {
            if (directoryEntry.getFileSize() > 0) {
                filteredDirectoryEntries.add(directoryEntry);
            }
        }

        return filteredDirectoryEntries;
    }

}
