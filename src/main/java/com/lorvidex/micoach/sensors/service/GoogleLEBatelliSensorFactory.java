/*
 * Builds sensors only for devices that isBatelli accepts, and returns null for every other device.
 * create first builds the base sensor and adds the BATELLI_ services, FIRMWARE_UPDATE and PAIRING
 * to a copy of its service set. It then reads a serial number from bytes 2 to 5 of the packet's
 * specific data. The result is a new SensorImpl carrying the base fields, the serial number and
 * the user id from the injected BatelliDataProvider.
 */
package com.lorvidex.micoach.sensors.service;

import android.bluetooth.BluetoothDevice;

import com.lorvidex.micoach.batelli.BatelliDataProvider;
import com.lorvidex.micoach.sensors.btle.adv.BluetoothLEAdvertisingPacket;
import com.lorvidex.micoach.sensors.btle.adv.ByteArrayParser;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.sensor.SensorImpl;
import com.google.inject.Inject;

import java.util.EnumSet;
import java.util.Set;

public class GoogleLEBatelliSensorFactory extends GoogleLEBaseSensorFactory {

    /**
     * Matched against the packet's local name, or else the device name, in isBatelli.
     */
    public static final String FIT_SMART = "FIT SMART";

    /**
     * Field injection leaves this null until the injector fills it, and create dereferences it on
     * every matching device.
     */
    @Inject
    BatelliDataProvider batelliDataProvider;

    @Override
    public Sensor create(BluetoothDevice device, BluetoothLEAdvertisingPacket advPackage, int servideId) {


        Sensor sensor = null;

        // Non-matching devices fall through to return the initial null, so callers must check the
        // result.
        if( isBatelli(device, advPackage) == true) {
            Sensor baseSensor = super.create(device, advPackage, servideId);

            // The added services go into a copy, so the base sensor's own set is left as it was.
            Set<ProvidedService> providedServices = EnumSet.copyOf(baseSensor.getProvidedServices());

            providedServices.add(ProvidedService.BATELLI_SERVICE);

            providedServices.add(ProvidedService.BATELLI_UPLOAD_USER_CONFIG);
            providedServices.add(ProvidedService.BATELLI_UPLOAD_WORKOUT);
            providedServices.add(ProvidedService.BATELLI_SESSION_DOWNLOAD);
            providedServices.add(ProvidedService.BATELLI_SYNC_PROGRESS_CHANGE);
            providedServices.add(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
            providedServices.add(ProvidedService.BATELLI_DELETE_SESSIONS);
            providedServices.add(ProvidedService.BATELLI_FINISH_SYNC);
            providedServices.add(ProvidedService.FIRMWARE_UPDATE);
            providedServices.add(ProvidedService.BATELLI_BACKGROUND_SYNC);
            providedServices.add(ProvidedService.PAIRING);
            
            byte[] specific = advPackage.getSpecific();
            // Bytes 2 to 5 are copied next, so fewer than six bytes ends in null even though the
            // services were already built.
            if( specific == null || specific.length < 6 ) {
                return null;
            }
            byte[] serialNumberByteArray = new byte[4];
            System.arraycopy( specific, 2, serialNumberByteArray, 0, 4 );
            // The parsed int becomes its 32-bit binary text and is read back as a long, which
            // yields its unsigned value. A result of -1 becomes 4294967295, while 5 stays 5.
            String serialNumberBinaryForm = Integer.toBinaryString( ByteArrayParser.parse16BitIntRev( serialNumberByteArray ) );
            String serialNumberString = Long.toString( Long.parseLong( serialNumberBinaryForm, 2 ) );
            
            sensor = new SensorImpl(baseSensor.getAddress(), baseSensor.getConnectionType(),
                    providedServices, baseSensor.getServiceId(), baseSensor.getName());
            sensor.setSerialNumber(serialNumberString);
            sensor.setUserId(String.valueOf(batelliDataProvider.getUserId()));
            
        }
        return sensor;
    }

    /**
     * Returns true only when both checks pass. The first check needs at least six specific bytes
     * whose first byte equals 0xC3. The second needs FIT_SMART to equal the packet's local name or
     * the device name. The device name is consulted only when the packet has a local name, so a
     * packet without one never matches.
     */
    public static boolean isBatelli(BluetoothDevice device, BluetoothLEAdvertisingPacket advPackage) {
        boolean result = true;
        boolean isManufacturerAdidas = false;
        boolean isFitSmart = false;
        if( advPackage.hasSpecific() ) {
            byte[] specific = advPackage.getSpecific();
            if( specific != null && specific.length >= 6 && ( specific[0] & 0xFF ) == 0xC3 ) {
                isManufacturerAdidas = true;
            } else {
                isManufacturerAdidas = false;
            }
        }
        if( advPackage.hasLocalName() ) {
            if( advPackage.getLocalName().equals(FIT_SMART) || FIT_SMART.equals(device.getName()) ) {
                isFitSmart = true;
            } else {
                isFitSmart = false;
            }
        }
        
        if( isManufacturerAdidas && isFitSmart ) {
            result = true;
        } else {
            result = false;
        }
        
        
        return result;
    }

}
