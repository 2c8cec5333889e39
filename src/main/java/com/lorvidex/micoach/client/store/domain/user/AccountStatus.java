/*
 * Converts the account status between the enum, which the profile table stores by name, and the
 * int kept in the legacy profile.
 */
package com.lorvidex.micoach.client.store.domain.user;

/**
 * Status of the user's account. Each constant carries the int kept in the legacy profile
 * (UserProfile.UNKNOWN_ACCT, ACTIVE_ACCT and GHOST_USER). The profile table stores the constant
 * name (ENUM_STRING), so the names must not change.
 */
public enum AccountStatus {

    /** No account is linked. */
    Unknown(UserProfile.UNKNOWN_ACCT),

    /** The user is linked to an active account. */
    Active(UserProfile.ACTIVE_ACCT),

    /** A guest (ghost) user. */
    Ghost(UserProfile.GHOST_USER);

    private int value;

    AccountStatus(int value) {
        this.value = value;
    }

    /**
     * @return the int value kept in the legacy profile.
     */
    public int getValue() {
        return value;
    }

    /**
     * Any int that matches no constant falls back to Unknown.
     * 
     * @param value
     *            the legacy int value.
     * @return the account status for the value.
     */
    public static AccountStatus fromValue(int value) {
        // Searches values() in order, which clones the constant array on each call. The first
        // constant whose int matches wins, so if two legacy constants were equal, the earlier
        // declaration would be returned. For example, fromValue(UserProfile.GHOST_USER) returns
        // Ghost.
        for (AccountStatus status : values()) {
            if (status.value == value) {
                return status;
            }
        }
        return Unknown;
    }
}
