/*
 * Holds what the search screen needs for one device type: a banner, title and detail resource IDs,
 * and the set of sensor service filters. It also defines the intent key and the integer type codes
 * passed from the picker to the search screen.
 */
package com.lorvidex.micoach.sensor.search;

import com.lorvidex.micoach.sensors.SensorServiceFilter;

import java.util.Set;

public class DeviceSearchModel {

    /**
     * Key under which AddDeviceActivity sends, and DeviceSearchActivity reads, the device type
     * code.
     */
    public static final String EXTRA_DEVICE_TYPE = "extraDeviceType";

    public static final int DEVICE_TYPE_HRM = 1;
    public static final int DEVICE_TYPE_FITSMART = 2;
    public static final int DEVICE_TYPE_SPEED_CELL = 3;
    public static final int DEVICE_TYPE_X_CELL = 4;

    private int bannerResId;
    private int deviceTypeTitle;
    private int deviceTypeDetail;
    private Set<SensorServiceFilter> filter;

    /**
     * The filter set is stored as given and returned as-is by getFilter.
     */
    public DeviceSearchModel(int bannerResId, int deviceTypeTitle, int deviceTypeDetail,
            Set<SensorServiceFilter> filter) {
        super();
        this.bannerResId = bannerResId;
        this.deviceTypeTitle = deviceTypeTitle;
        this.deviceTypeDetail = deviceTypeDetail;
        this.filter = filter;
    }

    public int getBannerResId() {
        return bannerResId;
    }

    public int getDeviceTypeTitle() {
        return deviceTypeTitle;
    }

    public int getDeviceTypeDetail() {
        return deviceTypeDetail;
    }

    public Set<SensorServiceFilter> getFilter() {
        return filter;
    }
}
