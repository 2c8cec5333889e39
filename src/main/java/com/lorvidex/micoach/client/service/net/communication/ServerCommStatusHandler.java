package com.lorvidex.micoach.client.service.net.communication;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

/**
 * Receives progress updates, status labels and the final outcome (success, error or cancellation)
 * of a server communication task.
 */
public interface ServerCommStatusHandler
{
    
    /**
     * Operation succeeded
     * 
     * @param result
     *            result
     */
    <T extends ServerCommunicationTaskResult> void onSucess(T result);
    
    /**
     * Update progress value
     * 
     * @param progress
     *            Current value of progress
     */
    void onProgressChanged(int progress);
    
    /**
     * Publishes a status label for the current process step.
     * 
     * @param label
     *            the status label
     */
    void processStatusChanged(String label);
    
    /**
     * Operation failed
     * 
     * @param alertId
     *            the alertId
     * @param throwable
     *            the throwable
     */
    void onError(int alertId, Throwable throwable);
    
    /**
     * Reports that the operation was cancelled.
     */
    void onCancelled();
}
