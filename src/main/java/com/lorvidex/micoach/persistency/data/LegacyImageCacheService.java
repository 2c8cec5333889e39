/*
 * Puts the ImageCacheService contract on top of an ImageCacheStore, so each cache operation is one
 * delegation keyed by image type, id and version. Saving reads the whole incoming stream into a
 * byte array before handing it to the store. Reading wraps the stored bytes in an in-memory
 * stream. Existence is derived from the cache item lookup, and resetting the database is a purge
 * with an expiration time of zero.
 */
package com.lorvidex.micoach.persistency.data;

import com.lorvidex.micoach.client.store.domain.data.ImageCacheItem;
import com.lorvidex.micoach.client.store.legacy.ImageCacheStore;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.google.inject.Inject;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.rms.RecordStoreException;

import org.apache.commons.io.IOUtils;

/**
 * Internal Image cache service implementation.
 */
public class LegacyImageCacheService implements ImageCacheService{

    /**
     * The only state. The injecting constructor sets it once, and every method delegates to it.
     */
    private ImageCacheStore store;

	/**
	 * Construct the service backed by the given ImageCache Store
	 */
	@Inject
	public LegacyImageCacheService(final ImageCacheStore store) {
		this.store = store;
	}
	
	@Override
	public void resetDatabase() throws DataAccessException {		
		// Passes zero as the expiration time, the same argument a caller could give purgeCache.
		// Which entries that age threshold removes is decided by the store.
		store.purgeCache(0);
	}
	
	@Override
	public String getCachePath(int imageType, int id, int version){
	    return store.getCacheFilePath(imageType, id, version);
	}

	@Override
	public void saveImage(int imageType, int id, int version, InputStream inputStream) throws DataAccessException {
	    try {
	        // The stream is buffered in memory first because the store takes a byte array. A read
	        // failure lands in the IOException branch below, before the store is touched.
	        byte[] image = IOUtils.toByteArray(inputStream);
	        store.saveImage(imageType, id, version, image);
        } 
        catch (RecordStoreException e) {
            throw new DataAccessException("Error saving image.", e);
        }
        catch (IOException e) {
            throw new DataAccessException("Error reading image from stream.", e);
        }
	}

	@Override
	public InputStream getImage(int imageType, int id, int version) {
	    byte[] image = store.getImage(imageType, id, version);
        return new ByteArrayInputStream(image);
	}

	@Override
	public ImageCacheItem getImageCacheItem(int imageType, int id, int version) {
        return store.imageExists(imageType, id, version);
	}

	@Override
	public boolean isExists(int imageType, int id, int version) {
		// True exactly when the store returns a non-null item for the same type, id and version.
		ImageCacheItem imageCacheItem = getImageCacheItem(imageType,id,version);
		return imageCacheItem != null;
	}
	
    @Override
    public void purgeCache(int expirationTime) {
       store.purgeCache(expirationTime);
    }

    @Override
    public void removeImage(int imageType, int id, int version) {
    	store.purgeSpecificImage(imageType, id, version);
    }
	
}
