package com.lorvidex.ui.validator;

import android.widget.TextView;

import java.util.regex.Pattern;

/**
 * Pattern validation class, it checks that the whole text of a text view
 * matches the given regular expression.
 * 
 */
public class PatternValidator implements ValidatorInteface {

	private Pattern mPattern;

	private String mErrorMessage;

	/**
	 * Creates an instance
	 * 
	 * @param customPattern pattern the text has to match.
	 * @param errorMessage message which is displayed if the validation goes
	 *            wrong.
	 */
	public PatternValidator(Pattern customPattern, String errorMessage) {
		mErrorMessage = errorMessage;
		mPattern = customPattern;
	}

	/**
	 * Checks if the given String matches the pattern.
	 * 
	 * @param email String to validate.
	 * @return true if the validation was successfull false if not.
	 */
	public boolean isPasswordValid(String email) {
		// matches() requires the whole text to match, unlike find(). For example, with the pattern
		// [0-9]+, "123" passes but "123a" fails.
		return mPattern.matcher(email).matches();
	}

	public boolean validate(Object element) {
		// The element must be a TextView. Its text is converted to a String before matching.
		return isPasswordValid(((TextView)element).getText().toString());
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

}
