/*
 * Drops the millisecond part of a timestamp, keeping whole seconds.
 */
package com.lorvidex.micoach.client.util;

public class SecTruncateUtil {

    private static final long TRUNCATE_TO_SEC = 1000;

    public static long truncateToSeconds(long timestampInMs) {

        // Integer division truncates toward zero: 1,234,567 becomes 1,234,000, and -1,500 becomes
        // -1,000.
        return (timestampInMs / TRUNCATE_TO_SEC) * TRUNCATE_TO_SEC;
    }
}
