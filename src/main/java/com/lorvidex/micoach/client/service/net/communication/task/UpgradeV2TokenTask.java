package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.common.ActivationcodeComponents;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.NoActivationCodeException;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Token;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.UpgradeAuthenticationTokenRequest;
import com.lorvidex.micoach.util.ActivationCodeUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Upgrade from Open Api V2 to Open Api V3 by providing the {@link ActivationcodeComponents} of the stored
 * activation code, and saves the received token.
 * 
 * @see UpgradeAuthenticationTokenRequest
 * @see ActivationcodeComponents
 * @see ActivationCodeUtils
 */
public class UpgradeV2TokenTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV3Token> {

    private static final Logger LOGGER = LoggerFactory.getLogger(UpgradeV2TokenTask.class);

    /**
     * Path to resource.
     */
    private static final String SERVICE_PATH = "OAuth2/UpgradeMobileToken";

    /**
     * Constructor.
     * 
     * @param context current context
     * @param statusHandler handler to process server communication status
     * @param params input data required for completing the task
     */
    public UpgradeV2TokenTask(Context context, ServerCommStatusHandler statusHandler, Bundle params) {
        // Passes OpenApiV3Token as the class the response body is read into, which processResponse
        // then receives.
        super(context, statusHandler, params, OpenApiV3Token.class);
        // This request carries no user credentials; it authenticates with the API key and the
        // activation code parts built in getBody.
        setUseUserCredentials(false);
    }

    @Override
    protected OpenApiV3Request getBody() {
        // The stored activation code is the only source of the upgrade credentials, so without one
        // the request cannot be built.
        String activationCode = getSettingsService().getActivationCode();
        if (activationCode == null) {
            // Thrown before any request is sent, so the task fails without calling the server.
            throw new NoActivationCodeException();
        }
        // The stored code is split into its activation code and auth token parts; the server
        // expects them as separate values.
        ActivationcodeComponents activationComponents = ActivationCodeUtils.getActivationComponents(activationCode);
        // The activation code part is sent with the prefix of the configured server type; the auth
        // token part is sent unchanged.
        return new UpgradeAuthenticationTokenRequest(getConfiguration().getServerV3ApiKey(), getConfiguration()
                .getConfigType().getActPrefix()
                + activationComponents.getActivationCode(), activationComponents.getAuthToken());
    }

    @Override
    protected void processResponse(OpenApiV3Token responseObject) throws ServerCommunicationException {
        LOGGER.debug("Updgrade result: {}", responseObject);
        // Stores the received token, which replaces the earlier V2 credentials for later V3 calls.
        saveToken(responseObject);
    }

    @Override
    protected void init(Bundle params) {
        // Nothing to initialize
    }

    @Override
    protected String getServicePath() {
        return SERVICE_PATH;
    }

}
