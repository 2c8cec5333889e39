/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.OverlayItem), which is not available.
 */
package com.google.android.maps;

/**
 * One marker of an {@link ItemizedOverlay}.
 */
public class OverlayItem {

    private final GeoPoint point;

    /**
     * Creates an item; this stand-in does not show the title or the snippet.
     *
     * @param point where the item is
     * @param title the item's title
     * @param snippet the item's text
     */
    public OverlayItem(GeoPoint point, String title, String snippet) {
        this.point = point;
    }

    /**
     * @return where the item is
     */
    public GeoPoint getPoint() {
        return point;
    }
}
