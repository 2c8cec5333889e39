/*
 * Abstract adapter over a GenericObjectStore holding one object. getEntity returns the store's
 * current object without reloading it. update replaces that object and saves the whole store,
 * logging a RecordStoreException and rethrowing it as DataAccessException.
 */
package com.lorvidex.micoach.persistency;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.legacy.GenericObjectStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import javax.microedition.rms.RecordStoreException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class LegacyEntityService<T extends LegacySerializable> implements EntityService<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(LegacyEntityService.class.getName());

    private GenericObjectStore parentStore;

    public LegacyEntityService(GenericObjectStore parentStore) {
        this.parentStore = parentStore;
    }

    @SuppressWarnings("unchecked")
    @Override
    public T getEntity() throws DataAccessException {
        // Unchecked cast: a stored object of another type fails only where the caller uses it as
        // T.
        return (T) parentStore.getObject();
    }

    @Override
    public void update(T entity) throws DataAccessException {
        parentStore.setObject(entity);
        try {
            parentStore.saveData();
        } catch (RecordStoreException e) {
            LOGGER.warn("Error saving data.", e);
            throw new DataAccessException("Error saving data", e);
        }
    }

    protected GenericObjectStore getParentStore() {
        return parentStore;
    }

}
