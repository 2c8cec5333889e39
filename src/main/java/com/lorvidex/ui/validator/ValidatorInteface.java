package com.lorvidex.ui.validator;

/**
 * validate receives the widget itself, not its text, so each implementation casts to the widget
 * type it expects.
 */
public interface ValidatorInteface {

	/**
	 * Method that contains the way how the object is validated
	 * 
	 * @param element Element which will be validated.
	 * @return true if the validation was successfull false if not.
	 */
	public boolean validate(Object element);

	/**
	 * Gets an error message informing what has been wrong on the validation.
	 * 
	 * @return error message assigned to the object.
	 */
	public String getErrorMessage();

}
