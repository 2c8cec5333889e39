/*
 * Splits a raw advertising payload into consecutive length-type-data structures and answers
 * lookups over them. The constructor checks the buffer with isValidPacket, then repeatedly builds
 * a BluetoothLEAdvertisingStructure at a running offset and keeps each one in mStructures. Every
 * later query walks that list in payload order. Service UUIDs are gathered from every matching
 * structure, the local name comes from the first match, and the manufacturer-specific bytes come
 * from the last.
 */
package com.lorvidex.micoach.sensors.btle.adv;

import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BluetoothLEAdvertisingPacket
{
    public static final int ADP_MIN_LENGTH = 2;
    public static final int ADP_MAX_LENGTH = 31;

    private static final Logger LOG = LoggerFactory.getLogger(BluetoothLEAdvertisingPacket.class.getSimpleName());

    /**
     * Filled only by the constructor, in the order the structures appear in the buffer. It can end
     * up empty when the very first structure is rejected.
     */
    private List<BluetoothLEAdvertisingStructure> mStructures = new LinkedList<BluetoothLEAdvertisingStructure>();

    public BluetoothLEAdvertisingPacket(byte[] data, int offset)
    {
        if (BluetoothLEAdvertisingPacket.isValidPacket(data, offset))
        {
            try
            {
                // A structure needs at least a length byte and a type byte, so a single trailing
                // byte is ignored rather than parsed.
                while (data.length - offset >= 2)
                {
                    BluetoothLEAdvertisingStructure structure = new BluetoothLEAdvertisingStructure(data, offset);
                    mStructures.add(structure);

                    // Each structure occupies its length byte plus length more bytes, because the
                    // length counts the type byte and the data. For
                    // {0x02,0x01,0x06,0x03,0x03,0x0D,0x18}, the first structure has length 2, so
                    // offset moves from 0 to 3. The second has length 3, so offset becomes 7 and
                    // the loop ends.
                    offset += structure.getLength() + 1;
                }
            }
            catch (IllegalArgumentException iae)
            {
                // An invalid structure, such as one with a zero length byte or an unknown type,
                // ends parsing without failing the packet, and the structures parsed before it are
                // kept. Rejecting a zero length here is also what keeps the offset advancing, so
                // the loop cannot spin forever.
                LOG.error("Parsing finished, because of an error {}", iae.getMessage());
            }
        }
        else
        {
            if (data != null)
            {
                byte[] invalidStructure = new byte[data.length - offset];
                System.arraycopy(data, offset, invalidStructure, 0, data.length - offset);

                throw new IllegalArgumentException("Invalid ADPacket " + Arrays.toString(invalidStructure));
            }
            else
            {
                throw new IllegalArgumentException("Invalid ADPacket null!");
            }
        }
    }

    /**
     * Stops at the first matching structure; complete and incomplete 16-bit lists both count.
     */
    public boolean has16BitServiceUuids()
    {
        boolean exists = false;

        Iterator<BluetoothLEAdvertisingStructure> iterator = mStructures.iterator();
        while (iterator.hasNext() && !exists)
        {
            BluetoothLEAdvertisingStructure s = iterator.next();
            if (s.is16BitServiceUuids())
            {
                exists = true;
            }
        }

        return exists;
    }

    /**
     * Concatenates the UUIDs of every 16-bit list structure in payload order, so duplicates across
     * structures are kept. Returns an empty list when there are none.
     */
    public List<Integer> get16BitServiceUuids()
    {
        List<Integer> serviceUuids = new LinkedList<Integer>();

        Iterator<BluetoothLEAdvertisingStructure> iterator = mStructures.iterator();
        while (iterator.hasNext())
        {
            BluetoothLEAdvertisingStructure s = iterator.next();
            if (s.is16BitServiceUuids())
            {
                serviceUuids.addAll(s.get16BitServiceUuids());
            }
        }

        return serviceUuids;
    }

    public boolean has32BitServiceUuids()
    {
        boolean exists = false;

        Iterator<BluetoothLEAdvertisingStructure> iterator = mStructures.iterator();
        while (iterator.hasNext() && !exists)
        {
            BluetoothLEAdvertisingStructure s = iterator.next();
            if (s.is32BitServiceUuids())
            {
                exists = true;
            }
        }

        return exists;
    }

    public List<Integer> get32BitServiceUuids()
    {
        List<Integer> serviceUuids = new LinkedList<Integer>();

        Iterator<BluetoothLEAdvertisingStructure> iterator = mStructures.iterator();
        while (iterator.hasNext())
        {
            BluetoothLEAdvertisingStructure s = iterator.next();
            if (s.is32BitServiceUuids())
            {
                serviceUuids.addAll(s.get32BitServiceUuids());
            }
        }

        return serviceUuids;
    }

    public boolean hasLocalName()
    {
        boolean exists = false;

        Iterator<BluetoothLEAdvertisingStructure> iterator = mStructures.iterator();
        while (iterator.hasNext() && !exists)
        {
            BluetoothLEAdvertisingStructure s = iterator.next();
            if (s.isLocalName())
            {
                exists = true;
            }
        }

        return exists;
    }

    /**
     * Returns the first complete or short local name in payload order, or an empty string when
     * there is none. An empty result therefore cannot distinguish a missing name from an empty
     * one.
     */
    public String getLocalName()
    {
        String localName = "";

        Iterator<BluetoothLEAdvertisingStructure> iterator = mStructures.iterator();
        while (iterator.hasNext())
        {
            BluetoothLEAdvertisingStructure s = iterator.next();
            if (s.isLocalName())
            {
                localName = s.getLocalName();
                break;
            }
        }

        return localName;
    }

    public boolean hasSpecific()
    {
        boolean exists = false;

        Iterator<BluetoothLEAdvertisingStructure> iterator = mStructures.iterator();
        while (iterator.hasNext() && !exists)
        {
            BluetoothLEAdvertisingStructure s = iterator.next();
            if (s.isSpecific())
            {
                exists = true;
            }
        }

        return exists;
    }

    /**
     * Unlike getLocalName, this loop has no break, so when several manufacturer-specific
     * structures exist the last one wins. Returns null when none exists; each call receives a
     * fresh copy made by the structure.
     */
    public byte[] getSpecific()
    {
        byte[] specific = null;

        Iterator<BluetoothLEAdvertisingStructure> iterator = mStructures.iterator();
        while (iterator.hasNext())
        {
            BluetoothLEAdvertisingStructure s = iterator.next();
            if (s.isSpecific())
            {
                specific = s.getSpecific();
            }
        }

        return specific;
    }

    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ADPacket{");

        // True only before the first structure, so no comma precedes it.
        boolean skipComma = true;
        Iterator<BluetoothLEAdvertisingStructure> iterator = mStructures.iterator();
        while (iterator.hasNext())
        {
            if (!skipComma)
            {
                builder.append(",");
            }
            else
            {
                skipComma = false;
            }

            builder.append(iterator.next().toString());
        }

        builder.append("}");
        return builder.toString();
    }

    /**
     * Requires non-null data, a non-negative offset and at least two bytes from the offset. It
     * only logs and returns false; the constructor is what throws.
     */
    public static boolean isValidPacket(byte[] data, int offset)
    {
        boolean isValid = false;

        if (data != null)
        {
            if (offset >= 0)
            {
                if (data.length - offset >= ADP_MIN_LENGTH)
                {
                    isValid = true;
                }
                else
                {
                    LOG.error("Ivalid packet length {} must be at least {}!", data.length, ADP_MIN_LENGTH);
                }
            }
            else
            {
                LOG.error("Invalid offset {}!", offset);
            }
        }
        else
        {
            LOG.error("Invalid packet data null!");
        }

        return isValid;
    }
}
