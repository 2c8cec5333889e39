/*
 * Defines integer codes that identify accessory types as public constants, and gathers four of
 * them into one set so a code's membership can be tested in a single lookup.
 */
package com.lorvidex.micoach.client.model.accessory;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class DeviceAccessoryType {

    public static final int DEV_ACCESSORY_TYPE_SS_V1 = 1;

    public static final int DEV_ACCESSORY_TYPE_SS_V2 = 3;

    public static final int DEV_ACCESSORY_TYPE_SS_BTLE = 7;

    public static final int DEV_ACCESSORY_TYPE_UNKNOWN = 0;

    public static final int DEV_ACCESSORY_TYPE_HRM = 2;

    public static final int DEV_ACCESSORY_TYPE_HRM_BTLE = 4;

    public static final int DEV_ACCESSORY_TYPE_HRM_BOB = 5;

    public static final int DEV_ACCESSORY_TYPE_WRIST_BOB = 8;

    public static final int DEV_ACCESSORY_TYPE_HRM_BATELLI = 9;

    public static final int DEV_ACCESSORY_TYPE_WRIST_BATELLI = 10;

    /**
     * Holds the codes 1, 3, 7 and 10, so contains(2) for the HRM code returns false; an int
     * argument is autoboxed and matched by Integer equality.
     */
    public static final Set<Integer> STRIDE_CLASS = new HashSet<>(Arrays.asList(DEV_ACCESSORY_TYPE_SS_V1,
            DEV_ACCESSORY_TYPE_SS_V2, DEV_ACCESSORY_TYPE_SS_BTLE, DEV_ACCESSORY_TYPE_WRIST_BATELLI));
}
