package com.lorvidex.micoach.client.store.service;

import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;

/**
 * File removal on the device; persistent data is handled by account reset.
 */
public interface DeleteService
{
	/**
	 * Removes all directories and files from device (non persistent data). Deleting of persistent data is done in reset account service
	 */
	void clearPhoneData();
	
	/**
	 * removes single file from device based on the path
	 * @param filePath	file path
	 */
	void removeFile(String filePath);

	/**
	 * removes media files from given location
	 * @param location		memory location
	 */
	void removeMediaAtLocation(MediaStorageLocation location);
	
	/**
	 * Deletes temporary TTS files
	 */
	void flushTempNarrationFiles();
}
