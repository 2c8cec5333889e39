/*
 * Asks the server, without user credentials, for firmware update information and only logs the
 * reply. init resolves the firmware name, project name and repository id from the bundle or from
 * defaults. The repository default comes from the user profile, or from a fixed public one when
 * the profile has none. getServicePath fills these values into the path and adds the optional
 * version and base query parameters.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.exception.ServerCommunicationException;
import com.lorvidex.micoach.client.service.net.communication.task.dto.GetFirmwareUpdateInformationResult;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ws.OpenApiV3Request;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.http.HttpMethod;

/**
 * Task used to obtain information on firmware update (if any is available for user's device)
 */
public class GetFirmwareUpdateInformationTask extends
        AbstractOpenApiV3ServerCommunicationTask<GetFirmwareUpdateInformationResult> {

    private static final String SERVICE_PATH = "Firmware/{repositoryId}/{projectName}/{firmwareName}";

    /**
     * The placeholder constants are also the bundle keys that init reads, so a caller passes the
     * firmware name under the key {firmwareName}.
     */
    public static final String PARAM_FIRMWARE_NAME = "{firmwareName}";

    public static final String PARAM_PROJECT_NAME = "{projectName}";

    public static final String PARAM_REPOSITORY_ID = "{repositoryId}";

    /**
     * These two are both bundle keys and query parameter names.
     */
    public static final String PARAM_BASE_VERSION = "base";

    public static final String PARAM_VERSION = "version";

    public static final String DEFAULT_FIRMWARE_NAME = "smartwatch-firmware";

    public static final String DEFAULT_PROJECT_NAME = "com.lorvidex.micoach";

    /** Log instance for current class. */
    private static final Logger LOGGER = LoggerFactory.getLogger(GetFirmwareUpdateInformationTask.class);

    private String firmwareName;

    private String projectName;

    private String repositoryId;

    private String baseVersion;

    private String version;

    @Inject
    private UserProfileService profileService;

    /**
     * Constructor
     * 
     * @param context
     *            context.
     * @param taskHandler
     *            err handler.
     * @param data
     *            extra data bundle.
     */
    public GetFirmwareUpdateInformationTask(Context context, ServerCommStatusHandler taskHandler, Bundle data) {
        super(context, taskHandler, data, GetFirmwareUpdateInformationResult.class);
        // No user credentials are attached; the path has no {userId} placeholder.
        this.setUseUserCredentials(false);
        this.setRequestMethod(HttpMethod.GET);

    }

    @Override
    protected OpenApiV3Request getBody() {
        // empty body for GET
        return null;
    }

    @Override
    protected String getServicePath() {
        String result = SERVICE_PATH;

        // init must run first: String.replace throws NullPointerException when a replacement is
        // null, and init gives all three values a non-null default.
        result = result.replace(PARAM_FIRMWARE_NAME, firmwareName);
        result = result.replace(PARAM_PROJECT_NAME, projectName);
        result = result.replace(PARAM_REPOSITORY_ID, repositoryId);

        // Example: version X and base Y give ...smartwatch-firmware?version=X&base=Y; base Y alone
        // gives ?base=Y; with neither, no '?' is added.
        if ((baseVersion != null) || (version != null)) {
            result = result.concat("?");

            if (version != null) {
                result = result.concat(PARAM_VERSION + "=" + version);
            }

            if (baseVersion != null) {
                if (version != null) {
                    result = result.concat("&");
                }

                result = result.concat(PARAM_BASE_VERSION + "=" + baseVersion);
            }

        }

        return result;
    }

    @Override
    protected void processResponse(GetFirmwareUpdateInformationResult result) throws ServerCommunicationException {
        // The result is only logged; nothing in this class stores it.
        LOGGER.info("Received firmware update info response: {}", result);
    }

    @Override
    protected void init(Bundle data) {
        // A repository id in the bundle overrides both the profile value and the fallback.
        String repository = profileService.getFirmwareRepositoryId();
        if (repository == null) {
            repository = "micoach-public";
            LOGGER.info("No user repository set, falling back to default: {}", repository);
        } else {
            LOGGER.info("Using user's firmware repository: {}", repository);
        }

        this.firmwareName = getValue(data, PARAM_FIRMWARE_NAME, DEFAULT_FIRMWARE_NAME);
        this.projectName = getValue(data, PARAM_PROJECT_NAME, DEFAULT_PROJECT_NAME);
        this.repositoryId = getValue(data, PARAM_REPOSITORY_ID, repository);
        // No default: absent versions stay null and are left out of the path.
        this.baseVersion = getValue(data, PARAM_BASE_VERSION, null);
        this.version = getValue(data, PARAM_VERSION, null);
    }

    private String getValue(Bundle data, String key, String defaultValue) {
        // An absent key and a null value both fall back to defaultValue.
        String result = data.getString(key);
        if (result == null) {
            result = defaultValue;
        }

        return result;
    }
}
