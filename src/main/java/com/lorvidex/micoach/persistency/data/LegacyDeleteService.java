package com.lorvidex.micoach.persistency.data;

import com.lorvidex.micoach.client.service.util.FilePathUtils;

import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.legacy.UserInfoStore;
import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.io.Connector;
import javax.microedition.io.file.FileConnection;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Platform specific implementation dependent on FilePathProvider
 * 
 * 
 */
public class LegacyDeleteService implements DeleteService {

	private static Logger LOGGER = LoggerFactory.getLogger(LegacyDeleteService.class);
	
	@Inject
	private FilePathProvider filePathProvider;
	
	@Inject
	private Provider<UserInfoStore> userInfoStoreProvider;
	
	/**
	 * Removes the media and narration files at the given location.
	 */
	@Override
	public void removeMediaAtLocation(MediaStorageLocation location) {
		// param: mediaLocation. The method supports both the internal memory as well as the SD card.
		if(location != null) {
			String mediaPath = null;
			String narrPath = null;
			// first determine the media and narration location.
			if(location == MediaStorageLocation.INTERNAL) {
				mediaPath = filePathProvider.getPhoneMemMediaPath();
				narrPath = filePathProvider.getPhoneNarrFolderPath();
			} else if(location == MediaStorageLocation.EXTERNAL) {
				mediaPath = filePathProvider.getSDCardMediaPath();
				narrPath = filePathProvider.getSDCardNarrFolderPath();
			} else {
				// uknown media location
				return;
			}
			
			// now, remove the media files from the determined location
			removeAllAppFiles(mediaPath);
	        // The narration data lives in one fixed file inside the narration folder, so only that
	        // file is removed there rather than the whole folder.
	        StringBuilder builder = new StringBuilder();
	        builder.append(narrPath);
	        builder.append("narration_file.dat");
	        removeFile(builder.toString());
		}
	}

	@Override
	public void clearPhoneData() {
		// Folder contents are emptied first because removeNeededFolders deletes folders, which
		// only works once they are empty.
		removeAllAppFiles(filePathProvider.getMediaFolderPath());
		removeAllAppFiles(filePathProvider.getNarrationFolderPath());
		removeAllAppFiles(filePathProvider.getMiCoachFolderPath());

        // Folder removal failures are ignored so that the user info store is still cleared below.
        try{
            removeNeededFolders();
        } catch (Exception e){
            // dont' need to do anything
        }
        
        userInfoStoreProvider.get().clearStore();
	}
	
	/**
	 * Removes all files from one single app directory.
	 * 
	 * @param directoryURL The absolute URL of the directory whose content will be deleted.
	 */
	protected void removeAllAppFiles(String directoryURL) {
		FileConnection fc = null;
		try {
			// Works on file URLs through the FileConnection API, so directoryURL must be a full
			// URL and a directory for list() to work.
			fc = (FileConnection) Connector.open(directoryURL);
			Enumeration<String> list = fc.list();
			while(list.hasMoreElements()) {
				String nextElem = list.nextElement();
				// if folder
				if(nextElem.endsWith("/")) {
					// always keep databases folder
					if(!nextElem.contains("databases")) {
						removeAllAppFiles(fc.getURL() + nextElem);
					}
				} else {
					// delete file
					FileConnection fileConn = (FileConnection) Connector.open(fc.getURL() + nextElem);
					fileConn.delete();
					fileConn.close();
				}
			}
		} catch (Throwable t) {
			// Any failure stops the walk of this directory but is only logged, so the caller never
			// sees it and later directories are still processed.
			LOGGER.error("Error while removing files in " + directoryURL, t);
		} finally {
			if (fc != null) {
				try {
					fc.close();
				} catch (Throwable e) {
				}
			}
		}
	}
	
	/**
	 * Removes the workouts, image cache, temp sounds and media folders.
	 */
	private void removeNeededFolders(){
	    removeFile(filePathProvider.getWorkoutsFolderPath());
        removeFile(filePathProvider.getImageCacheFolderPath());
        removeFile(filePathProvider.getTempSoundsFolderPath());
        removeFile(filePathProvider.getMediaFolderPath());
	}
	
	/**
	 * Delete file from the device file system
	 * @param filePath the file system path to delete
	 */
	@Override
	public void removeFile(String filePath) {
		FileConnection fc = null;
        try {
            // A delete failure is only printed, never thrown, so callers cannot tell whether the
            // path was removed.
            fc = (FileConnection) Connector.open(filePath);
            
            if (fc != null) {
                fc.delete();
                fc.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
        	if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
	}
	
	/**
	 * Delete all the temp recordings stored in the temp sounds folder
	 */
	@Override
	public void flushTempNarrationFiles(){
		
		 // The provider's URL becomes a plain file system path for java.io.File.
		 final File dir = new File(FilePathUtils.convertToRealPath(filePathProvider.getTempSoundsFolderPath()));
		 if(dir.exists()){
			 final File[] files = dir.listFiles();
			 // listFiles returns null when the path is not a readable directory; individual delete
			 // failures are ignored.
			 if (files != null)
				 for (File f: files)
					 f.delete();			 
		 }		
	}
}
