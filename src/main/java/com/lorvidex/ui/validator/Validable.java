package com.lorvidex.ui.validator;

import com.lorvidex.ui.widget.AdidasTextView;

/**
 * Implemented by widgets that delegate to a ValidateLogic. validate reports the outcome, while
 * paintErrorIcon, clearErrorIcon and paintRightIcon let the widget change its own appearance.
 * getType selects the format validator that is added automatically.
 */
public interface Validable {

	/**
	 * Use this method if you want to paint an error icon on the component.
	 */
	public void paintErrorIcon();

	/**
	 * Use this method if you want to clear an error icon on the component.
	 */
	public void clearErrorIcon();

	/**
	 * Use this method if you want to place an right icon on the component.
	 */
	public void paintRightIcon();

	/**
	 * Configures default error label for the component. In case of an
	 * validation/or submit error label will be shown.
	 * 
	 * @param label the label which will be shown in case of error.
	 * @return true if the label can be added or false if the label cannot be
	 *         added.
	 */
	public boolean setErrorLabel(AdidasTextView label);

	/**
	 * Adds a validator to the view in order to validate it manually or in the
	 * event focus change of the field.
	 * 
	 * @param validator Class which extends from ValidatorInteface and contains
	 *            the way it is validated.
	 * @return true if the Validator can be added or false if not.
	 */
	public boolean addValidator(ValidatorInteface validator);

	/**
	 * Checks all the validations assigned to this component.
	 * 
	 * @param src origin of the validation request.
	 * @return true if there is no validations or all of them pass correctly,
	 *         false in the other case.
	 * */
	public boolean validate(ValidateLogic.SOURCE src);

	/**
	 * get type of validation will be use (i.e date, numeric, etc)
	 * 
	 * @return type of the validator. Constants can be found on InputType
	 *         util
	 * */
	public int getType();
}
