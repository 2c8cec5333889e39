package com.lorvidex.micoach.client;

import android.content.Context;

import com.lorvidex.micoach.client.service.android.resources.FontLoaderService;
import com.lorvidex.micoach.client.service.display.DisplayMetricsService;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.util.FilePathUtils;
import com.lorvidex.micoach.client.service.net.SyncStoreProvider;
import com.lorvidex.micoach.client.store.domain.narration.NarrationStoreData;
import com.lorvidex.micoach.client.store.domain.user.GlobalSettings;
import com.lorvidex.micoach.client.store.domain.user.MediaStorageLocation;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.user.UserProfile;
import com.lorvidex.micoach.client.store.legacy.StatMetricStore;
import com.lorvidex.micoach.client.store.service.DeleteService;
import com.lorvidex.micoach.client.store.service.FilePathProvider;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.store.util.SDCardUtil;
import com.lorvidex.micoach.client.ui.Go.RelaunchableRecordingActivity;
import com.lorvidex.micoach.persistency.data.ImageCacheService;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.narration.NarrationService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.SettingsCopyHelper;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.Singleton;

import java.io.File;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Executes some common operation at the beginning of client operation.
 */
@Singleton
public class Client implements SyncStoreProvider {

    /**
     * Public mutable flag read elsewhere. It is not used in this class.
     */
    public static boolean DISABLE_KILL_PRROCESS = false;

    private static Client instance;
    private static final Logger LOGGER = LoggerFactory.getLogger(Client.class);
    @Inject
    private AudioManagerService audioManagerService;
    @Inject
    private Context context;
    @Inject
    private ImageCacheService cacheService;
    @Inject
    private LocalSettingsService localSettingsService;

    @Inject
    private UserProfileService userProfileService;

    private RelaunchableRecordingActivity currentRecordingScreen;

    @Inject
    private DeleteService deleteService;
    @Inject
    private FilePathProvider filePathProvider;

    @Inject
    private LanguageCodeProvider languageCodeProvider;
    @Inject
    private Provider<NarrationService> narrationServiceProvider;
    @Inject
    private NarrationDescriptionService narrationDescriptionService;
    @Inject
    private StatMetricStore statMetricStore;
    @Inject
    private DisplayMetricsService displayMetricsService;
    @Inject
    private FontLoaderService fontLoaderService;
    @Inject
    private GlobalSettingsService globalSettingsService;

    private boolean initialized;

    // comm error state, for testing purposes only
    public int fCommError_Type = 0;
    public int fCommError_Action = 0;
    public int fCommError_Param = 0;

    /**
     * Constructor. Registers this object as the shared client instance.
     */
    @Inject
    public Client() {
        // The static instance points to the most recently constructed Client. Guice's @Singleton
        // normally makes that the single one.
        instance = this;
    }

    /**
     * Getter for the shared instance.
     *
     * @return The last created Client, or null if none was created yet.
     */
    public static Client getInstance() {
        return instance;
    }

    /**
     * Perform actual initialization.
     *
     * @throws Exception if a needed folder can not be created
     */
    public synchronized void initialize() throws Exception {

        // The guard runs initialization at most once per Client until setInitialized(false) is
        // called. The method is synchronized so concurrent callers cannot both pass the check.
        if (!initialized) {

            // The flag is set before the steps run, so an exception thrown later does not cause a
            // retry on the next call.
            initialized = true;
            instance = this;

            resetCommErrorState();
            // An activated device keeps its data in internal memory,
            // otherwise the SD card is used as default data storage location if available.
            initMediaStoreLocation();

            // The folders must exist before the cache purge and the narration reload touch disk,
            // and after the storage location is fixed, since the paths may depend on it.
            makeNeededFolders();
            cacheService.purgeCache(0);

            // If there is no activation code yet, default weight and height are stored below.
            boolean needSetDefaultWeight = initAccountDetails();

            // The language code is set from local settings first. refreshNarrationStore may
            // overwrite it with the narration's language.
            languageCodeProvider.setLangCode(localSettingsService.getLanguageCode());

            if (needSetDefaultWeight) {
                // Store default to profile.
                UserProfile userProfile = userProfileService.getUserProfile();
                // These default values are written only on first launch, when no activation code
                // exists yet.
                userProfile.setWeight(68039);
                userProfile.setHeight(172);
                userProfileService.update(userProfile);
            }

            // Runs after the defaults are stored and before the narration refresh, which may
            // constrain units.
            SettingsCopyHelper.localSpeedPrefToGlobal(localSettingsService,globalSettingsService);

            refreshNarrationStore();

            audioManagerService.start();
        }
    }

    /**
     * @param initialized set client initialized status
     */
    public void setInitialized(boolean initialized) {
        // Passing false allows a later initialize() call to run the whole sequence again.
        this.initialized = initialized;

    }

    private void initMediaStoreLocation() {
        // The location is chosen once. Any value other than UNSPECIFIED is left untouched.
        if (localSettingsService.getMediaStorageLocation() == MediaStorageLocation.UNSPECIFIED) {

            // Raw user info flag 145 is set to 1 before the storage location is chosen
            localSettingsService.setRawUserInfoInt(145L, 1);

            String actCode = localSettingsService.getActivationCode();
            // A device that already holds an activation code is kept on internal storage.
            // Otherwise the SD card is used when present, and internal storage when it is not.
            if (actCode != null && actCode.length() > 0) {
                localSettingsService.setMediaStorageLocation(MediaStorageLocation.INTERNAL);
            } else if (SDCardUtil.hasSDCard()) {
                localSettingsService.setMediaStorageLocation(MediaStorageLocation.EXTERNAL);
            } else {
                localSettingsService.setMediaStorageLocation(MediaStorageLocation.INTERNAL);
            }
        }
    }

