/*
 * An EditText that plugs into a validation framework through ValidateLogic, which holds the
 * validators and drives the error label and error icon. Losing focus, restoring saved state or a
 * SUBMIT call runs validate(), which gives feedback by swapping the background drawable. Feedback
 * is green briefly then default on success, and error on failure. The right compound drawable slot
 * is shared by a clear-text button, a show/hide-password toggle and a default icon, and onTouch
 * works out taps on it from the view width. Focus and text changes repaint that slot.
 */
package com.lorvidex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.lorvidex.ui.R;
import com.lorvidex.ui.validator.Validable;
import com.lorvidex.ui.validator.ValidateLogic;
import com.lorvidex.ui.validator.ValidateLogic.SOURCE;
import com.lorvidex.ui.validator.ValidatorInteface;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdidasEditText extends EditText implements Validable, TextWatcher, View.OnTouchListener, View.OnFocusChangeListener {

	private AdidasTextView mErrorLabel;

	private ValidateLogic mValidateLogic;

	private boolean mShowOnlyValidatorErrorIcon = false;
	private int mShowHidePasswordIconResId = R.drawable.ic_eye;
	private int mDefaultIconResId = 0;
	private int mClearTextIconResId = R.drawable.ic_clear_icon;
	/**
	 * Field initializers run after the super constructor and before the constructor body. The
	 * clear-text drawable's intrinsic width sets the tap area used in onTouch.
	 */
	private Drawable mClearTextIconDrawable = getResources().getDrawable(mClearTextIconResId);
	private Drawable mShowHidePasswordIconDrawable = getResources().getDrawable(mShowHidePasswordIconResId);
	private boolean mRequestFocusOnValidationError = true;
	private boolean mIsShowingStarsIcon = false;
	private boolean mShowClearTextButton = false;
	private boolean mShowShowHidePasswordButton = false;
	private boolean mValidateOnFocusChange = true;
	private boolean mIsShowingErrorIcon = false;

	public AdidasEditText(Context context) {
		super(context);
		// In the layout editor no ValidateLogic is created, so validation only runs on a real
		// device.
		if (!isInEditMode()) {
			mValidateLogic = new ValidateLogic(this, context);
		}
		setUpListeners();
	}

	public AdidasEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (!isInEditMode()) {
			FontWidgetCommonLogic.setFont(context, attrs, this);
			mValidateLogic = new ValidateLogic(this, context);
		}
		// Both attribute readers run before setUpListeners, so their initial repaint sees no focus
		// and only clears the icon slot.
		setClearButton(context, attrs);
		setShowHidePasswordButton(context, attrs);
		setUpListeners();
		setHintTextCase();
	}

	public AdidasEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			FontWidgetCommonLogic.setFont(context, attrs, this);
			mValidateLogic = new ValidateLogic(this, context);
		}
		setClearButton(context, attrs);
		setShowHidePasswordButton(context, attrs);
		setUpListeners();
		setHintTextCase();
	}

	private void setUpListeners() {
		setOnTouchListener(this);
		setOnFocusChangeListener(this);
	}

	/** Sets the hint text to the desired string
	 */
	public boolean setHintText(String hintString) {
		setHint(hintString);
		return true;
	}

	public boolean setHintTextCase() {
		CharSequence hint = getHint();
		if (!TextUtils.isEmpty(hint)) {
			if (isEmailType() && isHintContentAEmail(hint.toString())) {
				setHintText(hint.toString().toLowerCase()); // Email hints are shown in lower case
			} else {
				setHintText(hint.toString());
			}
		}
		return true;
	}

	private boolean isEmailType() {
		// Equality is exact, so any extra input-type flag, such as multi-line, makes this return
		// false.
		return getType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
	}

	private boolean isHintContentAEmail(String email) {
		// The pattern needs a local part, a single @, a domain and a final dot segment of at least
		// two letters.
		Pattern emailPattern = Pattern.compile("^[_A-Za-z0-9-\\+]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9]+)*(\\.[A-Za-z]{2,})$");
		Matcher matcher = emailPattern.matcher(email);
		return matcher.matches();
	}

	private void setShowHidePasswordButton(Context context,AttributeSet attrs) {
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdidasEditText, 0, 0);
		try {
			// Index 0 of the AdidasEditText styleable array holds the show/hide-password flag. The
			// array is recycled in finally, even if reading it throws.
			mShowShowHidePasswordButton = attributes.getBoolean(0, false);
		} finally {
			attributes.recycle();
		}
		handleShowHidePasswordButton();
	}


	private void setClearButton(Context context,AttributeSet attrs) {
		TypedArray attributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdidasEditText, 0, 0);
		try {
			// Index 1 of the same styleable array holds the clear-button flag.
			mShowClearTextButton = attributes.getBoolean(1, false);
		} finally {
			attributes.recycle();
		}
		handleClearButton();
	}

	private void handleShowHidePasswordButton() {
		if (mShowShowHidePasswordButton) {
			// The toggle shows only while the field is focused and non-empty. Otherwise the slot
			// falls back to the default icon.
			if (hasFocus() && !getText().toString().equals("")) {
				showHidePassword();
			} else {
				clearErrorIcon();
			}
		}		
	}


	private void handleClearButton() {
		if (mShowClearTextButton) {
			if (hasFocus() && !getText().toString().equals("")) {
				showClearButton();
			} else {
				clearErrorIcon();
			}
		}
	}

	@Override
	public boolean setErrorLabel(AdidasTextView label) {
		// The label is kept locally as well, so paintRightIcon can hide it without going through
		// ValidateLogic.
		mErrorLabel = label;
		mValidateLogic.setErrorLabel(label);
		return true;
	}

	@Override
	public void setError(CharSequence error) {
		// A null error clears the icon and hides the label. Any non-null text shows the label and
		// puts up the error icon.
		if (error != null) {
			mValidateLogic.showLabel(error.toString());
			mValidateLogic.putErrorIcon();
		} else {
			mValidateLogic.clearErrorIconAndHideLabel();
		}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Both icon handlers run on every focus change, so an icon appears on gaining focus and is
		// removed on losing it. Validation then runs only on loss of focus, and only if enabled.
		handleShowHidePasswordButton();
		handleClearButton();

		if (!hasFocus && mValidateOnFocusChange) {
			validate(SOURCE.FOCUS_CHANGE);
		}
	}

	private void showClearButton() {
		this.setCompoundDrawablesWithIntrinsicBounds( null, null, mClearTextIconDrawable, null);
		this.setCompoundDrawablePadding( this.getPaddingRight());
		this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());	    	
	}

	private void showHidePassword() {
		// This uses the resource id rather than the cached drawable, so it picks up the eye or
		// stars id that onTouch has just swapped in.
		this.setCompoundDrawablesWithIntrinsicBounds( 0, 0, mShowHidePasswordIconResId, 0);
		this.setCompoundDrawablePadding( this.getPaddingRight());
		this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());	
	}

	@Override
	public boolean addValidator(ValidatorInteface newValidator) {
		mValidateLogic.addValidator(newValidator);
		return true;
	}

	@Override
	public boolean validate(SOURCE source) {
		boolean valid = true;
		//SILENT DOES NOT PAINT ANY ICONS OR CHANGE LAYOUT
		if (!mValidateLogic.getValidators().isEmpty()) {
			valid = mValidateLogic.validate(source);
			if(source != SOURCE.SILENT) {
				if (valid) {
					paintRightIcon();
				} else {
					if ( mRequestFocusOnValidationError &&  source == SOURCE.SUBMIT) {
						// setFocusableInTouchMode(true) also makes the view focusable again, so
						// the pair leaves it focusable before requestFocus moves the cursor to the
						// failing field.
						this.setFocusable(false);
						this.setFocusableInTouchMode(true);
						this.requestFocus();
					}
					// A non-empty failing field keeps its clear button, which is shown only if it
					// has focus.
					if (this.getText().length() > 0) {
						handleClearButton();
					}
					paintErrorIcon();
				}
			}
		}
		return valid;
	}

	public boolean setValidateLogic(ValidateLogic validator) {
		this.mValidateLogic = validator;
		return true;
	}

	@Override
	public int getType() {
		return this.getInputType();
	}

	@Override
	public void clearErrorIcon() {
		// A default icon id of 0 leaves the right slot empty. The error flag is reset here even
		// though the background is not touched.
		this.setCompoundDrawablesWithIntrinsicBounds( 0, 0, mDefaultIconResId, 0);
		this.setPadding(this.getPaddingLeft(), this.getPaddingTop(), this.getPaddingRight(), this.getPaddingBottom());
		mIsShowingErrorIcon = false;
	}

	@Override
	public void paintRightIcon() {
		if (mErrorLabel != null) {
			mErrorLabel.gone();
		}
		if(mShowOnlyValidatorErrorIcon){
			return ;
		}
		// The success background lasts 1500 ms. After that, a Runnable posted on the calling
		// thread's looper restores the default background.
		this.setBackgroundResource(R.drawable.adidas_input_rightindicator);	
		long delay = 1500;
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			public void run() {
				defaultEditTextView();
			}
		}, delay);
		mIsShowingErrorIcon = false;
	}

	@Override
	public void paintErrorIcon() {
		this.setBackgroundResource(R.drawable.adidas_input_errorindicator);
		mIsShowingErrorIcon = true;
	}

	public void defaultEditTextView() {
		this.setBackgroundResource(R.drawable.adidas_input_default);
	}

	public void setDefaultIcon(int newDefaultIconResId) {
		mDefaultIconResId = newDefaultIconResId;
	}

	public void setShowClearTextButton(boolean showClearTextButton) {
		mShowClearTextButton = showClearTextButton;
		handleClearButton();
	}

	public void setShowHidePasswordButton(boolean showHidePasswordButton) {
		mShowShowHidePasswordButton = showHidePasswordButton;
		// The toggle icon is painted right away, whatever the flag, focus or text.
		showHidePassword();
	}

	public void setValidateOnFocusChange(boolean validate) {
		mValidateOnFocusChange  = validate;
	}

	public void setShowErrorLabelOnFocusChangeError(boolean showErrorLabel) {
		mValidateLogic.setShowErrorLabelOnFocusChangeError(showErrorLabel);
	}

	public void setRequestFocusOnValidationError(boolean requestFocusOnValidationError) {
		mRequestFocusOnValidationError  = requestFocusOnValidationError;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		super.onRestoreInstanceState(state);

		//We will validate the field only if is not empty, to avoid displaying it as invalid.
		if (!TextUtils.isEmpty(this.getText().toString().trim())) {
			validate(SOURCE.FOCUS_CHANGE);
		} else {
			this.clearErrorIcon();
		}
	}

	public void setShowOnlyValidatorErrorIcon( boolean onlyErrorIcon ) {
		mShowOnlyValidatorErrorIcon = onlyErrorIcon;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Index 2 is the right compound drawable
		if (this.getCompoundDrawables()[2] != null) {
			if (event.getAction() == MotionEvent.ACTION_UP) {
				// The clear button wins when both flags are set, and the password toggle then
				// never reacts.
				if(mShowClearTextButton) {
					// The hit area is the right strip from width minus twice the right padding
					// minus the icon width. For example, with width 400, right padding 10 and icon
					// width 48, a touch at x greater than 332 clears the text.
					if (event.getX() > this.getWidth() - this.getPaddingRight() * 2 - mClearTextIconDrawable.getIntrinsicWidth()) {
						setText("");
						handleClearButton();
					}
				} else if(mShowShowHidePasswordButton) {
					if (event.getX() > this.getWidth() - this.getPaddingRight() * 2 - mShowHidePasswordIconDrawable.getIntrinsicWidth()) {
						// The stars icon means the text is currently visible, and the eye icon
						// means it is masked. Each tap flips the transformation method and the
						// icon id together.
						if (!mIsShowingStarsIcon) {
							mShowHidePasswordIconResId = R.drawable.ic_stars;
							this.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
							mIsShowingStarsIcon = true;
						} else {
							mShowHidePasswordIconResId = R.drawable.ic_eye;
							this.setTransformationMethod(PasswordTransformationMethod.getInstance());
							mIsShowingStarsIcon = false;
						}
						handleShowHidePasswordButton();
					}
				}
			}
		}
		// Returning false lets EditText still handle the touch, for example to place the cursor.
		return false;
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Each text change repaints the icon slot, and it resets the background so an error or
		// success indicator goes away while typing.
		handleClearButton();
		handleShowHidePasswordButton();
		defaultEditTextView();
	}
	
	public boolean isShowingErrorIcon() {
		return mIsShowingErrorIcon;
	}

}
