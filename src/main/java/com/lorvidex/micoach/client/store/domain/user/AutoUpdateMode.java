/*
 * Describes when an update fires, either after a number of minutes or after a distance, as an
 * immutable value that is built only through the static factories because the constructor is
 * private. Each factory sets one field and leaves the other zero, so at most one of isTimeBased
 * and isDistanceBased is true, and never() makes both false. equals and hashCode both compare the
 * two fields, with distance compared by its float bits.
 */
package com.lorvidex.micoach.client.store.domain.user;

/**
 * Representing data for we determinate when plan should be updated. There are two options: by time and by distance  
 */
public final class AutoUpdateMode {
    
    private final int minutes;
    private final float distance;
    
    private AutoUpdateMode(int minutes, float distance) {
        super();
        this.minutes = minutes;
        this.distance = distance;
    }

    public boolean isTimeBased() {
        // Only positive minutes count, so time(0) or a negative value behaves like never().
        return minutes > 0;
    }

    public boolean isDistanceBased() {
        // Any non-zero distance counts, negative values included, unlike the minutes check.
        return distance != 0;
    }

    @SuppressWarnings("WeakerAccess")
    public int getMinutes() {
        return minutes;
    }

    @SuppressWarnings("WeakerAccess")
    public float getDistance() {
        return distance;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the same bit form as equals, so 0.0f and -0.0f differ while NaN matches itself.
        result = prime * result + Float.floatToIntBits(distance);
        result = prime * result + minutes;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        AutoUpdateMode other = (AutoUpdateMode) obj;
        if (Float.floatToIntBits(distance) != Float.floatToIntBits(other.distance)) {
            return false;
        }
        if (minutes != other.minutes) {
            return false;
        }
        return true;
    }

    @SuppressWarnings("unused")
    public static AutoUpdateMode never() {
        return new AutoUpdateMode(0, 0);
    }
    
    @SuppressWarnings("unused")
    public static AutoUpdateMode distanceHalf() {
        // Gives minutes 0 and distance 0.5, so isDistanceBased is true and isTimeBased is false.
        return distance(.5f);
    }

    @SuppressWarnings("unused")
    public static AutoUpdateMode distance1() {
        return distance(1f);
    }

    @SuppressWarnings("unused")
    public static AutoUpdateMode distance2() {
        return distance(2f);
    }

    public static AutoUpdateMode distance(float distance) {
        return new AutoUpdateMode(0, distance);
    }

    @SuppressWarnings("unused")
    public static AutoUpdateMode time5Mins() {
        return time(5);
    }

    public static AutoUpdateMode time10Mins() {
        return time(10);
    }

    public static AutoUpdateMode time(int mins) {
        return new AutoUpdateMode(mins, 0f);
    }
}
