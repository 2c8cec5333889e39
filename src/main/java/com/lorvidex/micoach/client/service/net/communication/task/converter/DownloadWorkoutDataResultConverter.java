/*
 * Accepts only DownloadWorkoutDataTaskResult, and every read returns a new, empty result.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.communication.task.dto.DownloadWorkoutDataTaskResult;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

public class DownloadWorkoutDataResultConverter extends AbstractMiCoachHttpMessageConverter<DownloadWorkoutDataTaskResult> {

    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return DownloadWorkoutDataTaskResult.class.equals(clazz);
    }

    @Override
    public DownloadWorkoutDataTaskResult read(Class<? extends DownloadWorkoutDataTaskResult> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        
        // Building the tokenizer logs the content length and the available byte count. No tokens
        // are read, so the body is left unparsed and nothing from it reaches the result.
        createTabTokenizer(inputMessage);

        return new DownloadWorkoutDataTaskResult();
    }
}
