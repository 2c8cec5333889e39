package com.lorvidex.micoach.sensors.util;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.lorvidex.micoach.sensors.btle.BluetoothLEServiceAndChar;

import java.util.LinkedList;
import java.util.List;

/**
 * Helper class.
 */
public final class GoogleLEControllerUtil {

    private GoogleLEControllerUtil() {

    }

    /**
     * Returns the {@link BluetoothGattCharacteristic} based on the constraints.
     * 
     * @param charUuid
     *            the constraint.
     * @param gattServices
     *            the discovered services.
     * @return the matching characteristic, or null.
     */
    public static BluetoothGattCharacteristic getCharacteristicSupported(BluetoothLEServiceAndChar charUuid,
            List<BluetoothGattService> gattServices) {
        BluetoothGattCharacteristic result = null;
        // The break leaves only the inner loop, so the search keeps going through later services
        // and the last match across all services wins; null means no match.
        for (BluetoothGattService svc : gattServices) {
            for (BluetoothGattCharacteristic gattCharacteristic : svc.getCharacteristics()) {

                // UUIDs are compared as strings without regard to case, so differences in letter
                // case do not stop a match.
                if (charUuid.uuid().toString().equalsIgnoreCase(gattCharacteristic.getUuid().toString())) {
                    result = gattCharacteristic;
                    break;
                }

            }
        }
        return result;
    }

    /**
     * Converts a string array of UUID's into {@link BluetoothLEServiceAndChar} elements.
     * 
     * @param characteristics
     *            the raw UUID elements.
     * @return the collection of converted UUID's.
     */
    public static List<BluetoothLEServiceAndChar> convertCharacteristics(String[] characteristics) {
        List<BluetoothLEServiceAndChar> charUuids = new LinkedList<BluetoothLEServiceAndChar>();
        for (String uuidString : characteristics) {
            BluetoothLEServiceAndChar charUuid = BluetoothLEServiceAndChar.fromUUID128(uuidString);
            if (charUuid != null) {
                charUuids.add(charUuid);
            }
        }
        return charUuids;
    }

}
