package com.lorvidex.micoach.persistency.data;

import com.lorvidex.micoach.client.store.domain.data.ImageCacheItem;
import com.lorvidex.micoach.persistency.ResetableEntityService;
import com.lorvidex.micoach.persistency.exception.DataAccessException;

import java.io.InputStream;

/**
 *Service for managing the images cache. 
 */
public interface ImageCacheService extends ResetableEntityService {
	
	    /**
	     * Images are keyed by the triple of type, id and version, so a new version of the same id
	     * is a separate cache entry.
	     */
	    InputStream getImage(int imageType, int id, int version);

	    void saveImage(int imageType, int id, int version, InputStream inputStream) throws DataAccessException;

	    ImageCacheItem getImageCacheItem(int imageType, int id, int version);

	    boolean isExists(int imageType, int id, int version);

	    String getCachePath(int imageType, int id, int version);

	    /**
	     * Removes image from cache.
	     * 
	     * @param imageType image type
	     * @param id cache item id
	     * @param version version
	     */
	    void removeImage(int imageType, int id, int version);

	    /**
	     * The legacy implementation treats an expiration time of 0 as purging everything, which is
	     * how it resets its database.
	     */
	    void purgeCache(int expirationTime);

}
