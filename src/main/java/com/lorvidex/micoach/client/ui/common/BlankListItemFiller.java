/*
 * Draws placeholder lines so an empty list area still looks ruled: one light grey line at the top,
 * then white lines spaced 50 dp apart down the canvas. Line thickness and spacing are converted
 * from dp to pixels once, in the constructor. The view takes exactly the width and height its
 * parent offers.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Produces visible lines when the list is empty.
 * 
 * 
 */
public class BlankListItemFiller extends View {

    private int m_divider_height;

    private int m_divider_intervalHeight;

    public BlankListItemFiller(Context context, AttributeSet attrs) {
        super(context, attrs);
        final float scale = context.getResources().getDisplayMetrics().density;

        // Adding 0.5 before the cast rounds to the nearest pixel, e.g. at density 1.5, 1 dp
        // becomes 2 px and 50 dp becomes 75 px.
        m_divider_height = (int) (1.0f * scale + 0.5f); // convert 1 dp to a
                                                        // pixel count
        m_divider_intervalHeight = (int) (50.0f * scale + 0.5f); // convert 50
                                                                 // dp to a
                                                                 // pixel count
    }

    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = canvas.getHeight();
        int width = canvas.getWidth();

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        // Taking one line's thickness off the height means a line starts only where it fits
        // completely above the bottom edge.
        height -= m_divider_height;

        Rect rectangle = new Rect();
        rectangle.left = 0;
        rectangle.right = width;

        // The grey top line appears only when the canvas is at least two line thicknesses tall.
        if (height >= m_divider_height) {
            // Draw light grey line at top.
            paint.setColor(0xFFCCCCCC); // light grey
            rectangle.top = 0;
            rectangle.bottom = m_divider_height;
            canvas.drawRect(rectangle, paint);
        }
        // Draw white lines below top.
        paint.setColor(0xFFFFFFFF); // white
        // The first white line sits one 50 dp gap below the grey line, then repeats every gap plus
        // thickness, e.g. at density 1 at rows 51, 102 and 153.
        for (rectangle.top = m_divider_intervalHeight + m_divider_height; rectangle.top < height; rectangle.top += m_divider_height + m_divider_intervalHeight) {
            rectangle.bottom = rectangle.top + m_divider_height;
            canvas.drawRect(rectangle, paint);
        }
    };

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The spec sizes are used regardless of mode, so the view fills the space it is offered.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec));
    }

}
