package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * Video view of the exercise videos, filling the whole space it is given.
 */
public class AdidasVideoView extends VideoView {

    /**
     * Constructor used when inflating from XML.
     * @param context the context
     * @param attrs the XML attributes
     */
    public AdidasVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
    }
}
