/*
 * Downloads a file from a caller-given URL with GET and places it at a caller-given path, either
 * by moving it or, for images with resize parameters, by writing a resized copy. init reads the
 * bundle (URL, target path, image flag, optional status resource, optional resize parameters);
 * createRequest reports a progress status and sends no parameters. The converter added in
 * createConverters handles the response body and gets the doHashing flag, so setDoHashing only has
 * effect if called before converters are built. processResponse then takes the saved file from
 * response.getPath() to pathToSave.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.converter.DownloadMediaResponseConverter;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadMediaResponse;
import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.util.ImageResizeUtil;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.HttpMessageConverter;

/**
 * Media downloading task.
 */
public class DownloadMediaTask extends AbstractHttpServerCommunicationTask<DownloadMediaResponse> {

    /** Request first param. */
    public static final String URL_KEY = "URL";

    /** Request second param. */
    public static final String STORE_PATH_KEY = "STORE_PATH";

    /** Request third param. */
    public static final String DOWNLOAD_IMAGES_KEY = "DOWNLOAD_IMAGES";

    /**
     * Optional int resource; when present it overrides both the status sent in createRequest and
     * the title returned by getTitleResourceId, and -1 is treated as absent.
     */
    public static final String DOWNLOADING_STATUS_RESOURCE_ID = "STATUS_RESOURCE_ID";

    /** Resize parameters key. */
    public static final String RESIZE_PARAMS = "RESIZE_PARAMS";

    /** Logger. */
    private static final Logger LOGGER = LoggerFactory.getLogger(DownloadMediaTask.class);

    /** path to save. */
    private String pathToSave;

    @Inject
    @Named("media_download_error_resource_id")
    private int resIdMediaDownloadError;

    @Inject
    @Named("media_download_images")
    private int resIdDownloadImages;

    @Inject
    @Named("media_download_videos")
    private int resIdDownloadVideos;

    /**
     * Default title; init replaces it with the bundle's status resource when one is given.
     */
    @Inject
    @Named("fetching_title")
    private int resIdFetching;

    @Inject
    private FileDownloaderService downloaderService;

    /**
     * The converter is obtained only when converters are built, so the doHashing value current at
     * that moment is applied to it.
     */
    @Inject
    private Provider<DownloadMediaResponseConverter> converterProvider;

    /**
     * Defaults to true when the bundle lacks DOWNLOAD_IMAGES; it selects the image or video status
     * and only image downloads are resized.
     */
    private boolean downloadingImage;

    private boolean doHashing;

    /**
     * Null when the bundle has no RESIZE_PARAMS, in which case the downloaded file is moved
     * unchanged.
     */
    private ImageResizeUtil.ResizeParameter resizeConfiguration;

    /**
     * Constructor.
     * 
     * @param context
     *            Context
     * @param statusHandler
     *            ServerCommStatusHandler
     * @param data
     *            Bundle
     */
    public DownloadMediaTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, DownloadMediaResponse.class);
    }

    @Override
    protected List<HttpMessageConverter<?>> createConverters() {
        // The base converters are kept and this one is appended, so other response types are still
        // handled.
        List<HttpMessageConverter<?>> converters = super.createConverters();

        DownloadMediaResponseConverter downloadMediaResponseConverter = converterProvider.get();
        downloadMediaResponseConverter.setDoHashing(doHashing);
        
        LOGGER.info("Set hashing to {}", doHashing);

        converters.add(downloadMediaResponseConverter);

        return converters;
    }

    @Override
    protected void processResponse(DownloadMediaResponse response) throws IOException {
        // The download result is read only when info logging is enabled; the move or resize below
        // does not use it.
        FileDownloaderService.HttpDownloadResult downloadResult = response.getDownloadResult();
        if(LOGGER.isInfoEnabled()){
        	LOGGER.info("Download file finished. Hashing: {}. File save path: {}, transferred size: {}, hash: {}",
                    doHashing, response.getPath(), downloadResult.getResponseSize(), downloadResult.getMd5());
        }
        // On the resize path the source is read from the download location, written resized to
        // pathToSave and then deleted; both paths go through FilePathUtils.convertToRealPath here,
        // while moveFile receives them as given.
        if(resizeConfiguration != null && downloadingImage){
            File targetImage = new File(FilePathUtils.convertToRealPath(pathToSave));
            File sourceImage = new File(FilePathUtils.convertToRealPath(response.getPath()));
            ImageResizeUtil.resizeTo(sourceImage, targetImage, resizeConfiguration);
            sourceImage.delete();
        }else{
        	downloaderService.moveFile(response.getPath(), pathToSave);	
        }
    }

    @Override
    protected Map<String, Object> createRequest() {

        // Example: an image download with no override reports resIdDownloadImages, a video
        // download reports resIdDownloadVideos, and any bundle value other than -1 replaces
        // either; the empty map means the URL alone defines the request.
        int status = resIdDownloadImages;
        if (!downloadingImage) {
            status = resIdDownloadVideos;
        }

        int givenStatusResource = getData().getInt(DOWNLOADING_STATUS_RESOURCE_ID, -1);
        if (givenStatusResource != -1) {
            status = givenStatusResource;
        }

        statusChanged(status);

        return new HashMap<String, Object>();
    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        return resIdMediaDownloadError;
    }

    @Override
    protected void init(Bundle bundle) {
        // The base init runs first, then the task-specific fields are read from the same bundle.
        super.init(bundle);

        this.setServerURL(bundle.getString(URL_KEY));
        pathToSave = bundle.getString(STORE_PATH_KEY);
        downloadingImage = bundle.getBoolean(DOWNLOAD_IMAGES_KEY, true);
        // Uses the same override key as createRequest, so a given status resource also becomes the
        // title.
        resIdFetching = bundle.getInt(DOWNLOADING_STATUS_RESOURCE_ID, resIdFetching);
        resizeConfiguration = bundle.getParcelable(RESIZE_PARAMS);

        this.setRequestMethod(HttpMethod.GET);
    }

    public void setDoHashing(boolean doHashing) {
        this.doHashing = doHashing;
    }
    
    @Override
    public int getTitleResourceId() {
    	return resIdFetching;
    }

}
