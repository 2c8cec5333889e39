/*
 * Draws a two-layer button whose outer edge layer pulses by animating its alpha, and shows a
 * single pressed image while it is touched. init builds the layered drawable and an endless alpha
 * animator on the edge layer. The window attach and detach hooks start and stop that animator.
 * Touch events switch between the pressed image and the saved layered drawable.
 */
package com.lorvidex.micoach.client.ui.common;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;

import com.lorvidex.micoach.R;

public class GoButtonView extends ImageButton {

    /**
     * Kept so that releasing a touch can restore it. The edge drawable is at index 0, so it is
     * drawn beneath the inner layer.
     */
    private LayerDrawable background;

    /**
     * Animates the edge drawable's alpha property. init and the attach and detach hooks share it.
     */
    private ObjectAnimator oa;

    /**
     * Length in milliseconds of one 0 to 100 to 0 pulse.
     */
    private static final int ANIMATION_DURATION = 2000;

    public GoButtonView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public GoButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoButtonView(Context context) {
        super(context);
        init();
    }

    private void init() {
        Drawable withPulse = getDrawable(R.drawable.go_button_edge);
        Drawable[] drawables = new Drawable[] { withPulse, getDrawable(R.drawable.go_button_inner) };
        background = new LayerDrawable(drawables);

        // Each cycle runs the alpha from 0 up to 100 and back to 0. The edge therefore peaks near
        // 39% of full opacity (100 of 255).
        oa = ObjectAnimator.ofInt(withPulse, "alpha", new int[] {0,100,0});
        oa.setRepeatCount(ValueAnimator.INFINITE);
        oa.setDuration(ANIMATION_DURATION);
        oa.setInterpolator(new AccelerateDecelerateInterpolator());
        // Started here; cancelled when the view leaves its window and started again when it returns.
        oa.start();

        setImageDrawable(background);
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The isStarted check stops a restart on the first attach, because init has already
        // started the animator.
        if (!oa.isStarted()) {
            oa.start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        oa.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The layered drawable is replaced while the button is pressed, so the pulse is
                // hidden even though the animator keeps running.
                setImageResource(R.drawable.go_button_active);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setImageDrawable(background);
                break;
        }

        // Returns the superclass result so normal press and click handling still takes place.
        return super.onTouchEvent(event);
    }

    private Drawable getDrawable(int resId) {
        return getResources().getDrawable(resId);
    }
}
