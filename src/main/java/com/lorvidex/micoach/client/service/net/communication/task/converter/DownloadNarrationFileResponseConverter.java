/*
 * Supplies the temp file in the narration folder that the inherited download logic fills. This
 * converter accepts only DownloadNarrationFileResponse.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadNarrationFileResponse;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

public class DownloadNarrationFileResponseConverter extends
        AbstractDownloadFileResponseConverter<DownloadNarrationFileResponse> {

    private static final String TMP_NARR_FILE_NAME = "tmp_narr_file.dat";

    @Inject
    private FilePathProvider filePathProvider;

    @Override
    protected String getTempFileName() {
        // Because the name is fixed, a new download replaces the previous temp file. The inherited
        // failure path deletes this same path. The folder path must end with a separator.
        return filePathProvider.getNarrationFolderPath() + TMP_NARR_FILE_NAME;
    }

    @Override
    protected Class<?> getSupportedClass() {
        return DownloadNarrationFileResponse.class;
    }

}
