package com.lorvidex.micoach.sensors.btle;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.lorvidex.micoach.sensors.SensorService;
import com.lorvidex.micoach.sensors.SensorServiceFilter;
import com.lorvidex.micoach.sensors.sensor.broadcast.SensorServiceBroadcaster;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract class which provides methods
 * for the manipulation during the discovery phase.
 *
 */
public abstract class BluetoothLESensorDiscovery {

    private static final Logger LOG = LoggerFactory.getLogger(BluetoothLESensorDiscovery.class.getSimpleName());

    protected Context context;
    protected SensorService service;
    protected Set<SensorServiceFilter> filter;
    protected SensorServiceBroadcaster broadcaster;
    private boolean searching;
    /**
     * Both field tables are reflected once per instance so that every class-to-name lookup scans
     * cached arrays instead of calling getFields again.
     */
    private final Field[] bluetoothMajorClassFields;
    private final Field[] bluetoothMinorClassFields;

    /**
     * Creates new discovery manager.
     * @param context Context.
     * @param service Service instance.
     * @param filter Filter for incoming sensors.
     * @param broadcaster Broadcaster uses for publishing broadcasts.
     */
    public BluetoothLESensorDiscovery(Context context, SensorService service,
                                      Set<SensorServiceFilter> filter, 
                                      SensorServiceBroadcaster broadcaster) {
        this.context = context;
        this.service = service;
        this.filter = filter;
        this.broadcaster = broadcaster;
        this.bluetoothMajorClassFields = BluetoothClass.Device.Major.class.getFields();
        // This array holds the public fields of BluetoothClass.Device itself, which are full
        // device-class constants rather than minor bits alone.
        this.bluetoothMinorClassFields = BluetoothClass.Device.class.getFields();
    }

    /**
     * Starts searching for sensors.
     * @param device Device to be searched.
     * @param enable Enable searching.
     */
    public abstract void discover(BluetoothDevice device, boolean enable);

    /**
     * Stops searching for sensors.
     */
    public abstract void abortDiscovery();

    /**
     * Returns actual status of the device discovering.
     * @return True if is discovering, otherwise false.
     */
    public abstract boolean isDiscovering();

    /**
     * Called when searching for sensors has been started.
     */
    public void searchingStarted() {
        // The flag is set only by these two callbacks, so it tracks what callers report rather
        // than the state of the adapter.
        searching = true;
    }

    /**
     * Gets the information if the searching is in progress.
     * @return True if searching, otherwise false.
     */
    protected boolean isSearching() {
        return searching;
    }


    /**
     * Called when searching for sensors has been stopped.
     */
    public void searchingFinished() {
        searching = false;
    }

    /**
     * Checks if device is suitable to be added as sensor.
     * Tests the Bluetooth major device class against known values.
     * @param device Device to be checked.
     * @return True if is suitable.
     */
    protected boolean isSuitable(BluetoothDevice device) {
        boolean suitable = false;

        // getBluetoothClass is dereferenced without a check, so a device that reports no class
        // makes this throw.
        int deviceMajorClass = device.getBluetoothClass().getMajorDeviceClass();
        switch (deviceMajorClass) {
            // Only health and uncategorized majors pass; any other major class is rejected
            // regardless of name or address.
            case BluetoothClass.Device.Major.HEALTH:
            case BluetoothClass.Device.Major.UNCATEGORIZED:
                suitable = true;
                break;
            default:
                break;
        }

        LOG.debug("isSuitable name:{}, address:{} suitable:{}", device.getName(), device.getAddress(), suitable);

        return suitable;
    }

    /**
     * Builds a readable label by matching the device's major and full device class against the int
     * constants of BluetoothClass, e.g. "major class:HEALTH, minor class:...". With no match, the
     * part after each label stays empty; with several matches, their names are concatenated
     * without separators.
     */
    protected String bluetoothClassToString(BluetoothDevice device) {

        StringBuilder builder = new StringBuilder();

        int deviceMajorClass = device.getBluetoothClass().getMajorDeviceClass();
        // getDeviceClass returns the combined major and minor value, which is what the constants
        // of BluetoothClass.Device are defined against.
        int deviceMinorClass = device.getBluetoothClass().getDeviceClass();
        builder.append("major class:");
        for (Field bluetoothMajorClassField : bluetoothMajorClassFields) {
            try {
                // Non-int or instance fields are skipped, so getInt(null) only runs on static int
                // constants.
                if (bluetoothMajorClassField.getType().equals(int.class)
                        && Modifier.isStatic(bluetoothMajorClassField.getModifiers())
                        && bluetoothMajorClassField.getInt(null) == deviceMajorClass) {
                    builder.append(bluetoothMajorClassField.getName());
                }
            } catch (IllegalArgumentException e) {
                LOG.error( "Reflection failed on {} with {}", bluetoothMajorClassField.getName(), e.getMessage());
            } catch (IllegalAccessException e) {
                LOG.error( "Reflection failed on {} with {}", bluetoothMajorClassField.getName(), e.getMessage());
            }
        }
        builder.append(", minor class:");
        for (Field bluetoothMinorClassField : bluetoothMinorClassFields) {
            try {
                if (bluetoothMinorClassField.getType().equals(int.class)
                        && Modifier.isStatic(bluetoothMinorClassField.getModifiers())
                        && bluetoothMinorClassField.getInt(null) == deviceMinorClass) {
                    builder.append(bluetoothMinorClassField.getName());
                }
            } catch (IllegalArgumentException e) {
                LOG.error("Reflection failed on {} with {}", bluetoothMinorClassField.getName(), e.getMessage());
            } catch (IllegalAccessException e) {
                LOG.error("Reflection failed on {} with {}", bluetoothMinorClassField.getName(), e.getMessage());
            }
        }

        return builder.toString();
    }
}
