package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Allows to display a custom cursor (see *.xml usage of this object)
 * NOTE: to change the state of the cursor, just call setCursorVisibility
 * 
 */
public class TextViewManualCursor extends TextView {

    private boolean bCursorOn = false;

    public TextViewManualCursor(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        if (bCursorOn) {
            final Rect rect = canvas.getClipBounds();

            // Compute where the origin of the cursor should go.
            // Assuming centered text, the cursor goes just past the end of the string,
            // or at the center when the text is empty.

            int x = rect.centerX();
            final String str = (String) this.getText();
            // getText is cast to String, so spanned text would fail here.
            if (str.length() > 0) {

                final Paint p = getPaint();
                final float FontHalfWidth = p.measureText(str) / 2;
                // Places the cursor 2 px past the end of text centered in the clip bounds.
                x = (int) (x + (FontHalfWidth + 2));
            }

            // Cursor is half the height of the bounds, vertically centered.
            int bottom = rect.height();
            // The cursor length is half the bounds height.
            final int top = bottom >> 1;

            // Example: with a height of 40, the cursor runs from top + 10 to top + 30.
            final int top2 = rect.top + (bottom - top >> 1);
            final int bottom2 = top2 + top;

            // Draw the cursor
            final Paint oPaint = new Paint();
            oPaint.setColor(Color.BLACK);
            oPaint.setStrokeWidth(0);
            canvas.drawLine(x, top2, x, bottom2, oPaint);
        }
    }

    /**
     * Will show and redraw or hide and redraw the text view according to the
     * state
     * 
     * @param bVisible
     */
    public void setCursorVisibility(final boolean bVisible) {
        // Redraws only when the value actually changes.
        if (bCursorOn != bVisible) {
            bCursorOn = bVisible;

            invalidate();
        }

    }
}
