/*
 * Contract between the sensor lifecycle service and its helpers, plus the intent vocabulary that
 * drives it. Action names carry BASE_PREFIX while extra keys do not; senders such as SensorHelper
 * and the receiving state service must use these same constants. The methods expose the running
 * and busy flags, system readiness, activity results and the end of discovery to the
 * state-handling code.
 */
package com.lorvidex.micoach.easysensor.service;

import com.lorvidex.micoach.easysensor.service.discovery.DiscoveryCache;

public interface SensorLifecycleControl extends TickerService, DiscoveryCache {
    
    public static final String BASE_PREFIX = "com.lorvidex.micoach.sensor.";
    
    public static final String EXTRA_PREDISCOVERY = "EXTRA_PREDISCOVERY";

    public static final String ACTION_START_DISCOVERY = BASE_PREFIX
            + "ACTION_START_DISCOVERY";

    public static final String ACTION_STOP_DISCOVERY = BASE_PREFIX
            + "ACTION_STOP_DISCOVERY";

    public static final String EXTRA_SENSOR_FILTER = "EXTRA_SENSOR_FILTER";

    public static final String EXTRA_SENSOR = "EXTRA_SENSOR";

    public static final String ACTION_SERVICE_START = BASE_PREFIX
            + "ACTION_SENSOR_START";

    public static final String ACTION_SERVICE_STOP = BASE_PREFIX
            + "ACTION_SENSOR_STOP";

    public static final String EXTRA_PROVIDED_SERVICE = "EXTRA_PROVIDED_SERVICE";

    public static final String ACTION_STOP_ALL = BASE_PREFIX
            + "ACTION_STOP_ALL";

    public static final String ACTION_RETAIN = BASE_PREFIX + "ACTION_RETAIN";

    public static final String ACTION_SEND_DATA = BASE_PREFIX
            + "ACTION_SEND_DATA";

    public static final String EXTRA_DATA = "EXTRA_DATA";

    void setRunning();

    void setFinished();

    boolean isBusy();

    /**
     * In the service implementation the nametag only labels the change in the log; busy is a
     * single boolean, so the latest caller wins.
     */
    void setBusy(String nametag, boolean busy);

    boolean isSystemReady();

    void onActivityResult(int requestCode, int resultCode);

    void discoveryStopped();
}
