/*
 * Names the temp file that the inherited download logic writes chart images to, and limits reading
 * to DownloadImageResponse.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadImageResponse;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.google.inject.Inject;

public class DownloadImageResponseConverter extends AbstractDownloadFileResponseConverter<DownloadImageResponse> {

    private static final String TMP_IMAGE_CACHE_NAME = "tmp_cache_chart_image.dat";

    @Inject
    private FilePathProvider filePathProvider;


    @Override
    protected String getTempFileName() {
        // The folder path is joined by plain concatenation, so it must end with a separator. The
        // fixed name means each download overwrites the previous one.
        return filePathProvider.getImageCacheFolderPath() + TMP_IMAGE_CACHE_NAME;
    }

    @Override
    protected Class<?> getSupportedClass() {
        return DownloadImageResponse.class;
    }
}
