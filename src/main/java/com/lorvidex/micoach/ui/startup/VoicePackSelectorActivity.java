/*
 * Lists the voice packs whose language code matches the code from the language provider. When the
 * user taps one, it records that pack as the requested narration, runs a background download task
 * for it and then moves on to the welcome screen, whether the task succeeds or fails. The
 * downloadStarted flag and the disabled list clicks keep a second tap from starting another task,
 * and navigateToNextScreen clears both. The new-user flag read from the launching intent changes
 * the title and is passed on to the next screen.
 */
package com.lorvidex.micoach.ui.startup;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.DownloadNarrationFileTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.narration.NarrationDescription;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.client.util.constant.VoicepackIconMapping;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.service.net.factory.SyncIntentFactory;
import com.lorvidex.micoach.ui.login.WelcomeUserActivity;
import com.lorvidex.micoach.ui.startup.adapter.VoicePackAdapter;
import com.lorvidex.micoach.ui.startup.model.VoicePack;
import com.lorvidex.ui.widget.AdidasIndexableListView;
import com.lorvidex.ui.widget.AdidasTextView;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Activity in startup part that downloads the selected voice pack when the corresponding list item is selected.
 */
public class VoicePackSelectorActivity extends AdidasBaseActivity {

    private final static Logger LOGGER = LoggerFactory.getLogger(VoicePackSelectorActivity.class);

    @InjectView(R.id.voicepackselector_AdidasTextView_mainTitle)
    private AdidasTextView mainTitleTextView;

    @InjectView(R.id.voicepackselector_AdidasIndexableListView_voicePack)
    private AdidasIndexableListView voicePackListView;

    @Inject
    private AudioManagerService audioManagerService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private SyncIntentFactory syncIntentFactory;

    @Inject
    private LanguageCodeProvider languageCodeProvider;

    @Inject
    private NarrationDescriptionService narrationDescriptionService;

    /**
     * Stays false unless the launching intent carries the new-user extra set to true.
     */
    private boolean isNewUser;

    private VoicePackAdapter adapter;

    /**
     * True from the moment a download task is started until navigateToNextScreen runs after the
     * task reports success or error.
     */
    private boolean downloadStarted;

    private AdapterView.OnItemClickListener voicepackSelectionListener = new AdapterView.OnItemClickListener() {

        @SuppressWarnings("synthetic-access")
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Taps made while a download is running are ignored.
            if (downloadStarted) {
                return;
            }
            VoicePack item = adapter.getItem(position);
            // The choice is stored before the download, so it stays recorded even if the task
            // fails.
            localSettingsService.setRequestedNarration(item.getNarrationDescription());
            // This intent is not started. Only its extras are used, as the parameters handed to
            // the task below.
            Intent intent =
                syncIntentFactory.createDownloadNarrationFile(getClass(), item.getNarrationDescription()
                    .getNarrationId(), false);
            DownloadNarrationFileTask extractNarrationFileTask = new DownloadNarrationFileTask(
                getApplicationContext(), new ServerCommStatusHandler() {

                @SuppressWarnings("synthetic-access")
                @Override
                public void onError(int alertId, Throwable t) {
                    // An error still leads to the next screen, so the user is not left on this
                    // list.
                    LOGGER.warn("Unable to extract narration file", t);
                    navigateToNextScreen();
                }

                @SuppressWarnings("synthetic-access")
                @Override
                public void onProgressChanged(int percent) {
                    // Do nothing.
                }

                @Override
                public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                    // The audio service is restarted only on success, before leaving the screen.
                    audioManagerService.restart();
                    navigateToNextScreen();
                }

                @Override
                public void onCancelled() {
                    // Do nothing.
                }

                @Override
                public void processStatusChanged(String statusLineForProgressStep) {
                    // Do nothing.

                }

            }, intent.getExtras());

            // The flag is set before the task starts, so from this point on further taps return
            // early.
            downloadStarted = true;
            extractNarrationFileTask.execute();
            voicePackListView.setClickable(false);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        hideActionBar();

        setContentView(R.layout.activity_voicepackselector);

        // If the narrations cannot be loaded, the error is logged and the activity finishes
        // instead of showing an empty or partial list.
        try {
            initViews();
        } catch (DataAccessException e) {
            LOGGER.error("Error loading narrations.", e);
            finish();
        }
    }

    private void initViews() throws DataAccessException {
        initMainTitle();
        initVoicePackList();
    }

    private void initMainTitle() {
        Intent i = getIntent();
        // With no intent, or no extra, isNewUser keeps its false default.
        if (i != null) {
            isNewUser =
                i.getBooleanExtra("com.lorvidex.micoach.EXTRA_NEW_USER", false);
        }

        // Only new users get the sign-up title; other users keep the title from the layout.
        if (isNewUser) {
            mainTitleTextView.setText(R.string.sign_up);
        }
    }

    private void initVoicePackList() throws DataAccessException {
        String languageCode = languageCodeProvider.getLanguageCode();
        List<NarrationDescription> narrationFiles = narrationDescriptionService.listEntities();
        List<VoicePack> voicePackList = new ArrayList<>();

        for (NarrationDescription description : narrationFiles) {
            // Every narration is logged, including those filtered out by language below.
            LOGGER.debug("map.put(" + description.getNarrationId() + ", " + description.getName() + ");");
            // For example, if the provider returns "de", only narrations whose code is "de" are
            // listed; if none match, the list is empty.
            if (description.getLanguageCode().equals(languageCode)) {
                VoicePack voicePack =
                    new VoicePack(VoicepackIconMapping.get(description.getNarrationId()), description);
                voicePackList.add(voicePack);
            }
        }
        adapter = new VoicePackAdapter(this, voicePackList);
        voicePackListView.setAdapter(adapter);
        voicePackListView.setOnItemClickListener(voicepackSelectionListener);

    }

    private void navigateToNextScreen() {
        // Clicks are re-enabled and the flag cleared, so the list accepts a new selection if this
        // screen is shown again.
        voicePackListView.setClickable(true);
        downloadStarted = false;
        Intent intent = new Intent(this, WelcomeUserActivity.class);
        // NEW_TASK together with CLEAR_TASK removes the existing task, so Back from the welcome
        // screen does not return here.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // The new-user flag is forwarded so the next screen can tell sign-up from login.
        intent.putExtra("com.lorvidex.micoach.EXTRA_NEW_USER", isNewUser);
        startActivity(intent);
    }
}
