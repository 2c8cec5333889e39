package com.lorvidex.micoach.speedcell.model;

/**
 * Enumeration representing intensity zones.
 */
public enum IntensityZone {

    /** High intensity. */
    HIGH,

    /** Red. */
    RED,

    /** Yellow. */
    YELLOW,

    /** Green. */
    GREEN,

    /** Blue. */
    BLUE,

    /** Gray. */
    GRAY;

}
