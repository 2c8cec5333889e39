/*
 * Holds an ordered list of validators for one Validable widget and runs them, showing the first
 * failure's message in an optional error label. The constructor seeds the list with whatever
 * validator Validator maps to the widget's getType(), and addValidator drops null, so a type with
 * no mapping adds nothing. validate stops at the first failing validator. Whether that failure's
 * message reaches the label depends on the SOURCE and on the flag set through
 * setShowErrorLabelOnFocusChangeError.
 */
package com.lorvidex.ui.validator;

import android.content.Context;

import com.lorvidex.ui.exceptions.InvalidFormatException;
import com.lorvidex.ui.widget.AdidasTextView;

import java.util.ArrayList;
import java.util.Iterator;

public class ValidateLogic {

	public enum SOURCE {
		FOCUS_CHANGE, SUBMIT, SILENT
	}

	private ArrayList<ValidatorInteface> validators;

	private Validable mElementToValidate;

	private AdidasTextView mErrorLabel;

	private boolean mShowErrorLabelOnFocusChangeError = false;

	private Context mContext;

	public ValidateLogic(Validable elementToValisate, Context context) {
		mElementToValidate = elementToValisate;
		mContext = context;
		try {
			addValidator(new Validator(mContext)
					.getFormatForInputType(mElementToValidate.getType()));
		} catch (InvalidFormatException format) {
			format.printStackTrace();
		}
	}

	public void putErrorIcon() {
		mElementToValidate.paintErrorIcon();
	}

	/**
	 * A null message hides the label. A blank or whitespace-only message shows the label but keeps
	 * its previous text.
	 */
	public void showLabel(String errorMessage) {
		if (mErrorLabel != null) {
			if (errorMessage != null) {
				if (!errorMessage.trim().equals("")) {
					mErrorLabel.setText(errorMessage);
				}
				mErrorLabel.visible();
			} else {
				mErrorLabel.gone();
			}
		}
	}

	public void clearErrorIconAndHideLabel() {
		mElementToValidate.paintRightIcon();
		if (mErrorLabel != null) {
			mErrorLabel.gone();
		}
	}

	public boolean validate(SOURCE src) {
		ValidatorInteface invalidValidator;
		if (validators != null) {
			for (Iterator<ValidatorInteface> iterator = validators.iterator(); iterator
					.hasNext();) {
				invalidValidator = iterator.next();
				if (!invalidValidator.validate(mElementToValidate)) {
					// SILENT never touches the label. FOCUS_CHANGE shows it only when the flag is
					// set, while SUBMIT always does.
					if ((src == SOURCE.SUBMIT)
							|| (src == SOURCE.FOCUS_CHANGE && mShowErrorLabelOnFocusChangeError)) {
						showLabel(invalidValidator.getErrorMessage());
					}
					return false;
				}
			}
		}
		return true;
	}

	public boolean addValidator(ValidatorInteface validator) {
		if (validators == null) {
			validators = new ArrayList<ValidatorInteface>();
		}
		// contains compares with equals, so a validator equal to one already listed is skipped.
		// The method returns true even when nothing was added.
		if (validator != null && !validators.contains(validator)) {
			validators.add(validator);
		}
		return true;
	}

	public void setErrorLabel(AdidasTextView label) {
		mErrorLabel = label;
	}

	public ArrayList<ValidatorInteface> getValidators() {
		return validators;
	}

	public void setShowErrorLabelOnFocusChangeError(
			boolean mShowErrorLabelOnFocusChangeError) {
		this.mShowErrorLabelOnFocusChangeError = mShowErrorLabelOnFocusChangeError;
	}

}
