package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.FileDownloaderService;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadFileResponse;
import com.google.inject.Inject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * Abstract http message converter aimed for downloading huge data represented
 * as byte stream into a file. Subclasses are responsible for providing file
 * name.
 * 
 * 
 * @param <T>
 *            result bean
 */
public abstract class AbstractDownloadFileResponseConverter<T extends DownloadFileResponse>
        extends AbstractMiCoachHttpMessageConverter<T> {

    @Inject
    private FileDownloaderService downloaderService;

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        // Matches only the exact supported class, not subclasses; the media type is ignored.
        return getSupportedClass().equals(clazz);
    }

    @Override
    public T read(Class<? extends T> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        // The result's path is set before downloading, so callers get the temp file name even
        // though the content is written afterwards.
        T result = instantiate(clazz);
        result.setPath(getTempFileName());
        InputStream inputStream = inputMessage.getBody();
        try {
            // A negative content length is passed through unchanged when the header is absent.
            doDownloadFile(inputStream, inputMessage.getHeaders().getContentLength());
        } catch (IOException ioException) {
            logger.error("Error downloading narration file. Removing temp leftovers", ioException);
            // On failure the partly written temp file is removed so no truncated file stays at the
            // fixed path, then the error is rethrown with the IO error as its cause.
            deleteTempFile();
            ServerCommunicationException serverCommunicationException = new ServerCommunicationException();
            serverCommunicationException.initCause(ioException);
            throw serverCommunicationException;
        }
        return result;
    }

    private T instantiate(Class<? extends T> clazz) {
        try {
            // Needs a public no-argument constructor; reflection failures surface as
            // IllegalStateException.
            return clazz.newInstance();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        } catch (InstantiationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Deletes the downloaded temp file
     */
    private void deleteTempFile() {
        String tempFileName = getTempFileName();
        File tmpFile = new File(tempFileName);
        if (tmpFile.exists()) {
            tmpFile.delete();
        }
    }

    /**
     * Starts file downloading to the temp file.
     * 
     * @param inputStream
     * @param responseSize
     * @throws IOException
     */
    private void doDownloadFile(InputStream inputStream, long responseSize) throws IOException {
        // The name is fixed per subclass, so two downloads of the same type at once write the same
        // file.
        String tempFileName = getTempFileName();
        downloadFileToTmp(inputStream, tempFileName, responseSize);
    }

    /**
     * Downloads HTTP response to the tmp file
     * 
     * @param inputStream
     * @param tempPath
     * @param responseSize
     * @throws IOException
     */
    private void downloadFileToTmp(InputStream inputStream, String tempPath, long responseSize) throws IOException {
        downloaderService.writeStreamToFile(inputStream, tempPath, this, responseSize);
    }

    /**
     * Returns the type of supported class
     * 
     * @return
     */
    protected abstract Class<?> getSupportedClass();

    /**
     * Returns the desired name of a downloaded file
     * 
     * @return
     */
    protected abstract String getTempFileName();

}
