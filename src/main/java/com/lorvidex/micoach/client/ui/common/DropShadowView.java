/*
 * Paints the drop_shadow drawable stretched over the view's whole drawing area, then a dark grey
 * line along its top edge.
 */
package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;

public class DropShadowView extends View {
    private final Drawable shadowDrawable;
    private final Paint paint;

    public DropShadowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.shadowDrawable = context.getResources().getDrawable(R.drawable.drop_shadow);
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The stroke keeps the default zero width, which Android draws as a one-pixel hairline at
        // any density.
        this.paint.setColor(0xff202020);
        this.paint.setStyle(Paint.Style.STROKE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Rect bounds = new Rect();
        // getDrawingRect includes scroll offsets, so shadow and line follow the visible area; the
        // shadow is drawn first so the line sits on top.
        getDrawingRect(bounds);

        shadowDrawable.setBounds(bounds);
        shadowDrawable.draw(canvas);
        canvas.drawLine(bounds.left, bounds.top, bounds.right, bounds.top, paint);
    }
}
