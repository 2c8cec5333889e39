package com.lorvidex.micoach.sensor.batelli.util;

import com.lorvidex.micoach.R;

/**
 * Utility class to deal with the Batelli serial number
 */
public final class BatelliSerialUtil
{

    /*
     * Color code is stored in the 4 leading characters of the serial
     */
    private static final int SERIAL_LENGTH = 7;
    /**
     * Serials starting with this prefix are treated as the black device; any other prefix counts
     * as white.
     */
    private static final String BATELLI_COLOR_BLACK = "D109";

    private BatelliSerialUtil()
    {
    }

    /**
     * Return the actual serial to show as only last 7 digits should be shown
     * 
     * @param serial - The full batelli serial
     * @return The value to be shown to the user
     */
    public static String getSerialToShow(String serial)
    {
        String serialToReturn = serial;
        // A null serial, or one of 7 characters or fewer, is returned unchanged. A longer one
        // keeps only its last 7 characters: for a 10-character serial that is indexes 3 to 9.
        if (serialToReturn != null && serialToReturn.length() > SERIAL_LENGTH)
        {
            serialToReturn = serialToReturn.substring(serialToReturn.length() - SERIAL_LENGTH,
                    serialToReturn.length());
        }
        return serialToReturn;
    }

    /**
     * Return the correct image id depending if the device is black
     * 
     * @param serial - The full batelli serial
     * @return The image resource id
     */
    public static int getBatelliImageResId(String serial)
    {
        return isBlack(serial) ? R.drawable.device_detail_fitsmart_black : R.drawable.device_detail_fitsmart_white;
    }

    /**
     * Checks the serial code whether its black or white
     * 
     * @param serial - The full batelli serial
     * @return True if serial starts with BATELLI_COLOR_BLACK. False otherwise
     */
    public static boolean isBlack(String serial)
    {
        // A null serial counts as not black, so getBatelliImageResId falls back to the white
        // image.
        return serial != null && serial.startsWith(BATELLI_COLOR_BLACK);
    }
}
