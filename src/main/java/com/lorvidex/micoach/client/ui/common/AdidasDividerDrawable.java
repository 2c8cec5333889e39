/*
 * Fills its bounds with two solid bands, the upper half in topColor and the lower half in
 * bottomColor, recomputing the split from the current bounds on every draw. When the height is
 * odd, the one leftover row between the halves is painted in a per-channel average of the two
 * colors, always fully opaque.
 */
package com.lorvidex.micoach.client.ui.common;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AdidasDividerDrawable extends Drawable {

    private int topColor;

    private int bottomColor;

    public AdidasDividerDrawable(int topColor, int bottomColor) {
        this.topColor = topColor;
        this.bottomColor = bottomColor;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = this.getBounds();

        int height = bounds.height();
        // Halving rounds down, so a 5 pixel height gives two 2 pixel bands and leaves one row
        // between them for the blended color.
        int topHeight = height >> 1;
        int bottomHeight = topHeight;

        Rect topPart = new Rect(bounds.left, bounds.top, bounds.right, bounds.top + topHeight);
        Rect bottomPart = new Rect(bounds.left, bounds.bottom - bottomHeight, bounds.right, bounds.bottom);

        Paint paint = new Paint();

        paint.setColor(topColor);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(topPart, paint);

        paint.setColor(bottomColor);
        canvas.drawRect(bottomPart, paint);

        if (height != ((topHeight << 1))) {
            // if odd, then draw a line in the blended color between top and bottom.

            int hybridColor = 0xFF000000;
            // Each channel is averaged in place, e.g. blue 0x40 and 0x80 give (0x40 + 0x80) >> 1 =
            // 0x60; masking after the shift drops the bit that moves down into the channel below.
            hybridColor |= (((topColor & 0x000000FF) + (bottomColor & 0x000000FF)) >> 1) & 0x000000FF;
            hybridColor |= (((topColor & 0x0000FF00) + (bottomColor & 0x0000FF00)) >> 1) & 0x0000FF00;
            hybridColor |= (((topColor & 0x00FF0000) + (bottomColor & 0x00FF0000)) >> 1) & 0x00FF0000;

            paint.setColor(hybridColor);

            Rect middlePart = new Rect(bounds.left, topPart.bottom, bounds.right, bottomPart.top);

            canvas.drawRect(middlePart, paint);
        }
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
    }

    /**
     * The drawable reports itself opaque, and setAlpha and setColorFilter leave its drawing
     * unchanged.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }

}
