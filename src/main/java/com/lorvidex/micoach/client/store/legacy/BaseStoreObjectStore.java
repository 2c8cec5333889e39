package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;

import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * Base class for an entity object store.
 * 
 * This derivative of BaseStore does not load or save any data itself.
 * @param <T> must be LegacySerializable
 * 
 * @deprecated moving away from store class entirely
 */
public class BaseStoreObjectStore<T extends LegacySerializable> extends BaseStore
{
    List<T> entityList;
    private Class<T> entityClass;

    /**
     * @param storeName
     *            the storeName to set
     * @param filePathProvider 
     * @param clean 
     * @throws RecordStoreException
     */
    public BaseStoreObjectStore(FilePathProvider filePathProvider, String storeName, boolean clean, List<T> entityList, 
            Class<T> entityClass)
            throws RecordStoreException
    {
        super(filePathProvider, storeName, clean);
        this.entityList = entityList;
        this.entityClass = entityClass;
    }

    /**
     * @return the entityList
     */
    public List<T> getEntityList()
    {
        return entityList;
    }

    /**
     * @return the entityClass
     */
    public Class<T> getEntityClass()
    {
        return entityClass;
    }

    /**
     * This store never touches its file; save and load are deliberately empty, so the list lives
     * only in memory.
     */
    @Override
    public void saveData() throws RecordStoreException
    {
        return; // intentional no-op
    }

    @Override
    public void loadData() throws RecordStoreException
    {
        return; // intentional no-op
    }
}
