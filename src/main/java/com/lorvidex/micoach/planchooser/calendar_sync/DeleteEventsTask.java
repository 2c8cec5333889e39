/*
 * Deletes the given calendar events in groups of ten ids, with one delete call using an _id
 * IN(...) clause per group; an empty list makes no calls, and error is never set, so listeners
 * only learn that the task ended.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.ContentResolver;
import android.content.Context;
import android.provider.CalendarContract.Events;

import java.util.List;

/**
 * AsyncTask that deletes events with given ids from Android Calendar.
 */
public class DeleteEventsTask extends AbstractCalendarTask<Void> {

    private List<Long> eventsIds;
    
    public DeleteEventsTask(Context context, List<Long> eventsIds,
            CalendarListener<Void> listener) {
        super(context, listener);
        this.eventsIds = eventsIds;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ContentResolver contentResolver = context.getContentResolver();
        for (int i = 0; i < eventsIds.size(); i+=10) {
            contentResolver.delete(Events.CONTENT_URI, generateWhere(i, i+9), null);
        }
        return null;
    }

    private String generateWhere(int from, int to) {
        StringBuilder sb = new StringBuilder(Events._ID);
        sb.append(" IN(");
        // Clamps the last index to the end of the list: with 23 ids the groups are 0-9, 10-19 and
        // then 20-22, because to = 29 becomes 22.
        int size = to < eventsIds.size() ? to : eventsIds.size() - 1; 
        for (int i = from; i <= size; ++i) {
            Long id = eventsIds.get(i);
            sb.append(id);
            if (i < size) {
                sb.append(",");
            }
        }
        sb.append(")");
        return sb.toString();
    }
    
}
