/*
 * Adds nothing to PatternValidator: it passes the compiled pattern and the message straight
 * through, giving the sign-up its own type to use.
 */
package com.lorvidex.micoach.ui.signup.validator;

import com.lorvidex.ui.validator.PatternValidator;

import java.util.regex.Pattern;

/**
 * Validates that the whole text of a field matches a regular expression, e.g. the screen name
 * rule of the sign-up.
 */
public class RegexValidator extends PatternValidator
{
    /**
     * Creates the validator.
     *
     * @param pattern the pattern the whole text has to match
     * @param errorMessage message shown when the text does not match
     */
    public RegexValidator(Pattern pattern, String errorMessage)
    {
        super(pattern, errorMessage);
    }
}
