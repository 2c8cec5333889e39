package com.lorvidex.micoach.client.service.accessory;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.inject.Inject;

/**
 * The Class StrideSensorCalibrationPreference.
 */
public class StrideSensorCalibrationPreference
{

    /** The Constant FILE. */
    private static final String FILE = "stride_calibration_local"; //$NON-NLS-1$
    
    /** The context. */
    private Context context;
    
    /** The gson. */
    private Gson gson;

    /**
     * Instantiates a new stride sensor calibration preference.
     * 
     * @param context the context
     * @param gson the gson
     */
    @Inject
    public StrideSensorCalibrationPreference(Context context, Gson gson)
    {
        super();
        this.context = context;
        this.gson = gson; 
    }

    /**
     * Load calibration properties.
     * 
     * @param sensorId the sensor id
     * 
     * @return the stored calibration, or null if none is stored
     */
    public Calibration loadCalibrationProperties(String sensorId)
    {
        // Returns null both when no entry exists for sensorId and when the stored JSON is absent;
        // each call reads the preference file afresh.
        Calibration retval = null;
        String entry = sp().getString(sensorId, null);
        if (entry != null) 
        {
            // The stored value is the Gson JSON form of Calibration, so renaming its fields would
            // stop older entries from mapping back.
            retval = gson.fromJson(entry, Calibration.class);
        }
        return retval;
    }
    
    
    /**
     * Save.
     * 
     * @param sensorId the sensor id
     * @param calibrationProperties the calibration properties
     */
    public void save(String sensorId, Calibration calibrationProperties) 
    {
        // Overwrites any earlier calibration for the same sensorId; commit() writes synchronously
        // before returning.
        sp().edit().putString(sensorId, gson.toJson(calibrationProperties)).commit();
    }
    
    
    
    /**
     * Removes the stored calibration.
     * 
     * @param sensorId the sensor id
     */
    public void remove(String sensorId) 
    {
        sp().edit().remove(sensorId).commit();
    }
    
    /**
     * Sp.
     * 
     * @return the shared preferences
     */
    private SharedPreferences sp() {
        // All calibrations share one private preference file, keyed by sensor id.
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    /**
     * Reset preferences.
     */
    public void resetPreferences()
    {
        // Clears every sensor's calibration in this file, not just one.
        sp().edit().clear().commit();
    }
    
    /**
     * The Class Calibration.
     */
    public static class Calibration 
    {
        
        /** The cf. */
        private float cf;
        
        /** The last updated. */
        private long lastUpdated;

        /**
         * Instantiates a new calibration.
         * 
         * @param cf the cf
         * @param lastUpdated the last updated
         */
        public Calibration(float cf, long lastUpdated)
        {
            super();
            this.cf = cf;
            this.lastUpdated = lastUpdated;
        }

        /**
         * Gets the cf.
         * 
         * @return the cf
         */
        public float getCf()
        {
            return cf;
        }

        /**
         * Sets the cf.
         * 
         * @param cf the new cf
         */
        public void setCf(float cf)
        {
            this.cf = cf;
        }

        /**
         * Gets the last updated.
         * 
         * @return the last updated
         */
        public long getLastUpdated()
        {
            return lastUpdated;
        }

        /**
         * Sets the last updated.
         * 
         * @param lastUpdated the new last updated
         */
        public void setLastUpdated(long lastUpdated)
        {
            this.lastUpdated = lastUpdated;
        }
        
    }
}
