/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.MapView), which is not available.
 * It shows no map tiles: it fills its background with a plain colour, draws its overlays in order
 * and projects coordinates linearly (longitude to x, latitude to y) around its centre.
 */
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A view that shows a map with overlays.
 */
public class MapView extends ViewGroup {

    /** Smallest zoom level. */
    static final int MIN_ZOOM = 1;
    /** Largest zoom level. */
    static final int MAX_ZOOM = 21;
    /** Pixels across the whole world (360 degrees) at zoom level 0. */
    private static final double WORLD_PIXELS_AT_ZOOM_0 = 256;
    private static final int STREET_COLOR = 0xffe8e4d8;
    private static final int SATELLITE_COLOR = 0xff3a4a32;

    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final MapController controller = new MapController(this);
    private final Projection projection = new LinearProjection();
    private boolean satellite;
    /** The map point at the centre of the view. */
    GeoPoint center = new GeoPoint(0, 0);
    /** The current zoom level, from MIN_ZOOM to MAX_ZOOM. */
    int zoomLevel = MIN_ZOOM;

    /**
     * Creates the view from a layout.
     *
     * @param context the context
     * @param attrs the layout attributes
     */
    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * @return the controller that pans and zooms this map
     */
    public MapController getController() {
        return controller;
    }

    /**
     * @return the live list of overlays, drawn in list order
     */
    public List<Overlay> getOverlays() {
        return overlays;
    }

    /**
     * @return the projection between map points and pixels of this view
     */
    public Projection getProjection() {
        return projection;
    }

    /**
     * @return the current zoom level
     */
    public int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Chooses the satellite or the street look (a different background colour here).
     *
     * @param on true for satellite
     */
    public void setSatellite(boolean on) {
        satellite = on;
        invalidate();
    }

    /**
     * Accepted and ignored: this stand-in has no zoom controls of its own.
     *
     * @param on whether built-in zoom controls are shown
     */
    public void setBuiltInZoomControls(boolean on) {
    }

    /**
     * Accepted and ignored: this stand-in has no street view layer.
     *
     * @param on whether street view is shown
     */
    public void setStreetView(boolean on) {
    }

    /**
     * Accepted and ignored: this stand-in has no traffic layer.
     *
     * @param on whether traffic is shown
     */
    public void setTraffic(boolean on) {
    }

    /**
     * Pixels per microdegree at a zoom level.
     */
    static double scale(int zoom) {
        return WORLD_PIXELS_AT_ZOOM_0 * (1 << zoom) / 360E6;
    }

    /**
     * Child views are never placed; the Maps v1 MapView positions them from MapView.LayoutParams,
     * at a map point or a pixel.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(satellite ? SATELLITE_COLOR : STREET_COLOR);
        for (Overlay overlay : new ArrayList<Overlay>(overlays)) {
            overlay.draw(canvas, this, false);
        }
    }

    /**
     * Linear projection around the centre point at the current zoom level.
     */
    private class LinearProjection implements Projection {

        @Override
        public Point toPixels(GeoPoint in, Point out) {
            Point result = out != null ? out : new Point();
            double scale = scale(zoomLevel);
            // Latitude maps to y linearly, whereas Maps v1 uses a Mercator projection, so away
            // from the equator points sit closer together vertically than on a real map.
            result.x = (int) Math.round(getWidth() / 2.0 + (in.getLongitudeE6() - center.getLongitudeE6()) * scale);
            result.y = (int) Math.round(getHeight() / 2.0 - (in.getLatitudeE6() - center.getLatitudeE6()) * scale);
            return result;
        }

        @Override
        public GeoPoint fromPixels(int x, int y) {
            double scale = scale(zoomLevel);
            return new GeoPoint((int) Math.round(center.getLatitudeE6() - (y - getHeight() / 2.0) / scale),
                    (int) Math.round(center.getLongitudeE6() + (x - getWidth() / 2.0) / scale));
        }
    }
}
