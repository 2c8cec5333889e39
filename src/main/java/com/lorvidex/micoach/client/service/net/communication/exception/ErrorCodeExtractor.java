/*
 * Turns a throwable into an error code string. A ServerCommunicationException supplies its own
 * string. Other throwables are looked up by exact class in a static map of numeric codes, and
 * anything unmapped, including null, yields 23000. Mapped and unmapped non-server causes are
 * logged as warnings.
 */
package com.lorvidex.micoach.client.service.net.communication.exception;

import android.net.ParseException;
import android.os.RemoteException;

import java.io.EOFException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.SSLException;

import org.apache.http.NoHttpResponseException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ErrorCodeExtractor
{
    
    private static final int ERROR_WITHOUT_CAUSE = 23000;
    private static final int STANDARD_COMMUNICATION_ERROR = 23001;
    private static final Integer UNKNOWN_HOST_ERROR = 23002;
    private static final Integer SSL_EXCEPTION = 23003;
    private static final Integer SERVER_COMMUNICATION = 23004;
    private static final Integer NO_HTTP_RESPONSE = 23005;
    private static final Integer PARSE_EXCEPTION = 23006;
    private static final Integer SOCKET_EXCEPTION = 23007;
    private static final Integer REMOTE_EXCEPTION = 23008;
    private static final Integer RUNTIME_EXCEPTION = 23009;
    private static final Integer EOF_EXCEPTION = 23010;
    private static final Integer SOCKET_TIMEOUT = 23011;
    /**
     * Public, unlike the other codes, so other classes can compare against the code used for
     * NoActivationCodeException.
     */
    public static final Integer NO_ACTIVATION_CODE = 23012;
    
    private static final Logger LOGGER = LoggerFactory.getLogger(ErrorCodeExtractor.class);
    
    /**
     * Keys are exact classes because lookup uses getClass(). A subclass such as
     * FileNotFoundException does not inherit the IOException code and falls through to 23000.
     */
    private static final Map<Class<? extends Throwable>, Integer> MAP =
            new HashMap<Class<? extends Throwable>, Integer>();
    
    static
    {
        MAP.put(IOException.class, STANDARD_COMMUNICATION_ERROR);
        MAP.put(UnknownHostException.class, UNKNOWN_HOST_ERROR);
        MAP.put(SSLException.class, SSL_EXCEPTION);
        MAP.put(ServerCommunicationException.class, SERVER_COMMUNICATION);
        MAP.put(NoHttpResponseException.class, NO_HTTP_RESPONSE);
        MAP.put(ParseException.class, PARSE_EXCEPTION);
        MAP.put(SocketException.class, SOCKET_EXCEPTION);
        MAP.put(RemoteException.class, REMOTE_EXCEPTION);
        MAP.put(RuntimeException.class, RUNTIME_EXCEPTION);
        MAP.put(EOFException.class, EOF_EXCEPTION);
        MAP.put(SocketTimeoutException.class, SOCKET_TIMEOUT);
        MAP.put(NoActivationCodeException.class, NO_ACTIVATION_CODE);
    }
    
    /**
     * @param cause
     *            cause
     * @return error code as string
     */
    public String getErrorCodes(Throwable cause)
    {
        String result = "";
        if (cause != null)
        {
            // Tested first with instanceof, so every subclass, such as OpenApiV3Exception, returns
            // its own getString result instead of a map entry.
            if (cause instanceof ServerCommunicationException)
            {
                result = ((ServerCommunicationException) cause).getString();
            }
            else if (MAP.containsKey(cause.getClass()))
            {
                // Example: a SocketTimeoutException maps to 23011, and the string "23011" is
                // returned.
                result = String.valueOf(MAP.get(cause.getClass()));
                LOGGER.warn("Error {}", cause);
            }
            else
            {
                result = String.valueOf(ERROR_WITHOUT_CAUSE);
                LOGGER.warn("Error without case: {}", cause);
            }
        }
        else
        {
            // With a null cause, result is still empty here, so this yields "23000".
            result = result + String.valueOf(ERROR_WITHOUT_CAUSE);
            LOGGER.warn("Error without case: {}", cause);
        }
        return result;
    }
}
