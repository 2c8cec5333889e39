package com.lorvidex.ui.validator;

import android.widget.TextView;

/**
 * Not empty validation class, it checks that the text of a text view is not
 * empty. It is used by the Validator instance from a Validable widget.
 * 
 */
public class NotEmptyValidator implements ValidatorInteface {

	private String mErrorMessage;

	/**
	 * Creates an instance.
	 * 
	 * @param errorMessage message which is displayed if the validation goes
	 *            wrong.
	 */
	public NotEmptyValidator(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	/**
	 * Checks that the text contains at least one character.
	 * 
	 * @param element Element which contains the String to validate.
	 * @return true if the validation was successfull false if not.
	 * 
	 */
	public boolean validate(Object element) {
		// Whitespace counts as content, so "  " passes. The element must be a TextView, or a
		// ClassCastException is thrown.
		return ((TextView)element).getText().length() > 0;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

}
