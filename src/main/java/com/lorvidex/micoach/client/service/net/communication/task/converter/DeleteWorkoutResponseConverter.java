/*
 * Parses the tab-separated body of a delete-workout reply. The first token must be version 2. The
 * second token is an error code, which is stored on the response and must be zero. Either failure
 * is raised as an IOException whose cause is a ServerDeleteResponseException, with 1 passed for a
 * bad version and 2 for an error reply, plus the offending value as text.
 */
package com.lorvidex.micoach.client.service.net.communication.task.converter;

import com.lorvidex.micoach.client.service.net.StreamTabTokenizer;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerDeleteResponseException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.DeleteWorkoutResponse;

import java.io.IOException;

import org.springframework.http.HttpInputMessage;
import org.springframework.http.MediaType;
import org.springframework.http.converter.HttpMessageNotReadableException;

public class DeleteWorkoutResponseConverter extends AbstractMiCoachHttpMessageConverter<DeleteWorkoutResponse> {


    @Override
    public boolean canRead(Class<?> clazz, MediaType mediaType) {
        return DeleteWorkoutResponse.class.equals(clazz);
    }


    /**
     * Private check fixed to version 2 that reports a mismatch through
     * ServerDeleteResponseException. A non-numeric token makes Integer.valueOf throw
     * NumberFormatException, which is not wrapped in an IOException.
     */
    private void readValidateVersion(StreamTabTokenizer tokenizer) throws IOException {
        Integer version = Integer.valueOf(tokenizer.nextStringToken());
        if(version.intValue() != 2) {
            IOException exception = new IOException();
            exception.initCause(new ServerDeleteResponseException("Bad response version",
                    1, String.valueOf(version)));
            throw exception;
        }
    }

    @Override
    public DeleteWorkoutResponse read(Class<? extends DeleteWorkoutResponse> clazz, HttpInputMessage inputMessage)
            throws IOException, HttpMessageNotReadableException {
        
        // Tokens are consumed in order: the version first, then the error code.
        StreamTabTokenizer tokenizer = createTabTokenizer(inputMessage);

        DeleteWorkoutResponse response = new DeleteWorkoutResponse();

        //Read version and make sure it's valid
        readValidateVersion(tokenizer);

        //Read error code
        Integer errorCode = Integer.valueOf(tokenizer.nextStringToken());
        response.setErrorCode(errorCode);
        // The code is stored before this check, but a nonzero code throws, so the response is
        // returned only for zero. For example, a code of 5 produces a cause carrying the text "5".
        if(errorCode.intValue() != 0) {
            IOException exception = new IOException();
            exception.initCause(new ServerDeleteResponseException("Error response from server",
                    2, String.valueOf(errorCode)));
            throw exception;
        }
        
        return response;
    }
}
