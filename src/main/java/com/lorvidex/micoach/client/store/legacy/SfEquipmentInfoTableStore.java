package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfEquipmentInfoTable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.rms.RecordStoreException;

/**
 * The Class SfEquipmentInfoTableStore. Used to keep the list of all supported
 * smartfusion equipment
 */
@Deprecated
public class SfEquipmentInfoTableStore extends BaseStore {

    /**
     * The Constant kDefaultIndexTableStoreName.
     */
    public static final String kDefaultIndexTableStoreName = "mi_equip_info.dat";

    private final SfEquipmentInfoTable entity = new SfEquipmentInfoTable();

    /**
     * {@inheritDoc}
     */
    @Override
    protected void writeToStream(DataOutputStream stream) throws IOException {
        // Write the version field
        stream.writeInt(1);

        // The entry count precedes the entries so the reader knows how many to unserialize.
        stream.writeInt(entity.getEquipTable().size());

        for (int i = 0; i < entity.getEquipTable().size(); i++) {
            SfEquipmentEntry equipEntry = entity.getEquipTable().get(i);
            equipEntry.serialize(stream);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void readFromStream(DataInputStream stream) throws IOException {
        // Version field is read and ignored; every file is parsed as the single layout
        // writeToStream produces.
        stream.readInt();
        int numItems;

        // A fresh list replaces the old one so a reload does not append to entries already in
        // memory.
        entity.setEquipTable(new ArrayList<SfEquipmentEntry>());

        numItems = stream.readInt();
        for (int i = 0; i < numItems; i++) {
            SfEquipmentEntry nextEntry = new SfEquipmentEntry();
            nextEntry.unserialize(stream);

            (entity.getEquipTable()).add(nextEntry);
        }
    }

    /**
     * The Constructor.
     * 
     * @param client
     *            the client
     * @param storeName
     *            the data store name
     * @param clean
     *            the flag indicating whether to create new empty table on the
     *            device
     * @throws RecordStoreException
     *             the record store exception
     */
    public SfEquipmentInfoTableStore(FilePathProvider client, String storeName, boolean clean)
        throws RecordStoreException {
        // The clean flag is accepted but not passed to the base store here, unlike the sibling
        // stores.
        super(client, storeName);
        // Initialize the table
        entity.setEquipTable(new ArrayList<SfEquipmentEntry>());

        // Create our data restore file
        this.createDataStoreFile();
    }

    /**
     * The Constructor.
     * 
     * @param clientsService
     *            the clients service
     * @throws RecordStoreException
     *             the record store exception
     */
    @Inject
    public SfEquipmentInfoTableStore(FilePathProvider clientsService) throws RecordStoreException {
        this(clientsService, kDefaultIndexTableStoreName, false);
    }

    /**
     * @return the entity
     */
    public SfEquipmentInfoTable getEntity() {
        return entity;
    }

    /**
     * Removes the equipment table file.
     */
    public void removeEquipmentTableFile() {
        removeStoreFile();
    }

    /**
     * Appends the equipment entry to table.
     * 
     * @param entry
     *            the entry
     */
    public void appendEquipmentEntryToTable(SfEquipmentEntry entry) {
        entity.getEquipTable().add(entry);
    }

    /**
     * Find equipment entry by id.
     * 
     * @param id
     *            the id
     * @return the sf equipment entry
     */
    public SfEquipmentEntry findEquipmentEntryByID(int id) {
        // Binary search: the table must be sorted by ascending equipment id, or entries can be
        // missed. On an empty table the range is 0 to -1 and null is returned at once.
        return searchTable(id, 0, entity.getEquipTable().size() - 1);

    }

    /**
     * Search table.
     * 
     * @param id
     *            the id
     * @param startIdx
     *            the start idx
     * @param endIdx
     *            the end idx
     * @return the sf equipment entry
     */
    private SfEquipmentEntry searchTable(int id, int startIdx, int endIdx) {

        SfEquipmentEntry entry = null;

        // Boundary condition check
        if (endIdx < startIdx) {
            entry = null;
        }
        else {
            // Start searching in the middle
            int midIdx = ((endIdx - startIdx) / 2) + startIdx;
            SfEquipmentEntry entry1 = entity.getEquipTable().get(midIdx);

            // Entries with equal ids are not disambiguated: whichever duplicate the search lands
            // on first is returned.
            if (entry1.getEquipmentId() > id) {
                // Go left
                entry = searchTable(id, startIdx, midIdx - 1);
            }
            else if (entry1.getEquipmentId() < id) {
                // Go right
                entry = searchTable(id, midIdx + 1, endIdx);
            }
            else {
                // Item found
                entry = entry1;
            }
        }

        return entry;
    }

}
