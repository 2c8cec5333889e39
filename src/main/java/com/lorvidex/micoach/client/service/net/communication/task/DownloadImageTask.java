package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageTaskConfiguration;
import com.lorvidex.micoach.client.store.domain.marketing.MarketingMessage;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.service.DeviceCommonService;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.marketing.MarketingMessageService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpHeaders;

/**
 * Downloads image from server and stores it in the cache directory.
 */
public class DownloadImageTask extends AbstractHttpServerCommunicationTask<DownloadImageResponse> {
    
    /** Message Version used to download images. */
    private static final int DOWNLOAD_IMAGE_MESSAGE_VERSION = 12;

    /**
     * Image type codes are sent to the server as the "itype" value and also key the cache path, so
     * existing values must not be renumbered.
     */
    public static final int IMAGE_TYPE_ROUTE_STREET_MAP = 1;

    public static final int IMAGE_TYPE_ROUTE_SATELLITE_MAP = 2;

    public static final int IMAGE_TYPE_ROUTE_TERRAIN_MAP = 3;

    public static final int IMAGE_TYPE_ACHIEVEMENTS_CHART = 4;

    public static final int IMAGE_TYPE_WORKOUT_DETAILS_CHART = 5;
    
    public static final int IMAGE_TYPE_MARKETING_MESSAGE_CHART = 6;

    public static final int IMAGE_TYPE_WORKOUT_DETAILS_CHART_VARIATION_1 = 7;

    /**
     * Format name constants; only IMAGE_FORMAT_PNG is sent in the request, as "ftype".
     */
    public static final String IMAGE_FORMAT_TYPE_JPEG = "jpg";

    public static final String IMAGE_FORMAT_TYPE_PNG = "png";

    public static final String IMAGE_FORMAT_PNG = "png";

    /** Image width value position on image size array. */
    private static final int IMAGE_WIDTH_POS = 0;

    /** Image height value position on image size array. */
    private static final int IMAGE_HEIGHT_POS = 1;

    /** Image margin left value position on image size array. */
    private static final int IMAGE_MARGIN_LEFT_POS = 2;

    /** Image margin right value position on image size array. */
    private static final int IMAGE_MARGIN_RIGHT_POS = 3;

    /** Image margin top value position on image size array. */
    private static final int IMAGE_MARGIN_TOP_POS = 4;

    /** Image margin bottom value position on image size array. */
    private static final int IMAGE_MARGIN_BOTTOM_POS = 5;

    /**
     * Injected fields are filled by the injector; the constructor reads deviceCommon, so injection
     * has to happen before the super constructor returns.
     */
    @Inject
    private DeviceCommonService deviceCommon;

    @Inject
    private ImageCacheService cacheService;

    @Inject
    @Named("image_download_error_resource_id")
    private int resIdImageDownloadError;

    @Inject
    private FileDownloaderService downloaderService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private GlobalSettingsService globalSettingsService;

    @Inject
    private MarketingMessageService marketingMessageService;
    
    @Inject
    private LanguageCodeProvider languageCodeProvider;

    private String activationCode;

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    private DownloadImageTaskConfiguration data = new DownloadImageTaskConfiguration();

