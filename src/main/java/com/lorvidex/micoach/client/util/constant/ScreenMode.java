package com.lorvidex.micoach.client.util.constant;

/**
 * The Class ScreenMode.
 */
public class ScreenMode
{

    /** The Constant SCREEN_MODE_NORMAL. */
    public static final int SCREEN_MODE_NORMAL = 0;

    /** The Constant SCREEN_MODE_LONG. */
    public static final int SCREEN_MODE_LONG = 1;

    /** The Constant SCREEN_MODE_LONG_XL. */
    public static final int SCREEN_MODE_LONG_XL = 2;

    /**
     * Negative values lie outside the 0..2 range of the named modes above, so they cannot collide
     * with a real mode.
     */
    public static final int SCREEN_MODE_NIGHTMARE1 = -1;
    public static final int SCREEN_MODE_NIGHTMARE2 = -2;

    /**
     * Instantiates a new screen mode.
     */
    private ScreenMode()
    {
        // Utility class type ctor
    }
}
