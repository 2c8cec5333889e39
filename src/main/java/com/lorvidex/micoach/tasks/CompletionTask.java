package com.lorvidex.micoach.tasks;

/**
 * Represents some task, that runs for a while, reports update, and then notifies us about it's completion.
 */
public interface CompletionTask {

    /**
     * Run the task.
     * 
     * @param completionTaskListener
     *            listener
     */
    void run(CompletionTaskListener completionTaskListener);

    /**
     * Cancel task.
     */
    void cancel();
}
