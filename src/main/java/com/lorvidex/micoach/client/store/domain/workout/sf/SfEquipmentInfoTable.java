/*
 * Holds a list of equipment entries alongside a format version constant; the list is null until
 * setEquipTable is called and is stored by reference.
 */
package com.lorvidex.micoach.client.store.domain.workout.sf;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;

import java.util.List;

public class SfEquipmentInfoTable {
    public static final int EQUIPMENT_TABLE_FORMAT_VERSION_V1 = 1;

    private List<SfEquipmentEntry> equipTable;

    public SfEquipmentInfoTable() {
    }

    public void setEquipTable(List<SfEquipmentEntry> fEquipTable) {
        equipTable = fEquipTable;
    }

    public List<SfEquipmentEntry> getEquipTable() {
        return equipTable;
    }

}
