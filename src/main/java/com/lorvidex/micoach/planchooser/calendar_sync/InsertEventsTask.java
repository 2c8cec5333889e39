/*
 * Writes one all-day calendar event per adapter item into the given calendar and returns the new
 * event ids. Inserts are sent in batches of up to ten through applyBatch, and each result URI is
 * parsed back to an id. A batch that throws is stored in error and adds no ids, yet later batches
 * still run, so the listener can receive both a partial id list and an error.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/**
 * AsyncTask class for inserting multiple events into Android Calendar.
 */
public class InsertEventsTask extends AbstractCalendarTask<List<Long>> {

    private long calendarId;
    private CalendarEventAdapter adapter;

    public InsertEventsTask(Context context, CalendarListener<List<Long>> listener,
            long calendarId, CalendarEventAdapter adapter) {
        super(context, listener);
        this.calendarId = calendarId;
        this.adapter = adapter;
    }

    @Override
    protected List<Long> doInBackground(Void... p) {
        List<Long> ids = new ArrayList<Long>();
        ContentResolver contentResolver = context.getContentResolver();
        // Every event is tagged with UTC, the same zone used to read its time.
        TimeZone timezone = TimeZone.getTimeZone("UTC");
        String timezoneStr = timezone.getID();
        Calendar calendar = Calendar.getInstance(timezone);

        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();
        int size = adapter.getItemCount();
        for (int i = 0; i < size; ++i) {
            CalendarEvent event = adapter.getItem(i);

            ContentValues values = new ContentValues();
            values.put(Events.CALENDAR_ID, calendarId);
            values.put(Events.TITLE, event.getTitle());
            values.put(Events.DESCRIPTION, event.getDescription());
            calendar.setTime(event.getDate());
            long start = calendar.getTimeInMillis();
            values.put(Events.DTSTART, start);
            // Start and end are the same instant; the event is marked all-day and free, so it does
            // not block time.
            values.put(Events.DTEND, start);
            values.put(Events.ALL_DAY, 1);
            values.put(Events.EVENT_TIMEZONE, timezoneStr);
            values.put(Events.AVAILABILITY, Events.AVAILABILITY_FREE);

            ContentProviderOperation op = ContentProviderOperation.newInsert(Events.CONTENT_URI).withValues(values).build();
            operations.add(op);
            // Flushes every ten operations: 23 items give batches of 10 and 10 in the loop, then 3
            // after it.
            if (operations.size() >= 10) {
                ids.addAll(executeBatch(contentResolver, operations));
                operations.clear();
            }
        }
        if (operations.size() > 0) {
            ids.addAll(executeBatch(contentResolver, operations));
        }
        return ids;
    }
    
    private List<Long> executeBatch(ContentResolver contentResolver, ArrayList<ContentProviderOperation> operations) {
        List<Long> ids = new ArrayList<Long>();
        try {
            ContentProviderResult[] res = contentResolver.applyBatch(CalendarContract.AUTHORITY, operations);
            for (ContentProviderResult r:res) {
                ids.add(ContentUris.parseId(r.uri));
            }
        } catch (Exception e) {
            // Exceptions are caught and remembered rather than thrown; a later failing batch
            // overwrites an earlier error.
            error = e;
        }
        return ids;
    }
    
    @Override
    public boolean canCancel() {
        return true;
    }

}
