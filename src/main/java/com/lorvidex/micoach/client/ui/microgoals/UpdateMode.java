package com.lorvidex.micoach.client.ui.microgoals;

/**
 * Defines updating mode
 */
public enum UpdateMode
{

    /**
     * Default update mode
     */
    None,

    /**
     * Mode for goal reading
     */
    Read,

    /**
     * Mode for goal creating
     */
    Create,

    /**
     * Mode for goal editing
     */
    Update,

    /**
     * Mode for goal removing
     */
    Delete

}
