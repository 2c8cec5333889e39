/*
 * Switch whose three constructors all run the same init, so switches built in code or from XML get
 * white text, the switch text appearance and on/off labels from string resources.
 */
package com.lorvidex.ui.widget.extension;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.Switch;
import com.lorvidex.ui.R;

/**
 * Switch with white text, the adidas switch text appearance and adidas
 * on/off labels.
 * 
 */
public class AdidasSwitch extends Switch {

    public AdidasSwitch(final Context context) {
        super(context);

        init();
    }

    public AdidasSwitch(final Context context, final AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    public AdidasSwitch(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);

        init();
    }

    /**
     * Runs after the super constructor, so these setters replace any text color, textOn or textOff
     * set in XML.
     */
    private void init() {
        setTextColor(Color.WHITE);
        setSwitchTextAppearance(getContext(), R.style.SwitchTextAppearance);

        setTextOff(getContext().getString(R.string.adidas_switch_off));
        setTextOn(getContext().getString(R.string.adidas_switch_on));

    }
}
