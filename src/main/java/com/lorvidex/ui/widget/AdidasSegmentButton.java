/*
 * Styles a radio button as one segment of a segmented control. Font, gravity, background and text
 * colours are all applied after the superclass has read the layout attributes.
 */
package com.lorvidex.ui.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RadioButton;

import com.lorvidex.ui.R;

/**
 * One segment of an AdidasSegmentGroup: a radio button drawn as a box with centred text in the
 * adidas typeface, filled while checked. It has no radio circle.
 */
public class AdidasSegmentButton extends RadioButton {

    /**
     * Creates a segment from an xml layout. Its look is set here, over any given in the layout.
     *
     * @param context the context of the Activity
     * @param attrs the xml attributes
     */
    public AdidasSegmentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Font setup is skipped in the layout editor's preview.
        if (!isInEditMode()) {
            FontWidgetCommonLogic.setFont(context, attrs, this);
        }
        // A transparent drawable takes the place of the radio circle.
        setButtonDrawable(new ColorDrawable(0));
        setGravity(Gravity.CENTER);
        // In the text colour list set next, states are matched in order and the empty state set
        // matches any state, so the checked entry must come first.
        setBackgroundResource(R.drawable.segment_button);
        // White text on the filled, checked segment; black otherwise.
        setTextColor(new ColorStateList(new int[][] { { android.R.attr.state_checked }, {} },
                new int[] { Color.WHITE, Color.BLACK }));
    }
}
