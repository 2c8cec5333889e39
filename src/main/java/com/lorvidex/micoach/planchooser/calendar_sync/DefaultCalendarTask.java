/*
 * Finds the calendar that events are written into: the lowest _id among visible calendars, queried
 * off the main thread.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.CalendarContract.Calendars;

public class DefaultCalendarTask extends AbstractCalendarTask<Long> {

    public DefaultCalendarTask(Context context, CalendarListener<Long> listener) {
        super(context, listener);
    }

    @Override
    protected Long doInBackground(Void... p) {
        String[] projection = new String[] { "_id" };
        ContentResolver content = context.getContentResolver();
        Cursor calCursor = content.query(Calendars.CONTENT_URI, projection, Calendars.VISIBLE + " = 1", null, Calendars._ID + " ASC");
        // Falls back to id 1 when the query returns no cursor, no rows or a null id, so the
        // listener always gets a number and error stays null.
        long ret = 1;
        if (calCursor != null && calCursor.moveToFirst()) {
            if (!calCursor.isNull(0)) {
                ret = calCursor.getLong(0);
            }
        }
        if (calCursor != null) {
            calCursor.close();
        }
        return ret;
    }

}
