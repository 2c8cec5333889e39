package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.RecordStoreException;

/**
 * Generic store for a single entity object.
 * 
 * @deprecated Direct processing of records in rms has been deprecated
 *
 */
public class GenericObjectStore extends BaseStore
{
    private LegacySerializable fObject = null;

    /**
     * @throws RecordStoreException
     */
    public GenericObjectStore(FilePathProvider client, String storeName, LegacySerializable initialObj) 
            throws RecordStoreException
    {
        super(client, storeName);
        this.fObject = initialObj;
        this.createDataStoreFile();
    }

    /**
     * @return the object
     */
    public LegacySerializable getObject()
    {
        return fObject;
    }

    /**
     * @param obj the object to set
     */
    public void setObject(LegacySerializable obj)
    {
        this.fObject = obj;
    }

    /**
     * Creates the object that will be used to unserialize data when loading the store.
     * @return The object.
     */
    public LegacySerializable createObject()
    {
        return null;
    }

    /**
     * Removes the file associated with this store.
     */
    public void removeObjectFile()
    {
        final String fullStoreNamePath = getFilePathProvider().getMiCoachFolderPath() + this.getStoreName();
        StoreUtil.removeFile(fullStoreNamePath);
    }

    /**
     * @see BaseStore#writeToStream(DataOutputStream)
     */
    @Override
    protected void writeToStream(DataOutputStream stream) throws IOException
    {
        this.fObject.serialize(stream);
    }

    /**
     * @see BaseStore#readFromStream(DataInputStream)
     */
    @Override
    protected void readFromStream(DataInputStream stream) throws IOException
    {
        this.fObject = this.createObject();
        fObject.unserialize(stream);
    }
}
