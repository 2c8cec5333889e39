/*
 * Maps each notification severity to its icon drawable and its notification bar background color
 * resource.
 */
package com.lorvidex.micoach.sensor.batelli.models;

import com.lorvidex.micoach.R;

public enum NotificationType {
    
    WARNING(R.drawable.warning_notification, R.color.notification_bar_warning), 
    INFO(R.drawable.info_notification, R.color.notification_bar_info), 
    ERROR(R.drawable.error_nitification, R.color.notification_bar_error);
    
    private int iconRes;
    /**
     * Holds a color resource id, not a resolved color value, so it has to be resolved through
     * Resources before use.
     */
    private int backgroundColor;
    
    private NotificationType(int iconRes, int backgroundColor) {
        this.iconRes = iconRes;
        this.backgroundColor = backgroundColor;
    }
    
    public int getIconRes() {
        return iconRes;
    }
    
    public int getBackgroundColor() {
        return backgroundColor;
    }
}
