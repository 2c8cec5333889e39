/*
 * Turns the callbacks of a server request into a yes-or-no result for checking an email or screen
 * name. The values to check are kept per Key for subclasses to read. A success reports
 * requestFinished(true, null). A ResourceAccessException that wraps an OpenApiV3Exception whose
 * key parses to SCREEN_NAME_TAKEN or ACCOUNT_ALREADY_EXISTS counts as a finished check with a
 * negative answer. Every other error goes to requestFailed.
 */
package com.lorvidex.micoach.client.service.net.communication.handler;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3ErrorCode;
import com.lorvidex.micoach.client.service.net.communication.exception.OpenApiV3Exception;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3ErrorContainer;

import java.util.HashMap;
import java.util.Map;

import org.springframework.web.client.ResourceAccessException;

public abstract class CheckUserServerCommStatusHandler implements ServerCommStatusHandler {

    public static enum Key {
        EMAIL, SCREEN_NAME
    }

    /**
     * Holds at most one value per key; setting a key again replaces the old value, and a key never
     * set reads as null.
     */
    private Map<Key, String> values = new HashMap<Key, String>();

    /**
     * @param key key
     * @return value
     */
    public String getValueToCheck(Key key) {
        return values.get(key);
    }

    public void setValueToCheck(Key key, String valueToCheck) {
        values.put(key, valueToCheck);
    }

    @Override
    public void processStatusChanged(String statusLineForProgressStep) {
    }

    @Override
    public <T extends ServerCommunicationTaskResult> void onSucess(T serverResult) {
        requestFinished(true, null);
    }

    @Override
    public void onProgressChanged(int percent) {
    }

    @Override
    public void onError(int alertId, Throwable t) {
        // Both tests are needed, because only a server error body gives an error code to parse.
        if (t instanceof ResourceAccessException && t.getCause() instanceof OpenApiV3Exception) {
            OpenApiV3Exception e = (OpenApiV3Exception) t.getCause();
            OpenApiV3ErrorContainer container = e.getResult().getError();
            OpenApiV3ErrorCode error = OpenApiV3ErrorCode.parseString(container.getKey());
            // For example, a key that parses to SCREEN_NAME_TAKEN gives requestFinished(false,
            // SCREEN_NAME_TAKEN); any other parsed code is treated like a transport failure.
            if (error.equals(OpenApiV3ErrorCode.SCREEN_NAME_TAKEN)
                    || error.equals(OpenApiV3ErrorCode.ACCOUNT_ALREADY_EXISTS)) {
                requestFinished(false, error);
            } else {
                requestFailed(alertId, t);
            }
        } else {
            requestFailed(alertId, t);
        }
    }

    protected abstract void requestFinished(boolean success, OpenApiV3ErrorCode errorCode);

    protected abstract void requestFailed(int alertId, Throwable t);

    @Override
    public void onCancelled() {
    }

}
