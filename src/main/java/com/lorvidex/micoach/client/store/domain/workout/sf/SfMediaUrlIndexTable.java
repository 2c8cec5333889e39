/*
 * Holds a list of media url entries alongside a format version constant; the list is null until
 * setUrlTable is called.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import java.util.List;

public class SfMediaUrlIndexTable {
    public static final int INDEX_TABLE_FORMAT_VERSION_V1 = 1;

    private List<SfMediaUrlEntry> urlTable;

    public SfMediaUrlIndexTable() {

    }

    public void setUrlTable(List<SfMediaUrlEntry> urlTable) {
        this.urlTable = urlTable;
    }

    public List<SfMediaUrlEntry> getUrlTable() {
        return urlTable;
    }

}
