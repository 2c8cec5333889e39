/*
 * Implements every ServerCommStatusHandler callback as a no-op, so it can be passed where no
 * status reporting is needed, or subclassed to override only the callbacks a caller cares about.
 */
package com.lorvidex.micoach.client.service.net.communication;

import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

public class SimpleServerCommStatusHandler implements ServerCommStatusHandler
{
    
    @Override
    public void processStatusChanged(String label)
    {
        // nothing
    }
    
    @Override
    public <T extends ServerCommunicationTaskResult> void onSucess(T result)
    {
        // nothing
    }
    
    @Override
    public void onProgressChanged(int progress)
    {
        // nothing
    }
    
    /**
     * The alert id and throwable are discarded here, neither logged nor rethrown.
     */
    @Override
    public void onError(int alertId, Throwable throwable)
    {
        // nothing
    }
    
    @Override
    public void onCancelled()
    {
        // nothing
    }
    
}
