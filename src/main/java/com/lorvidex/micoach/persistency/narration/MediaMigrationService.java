/*
 * Declares moving media to a storage location with progress callbacks, plus the directory copy and
 * file count such a move can use.
 */
package com.lorvidex.micoach.persistency.narration;

import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.persistency.data.UpdateProgressInterface;

public interface MediaMigrationService {
    
    boolean moveMediaTo(MediaStorageLocation location, UpdateProgressInterface callbackInterface);
 
    boolean moveAllFilesFromDirToDir(String sourceRootPath, String destRootPath);

    int discoverNumberOfItemsToMove(String sourceRootPath);
}
