package com.lorvidex.ui.validator;

import android.widget.TextView;

import com.lorvidex.ui.widget.AdidasDatePicker;

import java.text.SimpleDateFormat;

/**
 * Date validation class, it checks that the text of a date picker or a text
 * view is a valid date in the given format (strict parsing).
 * 
 */
public class DateFormatValidator implements ValidatorInteface {

	private SimpleDateFormat df;

	private String mErrorMessage;

	private String mDateFormat;

	/**
	 * Creates an instance
	 * 
	 * @param errorMessage message which is displayed if the validation goes
	 *            wrong.
	 * @param dateFormat pattern the date has to match.
	 */
	public DateFormatValidator(String errorMessage, String dateFormat) {
		mErrorMessage = errorMessage;
		mDateFormat = dateFormat;
		// One shared formatter is re-patterned on every check, so an instance should not be used
		// from several threads at once.
		df = new SimpleDateFormat();
	}

	/**
	 * Checks if the given String is a valid date in the given format.
	 * 
	 * @param format date pattern to use.
	 * @param date String which contains the date to validate.
	 * @return true if the validation was successfull false if not.
	 */
	private boolean isDateValid(String format, String date) {
		try {
			df.applyPattern(format);
			// Strict parsing rejects out-of-range fields, such as day 31 in a 30-day month,
			// instead of rolling them over.
			df.setLenient(false);
			// parse only needs a valid date at the start of the text, so trailing characters after
			// a complete date still pass.
			df.parse(date);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public boolean validate(Object element) {
		// Date pickers supply their text through getDateAsText. Any other element must be a
		// TextView.
		if (element instanceof AdidasDatePicker) {
			return isDateValid(mDateFormat,
					((AdidasDatePicker)element).getDateAsText());
		} else {
			return isDateValid(mDateFormat, ((TextView)element).getText()
					.toString());
		}
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}

}
