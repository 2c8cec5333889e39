/*
 * Lists the advertising structure type codes the parser recognises and maps a raw byte back to one
 * of them. fromInt scans values() in order and returns null for an unlisted code.
 * BluetoothLEAdvertisingStructure.isValidType treats that null as an invalid structure.
 */
package com.lorvidex.micoach.sensors.btle.adv;

import java.util.Arrays;
import java.util.Iterator;

public enum BluetoothLEAdvertisingType
{
    ADT_FLAGS(0x01),
    ADT_INCOMPLETE_16BIT_SERVICE_UUIDS(0x02),
    ADT_COMPLETE_16BIT_SERVICE_UUIDS(0x03),
    ADT_INCOMPLETE_32BIT_SERVICE_UUIDS(0x04),
    ADT_COMPLETE_32BIT_SERVICE_UUIDS(0x05),
    ADT_INCOMPLETE_128BIT_SERVICE_UUIDS(0x06),
    ADT_COMPLETE_128BIT_SERVICE_UUIDS(0x07),
    ADT_SHORT_LOCAL_NAME(0x08),
    ADT_COMPLETE_LOCAL_NAME(0x09),
    ADT_TX_POWER_LEVEL(0x0A),
    ADT_DEVICE_CLASS(0x0D),
    ADT_SIMPLE_PAIRING_HASH(0x0E),
    ADT_SIMPLE_PAIRING_RANDOMIZER(0x0F),
    ADT_SECURITY_MANAGER_TK(0x10),
    ADT_SECURITY_MANAGER_OUT_OF_BAND_FLAGS(0x11),
    ADT_SLAVE_CONNECTION_ERVAL_RANGE(0x12),
    ADT_16BIT_SERVICE_SOLICITATION_UUIDS(0x14),
    ADT_128BIT_SERVICE_SOLICITATION_UUIDS(0x15),
    ADT_SERVICE_DATA(0x16),
    ADT_PUBLIC_TARGET_ADDRESS(0x17),
    ADT_RANDOM_TARGET_ADDRESS(0x18),
    ADT_APPEARANCE(0x19),
    ADT_ADVERTISING_ERVAL(0x1A),
    ADT_3D_INFORMATION_DATA(0x3D),
    ADT_MANUFACTURER_SPECIFIC(0xFF);

    private final int mValue;

    BluetoothLEAdvertisingType(int value)
    {
        mValue = value;
    }

    public static BluetoothLEAdvertisingType fromInt(int type)
    {
        BluetoothLEAdvertisingType advertisingType = null;

        Iterator<BluetoothLEAdvertisingType> iterator = Arrays.asList(BluetoothLEAdvertisingType.values()).iterator();
        // The scan stops at the first match; all codes are distinct, so at most one constant can
        // match.
        while (iterator.hasNext() && advertisingType == null)
        {
            BluetoothLEAdvertisingType adt = iterator.next();
            // Masking with 0xFF turns a signed byte such as -1 into 255, so codes above 0x7F, like
            // 0xFF, can still match.
            if (adt.is(type & 0xFF))
            {
                advertisingType = adt;
            }
        }

        return advertisingType;
    }

    public int value()
    {
        return mValue;
    }

    public boolean is(int type)
    {
        return mValue == type;
    }

    /**
     * Compares by code value; a null argument throws NullPointerException.
     */
    public boolean is(BluetoothLEAdvertisingType type)
    {
        return mValue == type.value();
    }
}
