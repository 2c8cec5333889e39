/*
 * A RadioGroup laid out as one horizontal row that passes its check changes on to a listener typed
 * with the group itself. The constructor installs one RadioGroup listener as a bridge. The bridge
 * reads the field on every change, including the -1 of a cleared group, so the listener can be set
 * or replaced at any time.
 */
package com.lorvidex.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * A segmented choice: a horizontal row of AdidasSegmentButton children of which at most one is
 * checked. Checking a segment, by a tap or by setChecked in code, unchecks the others and tells
 * the listener.
 */
public class AdidasSegmentGroup extends RadioGroup {

    /**
     * Told when the checked segment of the group changes.
     */
    public interface OnCheckedChangeListener {

        /**
         * Called once the checked segment has changed.
         *
         * @param group the group
         * @param checkedId the id of the checked segment, or -1 when none is checked
         */
        void onCheckedChanged(AdidasSegmentGroup group, int checkedId);
    }

    /**
     * Read by the bridge on each change; while it is null, changes are dropped.
     */
    private OnCheckedChangeListener mOnCheckedChangeListener;

    /**
     * Creates a group from an xml layout.
     *
     * @param context the context of the Activity
     * @param attrs the xml attributes
     */
    public AdidasSegmentGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // The call goes through super because this class's public setter is an overload taking its
        // own listener type. Calling the inherited RadioGroup setter later would replace this
        // bridge.
        super.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (mOnCheckedChangeListener != null) {
                    mOnCheckedChangeListener.onCheckedChanged(AdidasSegmentGroup.this, checkedId);
                }
            }
        });
    }

    /**
     * Sets the listener of later changes of the checked segment.
     *
     * @param listener the listener, or null
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        mOnCheckedChangeListener = listener;
    }

    /**
     * @return the id of the checked segment, or -1 when none is checked
     */
    public int getCheckedAdidasSegmentButtonId() {
        return getCheckedRadioButtonId();
    }
}
