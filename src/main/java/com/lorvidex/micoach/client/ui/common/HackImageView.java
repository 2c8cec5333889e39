package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that, once a scale factor has been set, draws its content scaled
 * around the center of its drawing area.
 */
public class HackImageView extends ImageView {

    private boolean scale = false;

    private float scaleFactor = 1.0f;

    public HackImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Any call, even with 1.0, turns on the scaled drawing path in onDraw.
     */
    public void setScaleFactor(float factor) {
        scale = true;
        scaleFactor = factor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!scale) {
            super.onDraw(canvas);
        } else {
            Rect rect = new Rect();
            getDrawingRect(rect);

            // Save and restore keep the scale confined to this view's own drawing.
            canvas.save();
            // Scales about the centre of the drawing rect, so a factor of 0.5 shrinks the content
            // evenly towards the middle.
            canvas.scale(scaleFactor, scaleFactor, rect.exactCenterX(),
                    rect.exactCenterY());
            super.onDraw(canvas);
            canvas.restore();
        }
    }
}
