package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.util.StoreUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.rms.RecordStoreException;

/**
 * Generic store for a list of entity objects
 * 
 * @deprecated Direct processing of records in rms has been deprecated
 *
 */
public class GenericObjectListStore<T extends LegacySerializable> extends BaseStore
{
    private List<T> fObjectList;

    /**
     * @return the objectList
     */
    public List<T> getObjectList()
    {
        return fObjectList;
    }

    /**
     * @param list the objectList to set
     */
    public void setObjectList(List<T> list)
    {
        this.fObjectList = list;
    }

    /**
     * @throws RecordStoreException
     */
    public GenericObjectListStore(FilePathProvider client, String storeName, List<T> initialList) 
            throws RecordStoreException
    {
        super(client, storeName);
        fObjectList = initialList;
        this.createDataStoreFile();
    }

    /**
     * Creates the object that will be used to unserialize data when loading the store.
     * @return The object.
     */
    public T createObject()
    {
        return null;
    }

    /**
     * Removes the file associated with this store.
     */
    public void removeObjectListFile()
    {
        final String fullStoreNamePath = getFilePathProvider().getMiCoachFolderPath() + this.getStoreName();
        StoreUtil.removeFile(fullStoreNamePath);
    }

    /**
     * @see BaseStore#writeToStream(DataOutputStream)
     */
    @Override
    protected void writeToStream(DataOutputStream  stream) throws IOException
    {
        // Add the number of items
        stream.writeInt(fObjectList.size());

        // Write out each entry
        for (int i = 0; i < fObjectList.size(); i++)
        {
            LegacySerializable obj = this.fObjectList.get(i);
            obj.serialize(stream);
        }
    }

    /**
     * @see BaseStore#readFromStream(DataInputStream)
     */
    @Override
    protected void readFromStream(DataInputStream stream) throws IOException
    {
        // Initialize the new list
        fObjectList = new ArrayList<T>();

        // Get the number of items in the list
        int numItems = stream.readInt();

        for (int i = 0; i < numItems; i++)
        {
            T obj = this.createObject();
            obj.unserialize(stream);
            this.fObjectList.add(obj);
        }
    }
}
