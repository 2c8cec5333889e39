package com.lorvidex.ui.validator;

import android.view.View;
import android.widget.CheckBox;

/**
 * Requires the checkbox to be checked only while it is visible; the error message is returned
 * unchanged by getErrorMessage.
 */
public class CheckBoxMandatoryIfVisible implements ValidatorInteface{
	
	private String mErrorMessage;
	
	public CheckBoxMandatoryIfVisible(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	@Override
	public boolean validate(Object element) {
		// A checkbox that is not VISIBLE (GONE or INVISIBLE) always passes; a VISIBLE one must be
		// checked.
		if(((CheckBox)element).getVisibility() != View.VISIBLE){
			return true;
		}else if(((CheckBox)element).getVisibility() == View.VISIBLE
				&& ((CheckBox)element).isChecked()){
			return true;
		}
		return false;
	}

	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}

}
