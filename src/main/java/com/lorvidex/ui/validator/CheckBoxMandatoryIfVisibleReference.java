/*
 * Validator that requires a held checkbox to be checked only while a view is VISIBLE: the
 * reference view when one was given, otherwise the checkbox itself. The object passed to validate
 * is never read.
 */
package com.lorvidex.ui.validator;

import android.view.View;
import android.widget.CheckBox;

public class CheckBoxMandatoryIfVisibleReference implements ValidatorInteface{

	private String mErrorMessage;
	
	private CheckBox mCheckBox;
	
	private View mReferenceView = null;
	
	public CheckBoxMandatoryIfVisibleReference(String errorMessage, CheckBox checkbox) {
		mErrorMessage = errorMessage;
		mCheckBox = checkbox;
	}
	
	public CheckBoxMandatoryIfVisibleReference(String errorMessage, CheckBox checkbox, View referenceView) {
		mErrorMessage = errorMessage;
		mReferenceView = referenceView;
		mCheckBox = checkbox;
	}

	@Override
	public boolean validate(Object element) {
		// With a reference view, only that view's visibility decides whether the check applies;
		// the checkbox's own visibility is ignored.
		if(mReferenceView != null ){
			if(mReferenceView.getVisibility() != View.VISIBLE){
				return true;
			}else if(mReferenceView.getVisibility() == View.VISIBLE
					&& mCheckBox.isChecked()){
				return true;
			}
			return false;
		}
		if(mCheckBox.getVisibility() != View.VISIBLE){
			return true;
		}else if(mCheckBox.getVisibility() == View.VISIBLE
				&& mCheckBox.isChecked()){
			return true;
		}
		return false;
	}

	@Override
	public String getErrorMessage() {
		return mErrorMessage;
	}

}
