package com.lorvidex.micoach.client.store.domain.data;

public final class DeviceConfigConstants {

    /**
     * Private constructor
     */
    private DeviceConfigConstants() {
    }

    /**
     * Prefix for app data file URIs.
     */
    public static final String DATA_PATH = "file:///data/data/";
    
    /**
    * Media type for the sound file format.
    */
   public static final String SOUND_FILE_FORMAT_MEDIA_TYPE = "audio/mp3";
   
   /** 
    * Timeout considered for the recording mode without GPS signals
    */
   public static final int RECORDING_NO_GPS_TIMEOUT = 60 * 1000;
    

   // GPS Constants ============================
   /** 
    * Time between GPS updates in seconds 
    */
   public static final int GPS_READ_RATE_SECS = 1;

   /** 
    * Horizontal GPS accuracy 
    */
   public static final int GPS_HORIZONTAL_ACCURACY = 12;

   /** 
    * Vertical GPS accuracy 
    */
   public static final int GPS_VERTICAL_ACCURACY = 12;

   /** 
    * Level of power consumption allowed 
    */
   public static final int GPS_PREFERRED_POWER_CONSUMPTION = 3;

   /** 
    * Whether or not cost is allowed for GPS updates 
    */
   public static final boolean GPS_COST_ALLOWED = true;

   /** 
    * Require altitude 
    */
   public static final boolean GPS_WANT_ALTITUDE = true;

    /**
     * Maximum number of point sets kept.
     */
    public static final int MAX_POINT_SETS_TO_KEEP = 10;

    /** 
     * Whether to flush the local stores after an update. 
     */
    public static final boolean FLUSH_STORES_ON_UPDATE = true;

    /** 
     * If the underlying method has an API to check if an input
     * stream is available
     */
    public static final boolean HAS_INPUT_STREAM_AVAILABLE_API = false;

    /** 
     * Close streams on cancel 
     */
    public static final boolean CLOSE_STREAMS_ON_COMM_CANCEL = false;

    /**
     * E1, E2 and E3 add up to 1.0; any change to one needs a matching change to the others to keep
     * that total.
     */
    public static final double E1 = 0.250;

    public static final double E2 = 0.500;

    public static final double E3 = 0.250;

}
