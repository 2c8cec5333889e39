/*
 * Draws the image normally, then paints over it a bitmap in the overlay color with a transparent
 * circle in the center, so the image shows only inside the circle. The overlay is built for the
 * padded content size and cached together with that width and height. onDraw rebuilds it only when
 * the size changes, or after the cache is dropped by a color change or by detaching from the
 * window.
 */
package com.lorvidex.micoach.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lorvidex.micoach.R;

/**
 * ImageView whose content outside a centered circle is covered with the overlay color.
 */
public class CircleImageView extends ImageView {

    /**
     * Stays 0, fully transparent, when built from code without attributes; from XML it defaults to
     * opaque white.
     */
    private int overlayColor;
    private Bitmap overlayCache;
    private int overlayCacheWidth;
    private int overlayCacheHeight;

    private Paint paintCircle;
    private Rect rectDst;

    public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        init(context, attrs);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    public CircleImageView(Context context) {
        super(context);

        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {

        if (attrs != null) {
            TypedArray arr = context.getTheme()
                    .obtainStyledAttributes(attrs, R.styleable.CircleImageView, 0, 0);

            // Reads the styleable's first attribute by index.
            overlayColor = arr.getColor(0, 0xFFFFFFFF);
        }

        paintCircle = new Paint();
        paintCircle.setAntiAlias(true);
        // When drawing a bitmap only this paint's alpha matters; opaque black draws the overlay at
        // full opacity.
        paintCircle.setColor(0xFF000000);

        rectDst = new Rect(0, 0, 0, 0);
    }

    public void setOverlayColor(int overlayColor) {
        this.overlayColor = overlayColor;
        // The cached bitmap is dropped, so the new color is used the next time the view is drawn.
        invalidateOverlayCache();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        rectDst.left = getPaddingLeft();
        rectDst.top = getPaddingTop();
        // The overlay covers the measured size minus padding, so its size follows any change in
        // padding or measurement.
        rectDst.right = getMeasuredWidth() - getPaddingRight();
        rectDst.bottom = getMeasuredHeight() - getPaddingBottom();

        int viewWidth = rectDst.right - rectDst.left;
        int viewHeight = rectDst.bottom - rectDst.top;

        Bitmap overlay = createOverlay(viewWidth, viewHeight);

        canvas.drawBitmap(overlay, rectDst, rectDst, paintCircle);
    }

    private Bitmap createOverlay(int viewWidth, int viewHeight) {
        Bitmap overlay = overlayCache;

        // For example, a 100×80 content area builds the bitmap once, and every later draw at
        // 100×80 reuses it.
        if (overlay == null || overlayCacheWidth != viewWidth || overlayCacheHeight != viewHeight) {

            overlay = Bitmap.createBitmap(viewWidth, viewHeight, Config.ARGB_8888);
            Canvas overlayCanvas = new Canvas(overlay);

            Paint paintOverlayTmp = new Paint();
            paintOverlayTmp.setAntiAlias(true);
            paintOverlayTmp.setColor(overlayColor);

            overlayCanvas.drawARGB(0, 0, 0, 0);

            // The radius is half the smaller side: for 100×80 the circle is centered at (50, 40)
            // with radius 40; integer division puts a 101-wide center at 50.
            overlayCanvas.drawCircle(viewWidth / 2, viewHeight / 2,
                    viewWidth < viewHeight ? (float) (viewWidth / 2) : (viewHeight / 2),
                    paintOverlayTmp);

            // SRC_OUT keeps the source only where the destination is transparent. The full
            // rectangle therefore leaves the overlay color outside the circle and clears the
            // circle itself.
            paintOverlayTmp.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));

            overlayCanvas.drawRect(new Rect(0, 0, viewWidth, viewHeight), paintOverlayTmp);

            overlayCache = overlay;
            overlayCacheWidth = viewWidth;
            overlayCacheHeight = viewHeight;
        }

        return overlay;
    }

    private void invalidateOverlayCache() {
        // A null cache with zero sizes forces a rebuild on the next draw and lets the old bitmap
        // be collected after detaching.
        overlayCache = null;
        overlayCacheWidth = 0;
        overlayCacheHeight = 0;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        invalidateOverlayCache();
    }

}
