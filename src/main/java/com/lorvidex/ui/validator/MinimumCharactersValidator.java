package com.lorvidex.ui.validator;

import android.widget.TextView;

/**
 * Minimum length validation class, it checks that the text of a text view has
 * at least the given number of characters.
 * 
 */
public class MinimumCharactersValidator implements ValidatorInteface {

	private int mMinChar;

	/**
	 * Defaults to an empty message, so the one-argument constructor never yields a null error
	 * message.
	 */
	private String mErrorMessage = "";

	/**
	 * Creates an instance. In this case do not have no argument called errorMessage
	 * because if the validation goes wrong, there are not need to show an any
	 * message.
	 * 
	 * @param minChar minimum number of characters allowed. e.g.: 8 for a
	 *            Password.
	 */
	public MinimumCharactersValidator(int minChar) {
		mMinChar = minChar;
	}

	/**
	 * Creates an instance
	 * 
	 * @param minChar minimum number of characters allowed. e.g.: 8 for a
	 *            Password.
	 * @param errorMessage message which is displayed if the validation goes
	 *            wrong.
	 */
	public MinimumCharactersValidator(int minChar, String errorMessage) {
		mMinChar = minChar;
		mErrorMessage = errorMessage;

	}

	/**
	 * Checks that the text length is at least the minimum number of characters.
	 * 
	 * @param element Element which contains the String to validate.
	 * @return true if the validation was successfull false if not.
	 */
	public boolean validate(Object element) {
		// Counts raw characters, spaces included. For example, with minChar 8, "abcdefgh" passes
		// and "abcdefg" fails. A minChar of 0 or less always passes.
		return ((TextView)element).getText().length() >= mMinChar;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

}
