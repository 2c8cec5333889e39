/*
 * Adapts a GenericObjectListStore to EntityListService by editing the store's in-memory object
 * list and then writing the whole store back through save, which logs a RecordStoreException and
 * rethrows it as DataAccessException. Only listEntities reloads from the record store first, and
 * it returns the store's live list, so a caller's changes to it are persisted at the next save.
 * resetDatabase and clearAll do the same thing.
 */
package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.legacy.GenericObjectListStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.util.List;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LegacyEntityListService<T extends LegacySerializable> implements EntityListService<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyEntityListService.class.getName());

    private GenericObjectListStore<T> parentStore;

    public LegacyEntityListService(GenericObjectListStore<T> parentStore) {
        this.parentStore = parentStore;
    }

    @Override
    public void clear(T element) throws DataAccessException {
        List<T> objectList = parentStore.getObjectList();
        // List.remove uses equals and drops only the first match; if nothing matches, the
        // unchanged list is still saved.
        objectList.remove(element);
        save();
    }

    @Override
    public void clearAll() throws DataAccessException {
        parentStore.getObjectList().clear();
        save();
    }

    @Override
    public List<T> listEntities() throws DataAccessException {
        try {
            parentStore.loadData();
        } catch (RecordStoreException e) {
            throw new DataAccessException("Can not reload data");
        }
        return parentStore.getObjectList();
    }

    protected void save() throws DataAccessException {
        try {
            parentStore.saveData();
        } catch (RecordStoreException e) {
            LOGGER.warn("Error saving data.", e);
            throw new DataAccessException("Error saving data.", e);
        }
    }

    protected GenericObjectListStore<T> getParentStore() {
        return parentStore;
    }

    @Override
    public void updateList(List<T> list) throws DataAccessException {
        List<T> objectList = parentStore.getObjectList();
        // Identity check: when the store's own list comes back, as returned by listEntities, the
        // clear is skipped because it would empty the source before addAll.
        if (objectList != list) {
            objectList.clear();
            objectList.addAll(list);
        }
        save();
    }

    @Override
    public void resetDatabase() throws DataAccessException {
        parentStore.getObjectList().clear();
        save();
    }

}
