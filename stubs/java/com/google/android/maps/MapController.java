/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.MapController), which is not available.
 */
package com.google.android.maps;

/**
 * Pans and zooms a {@link MapView}.
 */
public class MapController {

    private final MapView mapView;

    MapController(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Moves the map so that the point is at the centre.
     *
     * @param point the new centre
     */
    public void setCenter(GeoPoint point) {
        mapView.center = point;
        mapView.invalidate();
    }

    /**
     * Moves the map to the point; this stand-in does not animate.
     *
     * @param point the new centre
     */
    public void animateTo(GeoPoint point) {
        setCenter(point);
    }

    /**
     * Zooms in one level.
     *
     * @return true if the zoom level changed
     */
    public boolean zoomIn() {
        return setZoom(mapView.zoomLevel + 1);
    }

    /**
     * Zooms out one level.
     *
     * @return true if the zoom level changed
     */
    public boolean zoomOut() {
        return setZoom(mapView.zoomLevel - 1);
    }

    /**
     * Picks the largest zoom level at which the spans fit in the view (the smallest level while the
     * view has no size yet).
     *
     * @param latSpanE6 latitude span in microdegrees
     * @param lonSpanE6 longitude span in microdegrees
     */
    public void zoomToSpan(int latSpanE6, int lonSpanE6) {
        int zoom = MapView.MAX_ZOOM;
        while (zoom > MapView.MIN_ZOOM && (latSpanE6 * MapView.scale(zoom) > mapView.getHeight()
                || lonSpanE6 * MapView.scale(zoom) > mapView.getWidth())) {
            zoom--;
        }
        setZoom(zoom);
    }

    private boolean setZoom(int zoom) {
        int newZoom = Math.max(MapView.MIN_ZOOM, Math.min(MapView.MAX_ZOOM, zoom));
        boolean changed = newZoom != mapView.zoomLevel;
        mapView.zoomLevel = newZoom;
        mapView.invalidate();
        return changed;
    }
}
