/*
 * Builds the directory filter from the module's injector and runs each filter over one fixed
 * directory. Every other entry differs from newSession in exactly one constructor argument. So
 * each expected list shows which differences a filter drops and which it keeps.
 */
package com.lorvidex.micoach.speedcell.controller.model.filter;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import com.google.inject.Guice;
import com.lorvidex.micoach.speedcell.controller.inject.SpeedCellControllerModule;
import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

/** The stride cell's directory filters as its module joins them: sessions (type 4), summaries (type 20), size, flags. */
public class DirectoryFiltersTest {

    /**
     * Built from SpeedCellControllerModule, so the test covers how the module joins the filters,
     * not just one filter class.
     */
    private final DirectoryEntryFilter filter =
            Guice.createInjector(new SpeedCellControllerModule()).getInstance(DirectoryEntryFilter.class);

    private final DirectoryEntry newSession = new DirectoryEntry(1, 4, 100, true, false);
    private final DirectoryEntry oldSession = new DirectoryEntry(2, 4, 100, true, true);
    private final DirectoryEntry emptySession = new DirectoryEntry(3, 4, 0, true, false);
    private final DirectoryEntry lockedSession = new DirectoryEntry(4, 4, 100, false, false);
    private final DirectoryEntry summary = new DirectoryEntry(5, 20, 40, true, false);
    private final DirectoryEntry other = new DirectoryEntry(6, 9, 40, true, false);
    private final List<DirectoryEntry> directory =
            Arrays.asList(newSession, oldSession, emptySession, lockedSession, summary, other);

    @Test
    public void downloadableKeepsNonEmptyDownloadableEntriesOfTheirType() {
        // The empty, locked and other-type entries drop out, and directory order is kept.
        assertEquals(Arrays.asList(newSession, oldSession), filter.filterDownloadableSessions(directory));
        assertEquals(Arrays.asList(newSession, oldSession, summary),
                filter.filterDownloadableSessionsAndSummaries(directory));
    }

    @Test
    public void notDownloadedDropsTheAlreadyDownloaded() {
        assertEquals(Arrays.asList(newSession), filter.filterNotDownloadedSessions(directory));
        // The joined not-downloaded filter returns summaries ahead of sessions, unlike the
        // downloadable one above, so the expected order is summary first.
        assertEquals(Arrays.asList(summary, newSession), filter.filterNotDownloadedSessionsAndSummaries(directory));
    }
}
