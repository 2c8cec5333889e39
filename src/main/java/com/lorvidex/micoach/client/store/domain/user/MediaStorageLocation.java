/*
 * Maps the media storage choice to the int code it is stored as, and back.
 */
package com.lorvidex.micoach.client.store.domain.user;

public enum MediaStorageLocation {
    INTERNAL(1),
    EXTERNAL(2),
    UNSPECIFIED(0);

    private int value;

    MediaStorageLocation(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    /**
     * Only code 1 gives INTERNAL. Every other code, 0 included, gives EXTERNAL, so UNSPECIFIED
     * never comes back from here.
     */
    public static MediaStorageLocation fromValue(int value) {
        MediaStorageLocation mediaStorageLocation;

        if (value == INTERNAL.getValue()) {
            mediaStorageLocation = INTERNAL;
        } else {
            mediaStorageLocation = EXTERNAL;
        }

        return mediaStorageLocation;
    }
}
