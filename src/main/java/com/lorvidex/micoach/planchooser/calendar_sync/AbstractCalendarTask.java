/*
 * Base for background calendar work: a subclass computes a result in doInBackground and may store
 * a failure in error, and onPostExecute passes both to the listener unless the task was cancelled.
 */
package com.lorvidex.micoach.planchooser.calendar_sync;

import android.content.Context;
import android.os.AsyncTask;

public abstract class AbstractCalendarTask<T> extends AsyncTask<Void, Void, T> {
    protected Context context;
    private CalendarListener<T> listener;
    private boolean canceled = false;
    protected Throwable error;
    
    public AbstractCalendarTask(Context context, CalendarListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }
    
    public void setListener(CalendarListener<T> listener) {
        this.listener = listener;
    }
    
    @Override
    protected void onPostExecute(T result) {
        if (!canceled && listener != null) {
            listener.onQueryComplete(result, error);
        }
    }
    
    public boolean canCancel() {
        return false;
    }
    
    /**
     * Reports cancellation to the listener at once with a null result and an InterruptedException;
     * the flag then keeps onPostExecute from reporting a second time.
     */
    public void cancel() {
        canceled = true;
        super.cancel(true);
        if (listener != null) {
            listener.onQueryComplete(null, new InterruptedException("Task was cancelled"));
        }
    }
}
