/*
 * Turns the given service into a foreground service whose notification the user cannot clear.
 * Tapping the notification opens SplashActivity in the requested package.
 */
package com.lorvidex.micoach.client.util;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.startup.SplashActivity;

/*
 * Simple foreground notification.
 */
public class SimpleNotificationHandler implements NotificationHandler {

    /**
     * {@inheritDoc}
     */
    @Override
    public void showNotification(final Service serviceContext, final String requestedPackageName) {
        // This is a sticky notification
        final Service service = serviceContext;
        String packageName = requestedPackageName;
        // A null package falls back to the application's own package.
        if (packageName == null) {
            packageName = service.getApplicationContext().getPackageName();
        }
        Notification notification = new Notification(R.drawable.notification_icon, "miCoach", System.currentTimeMillis());

        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // The class name is combined with the chosen package, so the target activity can be in a
        // package other than this one.
        intent.setComponent(new ComponentName(packageName, SplashActivity.class.getName()));

        Context context = service.getApplicationContext();
        // Request code 0 with FLAG_UPDATE_CURRENT means repeated calls reuse one PendingIntent and
        // refresh its intent.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Resources r = context.getResources();
        notification.setLatestEventInfo(context, r.getString(R.string.app_name), r.getString(R.string.kAndroidNotificationMsgStr), pIntent);
        // FLAG_NO_CLEAR keeps a clear-all action from removing the notification.
        notification.flags |= Notification.FLAG_NO_CLEAR;
        // Id 1 identifies the notification, so calling again with the same id replaces it.
        service.startForeground(1, notification);

    }

}
