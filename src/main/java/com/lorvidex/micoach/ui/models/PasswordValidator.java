/*
 * Fixes MinimumCharactersValidator's limit at 6 and supplies only the message; the length check
 * itself is done by the superclass.
 */
package com.lorvidex.micoach.ui.models;

import com.lorvidex.ui.validator.MinimumCharactersValidator;

/**
 * Validates a password field: the password needs at least six characters. The server applies its
 * own password policy on sign-up.
 */
public class PasswordValidator extends MinimumCharactersValidator
{
    /**
     * Minimum number of characters of a password.
     */
    private static final int MIN_LENGTH = 6;

    /**
     * Creates the validator.
     *
     * @param errorMessage message shown when the password is too short
     */
    public PasswordValidator(String errorMessage)
    {
        // For example, "abc12" has five characters and fails, while "abc123" passes.
        super(MIN_LENGTH, errorMessage);
    }
}
