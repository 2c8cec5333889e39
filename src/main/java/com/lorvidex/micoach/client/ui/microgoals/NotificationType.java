package com.lorvidex.micoach.client.ui.microgoals;

/**
 * Defines types of notification
 */
public enum NotificationType
{

    /**
     * None notifications should be displayed
     */
    None,

    /**
     * Message displayed when the goal is created
     */
    GoalCreated,

    /**
     * Message displayed when the goal is updated
     */
    GoalUpdated,

    /**
     * Message displayed when the goal is stopped
     */
    GoalStopped

}
