package com.lorvidex.micoach.client.ui.microgoals;

import android.content.Context;

import com.lorvidex.micoach.R;

/**
 * Displays warning notifications
 * 
 */
public class WarningNotification extends AdidasNotification
{

    /**
     * Uses the warning icon and colours.
     */
    public WarningNotification(Context context)
    {
        super(context, R.drawable.notification_bar_warning_icon, R.color.goals_notification_warning_background,
                R.color.goals_notification_warning_left_image_background);
    }

}
