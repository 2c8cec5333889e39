package com.lorvidex.ui.validator;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.TextView;

import com.lorvidex.ui.exceptions.InvalidFormatException;
import com.lorvidex.ui.util.DateUtil;

import java.util.HashMap;

/**
 * This class is a bridge between the EditText widget and a Validator instance
 * 
 */
public class Validator {

	/**
	 * Keys are Android InputType bit combinations, matched exactly.
	 */
	@SuppressLint("UseSparseArrays")
	private HashMap<Integer, Object> validators;

	/**
	 * Creates an instance, placing the available validations in the map. to
	 * add more validations of the available types, simply have to put
	 * instances to afect the validations on the constructor.
	 * 
	 */
	public Validator(Context context) {
		// Both built-in validators carry an empty error message, so a failing format check shows
		// no new label text.
		validators = new HashMap<Integer, Object>();
		// text + email address input type
		validators.put(33,
				new EmailFormatValidator(""));
		// datetime + date input type
		validators.put(20,
				new DateFormatValidator("", DateUtil.getDateFormat(context)));
	}

	/**
	 * Checks if the EditText in argment matches with the correspondent validation
	 * class by the EditText InputType
	 * 
	 * @param inputType EditText.getInputType() return value.
	 * @param element EditText with an InputType present in the class variable
	 *            validators.
	 * @return true if the validation was successfull false if not.
	 * @throws InvalidFormatException if there is no validation for the given
	 *             input type.
	 */
	public boolean checkFormatForInputType(int inputType, TextView element)
			throws InvalidFormatException {
		boolean valid = false;
		ValidatorInteface tmp = (ValidatorInteface)validators.get(inputType);

		// A type with any extra flag set finds no validator and throws.
		if (tmp != null) {
			valid = tmp.validate(element);
		} else {
			throw new InvalidFormatException("Not found input type for validation");
		}
		return valid;
	}

	public ValidatorInteface getFormatForInputType(int inputType)
			throws InvalidFormatException {

		// Unlike checkFormatForInputType, this returns null when no validator exists for the type
		// instead of throwing.
		return (ValidatorInteface)validators.get(inputType);
	}

}
