/*
 * Turns sensors known to the SensorDatabase into DeviceAccessory records and keeps a collection to
 * one accessory per type group. Each getter looks up the sensor for one ProvidedService, copies
 * its name and an identifier into a default accessory, and sets a numeric type, often chosen from
 * the connection type. Every getter returns null when no sensor is registered.
 * addToDeviceAccessories first drops entries of the same type, treating 2 and 4 as one heart rate
 * slot, and then adds the new one.
 */
package com.lorvidex.micoach.client.service.accessory;

import com.lorvidex.micoach.client.store.domain.accessory.DeviceAccessory;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

public class DeviceAccessoryHelper {
    private static final String EMPTY_SERIAL = "";
    // accessory types treated as the same heart rate monitor slot
    private static final List<Integer> HRM_DEVICES = Arrays.asList(2, 4);
    /**
     * Number of trailing serial characters kept when masking a stride sensor serial.
     */
    private static final int SERIAL_LEN = 6;
    @Inject
    private SensorDatabase sensorDatabase;

    public DeviceAccessory getHrmDeviceAccessory() {
        DeviceAccessory accessory = null;
        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.HEART_RATE);

        if (sensor != null ) {
            accessory = DeviceAccessory.getDefault();
            accessory.setName(sensor.getName());
            accessory.setSerialNum(sensor.getAddress());

            // Connection types not handled in the switch leave the type at 0.
            int accessoryType = 0;

            // Both Bluetooth kinds map to 4 and ANT+ maps to 2, the two values HRM_DEVICES groups
            // together. Switching between them therefore replaces the monitor entry rather than
            // duplicating it.
            switch (sensor.getConnectionType()) {
                case BLUETOOTH:
                    accessoryType = 4;
                    break;
                case BLUETOOTH_LE:
                    accessoryType = 4;
                    break;
                case ANTPLUS:
                    accessoryType = 2;
                    break;
                case INTERNAL:
                    accessoryType = 5;
                    break;
            }

            accessory.setType(accessoryType);
        }
        return accessory;
    }

    public DeviceAccessory getBatelliHrmDeviceAccessory() {
        DeviceAccessory accessory = null;
        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);

        if (sensor != null) {
            accessory = DeviceAccessory.getDefault();
            accessory.setName(sensor.getName());
            accessory.setSerialNum(sensor.getAddress());

            int accessoryType = 9;

            accessory.setType(accessoryType);
        }

        return accessory;
    }

    public DeviceAccessory getBatelliWristDeviceAccessory() {
        DeviceAccessory accessory = null;
        // Looks up the same service sensor as the method above; it differs only in setting type 10
        // instead of 9.
        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.BATELLI_SERVICE);

        if (sensor != null) {
            accessory = DeviceAccessory.getDefault();
            accessory.setName(sensor.getName());
            accessory.setSerialNum(sensor.getAddress());

            int accessoryType = 10;

            accessory.setType(accessoryType);

        }

        return accessory;
    }

    public void addToDeviceAccessories(Collection<DeviceAccessory> deviceAccessories, DeviceAccessory accessory){
        // Removal runs first so the collection ends holding only the new accessory for this type
        // group. The collection's iterator must support remove.
        removeMatching(deviceAccessories, accessory);
        deviceAccessories.add(accessory);
    }

    private void removeMatching(Collection<DeviceAccessory> deviceAccessories, DeviceAccessory accessory) {
        Iterator<DeviceAccessory> accessoryIterator = deviceAccessories.iterator();
        while (accessoryIterator.hasNext()){
            DeviceAccessory next = accessoryIterator.next();
            if(sensorTypeEquals(next, accessory) ){
                accessoryIterator.remove();
            }
        }
    }

    private boolean sensorTypeEquals(DeviceAccessory next, DeviceAccessory accessory) {
        // Equal types match; otherwise both types must be in HRM_DEVICES. For example, an existing
        // 2 and a new 4 match, while 2 and 3 do not.
        boolean result = next.getType() == accessory.getType();
        if (!result){
            result = HRM_DEVICES.contains(next.getType()) && HRM_DEVICES.contains(accessory.getType());
        }
        return result;

    }

    public DeviceAccessory getSdmDeviceAccessory() {
        DeviceAccessory retval = getDeviceAccessoryForService(ProvidedService.STRIDE);

        // An empty serial is left as is. Any other serial becomes XXXX plus its last six
        // characters: ABCDEF123456 becomes XXXX123456, and a shorter AB12 becomes XXXXAB12.
        if (retval != null && !EMPTY_SERIAL.equals(retval.getSerialNum()) ) {
            retval.setSerialNum("XXXX" + StringUtils.right(retval.getSerialNum(), SERIAL_LEN));
        }

        return retval;
    }

    /**
     * Returns null when no wrist stride sensor is known, like the other getters.
     */
    public DeviceAccessory getWristDeviceAccessory() {
        Sensor sensor = sensorDatabase.getSensorForService(ProvidedService.WRIST_STRIDE);
        if (sensor == null) {
            return null;
        }

        DeviceAccessory accessory = DeviceAccessory.getDefault();
        accessory.setName(sensor.getName());
        accessory.setSerialNum(sensor.getAddress());

        int accessoryType = 8;
        accessory.setType(accessoryType);

        return accessory;
    }

    public DeviceAccessory getDeviceAccessoryForService(ProvidedService service) {
        DeviceAccessory accessory = null;
        Sensor sensor = sensorDatabase.getSensorForService(service);

        if (sensor != null ) {
            accessory = DeviceAccessory.getDefault();
            accessory.setName(sensor.getName());
            // Unlike the other getters, the serial here prefers the sensor's serial number over
            // its address.
            setSerialNumber(accessory, sensor);

            int accessoryType = 0;

            // Bluetooth and Bluetooth LE give 7, ANT+ gives 3, and any other connection type, such
            // as INTERNAL, leaves 0.
            switch (sensor.getConnectionType()) {
                case BLUETOOTH:
                case BLUETOOTH_LE:
                    accessoryType = 7;
                    break;
                case ANTPLUS:
                    accessoryType = 3;
                    break;
            }

            accessory.setType(accessoryType);
        }

        return accessory;
    }

    private void setSerialNumber(DeviceAccessory accessory, Sensor sensor) {
        String serialNumber = sensor.getSerialNumber();

        if ( serialNumber == null ) {
            // Falls back to the address, then to the empty serial when both are null, so this path
            // never sets a null serial.
            serialNumber = sensor.getAddress() != null ? sensor.getAddress() : EMPTY_SERIAL;
        }

        accessory.setSerialNum(serialNumber);
    }
}
