/*
 * Decodes one advertising structure laid out as a length byte, a type byte and length minus one
 * data bytes, starting at a given offset. The constructor relies on isValidStructure, which
 * combines a bounds check with isValidLength and isValidType, and throws IllegalArgumentException
 * when that fails. BluetoothLEAdvertisingPacket catches the exception to end its parsing loop. The
 * accessors interpret mData according to mType: little-endian 16- or 32-bit UUID lists through
 * ByteArrayParser, UTF-8 names, or raw manufacturer bytes.
 */
package com.lorvidex.micoach.sensors.btle.adv;

import java.nio.charset.Charset;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothLEAdvertisingStructure
{
    /**
     * These limits apply to the length byte itself, which counts the type byte plus the data. The
     * STRUCTURE variants add one for the length byte, so a structure spans 2 to 31 bytes of the
     * buffer.
     */
    public static final int ADS_MIN_LENGTH = 1;
    public static final int ADS_MAX_LENGTH = 30;

    public static final int ADS_MIN_STRUCTURE_LENGTH = ADS_MIN_LENGTH + 1;
    public static final int ADS_MAX_STRUCTURE_LENGTH = ADS_MAX_LENGTH + 1;

    public static final int ADS_LENGTH_INDEX = 0;
    public static final int ADS_TYPE_INDEX = 1;
    public static final int ADS_DATA_INDEX = 2;

    private static final Logger LOG = LoggerFactory.getLogger(BluetoothLEAdvertisingStructure.class.getSimpleName());

    private final int mLength;
    private final BluetoothLEAdvertisingType mType;
    private final byte[] mData;

    public BluetoothLEAdvertisingStructure(byte[] data, int offset)
    {
        if (BluetoothLEAdvertisingStructure.isValidStructure(data, offset))
        {
            // The byte is read as signed, so values 0x80 and above would be negative, but
            // isValidLength has already rejected them. mLength is therefore always between 1 and
            // 30.
            mLength = data[offset + BluetoothLEAdvertisingStructure.ADS_LENGTH_INDEX];

            // A type byte of 0xFF arrives here as -1; fromInt masks it back to 255, so it resolves
            // to ADT_MANUFACTURER_SPECIFIC. Validation has already proved the type is known, so
            // mType is never null.
            mType = BluetoothLEAdvertisingType.fromInt(data[offset + BluetoothLEAdvertisingStructure.ADS_TYPE_INDEX]);

            // A length of 1 means a type with no data: mData is empty and the copy is skipped. For
            // {0x05,0x09,'A','B','C','D'}, the result is length 5, type ADT_COMPLETE_LOCAL_NAME
            // and four data bytes.
            mData = new byte[mLength - 1];
            if (mLength > 1)
            {
                System.arraycopy(data, offset + BluetoothLEAdvertisingStructure.ADS_DATA_INDEX, mData, 0, mLength - 1);
            }
        }
        else
        {
            if (data != null)
            {
                byte[] invalidStructure = new byte[data.length - offset];
                System.arraycopy(data, offset, invalidStructure, 0, data.length - offset);

                throw new IllegalArgumentException("Invalid ADStructure " + Arrays.toString(invalidStructure));
            }
            else
            {
                throw new IllegalArgumentException("Invalid ADStructure null");
            }
        }
    }

    public int getLength()
    {
        return mLength;
    }

    public BluetoothLEAdvertisingType getType()
    {
        return mType;
    }

    public int getTypeVale()
    {
        return mType.value();
    }

    /**
     * Returns the held array itself, not a copy as getSpecific does.
     */
    public byte[] getData()
    {
        return mData;
    }

    public boolean is16BitServiceUuids()
    {
        return BluetoothLEAdvertisingType.ADT_COMPLETE_16BIT_SERVICE_UUIDS.is(mType) ||
               BluetoothLEAdvertisingType.ADT_INCOMPLETE_16BIT_SERVICE_UUIDS.is(mType);
    }

    public List<Integer> get16BitServiceUuids()
    {
        List<Integer> serviceUuids = new LinkedList<Integer>();

        if (is16BitServiceUuids())
        {
            // Reads two bytes at a time in little-endian order, so data {0x0D,0x18} yields 0x180D.
            // An odd data length makes the last read throw IllegalArgumentException.
            for (int i = 0; i < mData.length; i += 2)
            {
                serviceUuids.add(ByteArrayParser.parse16BitIntRev(mData, i));
            }
        }

        return serviceUuids;
    }

    public boolean is32BitServiceUuids()
    {
        return BluetoothLEAdvertisingType.ADT_COMPLETE_32BIT_SERVICE_UUIDS.is(mType) ||
               BluetoothLEAdvertisingType.ADT_INCOMPLETE_32BIT_SERVICE_UUIDS.is(mType);
    }

    public List<Integer> get32BitServiceUuids()
    {
        List<Integer> serviceUuids = new LinkedList<Integer>();

        if (is32BitServiceUuids())
        {
            // Reads four bytes at a time in little-endian order, so {0x78,0x56,0x34,0x12} yields
            // 0x12345678. A data length that is not a multiple of four throws on the last read.
            for (int i = 0; i < mData.length; i += 4)
            {
                serviceUuids.add(ByteArrayParser.parse32BitIntRev(mData, i));
            }
        }

        return serviceUuids;
    }

    public boolean isLocalName()
    {
        return BluetoothLEAdvertisingType.ADT_COMPLETE_LOCAL_NAME.is(mType) ||
                BluetoothLEAdvertisingType.ADT_SHORT_LOCAL_NAME.is(mType);
    }

    public String getLocalName()
    {
        String localName = "";

        if (isLocalName())
        {
            // Short and complete names are decoded the same way, as UTF-8 over the whole data
            // array.
            localName = new String(mData, Charset.forName("UTF-8"));
        }

        return localName;
    }

    public boolean isSpecific()
    {
        return BluetoothLEAdvertisingType.ADT_MANUFACTURER_SPECIFIC.is(mType);
    }

    public byte[] getSpecific()
    {
        byte[] specific = null;

        if (isSpecific())
        {
            // A new array is returned on each call, so changes by the caller do not reach mData.
            specific = new byte[mData.length];
            System.arraycopy(mData, 0, specific, 0, mData.length);
        }

        return specific;
    }


    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ADStructure{");
        builder.append("length=").append(mLength).append(", ");
        builder.append("type=").append(mType.name()).append(", ");
        builder.append("data=").append(ByteArrayParser.toHexString(mData));
        builder.append("}");

        return builder.toString();
    }

    public static boolean isValidStructure(byte[] data, int offset)
    {
        boolean isValid = false;

        // A null array returns false without logging.
        if (data != null)
        {
            if (data.length - offset >= ADS_MIN_STRUCTURE_LENGTH)
            {
                if (BluetoothLEAdvertisingStructure.isValidLength(data[offset + ADS_LENGTH_INDEX]) &&
                        BluetoothLEAdvertisingStructure.isValidType(data[offset + ADS_TYPE_INDEX]))
                {
                    // The length byte does not count itself, so length + 1 bytes must remain from
                    // the offset; a length byte of 5 needs six bytes.
                    if (data.length - offset >= (data[offset + ADS_LENGTH_INDEX] + 1))
                    {
                        isValid = true;
                    }
                    else
                    {
                        LOG.error("Parsed length {}, but only {} data!",
                                data[offset + ADS_LENGTH_INDEX],
                                data.length - offset);
                    }
                }
            }
            else
            {
                LOG.error("Structure length {} must be at least {}!",
                        data.length - offset,
                        ADS_MIN_STRUCTURE_LENGTH);
            }
        }

        return isValid;
    }

    public static boolean isValidLength(int length)
    {
        boolean isValid = false;

        if (length >= ADS_MIN_LENGTH)
        {
            if (length <= ADS_MAX_LENGTH)
            {
                isValid = true;
            }
            else
            {
                LOG.error("Parsed length {} must not be grater than {}!",
                        length,
                        ADS_MAX_LENGTH);
            }
        }
        else
        {
            LOG.error("Parsed length {} must be at least {}!",
                    length,
                    ADS_MIN_LENGTH);
        }

        return isValid;
    }

    /**
     * Accepts only codes listed in BluetoothLEAdvertisingType; fromInt returns null for any other
     * code, such as 0x0B.
     */
    public static boolean isValidType(int type)
    {
        boolean isValid = false;

        BluetoothLEAdvertisingType advertisingType = BluetoothLEAdvertisingType.fromInt(type);
        if (advertisingType != null)
        {
            isValid = true;
        }
        else
        {
            LOG.error("Parsed type {} is invalid!", type);
        }

        return isValid;
    }
}
