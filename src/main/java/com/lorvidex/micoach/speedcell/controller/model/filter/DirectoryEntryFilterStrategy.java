package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.List;

/**
 * Describes a strategy of filtering directories.
 */
public interface DirectoryEntryFilterStrategy {

    /**
     * @param directoryEntries
     *            list of unfiltered entries of DE type.
     * @return a filtered list of entries
     */
    List<DirectoryEntry> filter(final List<DirectoryEntry> directoryEntries);
}
