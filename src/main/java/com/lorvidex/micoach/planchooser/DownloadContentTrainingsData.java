/*
 * Downloads content-training data for several plans at once and combines the results. call()
 * starts one server task per MetaPlan alias at the given level and counts it as outstanding. It
 * then waits until every task has reported success or error. Each report adds any result to the
 * shared plans object and lowers the count, sending progress while some tasks remain. When the
 * combined task succeeds, the outer handler receives the filled plans object.
 */
package com.lorvidex.micoach.planchooser;

import android.content.Context;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.SimpleServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadContentTrainingsSfTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import roboguice.util.RoboAsyncTask;

public class DownloadContentTrainingsData extends RoboAsyncTask<ContentTrainingsPlans>
{

    private final ServerCommStatusHandler statusHandler;
    private List<MetaPlan> metaPlans;
    private final ContentTrainingsPlans trainingPlans;
    /**
     * Counts started requests not yet reported; call() waits on pendingLock until it reaches zero.
     * An empty plan list leaves it at zero, so call() returns at once.
     */
    private AtomicInteger outstandingRequests = new AtomicInteger();
    private Object pendingLock = new Object();
    private int level = -1;

    public DownloadContentTrainingsData( Context context, ContentTrainingsPlans trainingPlans,
            List<MetaPlan> metaPlans, ServerCommStatusHandler statusHandler, int level )
    {
        super(context);
        this.trainingPlans = trainingPlans;
        this.metaPlans = metaPlans;
        this.statusHandler = statusHandler;
        this.level = level;
    }

    @Override
    public ContentTrainingsPlans call() throws Exception
    {
        for (MetaPlan plan : metaPlans)
        {
            DownloadContentTrainingsSfTask downloadCtS =
                new DownloadContentTrainingsSfTask( context, new StatusHandler(),
                                                    DownloadContentTrainingsSfTask.params( plan.getAlias(), level ) );
            outstandingRequests.incrementAndGet();
            downloadCtS.execute();
        }

        synchronized ( pendingLock )
        {
            while ( outstandingRequests.get() > 0 )
            {
                pendingLock.wait();
            }
        }

        return trainingPlans;
    }

    private class StatusHandler extends SimpleServerCommStatusHandler implements
            ServerCommStatusHandler
    {
        @Override
        public <T extends ServerCommunicationTaskResult> void onSucess( T result )
        {
            DownloadContentTrainingsSfResult r = null;

            try
            {
                // The finally still counts the request as done if the parent handler throws or the
                // result is of another type, so call() is not left waiting. In that case r stays
                // null and nothing is added.
                super.onSucess( result );
                r = (DownloadContentTrainingsSfResult) result;
            }
            finally
            {
                DownloadContentTrainingsData.this.taskCompleted( r );
            }
        }

        @Override
        public void onError( int alertId, Throwable t )
        {
            try
            {
                super.onError( alertId, t );
            }
            finally
            {
                DownloadContentTrainingsData.this.taskCompleted( null );
            }
        }

    }

    private void taskCompleted( DownloadContentTrainingsSfResult result )
    {
        if ( result != null )
            synchronized ( trainingPlans )
            {
                trainingPlans.addPlan( result );
            }

        // Only the report that brings the count to zero wakes call(); with a single waiter, notify
        // is enough.
        int val = outstandingRequests.decrementAndGet();
        if ( val <= 0 )
            synchronized ( pendingLock )
            {
                pendingLock.notify();
            }
        else
        {
            // This is the share still outstanding. With 4 plans the first report leaves val at 3
            // and sends 75, and the next sends 50. The last report sends no progress.
            int progress = (int) ( 100 * (float) val / metaPlans.size() );
            statusHandler.onProgressChanged( progress );
        }
    }

    @Override
    protected void onSuccess( ContentTrainingsPlans r ) throws Exception
    {
        super.onSuccess( r );
        statusHandler.onSucess( r );
    }
}
