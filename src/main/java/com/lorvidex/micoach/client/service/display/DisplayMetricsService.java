package com.lorvidex.micoach.client.service.display;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.google.inject.Inject;

import roboguice.inject.ContextSingleton;

/**
 * Provides the different metrics of the display of the current device.
 */
@ContextSingleton
public class DisplayMetricsService implements DisplayMetricsProvider {

    private float             screenDensity;
    private int               screenWidth;
    private int               screenHeight;
    private int               screenMode;

    private float             pixelScaleMultiplier;
    private float             imgResourceScaleFactor;

    /**
     * Initialize DisplayMetricsService object.
     * 
     * @param context The application context.
     */
    @Inject
    public DisplayMetricsService(Context context) {
        // Size must be computed before the screen mode and the scale factors, because both read
        // screenWidth and screenHeight.
        Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        calculateSize(d);
        calculateDensity(d);
        calculateScreenMode(context.getResources());
        caluculateFactors(context.getResources());
    }

    /**
     * Calculates the density of the current display.
     * 
     * @param d The display of the current device.
     */
    private void calculateDensity(Display d) {
        DisplayMetrics metrics = new DisplayMetrics();
        d.getMetrics(metrics);

        screenDensity = metrics.density;
    }

    /**
     * Calculates the size of the current display.
     * 
     * @param d The display of the current device.
     */
    private void calculateSize(Display d) {
        screenWidth = d.getWidth();
        screenHeight = d.getHeight();
    }

    /**
     * Calculates the screen mode.
     * 
     * @param r The application resources.
     */
    private void calculateScreenMode(Resources r) {
        // Stays -2 when the width does not match; -1 means the width matched but neither the
        // normal nor the xl height did.
        screenMode = -2;
        if (screenWidth == r.getDimensionPixelSize(R.dimen.screen_width)) {
            screenMode = -1;
            if (screenHeight == r.getDimensionPixelSize(R.dimen.screen_height)) {
                // A zero xl height marks a resource set with no xl variant, which gives mode 1
                // instead of 0 for the same exact match.
                if (r.getDimensionPixelSize(R.dimen.screen_height_xl) == 0) {
                    screenMode = 1;
                } else {
                    screenMode = 0;
                }
            } else if (screenHeight == r.getDimensionPixelSize(R.dimen.screen_height_xl)) {
                screenMode = 2;
            }
        }
    }

    /**
     * Calculates the pixel scale multiplier and the image resource scale factor.
     * 
     * @param r The application resources.
     */
    private void caluculateFactors(Resources r) {
        int short_width;

        // The shorter side is used, so the factors do not change with orientation; a 480x800
        // display gives 480.
        short_width = (screenWidth > screenHeight) ? screenHeight : screenWidth;

        // Scale against a 320-pixel base: a short side of 480 gives 1.5, and 240 gives 0.75.
        pixelScaleMultiplier = (float) short_width / 320.0f;

        int splash_width = r.getDrawable(R.drawable.splash).getIntrinsicWidth();
        // Ratio of the short side to the splash drawable's intrinsic width; a splash width of zero
        // yields infinity, not an exception.
        imgResourceScaleFactor = (float) short_width / (float) splash_width;
    }

    /**
     * @see com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider#getScreenWidth()
     */
    @Override
    public int getScreenWidth() {
        return screenWidth;
    }

    /**
     * @see com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider#getScreenHeight()
     */
    @Override
    public int getScreenHeight() {
        return screenHeight;
    }

    /**
     * @see com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider#getScreenDensity()
     */
    @Override
    public float getScreenDensity() {
        return screenDensity;
    }

    /**
     * @see com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider#getScreenMode()
     */
    @Override
    public int getScreenMode() {
        return screenMode;
    }

    /**
     * @see com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider#getPixelScaleMultiplier()
     */
    @Override
    public float getPixelScaleMultiplier() {
        return pixelScaleMultiplier;
    }

    /**
     * @see com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider#getImgResourceScaleFactor()
     */
    @Override
    public float getImgResourceScaleFactor() {
        return imgResourceScaleFactor;
    }
}
