/*
 * Keeps a single timestamp in a private preferences file: onReaderOpened writes the current time,
 * and getReaderOpenedTime reads it back for comparison with entries' publication times.
 */
package com.lorvidex.micoach.blogreader.util;

import android.content.Context;

/**
 * Remembers when the blog reader was last opened; entries published after that count as unread.
 */
public final class UnreadItemCounterHelper {

    private static final String PREFERENCES = "blogreader";

    private static final String KEY_OPENED = "readerOpened";

    private UnreadItemCounterHelper() {
    }

    /**
     * Marks every entry published until now as read.
     *
     * @param context any context of the app
     */
    public static void onReaderOpened(Context context) {
        // commit writes synchronously, so the new time has reached storage before this method
        // returns.
        context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit()
                .putLong(KEY_OPENED, System.currentTimeMillis()).commit();
    }

    /**
     * @param context any context of the app
     * @return when the reader was last opened (milliseconds since the epoch), 0 if never
     */
    public static long getReaderOpenedTime(Context context) {
        // The default of 0 makes every entry with a positive publication time count as unread.
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getLong(KEY_OPENED, 0);
    }
}
