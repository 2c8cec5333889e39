/*
 * Only a constructor: it hands the error message to EmailFormatValidator, whose rule the field
 * then checks.
 */
package com.lorvidex.ui.widget.extension;

import com.lorvidex.ui.validator.EmailFormatValidator;

/**
 * The e-mail validator that forms add to their e-mail fields themselves, with the
 * message of their own error label. It applies the same rule as EmailFormatValidator,
 * so a field keeps that rule whatever input type its layout gives it.
 */
public class EmailValidatorExtension extends EmailFormatValidator {

    /**
     * Creates an instance.
     *
     * @param errorMessage message which is displayed if the validation goes wrong; an
     *            empty one keeps the error label's own text.
     */
    public EmailValidatorExtension(final String errorMessage) {
        // The message goes to the parent unchanged, and no rule is added here.
        super(errorMessage);
    }
}
