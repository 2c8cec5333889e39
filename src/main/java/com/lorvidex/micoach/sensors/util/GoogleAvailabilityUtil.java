package com.lorvidex.micoach.sensors.util;

import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Provides the functionalities to check the BTLE service availability.
 */
public class GoogleAvailabilityUtil {
    /**
     * Logs under the simple class name rather than the fully qualified one.
     */
    private static final Logger LOG = LoggerFactory.getLogger(GoogleAvailabilityUtil.class.getSimpleName());

    private GoogleAvailabilityUtil() {

    }

    /**
     * Check if the Google Bluetooth service is available on the current device.
     * 
     * @param context
     *            the context.
     * @return true if the Google Bluetooth service is available, false otherwise.
     */
    public static boolean isServiceAvailable(Context context) {
        // Stays false on API levels below 18, where the platform offers no Bluetooth LE API.
        boolean hasBTLESupport = false;

        // Use this check to determine whether BLE is supported on the device.
        // Application should gracefully handle this scenario
        if (Build.VERSION.SDK_INT >= 18) {
            // Needs both the system LE feature and a Bluetooth adapter; the && skips the adapter
            // lookup when the feature is missing. The BluetoothManager cast relies on API level 18
            // or higher, which the guard above ensures.
            hasBTLESupport = context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE)
                    && ((BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter() != null;
        } else {
            LOG.error("Google Bluetooth low energy is unavailable!");
            LOG.info("Android version {} - {}.", Build.VERSION.SDK_INT, Build.VERSION.CODENAME);
        }

        return hasBTLESupport;
    }
}
