package com.lorvidex.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lorvidex.ui.R;

/**
 * TextView using the adidas fonts. It offers all normal features of TextView
 * with an adidas specific font setup, plus some extra features like making the
 * text all caps or rendering the text as an underlined, bold link.
 * <p/>
 * You can also use the default android properties for style types defined in
 * {android.graphics.Typeface}. The default behaviour is using the adihaus regular font.
 */
public class AdidasTextView extends TextView {

    /**
     * Holds the allCaps state from the XML attribute at index 0 or from setAllCaps; only
     * setTextCaps reads it.
     */
    private boolean textCaps = false;

    /**
     * Creates the view without attributes. No custom font, link or caps setup
     * is applied in this case.<br/>
     * All constructors with attributes will trigger an internal setFont(...)
     * with the specified attributes.
     */
    public AdidasTextView(final Context context) {
        super(context);
    }

    /**
     * {@inheritDoc}
     */
    public AdidasTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        // The font and link setup is skipped in the layout editor, but caps still apply so the
        // preview shows uppercase text.
        if (!isInEditMode()) {
            FontWidgetCommonLogic.setFont(context, attrs, this);
            setLinkColors(context, attrs);
        }
        setUpCaps(context, attrs);
        // This runs after setLinkColors; setTextCaps uppercases only the displayed text, and the
        // stored text keeps its case.
        setTextCaps();
    }

    /**
     * {@inheritDoc}
     */
    public AdidasTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        if (!isInEditMode()) {
            FontWidgetCommonLogic.setFont(context, attrs, this);
            setLinkColors(context, attrs);
        }
        setUpCaps(context, attrs);
        setTextCaps();
    }

    /**
     * If the view is marked as a link in XML, its text is made underlined and
     * bold. Otherwise the link color is taken from the link selector.
     * 
     * @param ctx
     *            Context
     * @param attrs
     *            AttributeSet
     */
    public void setLinkColors(final Context ctx, final AttributeSet attrs) {
        if (attrs != null) {
            // Index 1 of the AdidasTextView styleable is read as the link flag; index 0 is caps, 2
            // is the font family and 3 is the custom style.
            TypedArray a = ctx.getTheme().obtainStyledAttributes(attrs, R.styleable.AdidasTextView, 0, 0);
            boolean isLink;
            try {
                isLink = a.getBoolean(1, false);
            } finally {
                a.recycle();
            }

            if (isLink) {
                // The spans cover the whole current text, so text set later through
                // setText(String) is neither underlined nor bold.
                SpannableString content = new SpannableString(getText());
                content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
                content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
                setText(content);
            } else {
                setLinkTextColor(getResources().getColorStateList(R.color.link_selector));
            }

        } else {
            setLinkTextColor(getResources().getColorStateList(R.color.link_selector));
        }
    }

    private void setUpCaps(final Context context, final AttributeSet attrs) {
        // Unlike setLinkColors, there is no null check on attrs; only the constructors that take
        // attrs call this method.
        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.AdidasTextView, 0, 0);
        try {
            this.textCaps = a.getBoolean(0, false);
        } finally {
            a.recycle();
        }
    }

    /**
     * Enable or Disable allCaps property of this textview
     * 
     */
    @Override
    public void setAllCaps(final boolean b) {
        // The platform allCaps transformation is used, so later text is uppercased too and
        // disabling shows the original case again.
        textCaps = b;
        super.setAllCaps(b);
    }

    /**
     * Sets text capitals to uppercase if allCaps (from xml or programmatically)
     * is set true
     */
    public void setTextCaps() {
        if (textCaps) {
            super.setAllCaps(true);
        }
    }

    /**
     * Sets the given string as the text of this view.
     */
    public void setText(final String text) {
        super.setText(text);
    }

    public void visible() {
        setVisibility(View.VISIBLE);
    }

    public void gone() {
        setVisibility(View.GONE);
    }

}
