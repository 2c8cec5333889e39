/*
 * Converts gender between the enum and the legacy profile's int, with MALE as the fallback for any
 * unmatched value.
 */
package com.lorvidex.micoach.client.store.domain.user;

/**
 * Gender of the user. Each constant carries the int kept in the legacy profile: MALE is 1 and
 * FEMALE is 2 (UserProfile.MALE_GENDER and FEMALE_GENDER).
 */
public enum Gender {

    /** Male. */
    MALE(UserProfile.MALE_GENDER),

    /** Female. */
    FEMALE(UserProfile.FEMALE_GENDER);

    private int value;

    Gender(int value) {
        this.value = value;
    }

    /**
     * @return the int value kept in the legacy profile.
     */
    public int getValue() {
        return value;
    }

    /**
     * Only 2 gives FEMALE. Any other int falls back to MALE, the default gender of a new profile.
     * 
     * @param value
     *            the legacy int value.
     * @return the gender for the value.
     */
    public static Gender fromValue(int value) {
        // Only FEMALE's own value is tested, so 0, 1, 3 and -1 all give MALE; a legacy gender
        // never fails to convert.
        if (value == FEMALE.getValue()) {
            return FEMALE;
        }
        return MALE;
    }
}
