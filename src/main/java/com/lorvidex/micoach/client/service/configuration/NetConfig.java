package com.lorvidex.micoach.client.service.configuration;

import com.google.inject.Inject;
import com.google.inject.name.Named;

/**
 * Networking configuration values; some of them are injected statically.
 */
public final class NetConfig
{
    /**
     * Values that are passed to the server in JSON as part of the request object.
     */

    public static final String DEFAULT_CLIENT_DEVICE_ID = "android";

    public static final String MICOACH_APP_ID = "A001";

    /**
     * value passed in JSON for all networking requests to identify this BOB device instance
     */
    public static final String BOB_CLIENT_DEVICE_ID = "bob";

    /**
     * App ID for BOB
     */
    public static final String BOB_APP_ID = "B001";

    public static final String CLIENT_PLATFORM_TYPE = "Android";
    public static final String OS_VERSION = "100";

    /**
     * Values that control certain aspects of client/server interactions
     */
    public static final int UPLOAD_SEGMENT_ENTITY_COUNT = Integer.MAX_VALUE;
    /**
     * Upload segments are limited by size, 32 * 1024 = 32768 bytes, while the entity count is
     * effectively unlimited.
     */
    public static final int UPLOAD_SEGMENT_SIZE = 32 * 1024;

    /**
     * Values that control the dimensions of Marketing Message thumbnails
     * that will be stored in the local database.
     */
    public static final int MAX_THUMBNAIL_HEIGHT = 50;
    public static final int MAX_THUMBNAIL_WIDTH = 50;

    /**
     * Values the specify number of News Items and Marketing Messages to store in the database.
     */
    public static final int MAX_NEWS_ITEMS = 10;
    public static final int MAX_MARKETING_MESSAGES = 10;

    public static final String APP_ID_KEY = "appIdKey";

    public static final String CLIENT_DEVICE_ID_KEY = "deviceIdKey";
    
    /**
     * Constant to be used to retrieve the OPEN_API_V3_DEVICE_ID property from IOC context
     */
    public static final String OPEN_API_V3_DEVICE_ID_KEY = "v3DeviceIdKey";

    public static final int DEFAULT_DEVICE_ID = 5;

    /**
     * used for Open Api v3.
     */
    public static final int BOB_DEVICE_ID = 14;

    /**
     * These static fields are filled only if static injection is requested for this class;
     * otherwise the initial defaults stay in place.
     */
    @Inject
    @Named(CLIENT_DEVICE_ID_KEY)
    @Deprecated
    public static String CLIENT_DEVICE_ID = DEFAULT_CLIENT_DEVICE_ID;

    @Inject
    @Named(APP_ID_KEY)
    @Deprecated
    public static String APP_ID = MICOACH_APP_ID;

    /**
     * Optional: if no binding exists under this name, the hard-coded version stays.
     */
    @Inject(optional = true)
    @Named("micoach.networking.version")
    @Deprecated
    public static String APP_VERSION = "1.0.5";
    
    /**
     * Optional and private, so it is read only through getOpenApiV3DeviceId; it defaults to 5 when
     * unbound.
     */
    @Inject(optional = true)
    @Named(OPEN_API_V3_DEVICE_ID_KEY)
    private static int OPEN_API_V3_DEVICE_ID = DEFAULT_DEVICE_ID;
    
    public static String getClientDeviceId()
    {
        return CLIENT_DEVICE_ID;
    }

    public static String getAppVersion()
    {
        return APP_VERSION;
    }

    public static String getAppId()
    {
        return APP_ID;
    }

    /**
     * Holds only static values, so instances are never created.
     */
    private NetConfig()
    {
    }

    public static int getOpenApiV3DeviceId()
    {
        return OPEN_API_V3_DEVICE_ID;
    }
}
