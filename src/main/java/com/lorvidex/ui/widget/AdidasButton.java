package com.lorvidex.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.widget.Button;

import com.lorvidex.ui.R;
import com.lorvidex.ui.ThemePreferences;

/**
 * AdidasButton is a classic view Button with with typography customization.
 * Depending on the desired typographic the custom attribute have to be specify
 * in the xml file.<br/>
 * <br/>
 * There are three constructors:<br/>
 * <b>- AdidasButton (Context context, AttributeSet attrs)</b><br/>
 * Is the normally used when you want to use the AdidasButton class in xml
 * layout and want to take profit of specific typography set.<br/>
 * <br/>
 * <b>- AdidasButton (Context context)</b><br/>
 * Returns an AdidasButton without typography<br/>
 */

public class AdidasButton extends Button {

	private boolean showArrow = false;

	private boolean textCaps = false;

	private Context context;

	/**
	 * Method used when creating an instance programmatically.
	 * 
	 * @param context the context of the Activity
	 */
	public AdidasButton(Context context) {
		super(context);
		this.context = context;
	}

	/**
	 * Method used when creating an instance from an xml layout. In this, is
	 * used the xml attribute "font" for set a specific typography and the
	 * attribute "arrow" if we want to see the right arrow.
	 * 
	 * @param context the context of the Activity
	 * @param attrs- Set of the xml custom attributes.
	 */
	public AdidasButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		// Fonts are applied only at runtime, not in the layout editor preview.
		if (!isInEditMode()) {
			FontWidgetCommonLogic.setFont(context, attrs, this);
		}
		// The caps and arrow flags must be read before setArrowAndTextCaps, which applies them to
		// the text inflated from the layout.
		setCaps(context, attrs);
		setArrow(context, attrs);
		setArrowAndTextCaps(getText().toString());
	}

	/**
	 * Method used when creating an instance from an xml layout. In this, is
	 * used the xml attribute "font" for set a specific typography and the
	 * attribute "arrow" if we want to see the right arrow.
	 * 
	 * @param context the context of the Activity
	 * @param attrs- Set of the xml custom attributes.
	 * @param defStyle- is the default style of component.
	 */
	public AdidasButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		this.context = context;

		if (!isInEditMode()) {
			FontWidgetCommonLogic.setFont(context, attrs, this);
		}
		setCaps(context, attrs);
		setArrow(context, attrs);
		setArrowAndTextCaps(getText().toString());
	}

	/**
	 * This overload catches only String arguments; the text is stored as the caps flag makes it. A
	 * null text is ignored.
	 */
	public void setText(String text) {
		if (text != null) {
			setArrowAndTextCaps(text);
		}
	}
	
	/**
	 * Enables show extra sub accessory right arrow after the text
	 * @param show true to show it.
	 */
	public void setShowArrowRight(boolean show) {
		showArrow = show;
		setArrowAndTextCaps(getText().toString());
	}

	@Override
	public void setAllCaps(boolean allCaps) {
		// Only records the flag and reapplies it by upper-casing the current text.
		// super.setAllCaps is never called.
		textCaps = allCaps;
		setArrowAndTextCaps(getText().toString());

	}

	public void setArrow(Context context, AttributeSet attrs) {
		// Reads the "arrow" attribute, defaulting to false when it is absent.
		TypedArray adidasButtonStyleAttr = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.AdidasButton, 0, 0);
		try {
			// index of the "arrow" attribute in the AdidasButton styleable
			final boolean arrow = adidasButtonStyleAttr.getBoolean(
					1, false);
			showArrow = arrow;
		} finally {
			adidasButtonStyleAttr.recycle();
		}
	}

	@SuppressLint("InlinedApi")
	private void setCaps(Context context, AttributeSet attrs) {
		TypedArray adidasButtonStyleAttr = context.getTheme()
				.obtainStyledAttributes(attrs, R.styleable.AdidasButton, 0, 0);
		try {
			// index of the "textAllCaps" attribute in the AdidasButton styleable
			final boolean caps = adidasButtonStyleAttr.getBoolean(
					0, false);
			textCaps = caps;
		} finally {
			adidasButtonStyleAttr.recycle();
		}
	}

	@SuppressLint({ "DefaultLocale", "NewApi" })
	private void setArrowAndTextCaps(String text) {
		// The white arrow is the default. The black one is used only when the preferred theme is
		// BrandTheme_Light, and any lookup failure keeps the white arrow.
		Drawable arrowIcon = getResources().getDrawable(R.drawable.ic_arrow_right_white);
		PackageInfo appInfo;
		try {
			appInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			final int selectedTheme = ThemePreferences.getPreferredTheme(context,
					appInfo.applicationInfo.theme);
			if(selectedTheme==R.style.BrandTheme_Light){
				arrowIcon = getResources().getDrawable(R.drawable.ic_arrow_right_black);
			} 
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if (textCaps && showArrow) {
			// Upper-casing changes the stored text itself, uses the default locale, and cannot be
			// undone by turning caps off later.
			SpannableString ss = new SpannableString(text.toString()
					.toUpperCase());
			setCompoundDrawablesWithIntrinsicBounds(null, null,
					arrowIcon, null);
			// The gap between text and arrow equals the left padding; for example, 16px of padding
			// gives a 16px gap.
			setCompoundDrawablePadding(getPaddingLeft());
			// Passing a SpannableString goes to TextView.setText(CharSequence), not back into
			// setText(String).
			setText(ss);
		} else if (showArrow) {
			SpannableString ss = new SpannableString(text.toString());
			setCompoundDrawablesWithIntrinsicBounds(null,
					null, arrowIcon,
					null);
			setCompoundDrawablePadding(getPaddingLeft());
			setText(ss);
		} else if (textCaps) {
			SpannableString ss = new SpannableString(text.toString()
					.toUpperCase());
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			setText(ss);
		} else {
			SpannableString ss = new SpannableString(text.toString());
			setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			setText(ss);
		}
	}

}
