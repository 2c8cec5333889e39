package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.lorvidex.micoach.R;

/**
 * Class to represent a divider view(some view used to break up other views
 * visually). The view itself is composed from two sections: top and bottom,
 * each can have different color and height.
 * 
 * 
 */
public class AdidasDividerView extends View {

    /** Color for top section of the divider. */
    public int m_Color1;

    /** Height in pixels for top section of the divider. */
    public int m_Height1;

    /** Color for bottom section of the divider. */
    public int m_Color2;

    /** Height in pixels for bottom section of the divider. */
    public int m_Height2;

    /**
     * Instantiates a new adidas divider view using XML attributes.
     * 
     * @param context
     *            the context
     * @param attrs
     *            the set of attributes
     */
    public AdidasDividerView(Context context, AttributeSet attrs) {
        // Top and bottom sections are stacked from the view's top; the measured height is their
        // sum.
        super(context, attrs);

        // Indices 0 to 3 are read in the order of the AdidasDividerView styleable. If that
        // attribute order changes, these reads pick up the wrong values.
        TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.AdidasDividerView);

        // retrieve "top color" attribute
        m_Color1 = attributes.getColor(0, 0x00000000);

        // retrieve "top height" attribute
        m_Height1 = attributes.getDimensionPixelSize(1, 1);

        // retrieve "bottom color" attribute
        m_Color2 = attributes.getColor(2, 0x00000000);

        // retrieve "bottom height" attribute
        m_Height2 = attributes.getDimensionPixelSize(3, 1);

        // don't forget to recycle the attributes!
        attributes.recycle();
    }

    /**
     * Instantiates a new adidas divider view programmatically.
     * 
     * @param context
     *            the context
     * @param height
     *            divider's height in pixels
     * @param topColor
     *            the top color
     * @param bottomColor
     *            the bottom colo
     */
    public AdidasDividerView(Context context, int height, int topColor, int bottomColor) {
        super(context);

        // Each section is half the requested height, but at least 1 px. An odd height loses its
        // last pixel, for example 5 gives 2 + 2, and 0 or 1 gives 1 + 1.
        int topHeight = Math.max(1, height >> 1);
        int bottomHeight = topHeight;

        this.m_Color1 = topColor;
        this.m_Height1 = topHeight;
        this.m_Color2 = bottomColor;
        this.m_Height2 = bottomHeight;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View#onDraw(android.graphics.Canvas)
     */
    @Override
    protected void onDraw(android.graphics.Canvas canvas) {
        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);

        Rect rectangle = new Rect();

        this.getDrawingRect(rectangle);

        // draw top part
        paint.setColor(m_Color1);
        // Bottoms are set in view-local coordinates from zero; any top padding in the drawing rect
        // is not added to them.
        rectangle.bottom = m_Height1;
        canvas.drawRect(rectangle, paint);

        // draw bottom part
        paint.setColor(m_Color2);
        // The bottom section starts exactly where the top one ends, so the two sections never
        // overlap.
        rectangle.top = m_Height1;
        rectangle.bottom = m_Height1 + m_Height2;
        canvas.drawRect(rectangle, paint);
    };

    /*
     * (non-Javadoc)
     * @see android.view.View#onMeasure(int, int)
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The measured height is the sum of both sections.

        int height = m_Height1 + m_Height2;

        // The width keeps whatever the base measure chose; the height ignores the measure spec and
        // is always the two sections added together.
        setMeasuredDimension(getMeasuredWidth(), height);
    }

}
