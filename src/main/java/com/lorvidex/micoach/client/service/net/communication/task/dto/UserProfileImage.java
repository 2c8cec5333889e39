package com.lorvidex.micoach.client.service.net.communication.task.dto;

import com.lorvidex.micoach.client.store.service.FilePathProvider;

/**
 * The image data handling comes from DownloadImageResponse. This class only fixes the file
 * location.
 */
public class UserProfileImage extends DownloadImageResponse implements OpenApiV3Result
{
    private static final String PROFILE_IMAGE_NAME = "user_profile_image.png";
    
    /**
     * 
     * Builds path to user profile image.
     * 
     * @param filePathProvider
     *            provider used to build path.
     * @return path to user profile image.
     */
    public static String getProfileImagePath(FilePathProvider filePathProvider)
    {
        // Plain string concatenation with no separator, so getMediaFolderPath must end with a path
        // separator.
        return filePathProvider.getMediaFolderPath() + PROFILE_IMAGE_NAME;
    }
}
