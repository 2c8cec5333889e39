/*
 * Draws a circular progress indicator: a faint full ring with a darker arc from the top, going
 * clockwise, over the progress percentage. The ring diameter and stroke width come from styled
 * attributes and set the measured size. onSizeChanged sets stroke widths and the drawing rectangle
 * that onDraw uses, and setProgress stores the value and triggers a redraw.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;

/**
 * Custom view for drawing plan progress (circle progress)
 */
public class PlanProgressView extends View {
    /**
     * Percent value, capped at 100 in setProgress.
     */
    private float progress;
    private float circleWidth;
    private float circleBorderWidth;
    private RectF circleArea;
    private Paint paintRing;
    private Paint paintProgress;

    public PlanProgressView(Context context, AttributeSet attr) {
        super(context, attr);

        final float density = context.getResources().getDisplayMetrics().density;

        TypedArray a = context.obtainStyledAttributes(attr, R.styleable.PlanProgressView);
        // Indexes 0 and 1 of the styleable array are read; the defaults, 30 and 3 dp, are turned
        // into pixels with the screen density.
        circleWidth = a.getDimension(0, 30f * density);
        circleBorderWidth = a.getDimension(1, 3f * density);
        // TypedArray must be recycled after reading.
        a.recycle();

        init();
    }

    private void init() {
        paintRing = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintRing.setStyle(Paint.Style.STROKE);
        paintRing.setColor(getResources().getColor(R.color.black_10transparent));

        paintProgress = new Paint(Paint.ANTI_ALIAS_FLAG);
        paintProgress.setStyle(Paint.Style.STROKE);
        paintProgress.setColor(getResources().getColor(R.color.black));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // resolveSize keeps the diameter unless the parent's measure spec forces an exact or
        // smaller size.
        int expectedHeight = (int)circleWidth;
        int expectedWidth = (int)circleWidth;
        int w = resolveSize(expectedWidth, widthMeasureSpec);
        int h = resolveSize(expectedHeight, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawCircle(canvas, paintRing, false);
        drawCircle(canvas, paintProgress, true);
    }


    private void drawCircle(Canvas canvas, Paint paint, boolean isProgress) {

        // Canvas angles start at the 3 o'clock position and run clockwise, so -90 starts the arc
        // at 12 o'clock.
        final float angleStartValue = -90;

        if (progress == 0 && isProgress)
            return; // nothing to draw for empty progress

        float arcAngle = 360f;
        // Each percent is 3.6 degrees, so 25 percent gives a 90 degree quarter arc.
        if (isProgress)
            arcAngle = 3.6f * progress;

        // useCenter false draws only the stroked arc; with the extra degree a full ring or 100
        // percent sweeps 361 degrees.
        canvas.drawArc(circleArea, angleStartValue, arcAngle + 1, false, paint);  // add +1 to arc angle for antialiasing on end
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        paintRing.setStrokeWidth(circleBorderWidth);
        paintProgress.setStrokeWidth(circleBorderWidth);
        // A stroke is centred on its path, so an inset of half the stroke keeps it inside the
        // view: with width 30 and border 3, the rectangle runs from 1.5 to 28.5.
        float circleBorderOffset = circleBorderWidth/2; // set circle drawing area to match outer border sizes
        circleArea = new RectF(circleBorderOffset, circleBorderOffset, circleWidth - circleBorderOffset,
                circleWidth - circleBorderOffset);
    }

    /**
     * Set progress for view
     * 
     * @param progress progress in percent
     */
    public void setProgress(float progress) {
        // invalidate requests onDraw so the new arc appears.
        this.progress = progress >= 100 ? 100 : progress;
        invalidate();
    }
}
