/*
 * Points the inherited file download at a fixed PNG name in the image cache folder.
 * UserProfileImage is the only target type this converter accepts.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.UserProfileImage;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

/**
 * Message converter for downloading the user profile image
 * 
 */
public class DownloadUserProfileImageResponseConverter extends AbstractDownloadFileResponseConverter<UserProfileImage> {

    private static final String TMP_USER_PROFILE_IMAGE_FILE_NAME = "tmp_user_profile_image.png";

    @Inject
    private FilePathProvider filePathProvider;

    @Override
    protected String getTempFileName() {
        // This file shares the image cache folder with the chart image converter but uses a
        // different name, so the two temp files do not collide. The folder path must end with a
        // separator.
        return filePathProvider.getImageCacheFolderPath() + TMP_USER_PROFILE_IMAGE_FILE_NAME;
    }

    @Override
    protected Class<?> getSupportedClass() {
        return UserProfileImage.class;
    }
}
