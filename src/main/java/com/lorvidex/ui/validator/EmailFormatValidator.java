/*
 * Checks that a text view holds an e-mail address and gives the Validator a fixed message to show
 * when it does not.
 */
package com.lorvidex.ui.validator;

import android.util.Patterns;
import android.widget.TextView;

/**
 * E-mail format validation class, it checks that the whole text of a text view
 * is an e-mail address: a local part, "@" and a domain with at least one dot.
 * The Validator adds it to every text field with the e-mail address input type.
 * 
 */
public class EmailFormatValidator implements ValidatorInteface {

	private String mErrorMessage;

	/**
	 * Creates an instance.
	 * 
	 * @param errorMessage message which is displayed if the validation goes
	 *            wrong.
	 */
	public EmailFormatValidator(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	/**
	 * Checks that the text is an e-mail address. Surrounding spaces are not
	 * trimmed, so "a@b.com " fails, as does an empty text.
	 * 
	 * @param element TextView which contains the String to validate.
	 * @return true if the validation was successfull false if not.
	 */
	public boolean validate(Object element) {
		// matches() needs the whole text to fit the platform's e-mail pattern, not just a part of
		// it. An element that is not a TextView throws ClassCastException.
		return Patterns.EMAIL_ADDRESS.matcher(((TextView) element).getText()).matches();
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

}
