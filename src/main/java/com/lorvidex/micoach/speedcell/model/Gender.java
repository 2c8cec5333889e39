package com.lorvidex.micoach.speedcell.model;

/**
 * Enumeration representing genders.
 */
public enum Gender {

    /** Male. */
    MALE,

    /** Female. */
    FEMALE,

    /** Shemale :). */
    SHEMALE,

    /** Uncertain. */
    UNCERTAIN;

}