    /**
     * Returns true only when the activation code is null or empty.
     */
    private boolean initAccountDetails() {
        boolean needSetDefaultWeight = false;
        String activationCode = localSettingsService.getActivationCode();
        if (activationCode == null || activationCode.length() == 0) {
            // we have no activation code yet (first launch)
            // first copy some values
            String savedLangCode = localSettingsService.getLanguageCode();
            String savePasscode = localSettingsService.getPasscode();

            // write the saved values back
            if (savedLangCode != null && savedLangCode.length() > 0) {
                // Values are written back only when non-empty. Empty or null values are left as
                // they are.
                localSettingsService.setLanguageCode(savedLangCode);
            }

            if (savePasscode != null && savePasscode.length() > 0) {
                localSettingsService.setPasscode(savePasscode);
            }

            needSetDefaultWeight = true;
        }
        return needSetDefaultWeight;
    }

    private void makeNeededFolders() throws Exception {
        // Create the folders the client needs
        String[] folders = new String[] { filePathProvider.getWorkoutsFolderPath(),
                filePathProvider.getImageCacheFolderPath(), filePathProvider.getTempSoundsFolderPath(),
                filePathProvider.getMediaFolderPath() };

        // Each path that exists as a plain file is deleted and replaced by a directory. If
        // deletion or creation fails, initialization is aborted with an IOException.
        for (String folder : folders) {
            String path = FilePathUtils.convertToRealPath(folder);
            File dir = new File(path);
            if (dir.exists() && dir.isFile()) {
                if (!dir.delete()) {
                    throw new IOException("The file has to be a directory, but can not be deleted. path: " + folder);
                }
            }
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IOException("Can not create directory. path: " + folder);
            }
        }
    }

    /**
     * Returns display service.
     *
     * @return display metrics service
     */
    public DisplayMetricsService getDisplayMetricsService() {
        return displayMetricsService;
    }

    /**
     * Returns font loader service.
     *
     * @return font loader service
     */
    public FontLoaderService getFontLoaderService() {
        return fontLoaderService;
    }

    /**
     * Get the global settings instance.
     *
     * @return global settings
     */
    public GlobalSettings getGlobalSettings() {
        return this.globalSettingsService.getGlobalSettings();
    }

    /**
     * Returns Android Application Context.
     *
     * @return context context
     */
    public Context getContext() {
        return context;
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.service.net.SyncStoreProvider#getStatMetricStore()
     */
    @Override
    public StatMetricStore getStatMetricStore() {
        return statMetricStore;
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.service.net.SyncStoreProvider#getNarrationService()
     */
    @Override
    public NarrationService getNarrationService() {
        // Resolved through the provider on each call rather than held as a field.
        return narrationServiceProvider.get();
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.service.net.SyncStoreProvider#refreshNarrationStore()
     */
    @Override
    public void refreshNarrationStore() {
        // Every failure, including Errors, is logged at debug level and swallowed, so initialize
        // continues to audioManagerService.start().
        try {

            // Flush any intermediary narrations that are sitting on disk that
            // should never be preserved between sessions.
            deleteService.flushTempNarrationFiles();

            // Pick up a reference now that this is actually needed in the
            // sequence
            NarrationService narrationService = narrationServiceProvider.get();
            // The audio manager is refreshed before the narration reload.
            audioManagerService.refresh();
            narrationService.reload();

            NarrationStoreData narrationData = narrationService.getNarrationData();
            // A null result leaves the language, active narration and units unchanged.
            if (narrationData != null) {

                localSettingsService.setLanguageCode(narrationData.getLangCode());
                localSettingsService.setActiveNarration(narrationData.getNarrationId());

                languageCodeProvider.setLangCode(narrationData.getLangCode());

                // enforce metric units if the user can't configure units
                if (!languageCodeProvider.canUserConfigureUnits()) {
                    // Units are forced to metric only for languages whose unit setting cannot be
                    // configured by the user.
                    localSettingsService.constrainUnits(UnitsOfMeasurement.METRIC);
                }
            }
        } catch (Throwable t) {
            LOGGER.debug("Can not load narration file.", t);
        }
    }

    /* (non-Javadoc)
     * @see com.lorvidex.micoach.client.service.net.SyncStoreProvider#getNarrationDescriptionService()
     */
    @Override
    public NarrationDescriptionService getNarrationDescriptionService() {
        return this.narrationDescriptionService;
    }

    /**
     * Called at the start of initialize, so a new session starts with no recorded comm error.
     */
    public void resetCommErrorState() {
        fCommError_Type = 0;
        fCommError_Action = 0;
        fCommError_Param = 0;
    }

    //
    // special routine for working with comm error state (just for testing prod. app)
    // DO NOT USE for standard work !!!
    //
    public String getCommErrorStateString() {
        // Empty while the type is 0. Otherwise it gives " (type,action,param)", or "
        // (type,action)" when the param is 0. For example, 3,1,0 gives " (3,1)".
        String errInfoStr = "";

        if (fCommError_Type != 0) {
            if (fCommError_Param != 0) {
                errInfoStr = " (" + Integer.toString(fCommError_Type) + ","
                        + Integer.toString(fCommError_Action) + "," + Integer.toString(fCommError_Param) + ")";
            } else {
                errInfoStr = " (" + Integer.toString(fCommError_Type) + ","
                        + Integer.toString(fCommError_Action) + ")";
            }
        }

        return errInfoStr;
    }

    public RelaunchableRecordingActivity getCurrentRecordingScreen() {
        return currentRecordingScreen;
    }

    public void setCurrentRecordingScreen(RelaunchableRecordingActivity currentRecordingScreen) {
        this.currentRecordingScreen = currentRecordingScreen;
    }
}
