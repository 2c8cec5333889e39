/*
 * Validator that passes only when the element, cast to AdidasCheckBox, is checked; any other type
 * throws ClassCastException.
 */
package com.lorvidex.ui.validator;

import com.lorvidex.ui.widget.AdidasCheckBox;

public class CheckMandatoryValidator implements ValidatorInteface {

	private String mErrorMessage;
	
	public CheckMandatoryValidator(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	@Override
	public boolean validate(Object element) {
		return ((AdidasCheckBox)element).isChecked();
	}

	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}

}
