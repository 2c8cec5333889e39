/*
 * Image view that trims a thin vertical strip off the right edge of a bitmap image as it draws.
 * The strip width is recomputed from screen density on each resize. onDraw clips the canvas to the
 * drawing area, cut back to just left of where the scaled bitmap's right edge lands, taking the
 * bitmap as centered.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class LameImageView extends ImageView {

    int clipWidth;

    public LameImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        float densityScale = getResources().getDisplayMetrics().density;

        // Three density-independent pixels, at least 2. Density 0.75 gives round(2.25) = 2, and
        // density 2 gives 6.
        clipWidth = Math.max(2, Math.round(3.0f * densityScale));
    }

    private Rect getClippedBounds() {
        Rect bounds = new Rect();
        getDrawingRect(bounds);

        Drawable d = getDrawable();

        if (d instanceof BitmapDrawable) {
            float w0 = d.getIntrinsicWidth(), h0 = d.getIntrinsicHeight();
            float w1 = bounds.width(), h1 = bounds.height();

            // Fit-inside scale. A 100x50 bitmap in a 300x300 area gives min(3, 6) = 3, so it is
            // 300 wide. With center x 150 its right edge is 300, and at density 2 the clip ends at
            // 294.
            float dRatio = Math.min(w1 / w0, h1 / h0);
            float scaledD0 = w0 * dRatio;

            int drawableRight = Math.round(bounds.exactCenterX() + 0.5f
                    * scaledD0);

            bounds.right = drawableRight - clipWidth;
        }

        return bounds;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect bounds = getClippedBounds();
        // clipRect returns false when the clipped region is empty, and then nothing is drawn.
        if (canvas.clipRect(bounds))
            super.onDraw(canvas);
    }
}
