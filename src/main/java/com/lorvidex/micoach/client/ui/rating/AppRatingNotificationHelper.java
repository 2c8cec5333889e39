/*
 * Builds and posts a status-bar notification that opens AppRatingActivity when tapped. display
 * calls createNotification, which first builds the tap PendingIntent and then wraps it in the
 * notification's icon, title and text. display then posts the result through NotificationManager.
 */
package com.lorvidex.micoach.client.ui.rating;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.lorvidex.micoach.R;

/**
 * Handles the generation of a notification, which will launch the activity.
 */
public final class AppRatingNotificationHelper {
    
    /**
     * Every call to display posts under this same id, so a later call replaces the notification
     * already showing instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;
    
    
    /**
     * The private constructor keeps the class from being instantiated; only its static methods are
     * used.
     */
    private AppRatingNotificationHelper() {
    }
    
    
    /**
     * Display the notification requesting review of the app.
     * 
     * @param context
     *            {@link Context} to use to display the
     *            notification.
     */
    public static void display(Context context) {
        
        Notification n = createNotification(context);
        
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, n);
    }
    
    
    private static Notification createNotification(Context context) {
        PendingIntent contentIntent = createNotificationAction(context);
        return createNotificationUI(context, contentIntent);
    }
    
    
    private static PendingIntent createNotificationAction(Context context) {
        Intent notificationIntent = new Intent(context, AppRatingActivity.class);
        // With request code 0 and no flags, a matching PendingIntent that already exists is reused
        // unchanged.
        return PendingIntent.getActivity(context, 0, notificationIntent, 0);
    }
    
    
    private static Notification createNotificationUI(Context context, PendingIntent contentIntent) {
        Notification retval = new Notification();
        String contentText = context.getString(R.string.app_rating_notification_text);
        String contentTitle = context.getString(R.string.app_name);
        
        retval.icon = R.drawable.launch_icon;
        // With FLAG_AUTO_CANCEL, tapping the notification also removes it.
        retval.flags |= Notification.FLAG_AUTO_CANCEL;
        retval.tickerText = contentText;
        retval.setLatestEventInfo(context, contentTitle, contentText, contentIntent);
        return retval;
    }
    
}
