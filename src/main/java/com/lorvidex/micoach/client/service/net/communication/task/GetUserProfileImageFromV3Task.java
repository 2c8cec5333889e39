/*
 * Downloads the user's avatar with user credentials and stores it as the profile image file. The
 * response gives the path of the downloaded file. That file is either moved unchanged to the
 * profile image path or, when a positive size is set, scaled into a square PNG there, after which
 * the downloaded copy is deleted.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UserProfileImage;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.util.ImageResizeUtil;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Task to download user profile image from open api V3
 */
public class GetUserProfileImageFromV3Task extends AbstractOpenApiV3ServerCommunicationTask<UserProfileImage> {
        
    @Inject 
    private FileDownloaderService downloaderService;

    @Inject 
    private FilePathProvider filePathProvider;

    @Inject
    private UserProfileService profileService;
    
    /**
     * Optional binding: with no binding for this name the field keeps its default of zero.
     */
    @Inject(optional = true)
    @Named(USER_PROFILE_IMAGE_SIZE_NAME)
    private int size;

    private static final Logger LOGGER = LoggerFactory.getLogger(GetUserProfileImageFromV3Task.class);
        
    private static final String SERVICE_PATH = "Users/{userId}/avatar";
    private static final String TAG = GetUserProfileImageFromV3Task.class.getSimpleName();
    
    public static final String USER_PROFILE_IMAGE_SIZE_NAME = "USER_PROFILE_IMAGE_SIZE_NAME";
    
    /**
     * Null means no resizing; otherwise it holds a size-by-size PNG target at quality 100, for
     * example a 128 by 128 PNG when size is 128.
     */
    private final ImageResizeUtil.ResizeParameter resizeConfiguration;
    
    /**
     * Default constructor
     * @param context Context
     * @param handler Status handler
     */
    public GetUserProfileImageFromV3Task(Context context, ServerCommStatusHandler handler) {
        super(context, handler, new Bundle(), UserProfileImage.class);
        setUseUserCredentials(true);
        setRequestMethod(HttpMethod.GET);
        
        // Zero or negative sizes disable resizing.
        if (size > 0) {
        	resizeConfiguration = new ImageResizeUtil.ResizeParameter(size, size, Bitmap.CompressFormat.PNG, 100);
        } else {
        	resizeConfiguration = null;
        }
    }

    @Override
    protected OpenApiV3Request getBody() {
        return null;
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(UserProfileImage response) throws ServerCommunicationException {
        
        try {
        	if (resizeConfiguration == null) {
        		// Without resizing, the raw paths go to moveFile; the resize branch first converts
        		// both paths with convertToRealPath because it builds File objects from them.
        		downloaderService.moveFile(response.getPath(), UserProfileImage.getProfileImagePath(filePathProvider));
        	} else {
        		File src = new File(FilePathUtils.convertToRealPath(response.getPath()));
        		File dest = new File(FilePathUtils.convertToRealPath(UserProfileImage.getProfileImagePath(filePathProvider)));
        		ImageResizeUtil.resizeTo(src, dest, resizeConfiguration);
        		// Removes the downloaded source after resizing, so only the resized copy remains
        		// at the profile image path.
        		src.delete();
        	}
        } catch (IOException e) {
            // An IOException is only logged, with the class name as message; processResponse then
            // returns normally, so a move or resize error does not fail the task.
            LOGGER.error(TAG, e);
        }
        
    }

    @Override
    protected void init(Bundle params) {
    }
}
