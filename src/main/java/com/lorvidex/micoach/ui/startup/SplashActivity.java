/*
 * Starts the app and picks its first screen. It applies any configuration override carried by the
 * launch intent, gives a first start the system language, and initializes the client; a failed
 * initialization is logged and start-up goes on. When the migrator says an upgrade is due, it runs
 * the migration and routes from the finish callback; otherwise it routes at once. Routing opens
 * the home screen or the tour and then closes this screen.
 */
package com.lorvidex.micoach.ui.startup;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.activity.RoboActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.inject.Inject;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.service.ConditionService;
import com.lorvidex.micoach.client.service.configuration.ConfigurationOverrider;
import com.lorvidex.micoach.client.service.i18n.LanguageService;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.migration.general.migrator.MigrationListener;
import com.lorvidex.micoach.migration.general.migrator.MigratorTask;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;

/**
 * The launcher: applies the launch intent's configuration override, initializes the client, runs the
 * data migration when one is due, then opens the tour for a new user or the home screen for an activated one
 * or a guest who finished the guest start.
 */
public class SplashActivity extends RoboActivity implements MigrationListener {

    /** Extra: the app was restarted after an account reset or a language change. */
    public static final String EXTRA_RESTARTED = "EXTRA_RESTARTED";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * RoboActivity fills these injected fields when super.onCreate runs, so none of them may be
     * used before that call.
     */
    @Inject
    private ConfigurationOverrider configurationOverrider;
    @Inject
    private ConditionService conditionService;
    @Inject
    private IntentFactory intentFactory;
    @Inject
    private MigratorTask migratorTask;
    @Inject
    private Client client;
    @Inject
    private LanguageService languageService;
    @Inject
    private LocalSettingsService localSettingsService;

    /**
     * Creates the intent that starts the app afresh from the launcher.
     *
     * @param context the context to start from
     * @param clearTask true to drop the activities that are open (after an account reset)
     * @return the intent
     */
    public static Intent createSplashIntent(Context context, boolean clearTask) {
        Intent intent = new Intent(context, SplashActivity.class);
        // NEW_TASK lets the intent be started from a context that is not an activity, such as the
        // application.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (clearTask) {
            // Together with NEW_TASK, CLEAR_TASK empties the task before the splash starts, so
            // back cannot return to screens of the old session.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // The extra mirrors clearTask, so it is true only for a restart that cleared the task.
        intent.putExtra(EXTRA_RESTARTED, clearTask);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        configurationOverrider.overrideConfig(getIntent());
        // A first start takes the language of the system's locale, if the app speaks it.
        String systemLanguage = languageService.getLanguageCodeForSystemLocale(languageService.getDefaultLocale());
        // A stored code is left as it is, so a language chosen earlier survives every later start.
        if (systemLanguage != null && android.text.TextUtils.isEmpty(localSettingsService.getLanguageCode())) {
            localSettingsService.setLanguageCode(systemLanguage);
        }
        try {
            client.initialize();
        } catch (Exception e) {
            // Start-up carries on after a failed initialization, and the failure shows only in the
            // log.
            logger.error("Client initialization failed", e);
        }
        if (migratorTask.isUpgradeRequired()) {
            // The listener is set before execute so that the finish callback reaches this
            // activity, which then routes from onMigrationFinished instead of here.
            migratorTask.setMigrationListener(this);
            migratorTask.execute();
        } else {
            route();
        }
    }

    @Override
    public void onMigrationFinished(boolean successful) {
        logger.info("Data migration finished, successful: {}", successful);
        // Routing happens whether or not the migration succeeded.
        route();
    }

    private void route() {
        if (!conditionService.isStorageReady()) {
            // Only logged: routing below goes ahead either way.
            logger.warn("Storage is not ready");
        }
        if (conditionService.hasActivationCode() || localSettingsService.isUserCompletedInitialGuestStartup()) {
            startActivity(intentFactory.createHomeScreen());
        } else {
            startActivity(new Intent(this, TourActivity.class));
        }
        // Finishing drops the splash from the back stack, so back from the next screen does not
        // return here.
        finish();
    }
}
