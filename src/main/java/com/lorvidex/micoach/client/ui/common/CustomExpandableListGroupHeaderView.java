package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * Group header of a {@link CustomExpandableListView}: a tap on it expands or collapses the
 * {@link CustomExpandableListChildView} that follows it.
 */
public class CustomExpandableListGroupHeaderView extends RelativeLayout {

    /**
     * Constructor used when inflating from XML.
     * @param context the context
     * @param attrs the XML attributes
     */
    public CustomExpandableListGroupHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
