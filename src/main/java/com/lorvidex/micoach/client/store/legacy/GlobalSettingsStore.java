package com.lorvidex.micoach.client.store.legacy;

import com.lorvidex.micoach.client.store.domain.LegacySerializable;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;
import com.google.inject.Singleton;

import javax.microedition.rms.RecordStoreException;

/**
 * This class persists global settings.
 * 
 * Global settings are used by objects that require them for the similar settings across all workouts and other
 * places that this information is kept. These can then be persisted between application sessions.
 * @deprecated Direct processing of records in rms has been deprecated
 */
@Singleton
@Deprecated
public class GlobalSettingsStore extends GenericObjectStore
{
	// file name for the store
    private static final String DEFAULT_STORE_NAME = "global_settings.dat";

    /**
     * @throws RecordStoreException re
     */
    @Inject
    public GlobalSettingsStore(FilePathProvider client) throws RecordStoreException
    {
        super(client, DEFAULT_STORE_NAME, GlobalSettings.getDefault());
    }

    /**
     * @see com.lorvidex.micoach.client.store.legacy.GenericObjectStore#createObject()
     */
    @Override
    public LegacySerializable createObject()
    {
        return GlobalSettings.getDefault();
    }

}
