/*
 * Holds the downloaded content-training results as one server task result. The list starts empty
 * and is handed out directly, so callers share and change it. addPlan does no locking; the
 * downloader synchronizes on this object while adding.
 */
package com.lorvidex.micoach.planchooser;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadContentTrainingsSfResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;

import java.util.ArrayList;
import java.util.List;

public class ContentTrainingsPlans implements ServerCommunicationTaskResult
{

    List<DownloadContentTrainingsSfResult> plans = new ArrayList<DownloadContentTrainingsSfResult>();

    public List<DownloadContentTrainingsSfResult> getPlans()
    {
        return plans;
    }

    public void setPlans( List<DownloadContentTrainingsSfResult> plans )
    {
        this.plans = plans;
    }

    public void addPlan( DownloadContentTrainingsSfResult plan )
    {
        this.plans.add( plan );
    }
}
