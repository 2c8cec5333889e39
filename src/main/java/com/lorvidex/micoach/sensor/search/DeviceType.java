/*
 * Holds a banner resource ID with title and detail text for one device type, and repeats the
 * intent key and the four type codes of DeviceSearchModel with the same values.
 */
package com.lorvidex.micoach.sensor.search;

/**
 * DeviceType
 */
public class DeviceType {

    public static final String EXTRA_DEVICE_TYPE = "extraDeviceType";
    public static final int DEVICE_TYPE_HRM = 1;
    public static final int DEVICE_TYPE_FITSMART = 2;
    public static final int DEVICE_TYPE_SPEED_CELL = 3;
    public static final int DEVICE_TYPE_X_CELL = 4;

    private int bannerResId;
    private String deviceTypeTitle;
    private String deviceTypeDetail;

    /**
     * Title and detail are plain strings here, where DeviceSearchModel stores resource IDs.
     */
    public DeviceType(int bannerResId, String deviceTypeTitle, String deviceTypeDetail) {
        super();
        this.bannerResId = bannerResId;
        this.deviceTypeTitle = deviceTypeTitle;
        this.deviceTypeDetail = deviceTypeDetail;
    }

    public int getBannerResId() {
        return bannerResId;
    }

    public String getDeviceTypeTitle() {
        return deviceTypeTitle;
    }

    public String getDeviceTypeDetail() {
        return deviceTypeDetail;
    }
}