    /**
     * Constructor.
     * 
     * @param context
     *            Application's context
     * @param statusHandler
     *            ServerCommStatusHandler
     * @param data
     *            Intent's extra call <br>
     *            IntArg1 = image type, e.g. 1 for Street Map, 2 for Satellite Map, 3 for Terrain Map <br>
     *            IntArg2 = Activity ID to fetch the map for <br>
     *            IntArrayArg1 = Array of integers containing map dimensions. In the following order: Image Width, Height,
     *            LeftMargin, RightMargin, TopMargin, BottomMargin <br>
     *            IntArg5 = Zoom level
     */
    public DownloadImageTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, DownloadImageResponse.class);

        // Runs after super(), so deviceCommon must already be injected by then; otherwise this
        // throws a NullPointerException.
        this.setServerURL(deviceCommon.getServerUrl());
    }

    @Override
    protected void processResponse(DownloadImageResponse response) throws IOException {
        logger.debug("Finished successfully");
        // The cache path depends on type, id and zoom, so two requests that differ only in size or
        // margins overwrite the same cached file.
        String filePath =cacheService.getCachePath(data.getImageType(), data.getId(), data.getZoomLevel());
        logger.debug("Moving file from: {} to: {}", response.getPath(), filePath);
        // The download is first written to a temporary path from the response and only then moved
        // into the cache.
        downloaderService.moveFile(response.getPath(), filePath);
    }

    @Override
    protected Map<String, Object> createRequest() {

        // LinkedHashMap keeps the parameters in insertion order, so the form body is always sent
        // in the order written here.
        Map<String, Object> request = new LinkedHashMap<String, Object>();

        // HTTP Message Version
        request.put("vers", String.valueOf(DOWNLOAD_IMAGE_MESSAGE_VERSION));

        // HTTP Message Type (Always 6)
        request.put("msg", "6");

        // HTTP Target (Always "")
        request.put("tgt", "");

        // HTTP Activation Code
        request.put("actcode", String.valueOf(activationCode));

        // HTTP Language
        request.put("lang", languageCodeProvider.getLanguageCode());

        // HTTP Device ID
        request.put("devid", NetConfig.getClientDeviceId());

        // HTTP Id (activity ID for a route)
        request.put("id", getIdVariable());

        // HTTP Image Type
        request.put("itype", String.valueOf(data.getImageType()));

        // HTTP Image File Type
        request.put("ftype", IMAGE_FORMAT_PNG);

        // HTTP Image Width
        request.put("width", String.valueOf(data.getImageWidth()));

        // HTTP Image Height
        request.put("height", String.valueOf(data.getImageHeight()));

        // HTTP Image Left Margin
        request.put("lmargin", String.valueOf(data.getImageMarginLeft()));

        // HTTP Image Right Margin
        request.put("rmargin", String.valueOf(data.getImageMarginRight()));

        // HTTP Image Top Margin
        request.put("tmargin", String.valueOf(data.getImageMarginTop()));

        // HTTP Image Bottom Margin
        request.put("bmargin", String.valueOf(data.getImageMarginBottom()));

        // HTTP Zoom Level
        request.put("zoom", String.valueOf(data.getZoomLevel()));

        // HTTP Units: 2 for metric, 1 for imperial
        String unit = data.isMetric() ? "2" : "1";
        // Imperial is the fallback whenever the bundle has no "BoolArg1" value.
        request.put("units", unit);

        // HTTP Workout order number
        request.put("wonum", String.valueOf(data.getWorkoutOrderNumber()));

        // HTTP Speed display preference
        request.put("speeddisp", String.valueOf(data.getSpeedDisplayPref()));
        
        // HTTP Activity types, e.g. "1,1;3,2;4,2;5,1;6,1;8,1;"
        request.put("acttypes", getActivityTypes());
        
        return request;
    }

    @Override
    protected void populateHeaders(HttpHeaders requestHeaders) {

        // Adding headers specific for this task
        requestHeaders.remove("Accept");
        // Accept is removed first and then added again, so the request carries only the image
        // media types, not whatever the base class set.
        requestHeaders.add("User-Agent", "Profile/MIDP-2.0 Configuration/CLDC-1.1");
        requestHeaders.add("Content-type", "application/x-www-form-urlencoded;charset=\"UTF-8\"");
        requestHeaders.add("Accept", "image/jpeg, image/png");
        requestHeaders.add("Connection", "close");

    }
    
    /**
     * Builds "typeId,speedDisplay;" for each activity type, with a trailing ';' after every pair;
     * for example types 1 and 3 with speed display 1 and 2 give "1,1;3,2;". An empty collection
     * gives "".
     */
    private String getActivityTypes() {
        Collection<ActivityType> activityTypes = globalSettingsService.getGlobalSettings().getActivityTypes();
        StringBuilder stringBuilder = new StringBuilder();
        for (ActivityType activityType : activityTypes) {
            stringBuilder.append(Integer.toString(activityType.getActivityTypeId()) + "," + Integer.toString(activityType.getSpeedDisplay()) + ";");
        }
        return stringBuilder.toString();
    }

    private String getIdVariable() {
        // For marketing images the id is a marketing message id and the server expects that
        // message's content id string; the message must exist locally, or msg is null here.
        if (data.getImageType() == IMAGE_TYPE_MARKETING_MESSAGE_CHART) {
            MarketingMessage msg = marketingMessageService.findMarketingMessageById(data.getId());
            return msg.getContentIdStr();
        } else {
            final Integer id = data.getId();
            // Defensive only: init stores -1 when "IntArg2" is absent, so that case sends "-1",
            // not "".
            return id == null ? "" : String.valueOf(id);
        }

    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        return resIdImageDownloadError;
    }

    @Override
    protected void init(Bundle data) {
        // Missing keys fall back to -1, or 0 for zoom, and those values are sent to the server as
        // they are.
        this.data.setImageType(data.getInt("IntArg1", -1));
        this.data.setId(data.getInt("IntArg2", -1));
        this.data.setZoomLevel(data.getInt("IntArg5", 0));
        this.data.setMetric(data.getBoolean("BoolArg1", false));
        this.data.setWorkoutOrderNumber(data.getInt("IntArg3", -1));
        this.data.setSpeedDisplayPref(data.getInt("IntArg4", -1));
        this.calculateDimensions(data);

        // The activation code is read once, at init; createRequest sends "null" when it is absent.
        this.activationCode = localSettingsService.getActivationCode();
    }

    /**
     * Initializes widths and heights for the bitmap images to download.
     * 
     * @param data
     *            Bundle containing attributes
     */
    private void calculateDimensions(Bundle data) {

        // The array must be present and hold at least six values (width, height, left, right, top,
        // bottom margins); otherwise this throws.
        int[] imageSizes = data.getIntArray("IntArrayArg1");

        this.data.setImageWidth(imageSizes[IMAGE_WIDTH_POS]);
        this.data.setImageHeight(imageSizes[IMAGE_HEIGHT_POS]);
        this.data.setImageMarginLeft(imageSizes[IMAGE_MARGIN_LEFT_POS]);
        this.data.setImageMarginRight(imageSizes[IMAGE_MARGIN_RIGHT_POS]);
        this.data.setImageMarginTop(imageSizes[IMAGE_MARGIN_TOP_POS]);
        this.data.setImageMarginBottom(imageSizes[IMAGE_MARGIN_BOTTOM_POS]);

    }
    
}
