package com.lorvidex.micoach.client.ui.common;

import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;
import com.google.inject.Inject;

/**
 * class for Base Activity for all other Activity in MiCoach application. This
 * class extends Robo Activity, included here to consume with Flurry.
 * 
 * 
 */
public class AdidasBaseActivity extends AdidasRoboActivity {

    /** LocalSettings Service object. */
    @Inject
    private LocalSettingsService localSettingsService;

    /*
     * (non-Javadoc)
     * @see com.lorvidex.ui.widget.extension.base.AdidasRoboActivity#onStart()
     */
    @Override
    protected void onStart() {
        super.onStart();

        // Flurry starts only after the base class has started, and only when the local tracking
        // setting is on at this moment.
        startFlurryifEnabled();
    }

    /*
     * (non-Javadoc)
     * @see com.lorvidex.ui.widget.extension.base.AdidasRoboActivity#onStop()
     */
    @Override
    protected void onStop() {
        super.onStop();
        // Ending is checked against the setting again, so if tracking is switched off while the
        // activity is visible, the end call is skipped.
        endFlurryIfEnabled();
    }

    /**
     * starts Flurry if Trackcing is enabled.
     */
    private void startFlurryifEnabled() {
        // The setting is read on every start rather than cached, so a change takes effect at the
        // next start.
        if (localSettingsService.isTrackingEnabled()) {
            FlurryUtil.startFlurryForActivity(this);
        }
    }

    /**
     * ends Flurry if Trackcing is enabled.
     */
    private void endFlurryIfEnabled() {
        if (localSettingsService.isTrackingEnabled()) {
            FlurryUtil.endFlurryForActivity(this);
        }
    }
}
