package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoTable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import javax.microedition.rms.RecordStoreException;

/**
 * The Class SfMovementInfoTableStore. Used to keep smartfusion movement info
 * database on device.
 */
@Singleton
@Deprecated
public class SfMovementInfoTableStore extends BaseStore {

    /**
     * The Constant kDefaultIndexTableStoreName.
     */
    public static final String kDefaultIndexTableStoreName = "mi_movement_info_.dat";

    private final SfMovementInfoTable entity = new SfMovementInfoTable();

    /**
     * {@inheritDoc}
     */
    @Override
	protected void writeToStream(DataOutputStream stream) throws IOException {
        // Write the version field
        stream.writeInt(1);

        stream.writeInt(entity.getMoveInfoTable().size());

        for (int i = 0; i < entity.getMoveInfoTable().size(); i++) {
            SfMovementInfoEntry infoEntry = entity.getMoveInfoTable().get(i);
            infoEntry.serialize(stream);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void readFromStream(DataInputStream stream) throws IOException {
        int numItems;
        stream.readInt();
        // A fresh list prevents a reload from stacking entries on top of existing ones.
        entity.setMoveInfoTable(new ArrayList<SfMovementInfoEntry>());

        numItems = stream.readInt();
        for (int i = 0; i < numItems; i++) {
            SfMovementInfoEntry nextEntry = new SfMovementInfoEntry();
            nextEntry.unserialize(stream);

            (entity.getMoveInfoTable()).add(nextEntry);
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
    public SfMovementInfoTableStore(FilePathProvider client, String storeName, boolean clean)
        throws RecordStoreException {
        super(client, storeName, clean);

        // Create our data restore file
        this.createDataStoreFile();
    }

    /**
     * The Constructor.
     * 
     * @param client
     *            the client
     * @throws RecordStoreException
     *             the record store exception
     */
    @Inject
    public SfMovementInfoTableStore(FilePathProvider client) throws RecordStoreException {
        this(client, kDefaultIndexTableStoreName, false);
    }

    /**
     *{@inheritDoc}
     */
    @Override
    protected void initialize() {
        // Starts with an empty list so writes and searches never see a null table before any data
        // is read.
        entity.setMoveInfoTable(new ArrayList<SfMovementInfoEntry>());
    }

    /**
     * Appends the movement info entry to table.
     * 
     * @param entry
     *            the entry
     */
    public void appendMovementInfoEntryToTable(SfMovementInfoEntry entry) {
        entity.getMoveInfoTable().add(entry);
    }

    /**
     * Find movement info entry by id.
     * 
     * @param id
     *            the id
     * @return the sf movement info entry
     */
    public SfMovementInfoEntry findMovementInfoEntryByID(int id) {
        // Binary search: the movement table must be sorted by ascending movement id. An empty
        // table yields the range 0 to -1 and null.
        return searchTable(id, 0, entity.getMoveInfoTable().size() - 1);

    }

    /**
     * Removes the store file.
     */
    public void removeURLTableFile() {

        // Deletes the file by building its full path from the miCoach folder and the store name,
        // rather than through removeStoreFile.
        StoreUtil.removeFile(getFilePathProvider().getMiCoachFolderPath() + getStoreName());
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
     * @return the sf movement info entry
     */
    private SfMovementInfoEntry searchTable(int id, int startIdx, int endIdx) {

        SfMovementInfoEntry entry = null;

        // Boundary condition check
        if (endIdx < startIdx) {
            entry = null;
        }
        else {
            // Start searching in the middle
            int midIdx = ((endIdx - startIdx) / 2) + startIdx;
            SfMovementInfoEntry entry1 = entity.getMoveInfoTable().get(midIdx);

            if (entry1.getMovementId() > id) {
                // Go left
                entry = searchTable(id, startIdx, midIdx - 1);
            }
            else if (entry1.getMovementId() < id) {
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

    /**
     * @return the entity
     */
    public SfMovementInfoTable getEntity() {
        return entity;
    }
}
