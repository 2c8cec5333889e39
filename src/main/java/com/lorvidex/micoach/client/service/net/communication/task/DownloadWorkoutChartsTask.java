/*
 * Queues two image downloads for one chart, one with the caller's arguments and one for the other
 * orientation. createTasks hands both DownloadImageTask instances to the inherited multi-task
 * runner. The second task gets a copied bundle in which the width and height in IntArrayArg1 are
 * swapped and the IntArg1 chart type is recomputed for that swapped shape.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.google.inject.Inject;

import java.util.LinkedList;
import java.util.List;

/**
 * Task will download workout charts for landscape and portrait orientations.
 * <p>
 * Arguments used by this task:
 * <br/>
 * IntArrayArg1 - dimensions
 * IntArg1 - chart type
 */
public class DownloadWorkoutChartsTask extends MultiTaskDecoratorTask {

    /**
     * Injected; only used to pick the chart type for the swapped dimensions.
     */
    @Inject
    private ConditionService conditionService;

    /**
     * Constructor.
     * 
     * @param context
     *            {@link Context}
     * @param taskHandler
     *            {@link ServerCommStatusHandler}
     * @param data
     *            {@link Bundle}
     */
    public DownloadWorkoutChartsTask(Context context, ServerCommStatusHandler taskHandler, Bundle data) {
        super(context, taskHandler, data);
    }

    /**
     * Nothing to prepare; the bundle is read when the tasks are created.
     */
    @Override
    protected void innerInit(Bundle data) {
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle data) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> result = new LinkedList<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>>();
        result.add(new DownloadImageTask(getContext(), getTaskHandler(), data));

        Bundle dataSwitched = switchWidthHeight(data);
        result.add(new DownloadImageTask(getContext(), getTaskHandler(), dataSwitched));

        return result;
    }

    private Bundle switchWidthHeight(Bundle data) {
        Bundle result = (Bundle) data.clone();

        int[] originalDimension = result.getIntArray("IntArrayArg1");

        // Bundle.clone copies the mappings, not the array, so the array is cloned as well;
        // swapping in place would also change the dimensions in the first task's bundle.
        // IntArrayArg1 must hold at least two values, or the indexing below throws.
        int[] dimensions = originalDimension.clone();

        int width = dimensions[0];
        int height = dimensions[1];

        dimensions[0] = height;
        dimensions[1] = width;

        result.remove("IntArrayArg1");
        result.putIntArray("IntArrayArg1", dimensions);

        result.remove("IntArg1");
        // Example: {480, 800} becomes {800, 480}, and the service is called with (480, 800), the
        // new second value first.
        int chartType = conditionService.getChartTypeGivenScreenShape(dimensions[1], dimensions[0]);
        result.putInt("IntArg1", chartType);

        return result;
    }
}
