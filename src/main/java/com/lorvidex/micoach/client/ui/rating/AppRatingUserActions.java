package com.lorvidex.micoach.client.ui.rating;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.lorvidex.micoach.client.service.rating.AppRatingScheduler;
import com.google.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handles the actual result of user actions.
 */
public class AppRatingUserActions {
    
    private static final Logger LOGGER = LoggerFactory.getLogger(AppRatingUserActions.class);
    
    private static final String MARKET_DETAILS_URI = "market://details?id=";
    
    private static final String WEB_DETAILS_URI = "https://play.google.com/store/apps/details?id=";
    
    private Context context;
    
    @Inject
    private AppRatingScheduler scheduler;
    
    /**
     * Constructor.
     * 
     * @param context
     *            {@link Context} for things to occur within.
     */
    @Inject
    public AppRatingUserActions(Context context) {
        this.context = context;
    }
    
    /**
     * Handle the user responding positively to the rating request. This launches the play app store so
     * they can rate the app, falling back to the website. Once served, we schedule a never review.
     */
    public void onPositiveResponse() {
        String appPackageName = context.getPackageName();
        // Stays false only when neither the store app nor a browser can handle the view intent.
        boolean served = false;
        
        try {
            Intent marketIntent = getIntent(appPackageName, MARKET_DETAILS_URI);
            context.startActivity(marketIntent);
            served = true;
        } catch (ActivityNotFoundException anfe) {
            LOGGER.warn("Unable to launch market", anfe);
            try {
                Intent webIntent = getIntent(appPackageName, WEB_DETAILS_URI);
                context.startActivity(webIntent);
                served = true;
            } catch (ActivityNotFoundException wanfe) {
                // Both launches failed; the error is only logged and nothing is scheduled, so the
                // request can come again.
                LOGGER.warn("Unable to launch website", wanfe);
            }
        }
        
        // only schedule when we actually serve the user
        if (served) {
            scheduler.scheduleNever();
        }
    }
    
    
    private Intent getIntent(String appPackageName, String uri) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri + appPackageName));
        // Needed because the context may not be an activity, and starting an activity from a
        // non-activity context requires a new task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
    
    
    /**
     * Handle the user responding neutrally to the rating request. Here we schedule a reminder.
     */
    public void onNeutralResponse() {
        scheduler.scheduleReminder();
    }
    
    
    /**
     * Handle the user responding negatively to the rating request.
     */
    public void onNegativeResponse() {
        scheduler.scheduleNever();
    }
    
    
    /**
     * Handle the user deciding to rate from the settings.
     */
    public void onRateFromSettings() {
        // Uses the same path as a positive answer, so a successful launch from settings also stops
        // future requests.
        onPositiveResponse();
    }
    
}
