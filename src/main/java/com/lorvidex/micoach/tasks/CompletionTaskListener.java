package com.lorvidex.micoach.tasks;

/**
 * Interface describes a listener for completion tasks.
 */
public interface CompletionTaskListener {

    /**
     * Called when intermediate update was reported.
     * 
     * @param retval
     *            update title or planType
     * @param description
     *            update or planType description
     */
    void onCompletionTaskUpdate(final String retval, final String description);

    /**
     * Called when task completed.
     * 
     * @param error
     *            error information if error occurred.
     */
    void onCompletionTaskFinished(final String error);

}
