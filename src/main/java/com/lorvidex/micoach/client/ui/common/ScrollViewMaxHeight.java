package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Scroll view that grows with its content up to a maximum height, then scrolls.
 */
public class ScrollViewMaxHeight extends ScrollView {

    /** Maximum height in pixels; 0 or less means no maximum. */
    public int m_MaxHeight;

    /**
     * Constructor used when inflating from XML.
     * @param context the context
     * @param attrs the XML attributes
     */
    public ScrollViewMaxHeight(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (m_MaxHeight > 0) {
            int size = MeasureSpec.getSize(heightMeasureSpec);
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || size > m_MaxHeight) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(m_MaxHeight, MeasureSpec.AT_MOST);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
