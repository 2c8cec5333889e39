/*
 * Starts calendar tasks and keeps each one in a pending list until it reports back. Every task is
 * built with a null listener and then given a ProxyListener, which needs the task reference, so
 * that completion first removes the task from the list and then forwards to the caller's listener.
 * cancel walks that list to stop tasks that are still running.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CalendarSync {
    private Context context;
    private List<AbstractCalendarTask<?>> pending = new ArrayList<AbstractCalendarTask<?>>();
    
    public CalendarSync(Context context) {
        this.context = context;
    }
    
    public void getDefaultCalendarId(CalendarListener<Long> listener) {
        DefaultCalendarTask task = new DefaultCalendarTask(context, null);
        task.setListener(new ProxyListener<Long>(task, listener));
        pending.add(task);
        task.execute();
    }
    
    public void insert(long calendarId, CalendarEventAdapter adapter, CalendarListener<List<Long>> listener) {
        InsertEventsTask task = new InsertEventsTask(context, null, calendarId, adapter);
        task.setListener(new ProxyListener<List<Long>>(task, listener));
        pending.add(task);
        task.execute();
    }
    
    public void delete(List<Long> eventIds, CalendarListener<Void> listener) {
        DeleteEventsTask task = new DeleteEventsTask(context, eventIds, null);
        task.setListener(new ProxyListener<Void>(task, listener));
        pending.add(task);
        task.execute();
    }
    
    public void cancel() {
        // Copy first: a cancelled task reports synchronously through its ProxyListener, which
        // removes it from pending, and removing while iterating over pending itself would throw
        // ConcurrentModificationException.
        List<AbstractCalendarTask<?>> temp = new ArrayList<AbstractCalendarTask<?>>();
        temp.addAll(pending);
        for (AbstractCalendarTask<?> t:temp) {
            // Of the tasks shown, only InsertEventsTask returns true, so lookups and deletes run
            // to completion.
            if (t.canCancel()) {
                t.cancel();
            } 
        }
    }
    
    private class ProxyListener<T> implements CalendarListener<T> {
        private AbstractCalendarTask<?> task;
        private CalendarListener<T> listener;
        
        public ProxyListener(AbstractCalendarTask<?> task, CalendarListener<T> listener) {
            this.task = task;
            this.listener = listener;
        }

        @Override
        public void onQueryComplete(T result, Throwable error) {
            pending.remove(task);
            // A null caller listener is allowed; the task is still removed from pending.
            if (listener != null) {
                listener.onQueryComplete(result, error);
            }
        }
        
    }
    
}
