/*
 * Turns byte arrays into readable hex for log lines.
 */
package com.lorvidex.micoach.utils;

/**
 * Formatting helpers for log messages.
 */
public final class LogUtils {

    private LogUtils() {
    }

    /**
     * @param bytes
     *            the bytes to show.
     * @return the bytes as upper case hex pairs separated by spaces (for example "0A FF"), or
     *         "null".
     */
    public static String toHexString(byte[] bytes) {
        if (bytes == null) {
            return "null";
        }
        // Each byte takes two hex digits plus one separating space, so three chars per byte is
        // enough capacity.
        StringBuilder builder = new StringBuilder(bytes.length * 3);
        for (byte b : bytes) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            // The mask hands the byte over as an int from 0 to 255, so a byte of -1 prints as FF.
            builder.append(String.format("%02X", b & 0xFF));
        }
        return builder.toString();
    }
}
