package com.lorvidex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.lorvidex.ui.R;
import com.lorvidex.ui.validator.Validable;
import com.lorvidex.ui.validator.ValidateLogic;
import com.lorvidex.ui.validator.ValidatorInteface;

/**
 * AdidasCheckBox is a classic view CheckBox with extra back-end functioning. Depending on the
 * desired typographic the custom attribute have to be
 * specify in the xml file.<br/>
 * 
 * There are three constructors:<br/>
 * <b>- AdidasCheckBox (Context context, AttributeSet attrs)</b><br/>
 * Is the normally used when you want to use the
 * AdidasCheckBox class in xml layout and want to take profit of
 * specific typography set.<br/>
 * <br/>
 * <b>- AdidasCheckBox (Context context)</b><br/>
 * Returns an AdidasCheckBox without typography<br/>
 */

public class AdidasCheckBox extends CheckBox implements Validable {

	private ValidateLogic mValidateLogic;
	private AdidasTextView mErrorLabel;

	/**
	 * Method used when creating an instance programmatically.
	 *
	 * @param context the context of the Activity
	 */
	public AdidasCheckBox(Context context) {
		// Delegates with null attrs, so font and validation setup run as for an xml checkbox.
		this(context, null);
	}

	/**
	 * Method used when creating an instance from an xml layout. In this, is
	 * used the xml attribute "font" for set a specific typography.
	 *
	 * @param context the context of the Activity
	 * @param attrs- Set of the xml custom attributes.
	 */
	public AdidasCheckBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		// In the layout editor no ValidateLogic is created, so setErrorLabel, addValidator and
		// validate would throw there.
		if (!isInEditMode()) {
			FontWidgetCommonLogic.setFont(context, attrs, this);
			// The ValidateLogic constructor looks up a format validator for getType.
			mValidateLogic = new ValidateLogic(this, context);
		}
		setLinkColors();
	}

	/**
	 * Method used when creating an instance from an xml layout. In this, is
	 * used the xml attribute "font" for set a specific typography.
	 *
	 * @param context the context of the Activity
	 * @param attrs- Set of the xml custom attributes.
	 * @param defStyle- is the default style of component.
	 */
	public AdidasCheckBox(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			FontWidgetCommonLogic.setFont(context, attrs, this);
			mValidateLogic = new ValidateLogic(this, context);
		}
		setLinkColors();
	}

	@Override
	public int getType() {
		// No format validator is registered for 0, so none is added automatically.
		return 0;
	}

	@Override
	public void paintErrorIcon() {
		//Nothing todo
	}

	@Override
	public void clearErrorIcon() {
		//Nothing todo
	}

	@Override
	public void paintRightIcon() {
		//Nothing todo
	}

	@Override
	public boolean setErrorLabel(AdidasTextView label) {
		mErrorLabel = label;
		mValidateLogic.setErrorLabel(label);
		return true;
	}

	/**
	 * method used to change the base link colors
	 */
	public void setLinkColors() {
		setLinkTextColor(getResources().getColorStateList(R.color.link_selector));
	}

	@Override
	public boolean addValidator(ValidatorInteface validator) {
		return mValidateLogic.addValidator(validator);
	}

	@Override
	public boolean validate(ValidateLogic.SOURCE src) {
		boolean valid = mValidateLogic.validate(src);
		if (valid) {
			if (mErrorLabel != null) {
				mErrorLabel.gone();
			}
		} else {
			// A failed check makes the checkbox focusable and moves focus to it.
			setFocusable(true);
			requestFocus();
		}
		return valid;
	}

	/**
	 * Changes the used ValidateLogic for the Adidas CheckBox.
	 * 
	 * @param validator New ValidateLogic
	 * @return always <b>true<\b>
	 */
	public boolean setValidateLogic(ValidateLogic validator) {
		// Replaces the logic wholesale. Validators and the error label set earlier are not carried
		// over, though mErrorLabel is still hidden on success.
		mValidateLogic = validator;
		return true;
	}

}
