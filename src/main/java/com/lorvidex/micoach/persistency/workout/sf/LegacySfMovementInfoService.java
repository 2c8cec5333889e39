/*
 * Implements the SF movement info service over a record-store-backed movement info table. Each
 * mutation edits the table held by the store's entity, then saves the whole store.
 * RecordStoreException from a save is wrapped in DataAccessException. Reads use the table as it is
 * in memory, without reloading.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.workout.sf.SfMovementInfoEntry;
import com.lorvidex.micoach.client.store.legacy.SfMovementInfoTableStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Movement info service.
 * 
 * 
 */
public class LegacySfMovementInfoService implements SfMovementInfoService {

    /**
     * Logger.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(LegacySfMovementInfoService.class);

    private SfMovementInfoTableStore store;

    /**
     * Constructs an instance of this service.
     * 
     * @param store store.
     */
    @Inject
    public LegacySfMovementInfoService(SfMovementInfoTableStore store) {
        this.store = store;
    }

    @Override
    public void clear(SfMovementInfoEntry item) throws DataAccessException {
        // List.remove drops only the first element equal to the item; the store is saved even if
        // nothing matched.
        List<SfMovementInfoEntry> table = store.getEntity().getMoveInfoTable();
        table.remove(item);
        save();
    }

    @Override
    public void clearAll() throws DataAccessException {
        store.getEntity().getMoveInfoTable().clear();
        save();
    }

    @Override
    public List<SfMovementInfoEntry> listEntities() throws DataAccessException {
        // Returns the table as currently loaded; nothing is reread from the record store.
        return store.getEntity().getMoveInfoTable();
    }

    @Override
    public void updateList(List<SfMovementInfoEntry> entities) throws DataAccessException {
        // The copy keeps the entries if the argument is the table list itself, which clear would
        // otherwise empty before addAll.
        List<SfMovementInfoEntry> temp = new ArrayList<SfMovementInfoEntry>(entities);
        List<SfMovementInfoEntry> table = store.getEntity().getMoveInfoTable();
        table.clear();
        table.addAll(temp);
        save();
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        clearAll();
    }

    @Override
    public void addSfMovementInfoEntry(SfMovementInfoEntry entry) throws DataAccessException {
        // The entry is added with a plain List.add, so this method performs no duplicate or id
        // check.
        store.getEntity().getMoveInfoTable().add(entry);
        save();
    }

    @Override
    public SfMovementInfoEntry findMovementInfoEntryById(int id) throws DataAccessException {
        return store.findMovementInfoEntryByID(id);
    }

    /**
     * Every mutation rewrites the entire store rather than a single record.
     */
    private void save() throws DataAccessException {
        try {
            store.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving data", e);
        }
    }

    private void refresh() {
        try {
            store.loadData();
        } catch (RecordStoreException e) {
            LOGGER.warn("Error refreshing store.", e);
        }
    }
}
