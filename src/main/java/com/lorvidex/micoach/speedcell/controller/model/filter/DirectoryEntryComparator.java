package com.lorvidex.micoach.speedcell.controller.model.filter;

import com.lorvidex.micoach.speedcell.controller.model.DirectoryEntry;

import java.util.Comparator;

/**
 * Orders directory entries by file index, then file type, then file size.
 */
public class DirectoryEntryComparator implements Comparator<DirectoryEntry> {

    @Override
    public int compare(final DirectoryEntry de1, final DirectoryEntry de2) {
        // This starting value is always overwritten by one of the branches below.
        int compareResult = -1;

        // we sort by FileIndex, then FileType, then FileSize
        if (de1.getFileIndex() < de2.getFileIndex()) {
            compareResult = -1;
        } else if (de1.getFileIndex() > de2.getFileIndex()) {
            compareResult = 1;
        } else {
            // FileIndex is the same
            if (de1.getFileType() < de2.getFileType()) {
                compareResult = -1;
            } else if (de1.getFileType() > de2.getFileType()) {
                compareResult = 1;
            } else {
                // FileType is the same
                if (de1.getFileSize() < de2.getFileSize()) {
                    compareResult = -1;
                } else if (de1.getFileSize() > de2.getFileSize()) {
                    compareResult = 1;
                } else {
                    // Files are the same
                    compareResult = 0;
                }
            }
        }

        return compareResult;
    }
}
