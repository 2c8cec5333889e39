package com.lorvidex.micoach.client.store.service;

public interface FilePathProvider
{
	/**
	 * Returns path to internal micoach folder. Format is "file:///sometinh/sometinh/"
	 * 
	 * @return path
	 */
	String getMiCoachFolderPath();

	/**
	 * Returns path to workouts folder that is situated in internal micoach folder. Format is "file://.../workout/"
	 * 
	 * @return path
	 */
	String getWorkoutsFolderPath();

	/**
	 * Returns path to media folder that is situated in internal micoach folder. Media folder is where workouts are unzipped to. Format is "file://.../media/"
	 * 
	 * @return path
	 */
	String getMediaFolderPath();

	/**
	 * Returns path to narration folder that is situated in media folder. Narration folder contains narration files. Format is "file://.../narration/"
	 * 
	 * @return path
	 */
	String getNarrationFolderPath();
	
	/**
	 * Returns path to temp sounds folder.
	 * @return path to temp sounds folder
	 */
	String getTempSoundsFolderPath();

	/**
	 * Returns path to folder that contains narration files on an SD card. Format is "file://.../narration/"
	 * 
	 * @return path
	 */
	String getSDCardNarrFolderPath();

	/**
	 * Returns path to folder that contains narration files on phone memory. Format is "file://.../narration/"
	 * 
	 * @return path
	 */
	String getPhoneNarrFolderPath();

	/**
	 * Returns path to image cache folder. Format is"file://.../cache/"
	 * 
	 * @return path
	 */
	String getImageCacheFolderPath();

	/**
	 * When sdcard is available: returns "file:///sdcard/"
	 * When sdcard not available: returns "file:///sdcard/" (the MediaStorageLocationId.SDCARD option should not be enabled in this case) 
	 * @return default path
	 */
	String getSDCardMediaPath();

	/**
	 * When sdcard is available: returns "file:///phone-mem/" When sdcard not available: returns "file:///sdcard/" (the MediaStorageLocationId.SDCARD option should not be enabled in this case) 
	 * @return default path
	 */
	String getPhoneMemMediaPath();
	

}
