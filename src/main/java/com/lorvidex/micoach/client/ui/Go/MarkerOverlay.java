/*
 * Keeps a list of map items and draws the same drawable at each item's location. Every addOverlay
 * call appends to the list and calls populate, after which the base overlay reads the items back
 * through size and createItem.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;
import java.util.List;

/**
 * MarkerOverlay draws one drawable at the location of each of its items (the start, end and
 * current-position markers of the route map).
 */
public class MarkerOverlay extends ItemizedOverlay<OverlayItem>
{
	/** Which point of the drawable sits on the item's location. */
	public enum Centering
	{
		/** The middle of the drawable. */
		CENTER,
		/** The middle of the drawable's bottom edge, as for a pin. */
		BOTTOMCENTER
	}

	private final List<OverlayItem> items = new ArrayList<OverlayItem>();

	/**
	 * Constructor of MarkerOverlay.
	 * @param marker the drawable drawn for every item
	 * @param centering the point of the drawable that sits on the location
	 */
	public MarkerOverlay(Drawable marker, Centering centering)
	{
		// The drawable's bounds are set once here, either around its centre or with its bottom
		// centre at the origin, so the chosen anchor applies to every item added later.
		super(centering == Centering.CENTER ? boundCenter(marker) : boundCenterBottom(marker));
	}

	/**
	 * Adds an item to mark.
	 * @param item the item whose location gets the marker
	 */
	public void addOverlay(OverlayItem item)
	{
		items.add(item);
		populate();
	}

	@Override
	protected OverlayItem createItem(int i)
	{
		return items.get(i);
	}

	@Override
	public int size()
	{
		return items.size();
	}
}
