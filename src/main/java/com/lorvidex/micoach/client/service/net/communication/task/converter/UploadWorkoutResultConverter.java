/*
 * Parses the server's reply to a workout upload into an UploadWorkoutResult by reading tokens one
 * after another from a tab tokenizer built on the response body. The version, error code and
 * activation code are checked first, in that order. Then the segment, host IP address, completed
 * workout id and coaching feedback are read. An IOException while reading is passed to
 * CommunicationExceptionUtil together with the upload-workout error code.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationErrorCodes;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.UploadWorkoutResult;
import com.lorvidex.micoach.util.CommunicationExceptionUtil;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

/**
 * The Class UploadWorkoutResultConverter.
 */
public class UploadWorkoutResultConverter extends AbstractMiCoachHttpMessageConverter<UploadWorkoutResult>
{

    /**
     * Matches only the exact UploadWorkoutResult class, not its subclasses, and ignores the media
     * type.
     */
    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType)
    {
        return UploadWorkoutResult.class.equals(clazz);
    }

    @Override
    public UploadWorkoutResult read(Class<? extends UploadWorkoutResult> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException
    {
        UploadWorkoutResult result = new UploadWorkoutResult();
        
        try
        {                
            StreamTabTokenizer tokenizer = createTabTokenizer(inputMessage);

            // The three checks consume the header tokens in stream order, so the field reads below
            // depend on them running first and in this order.
            readValidateVersion(tokenizer, RESPONSE_VERSION);
            readValidateError(tokenizer);
            readValidateActivationCode(tokenizer);
    
            // Segment and completed workout id must be decimal integer tokens. Otherwise
            // Integer.valueOf throws NumberFormatException, which is not an IOException and so is
            // not handled by the catch below.
            result.setSegment(Integer.valueOf(tokenizer.nextStringToken()));
            result.setHostIpAddress(tokenizer.nextStringToken());
            result.setCompletedWorkoutId((Integer.valueOf(tokenizer.nextStringToken())));
            result.setCoachingFeedback(tokenizer.nextStringToken());    
            
        }
        catch (IOException e)
        {
            CommunicationExceptionUtil.throwServerCommunicationException(e,
                    ServerCommunicationErrorCodes.UPLOAD_WORKOUT_ERROR);
        }
        return result;
    }

    private static final int RESPONSE_VERSION = 1;

    /**
     * Only a positive code is an error: "0" passes, "3" throws ServerCommunicationException(3),
     * and a negative code also passes.
     */
    private void readValidateError(StreamTabTokenizer tokenizer) throws IOException
    {
        Integer errorCode = Integer.valueOf(tokenizer.nextStringToken());
        if (errorCode > 0)
        {
            throw new ServerCommunicationException(errorCode);
        }
    }
}
