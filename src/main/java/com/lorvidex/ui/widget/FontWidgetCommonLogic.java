package com.lorvidex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lorvidex.ui.R;
import com.lorvidex.ui.widget.typeface.TypefaceProvider;
import com.lorvidex.ui.widget.typeface.TypefaceProviderFactory;

/**
 * Shared font setup for the adidas text widgets.
 * 
 */
public class FontWidgetCommonLogic {
    private static final String TYPEFACE_REGULAR = "adihaus-regular.ttf";
    private static final String TYPEFACE_BOLD = "adihaus-bold.ttf";
    private static final String TYPEFACE_ITALIC = "adihaus-italic.ttf";
    private static final String TYPEFACE_NORMAL = "adihaus-normal.ttf";
    private static final String BRADLEY_HAND_ITC_TTF = "bradley-hand-itc.ttf";
    private static final String ADINEUE_BOLD_WEBFONT_TTF = "adineue-bold-webfont.ttf";

    private static String cachedBradleyFontFamiltyName = null;
    private static String cachedAdineueFontFamiltyName = null;
    private static TypefaceProvider sTypefaceProvider;

    /**
     * Applies the matching adidas typeface to the given view, based on its
     * attributes. Without attributes the regular typeface is used.
     * 
     * @param ctx
     * @param attrs
     * @param element
     * @return true if a typeface was applied
     */
    public static boolean setFont(final Context ctx, final AttributeSet attrs, final TextView element) {
        // For nicer fonts
        element.setPaintFlags(element.getPaintFlags() | Paint.LINEAR_TEXT_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
        // It stays null if the provider returns null, and then setFont returns false and the view
        // keeps its current typeface.
        Typeface font = null;
        if (attrs != null) {
            boolean checkForBoldStyle = true;
            int[] attr = {
                // For getting text style
                    android.R.attr.textStyle
                };
            int attributeResourceId = 0;

            // Get text style for default TextType
            int style;
            // GETTING THE DEFAULT ATTR FOR TEXT STYLE
            TypedArray styleTypedArray = ctx.getTheme().obtainStyledAttributes(attrs, attr, attributeResourceId, 0);
            try {
                // Typeface.NORMAL is used when android:textStyle is absent; BOLD_ITALIC is 3,
                // which matches neither BOLD nor ITALIC below.
                style = styleTypedArray.getInt(0, Typeface.NORMAL);
            } finally {
                styleTypedArray.recycle();
            }

            // GETTING OUR PROPERTY WHICH COME FROM XML
            TypedArray typedArray = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.AdidasTextView, 0, 0);
            String fontFamilyName;
            int myStyle;
            try {
                fontFamilyName = typedArray.getString(2);
                // Get custom Type Style
                myStyle = typedArray.getInt(3, -1);
            } finally {
                typedArray.recycle();
            }

            // equals is called on the resource string, so a null fontFamilyName just fails to
            // match and does not throw.
            if (getBradleyFontFamiltyName(ctx).equals(fontFamilyName)) {
                font = getTypefaceProvider(ctx).getByName(BRADLEY_HAND_ITC_TTF);
            } else if (getAdineueFontFamiltyName(ctx).equals(fontFamilyName)) {
                font = getTypefaceProvider(ctx).getByName(ADINEUE_BOLD_WEBFONT_TTF);
            } else {

                // If we have a custom style
                if (myStyle != -1) {
                    if (myStyle == 0) {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_NORMAL);
                    } else if (myStyle == 1) {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_REGULAR);
                    } else if (myStyle == 2) {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_BOLD);
                    } else if (myStyle == 3) {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_ITALIC);
                    }
                }

                // If no custom style exists
                if (font == null) {
                    // Load system style
                    if (style == Typeface.BOLD) {
                        // The real bold file is loaded, so fake bold would make it heavier still.
                        // This is skipped only when textStyle is exactly BOLD.
                        checkForBoldStyle = false;
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_BOLD);
                    } else if (style == Typeface.ITALIC) {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_ITALIC);
                    } else {
                        font = getTypefaceProvider(ctx).getByName(TYPEFACE_REGULAR);
                    }
                }
            }
            if (checkForBoldStyle && font != null) {
                // Toggle style
                // if we have to fake the bold style for the loaded font
                if ((style & Typeface.BOLD) == Typeface.BOLD) {
                    element.getPaint().setFakeBoldText(true);
                }
            }
        } else {
            // Default if there is no style
            font = getTypefaceProvider(ctx).getByName(TYPEFACE_REGULAR);
        }
        // Set font
        if (font != null) {
            element.setTypeface(font);
            return true;
        }
        return false;
    }

    private static String getBradleyFontFamiltyName(final Context context) {
        if (cachedBradleyFontFamiltyName != null) {
            // The first Context passed in fixes the cached name for the life of the process, so a
            // later locale or configuration change is not picked up.
            return cachedBradleyFontFamiltyName;
        } else {
            cachedBradleyFontFamiltyName = context.getString(R.string.font_family_bradley);
            return cachedBradleyFontFamiltyName;
        }
    }

    private static String getAdineueFontFamiltyName(final Context context) {
        if (cachedAdineueFontFamiltyName != null) {
            return cachedAdineueFontFamiltyName;
        } else {
            cachedAdineueFontFamiltyName = context.getString(R.string.font_family_adineue);
            return cachedAdineueFontFamiltyName;
        }
    }

    private static TypefaceProvider getTypefaceProvider(final Context context) {
        // A lazily created provider is shared by all widgets; creating it is not synchronized, so
        // it is meant to be called on the UI thread.
        if (sTypefaceProvider == null) {
            sTypefaceProvider = TypefaceProviderFactory.getTypefaceProvider(context);
        }
        return sTypefaceProvider;
    }
}
