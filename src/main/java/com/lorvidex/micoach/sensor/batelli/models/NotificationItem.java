package com.lorvidex.micoach.sensor.batelli.models;

/**
 * A message for the notification bar and its severity, which picks the bar's icon, colour and how
 * long it stays.
 */
public class NotificationItem {

    private final NotificationType type;
    private final String message;

    /**
     * @param type the severity of the notification
     * @param message the text to show; null shows the icon alone
     */
    public NotificationItem(NotificationType type, String message) {
        this.type = type;
        this.message = message;
    }

    /**
     * @return the severity of the notification
     */
    public NotificationType getType() {
        return type;
    }

    /**
     * @return the text to show, or null for none
     */
    public String getMessage() {
        return message;
    }
}
