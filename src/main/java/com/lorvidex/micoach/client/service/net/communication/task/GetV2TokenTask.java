/*
 * Exchanges an activation code for an Open API V2 token through the V3 OAuth2 mobile token
 * endpoint and stores the result as a hybrid activation code in local settings. Callers build the
 * parameters with withActivationCode, and init prefixes that code and stamps the creation time.
 * getBody packs it with device and application identifiers into the request. processResponse
 * strips the prefix from the returned code and combines it with the access token.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.configuration.Configuration;
import com.lorvidex.micoach.client.service.configuration.NetConfig;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.GetV2TokenRequest;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV2Token;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.util.ActivationCodeUtils;
import com.google.inject.Inject;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task to get Open API V2 token from API V3
 */
public class GetV2TokenTask extends AbstractOpenApiV3ServerCommunicationTask<OpenApiV2Token>
{
    /**
     * The key written by withActivationCode and read by init; both must use this constant.
     */
    public static final String KEY_ACTIVATION_CODE = "activationCode";

    private static final Logger LOGGER = LoggerFactory.getLogger(GetV2TokenTask.class);

    @Inject
    private LocalSettingsService localSettingsService;
    
    private static final String SERVICE_PATH = "OAuth2/MobileToken";
    
    private String activationCode;

    private Date createdDate;

    private String device;

    private String deviceType;

    private String application;

    private String deviceDescription;

    private String apiKey;
    
    @Inject
    private Configuration configuration;

    /**
     * Constructor.
     * 
     * @param context
     *            Context.
     * @param handler
     *            Status handler.
     * @param params
     *            Task parameters. Must contain an "activationCode" key with the activation code.
     */
    public GetV2TokenTask(Context context, ServerCommStatusHandler handler, Bundle params)
    {
        super(context, handler, params, OpenApiV2Token.class);
        setUseUserCredentials(true);
        this.device = NetConfig.getClientDeviceId();
        this.deviceType = String.valueOf(NetConfig.getOpenApiV3DeviceId());
        this.application = NetConfig.getAppId();
        // The device description is always sent as an empty string.
        this.deviceDescription = "";
        this.apiKey = configuration.getServerV3ApiKey();
    }

    @Override
    protected OpenApiV3Request getBody()
    {
        return new GetV2TokenRequest(activationCode, createdDate, device, deviceType, application, deviceDescription,
                apiKey);
    }

    @Override
    protected String getServicePath()
    {
        return SERVICE_PATH;
    }

    @Override
    protected void processResponse(OpenApiV2Token response) throws ServerCommunicationException
    {
        String actPrefix = configuration.getConfigType().getActPrefix();
        // The prefix is removed by length only, without checking that the returned text starts
        // with it. Example: a 3-character prefix and an 8-character returned code leave the last 5
        // characters. A code shorter than the prefix throws StringIndexOutOfBoundsException.
        String actCode = response.getActivationCode().substring(actPrefix.length());
        String hybridActivationCode = ActivationCodeUtils.getHybridActivationCode(actCode,
                response.getAccessToken());

        LOGGER.debug("Get V2 token resulted in activation code.");
        localSettingsService.setActivationCode(hybridActivationCode);
    }
    
    @Override
	protected void init(Bundle params) {
    	// Bundle.getString returns null for a missing key, and string concatenation then appends
    	// the text null to the prefix, so params must carry the code.
    	activationCode = configuration.getConfigType().getActPrefix() + params.getString(KEY_ACTIVATION_CODE);
		// The creation date is taken when init runs, not at construction.
		createdDate = new Date();
	}
    
    public static Bundle withActivationCode(String activationCode) {
		Bundle b = new Bundle();
		b.putString(KEY_ACTIVATION_CODE, activationCode);
		return b;
	}
}
