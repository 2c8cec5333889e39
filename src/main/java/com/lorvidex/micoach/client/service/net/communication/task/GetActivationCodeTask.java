/*
 * Links the device to a web account by running four tasks in turn through the inherited multi-task
 * runner. createTasks starts with authentication only and reports the linking status. Each time a
 * task finishes, onTaskFinished adds the next one: first registering an activation code, then
 * getting a V2 token with the code from that response, and finally updating the activation code.
 * Each step is added only after the step before it has finished.
 */
package com.lorvidex.micoach.client.service.net.communication.task;

import android.content.Context;
import android.os.Bundle;

import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.configuration.NetworkPreferences;
import com.lorvidex.micoach.client.service.net.communication.task.dto.RegisterActivationCodeResponse;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.google.inject.Inject;
import com.google.inject.name.Named;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes authentication, registers an activation code, obtains a V2 token and updates the activation code.
 */
public class GetActivationCodeTask extends MultiTaskDecoratorTask {

    private static final Logger LOGGER = LoggerFactory.getLogger(GetActivationCodeTask.class);

    @Inject
    private LocalSettingsService settingsService;
    @Inject
    @Named("activation_link_to_web_account")
    private int resIdLinkingToWebAccount;
    @Inject
    private NetworkPreferences networkPreferences;

    /**
     * Constructor.
     *
     * @param context
     *            {@link Context}
     * @param taskHandler
     *            {@link ServerCommStatusHandler}
     * @param data
     *            {@link Bundle}
     */
    public GetActivationCodeTask(Context context, ServerCommStatusHandler taskHandler, Bundle data) {
        super(context, taskHandler, data);
    }

    @Override
    protected void innerInit(Bundle data) {
        // After this step the stored activation code is null either way: a stored code is cleared,
        // and a missing one stays missing.
        String v3Token = networkPreferences.getV3Token();
        String activationCode = settingsService.getActivationCode();
        if (v3Token == null || activationCode != null) {
            LOGGER.warn("OpenApiV3 token was not set. " +
                    "Reseting activation code.");
            settingsService.setActivationCode(null);
        }
    }

    @Override
    protected List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> createTasks(Bundle data) {
        List<AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult>> list = new ArrayList<>();
        list.add(new AuthenticationTask(getContext(), getTaskHandler(), data));
        // The status is reported when the task list is built, before authentication runs.
        statusChanged(resIdLinkingToWebAccount);
        return list;
    }

    @Override
    protected void onTaskFinished(AbstractServerCommunicationTask<? extends ServerCommunicationTaskResult> task,
            ServerCommunicationTaskResult result) throws IOException {
        // The superclass handling runs before the next task is added.
        super.onTaskFinished(task, result);

        if (task instanceof AuthenticationTask) {
            addTask(new RegisterActivationCodeTask(getContext(), getTaskHandler(), new Bundle()));
        } else if (RegisterActivationCodeTask.class.equals(task.getClass())) {
            // The result is cast without a check, so RegisterActivationCodeTask must finish with a
            // RegisterActivationCodeResponse.
            RegisterActivationCodeResponse response = (RegisterActivationCodeResponse) result;
            String activationCode = response.getActivationCode();
            addTask(new GetV2TokenTask(getContext(), getTaskHandler(), GetV2TokenTask.withActivationCode(activationCode)));
        } else if (task instanceof GetV2TokenTask) {
            // This is the last step; when UpdateActivationCodeTask finishes, nothing more is
            // added.
            addTask(new UpdateActivationCodeTask(getContext(), getTaskHandler(), new Bundle()));
        }
    }

}
