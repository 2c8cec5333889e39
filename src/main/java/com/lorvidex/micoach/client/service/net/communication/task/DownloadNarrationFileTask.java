/*
 * Installs a narration file by copying a bundled asset to the narration service's file path, with
 * no network request, then refreshes the narration store and invalidates the cardio plan. init
 * reads the file id that chooses the asset and an update flag, which is only exposed through
 * isUpdate. runTask keeps the order copy, refresh, invalidate, and returns an empty response once
 * the copy and refresh succeed.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadNarrationFileResponse;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Download narration file
 */
public class DownloadNarrationFileTask extends AbstractServerCommunicationTask<DownloadNarrationFileResponse> {
    
    /** Path to download file constant. */
    private static final String NARRATION_NARRATION_FILE_NAME = "narration/narration_file_{0}.dat";

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Inject
    @Named("narration_download_error")
    private int resIdNarrationDownloadError;

    @Inject
    @Named("narration_download_language")
    private int resIdDownloadingLanguage;

    @Inject
    private FileDownloaderService downloaderService;
    
    @Inject
    private NarrationService narrationService;
    
    @Inject
    private PlanService planService;
    
    @Inject
    private SyncStoreProvider storeProvider;

    private boolean update;

    private int narrationFileId;

    /**
     * Constructor.
     * 
     * @param context
     *            Context
     * @param statusHandler
     *            statusHandler
     * @param data
     *            attributes
     */
    public DownloadNarrationFileTask(Context context, ServerCommStatusHandler statusHandler, Bundle data) {
        super(context, statusHandler, data, DownloadNarrationFileResponse.class);
    }

    @Override
    protected DownloadNarrationFileResponse runTask() throws Exception {
        logger.debug("Loading narration file.");
        // The copy must come before the refresh so the store reloads the new file; an exception
        // from the copy leaves runTask before the store or the plan are touched.
        downloaderService.copyFromAssets(getContext(), getAssetPath(), narrationService.getNarrationFilePath());
        storeProvider.refreshNarrationStore();
        
        // An invalidation failure is only logged with a warning; the empty response is still
        // returned, so the task counts as successful.
        try {
            planService.invalidateCardioPlan();
        } catch (DataAccessException e) {
            logger.warn("Can not update cardio plan lastupdated field. Error: {}", e);
        }
        
        return new DownloadNarrationFileResponse();
    }

    /**
     * Example: id 3 gives "narration/narration_file_3.dat"; a bundle without IntArg1 gives -1 and
     * so "narration/narration_file_-1.dat".
     */
    private String getAssetPath() {
        String path = NARRATION_NARRATION_FILE_NAME;
        path = path.replace("{0}", String.valueOf(narrationFileId));
        return path;
    }

    @Override
    protected int getMessageIdForError(Throwable t) {
        return resIdNarrationDownloadError;
    }

    @Override
    protected void init(Bundle data) {
        // Defaults are -1 for the file id and false for the update flag when the bundle lacks
        // these keys.
        this.narrationFileId = data.getInt("IntArg1", -1);
        this.update = data.getBoolean("BoolArg1", false);
    }

    /**
     * @return is update.
     */
    public boolean isUpdate() {
        return update;
    }

}
