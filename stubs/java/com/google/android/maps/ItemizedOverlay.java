/*
 * Stand-in for Google Maps API v1 (com.google.android.maps.ItemizedOverlay), which is not available.
 */
package com.google.android.maps;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay that draws one marker drawable at each of its items.
 *
 * @param <Item> the item type
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {

    private final Drawable defaultMarker;
    private final List<Item> items = new ArrayList<Item>();

    /**
     * Creates the overlay.
     *
     * @param defaultMarker the marker drawn for every item, with bounds relative to the item's point
     */
    public ItemizedOverlay(Drawable defaultMarker) {
        this.defaultMarker = defaultMarker;
    }

    /**
     * Makes the item at the given index; called by {@link #populate()}.
     *
     * @param i the index
     * @return the item
     */
    protected abstract Item createItem(int i);

    /**
     * @return the number of items
     */
    public abstract int size();

    /**
     * Reads all items through {@link #createItem(int)}; call it after the items change.
     */
    protected final void populate() {
        items.clear();
        for (int i = 0; i < size(); i++) {
            items.add(createItem(i));
        }
    }

    /**
     * Sets the bounds of a drawable so that its centre is on the item's point.
     *
     * @param balloon the drawable
     * @return the same drawable
     */
    protected static Drawable boundCenter(Drawable balloon) {
        int width = balloon.getIntrinsicWidth();
        int height = balloon.getIntrinsicHeight();
        balloon.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
        return balloon;
    }

    /**
     * Sets the bounds of a drawable so that its bottom centre is on the item's point.
     *
     * @param balloon the drawable
     * @return the same drawable
     */
    protected static Drawable boundCenterBottom(Drawable balloon) {
        int width = balloon.getIntrinsicWidth();
        balloon.setBounds(-width / 2, -balloon.getIntrinsicHeight(), width - width / 2, 0);
        return balloon;
    }

    /**
     * Draws the marker at each item's point, in item order.
     */
    @Override
    public void draw(Canvas canvas, MapView mapView, boolean shadow) {
        // Every item gets the default marker and the shadow flag is ignored, whereas Maps v1 uses
        // an item's own marker when it has one and draws a shadow pass.
        Point point = new Point();
        for (Item item : items) {
            mapView.getProjection().toPixels(item.getPoint(), point);
            canvas.save();
            canvas.translate(point.x, point.y);
            defaultMarker.draw(canvas);
            canvas.restore();
        }
    }
}
