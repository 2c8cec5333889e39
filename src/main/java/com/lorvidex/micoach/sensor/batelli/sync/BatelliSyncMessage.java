package com.lorvidex.micoach.sensor.batelli.sync;

/**
 * Integer codes for messages to and from the sync service; a sender and a receiver must agree on
 * each value, so existing numbers must not be renumbered or reused.
 */
public final class BatelliSyncMessage {
    
    /**
     * Do not instantiate.
     */
    private BatelliSyncMessage() {
        
    }
    
    /**
     * Sync Batelli configuration only.
     */
    public static final int SYNC_BATELLI_CONFIG_ONLY = 0;
    
    /**
     * Connect message.
     */
    public static final int CONNECT_TO_SERVICE = 1;
    
    /**
     * Disconnect message.
     */
    public static final int DISCONNECT_FROM_SERVICE = 2;
    
    /**
     * Sync Batelli message.
     */
    public static final int SYNC_BATELLI = 3;
    
    /**
     * Progress update message.
     */
    public static final int PROGRESS_UPDATE = 4;
    
    /**
     * Pre-Sync started message.
     */
    public static final int PRE_SYNC_STARTED = 5;
    
    /**
     * Sync started message.
     */
    public static final int SYNC_STARTED = 6;
    
    /**
     * Sync error message.
     */
    public static final int SYNC_ERROR = 7;
    
    /**
     * Sync cancelled message.
     */
    public static final int SYNC_CANCELLED = 8;
    
    /**
     * Sync finished message.
     */
    public static final int SYNC_FINISHED = 9;
    
    /**
     * Sensor active message.
     */
    public static final int SENSOR_ACTIVE = 10;
    
    /**
     * Firmware update failed message.
     */
    public static final int FIRMWARE_UPDATE_FAILED = 11;

    /**
     * Firmware update successfully uploaded message.
     */
    public static final int FIRMWARE_UPLOAD_SUCCESS = 12;
    
    /**
     * Sensor restart message.
     */
    public static final int SENSOR_RESTART = 13;
    
    /**
     * Firmware update started message.
     */
    public static final int FIRMWARE_UPDATE_STARTED = 14;
    
    /**
     * Firmware upgrade message.
     */
    public static final int REQUEST_FIRMWARE_UPGRADE = 15;
    
    /**
     * Stop sync request.
     */
    public static final int STOP_SYNC = 16;
    
    /**
     * Downloading finished message.
     */
    public static final int DOWNLOAD_FINISHED = 17;
    
    /**
     * Firmware update finished successfully message.
     */
    public static final int FIRMWARE_UPDATE_FINISHED = 18;

    /**
     * Sync workout list message.
     */
    public static final int SYNC_BATELLI_WORKOUTS = 19;
    
    /**
     * Dirty flag set message.
     */
    public static final int DIRTY_HAS_BEEN_SET = 20;
    
    /**
     * Firmware progress update message.
     */
    public static final int FIRMWARE_PROGRESS_UPDATE = 21;

}
