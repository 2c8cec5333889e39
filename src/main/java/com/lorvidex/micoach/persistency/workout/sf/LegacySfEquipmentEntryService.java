/*
 * Implements the SF equipment entry service on top of a record-store-backed equipment table. Each
 * mutating method edits the table held by the store's entity and then calls save, which writes the
 * whole store and wraps RecordStoreException in DataAccessException. Reads come straight from the
 * table in memory and do not reload the store first.
 */
package com.lorvidex.micoach.persistency.workout.sf;

import com.lorvidex.micoach.client.store.domain.accessory.SfEquipmentEntry;
import com.lorvidex.micoach.client.store.legacy.SfEquipmentInfoTableStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * Service for accessing SF Equipment Entries.
 */
public class LegacySfEquipmentEntryService implements SfEquipmentEntryService {

    private SfEquipmentInfoTableStore store;

    /**
     * Constructs an instance of SfEquipmentEntryService.
     * 
     * @param store the SfEquipmentInfoTableStore
     */
    @Inject
    public LegacySfEquipmentEntryService(SfEquipmentInfoTableStore store) {
        this.store = store;
    }

    @Override
    public void clear(SfEquipmentEntry item) throws DataAccessException {
        // List.remove drops only the first element equal to the item, and save still runs when
        // nothing matched.
        store.getEntity().getEquipTable().remove(item);
        save();
    }

    @Override
    public void clearAll() throws DataAccessException {
        store.getEntity().getEquipTable().clear();
        save();
    }

    @Override
    public List<SfEquipmentEntry> listEntities() throws DataAccessException {
        // The store is not reloaded here, so the result reflects only what has been loaded or
        // edited in memory.
        return store.getEntity().getEquipTable();
    }

    @Override
    public void updateList(List<SfEquipmentEntry> sfEquipmentEntryList) throws DataAccessException {
        // The argument is copied first so its entries survive if the caller passes the table list
        // itself, which clear would otherwise empty before addAll.
        List<SfEquipmentEntry> temp = new ArrayList<SfEquipmentEntry>();
        temp.addAll(sfEquipmentEntryList);
        List<SfEquipmentEntry> list = store.getEntity().getEquipTable();
        list.clear();
        list.addAll(temp);
        save();
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        clearAll();
    }

    @Override
    public void addSfEquipmentEntry(SfEquipmentEntry sfEquipmentEntry) throws DataAccessException {
        // Appending goes through the store's own method rather than a plain list add.
        store.appendEquipmentEntryToTable(sfEquipmentEntry);
        save();
    }

    @Override
    public SfEquipmentEntry findSfEquipmentEntryById(int id) throws DataAccessException {
        return store.findEquipmentEntryByID(id);
    }

    /**
     * Each mutation persists the entire store in one write, not just the changed entry.
     */
    private void save() throws DataAccessException {
        try {
            store.saveData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Error saving data", e);
        }
    }

}
