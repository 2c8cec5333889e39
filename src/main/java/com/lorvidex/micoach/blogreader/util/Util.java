/*
 * Null-safe date formatting for feed entries.
 */
package com.lorvidex.micoach.blogreader.util;

import java.text.DateFormat;
import java.util.Date;

/**
 * Formatting helpers of the blog reader.
 */
public final class Util {

    private Util() {
    }

    /**
     * Formats an entry's date for display, in the default locale's medium date style.
     *
     * @param date the date, may be null
     * @return the formatted date, or an empty string for no date
     */
    public static String formatDate(Date date) {
        // A new formatter is built on each call, so the output follows the default locale as it is
        // now, including one set later by the application.
        return date == null ? "" : DateFormat.getDateInstance(DateFormat.MEDIUM).format(date);
    }
}
