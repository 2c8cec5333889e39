/*
 * Holds the app's custom GPS permission name as a string constant.
 */
package com.lorvidex.micoach;

public final class Manifest {
    public static final class permission {
        public static final String gps="com.lorvidex.micoach.gps";
    }
}
