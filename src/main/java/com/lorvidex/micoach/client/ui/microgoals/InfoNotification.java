/*
 * Success-styled notification. The one-argument constructor gives the success icon and background
 * colors to the base notification class, while the four-argument one lets callers pass their own
 * resources.
 */
package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Context;

import com.lorvidex.micoach.R;

/**
 * Displays info notifications
 */
public class InfoNotification extends AdidasNotification
{

    public InfoNotification(Context context)
    {
        super(context, R.drawable.notification_bar_success_icon, R.color.goals_notification_success_background,
                R.color.goals_notification_success_left_image_background);
    }

    public InfoNotification(Context context, int iconResId, int backgroundResId, int imageBackgroundResId)
    {
        super(context, iconResId, backgroundResId, imageBackgroundResId);
    }

}
