/*
 * Holds a list of movement info entries alongside a format version constant; the list is null
 * until setMoveInfoTable is called and is kept by reference.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import java.util.List;

public class SfMovementInfoTable {

    public static final int MOVEMENT_INFO_TABLE_FORMAT_VERSION_V1 = 1;

    private List<SfMovementInfoEntry> moveInfoTable;

    public SfMovementInfoTable() {
    }

    public void setMoveInfoTable(List<SfMovementInfoEntry> moveInfoTable) {
        this.moveInfoTable = moveInfoTable;
    }

    public List<SfMovementInfoEntry> getMoveInfoTable() {
        return moveInfoTable;
    }

}
