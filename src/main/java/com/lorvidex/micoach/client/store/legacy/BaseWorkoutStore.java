package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.service.FilePathProvider;

import javax.microedition.rms.RecordStoreException;

/**
 * Base class for the workout stores.
 * 
 * @deprecated derived class was already deprecated, class there are no new store classes planned
 *
 */
public abstract class BaseWorkoutStore extends BaseStore
{

    private static final String STORE_PREFIX = "mi_workout";

    private static final String STORE_DATA_PREFIX = "mi_wrkdata";

    private static final String STORE_DATA_UPLOADED_PREFIX = "mi_wrkdata_ul";

    /**
     * The store for the user's profile data.
     */
    private UserProfileStore userProfileStore;

    private String dataStoreName;

    /**
     * @param storeName
     *            the storeName to set
     * @param filePathProvider
     * @throws RecordStoreException
     */
    public BaseWorkoutStore(FilePathProvider filePathProvider, String storeName, UserProfileStore userProfileStore)
            throws RecordStoreException
    {
        super(filePathProvider, storeName);
        this.userProfileStore = userProfileStore;
    }

    /**
     * This constructor allows for a requested clean workout store.
     * @param filePathProvider
     * @param storeName
     * @param clean
     * @throws RecordStoreException
     */
    public BaseWorkoutStore(FilePathProvider filePathProvider, String storeName, boolean clean)
            throws RecordStoreException
    {
        super(filePathProvider, storeName, clean);
    }

    /**
     * @throws RecordStoreException
     * @see BaseStore#saveData()
     */
    @Override
    public void saveData() throws RecordStoreException
    {
        /* override point */
    }

    /**
     * @param dataStoreName
     *            the dataStoreName to set
     */
    public void setDataStoreName(String dataStoreName)
    {
        this.dataStoreName = dataStoreName;
    }

    public String getDataStoreName()
    {
        return dataStoreName;
    }

    /**
     * Gets user profile store
     * @return user profile store
     */
    public UserProfileStore getUserProfileStore()
    {
        return userProfileStore;
    }

    /**
     * @return the storePrefix
     */
    public static String getStorePrefix()
    {
        return STORE_PREFIX;
    }

    /**
     * @return the storeDataPrefix
     */
    public static String getStoreDataPrefix()
    {
        return STORE_DATA_PREFIX;
    }

    /**
     * @return the StoreDataUploadedPrefix
     */
    public static String getStoreDataUploadedPrefix()
    {
        return STORE_DATA_UPLOADED_PREFIX;
    }

}
