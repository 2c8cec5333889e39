package com.lorvidex.micoach.client.service.net.communication.task.dto;

import java.util.HashMap;
import java.util.Map;

/**
 * Collects the results of the communication tasks run during a sync, keyed by task class.
 */
public class SyncResult implements ServerCommunicationTaskResult
{
    /**
     * Holds one result per task class, so a second putResult call for the same class replaces the
     * earlier result.
     */
    private Map<Class<?>, ServerCommunicationTaskResult> results = new HashMap<Class<?>, ServerCommunicationTaskResult>();
    
    /**
     * Add an result of a communication task to the overall result after the execution of a task.
     * 
     * @param taskClass
     *            the task class
     * @param result
     *            the result of the operation
     */
    public <T extends ServerCommunicationTaskResult> void putResult(Class<?> taskClass, T result)
    {
        results.put(taskClass, result);
    }
    
    /**
     * Returns the live map, not a copy. The wildcard type stops callers from putting entries in
     * through this view, but they can still remove them.
     */
    public Map<Class<?>, ? extends ServerCommunicationTaskResult> getResults()
    {
        return results;
    }
    
}
