/*
 * Static helpers that read 16- and 32-bit integers from byte arrays, plus hex formatting used in
 * log output. The plain parse methods read big-endian and the Rev methods read little-endian. Each
 * parse checks bounds with is16BitIntValid or is32BitIntValid, which either return true or throw
 * IllegalArgumentException. The 32-bit readers build their result from two 16-bit reads.
 */
package com.lorvidex.micoach.sensors.btle.adv;

public class ByteArrayParser
{
    public static final int MASK_8_BIT = 0xFF;
    public static final int MASK_16_BIT = 0xFFFF;

    public static final int SHIFT_8_BIT = 8;
    public static final int SHIFT_16_BIT = 16;

    public static final int CONV_16_BIT_TO_BYTE = 2;
    public static final int CONV_32_BIT_TO_BYTE = 4;

    private ByteArrayParser()
    {

    }

    public static int parse16BitInt(byte[] data)
    {
        return ByteArrayParser.parse16BitInt(data, 0);
    }

    public static int parse16BitInt(byte[] data, int index)
    {
        // The initial zero is never returned, because the validity check throws instead of
        // returning false.
        int integer = 0;

        if (ByteArrayParser.is16BitIntValid(data, index))
        {
            // Big-endian: {0x12,0x34} gives 0x1234. Masking each byte with 0xFF stops sign
            // extension, so 0xFF reads as 255, not -1.
            integer = (((data[index + 0] & MASK_8_BIT) << SHIFT_8_BIT) |
                       ((data[index + 1] & MASK_8_BIT)));
        }

        return integer;
    }

    public static int parse16BitIntRev(byte[] data)
    {
        return ByteArrayParser.parse16BitIntRev(data, 0);
    }

    public static int parse16BitIntRev(byte[] data, int index)
    {
        int integer = 0;

        if (ByteArrayParser.is16BitIntValid(data, index))
        {
            // Little-endian: {0x12,0x34} gives 0x3412.
            integer = (((data[index + 1] & MASK_8_BIT) << SHIFT_8_BIT) |
                       ((data[index + 0] & MASK_8_BIT)));
        }

        return integer;
    }

    public static boolean is16BitIntValid(byte[] data, int index)
    {
        if (data != null)
        {
            if (index >= 0)
            {
                if (data.length - index >= CONV_16_BIT_TO_BYTE)
                {
                    return true;
                }
                else
                {
                    throw new IllegalArgumentException("Ivalid argument, byte arrays must be at least 2 bytes long");
                }
            }
            else
            {
                throw new IllegalArgumentException("Invalid argument, offset must at least 0");
            }
        }
        else
        {
            throw new IllegalArgumentException("Invalid argument, byte array null!");
        }
    }

    public static int parse32BitInt(byte[] data)
    {
        return ByteArrayParser.parse32BitInt(data, 0);
    }

    public static int parse32BitInt(byte[] data, int index)
    {
        int integer = 0;

        if (ByteArrayParser.is32BitIntValid(data, index))
        {
            // The first pair forms the high half, so {0x12,0x34,0x56,0x78} gives 0x12345678.
            // Results with the top bit set come out negative; four 0xFF bytes give -1.
            integer = (((ByteArrayParser.parse16BitInt(data, index + 0) & MASK_16_BIT) << SHIFT_16_BIT) |
                       ((ByteArrayParser.parse16BitInt(data, index + 2) & MASK_16_BIT)));
        }

        return integer;
    }

    public static int parse32BitIntRev(byte[] data)
    {
        return ByteArrayParser.parse32BitIntRev(data, 0);
    }

    public static int parse32BitIntRev(byte[] data, int index)
    {
        int integer = 0;

        if (ByteArrayParser.is32BitIntValid(data, index))
        {
            // Here the later pair is the high half, so {0x78,0x56,0x34,0x12} gives 0x12345678.
            integer = (((ByteArrayParser.parse16BitIntRev(data, index + 2) & MASK_16_BIT) << SHIFT_16_BIT) |
                       ((ByteArrayParser.parse16BitIntRev(data, index + 0) & MASK_16_BIT)));
        }

        return integer;
    }

    public static boolean is32BitIntValid(byte[] data, int index)
    {
        if (data != null)
        {
            if (index >= 0)
            {
                // The index must leave at least four bytes: in a 6-byte array, index 2 passes and
                // index 3 throws.
                if (data.length - index >= CONV_32_BIT_TO_BYTE)
                {
                    return true;
                }
                else
                {
                    throw new IllegalArgumentException("Ivalid argument, byte arrays must be at least 4 bytes long");
                }
            }
            else
            {
                throw new IllegalArgumentException("Invalid argument, offset must at least 0");
            }
        }
        else
        {
            throw new IllegalArgumentException("Invalid argument, byte array null!");
        }
    }

    public static String toHexString(byte[] bytes)
    {
        return "[" + toHexString(bytes, ", ") + "]";
    }

    /**
     * Each byte prints as two uppercase hex digits, with the separator only between bytes, so
     * {0x0A,(byte)0xFF} with ", " gives "0A, FF". Null or empty input gives an empty string, which
     * the one-argument form wraps as "[]".
     */
    public static String toHexString(byte[] bytes, String separator)
    {
        StringBuilder builder = new StringBuilder();

        // True only before the first byte. The first pass clears it through the final else, and
        // every later pass appends the separator.
        boolean skipSeparator = true;
        if (bytes != null)
        {
            for (int i = 0; i < bytes.length; ++i)
            {
                if (!skipSeparator)
                {
                    builder.append(separator);
                }
                else if (!skipSeparator)
                {
                    skipSeparator = true;
                }
                else
                {
                    skipSeparator = false;
                }

                builder.append(String.format("%02X", bytes[i] & ByteArrayParser.MASK_8_BIT));
            }
        }

        return builder.toString();
    }
}
