package com.lorvidex.micoach.client.ui.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/**
 * This is the base class that handles dynamic and cached drawing of a colorbar and related meta-data. This can be
 * overridden in order to switch colorbar rendering to that which better suits the target application.
 * 
 */
public class ColorBarBase
{
	// the bitmap of the cached image, kept in memory
	protected Bitmap fCachedColorBarDrawing = null;

	/**
	 * Draw a color bar using the specified rectangle. Actual implementations are expected to override this.
	 * 
	 * @param c
	 *            The canvas to draw into.
	 * @param leftX
	 *            The x offset for the bar within the canvas.
	 * @param topY
	 *            The y offset for the bar within the canvas.
	 * @param width
	 *            The width of the bar in pixels.
	 * @param height
	 *            The height of the bar in pixels.
	 * @param zoneGap
	 *            The width of the gap between sequential zones
	 * @param greyscale
	 *            If true, then render the colorbar using greyscale colors rather than full color.
	 */
	public void drawColorBar(Canvas c, int leftX, int topY, int width, int height, int zoneGap, boolean greyscale)
	{
		// With this base implementation nothing is drawn, which is what a ColorBarView shows
		// before SetColorBar is called.
		return; // no generic implementation
	}

	/**
	 * return whether this bar instance has cached a rendering for later use by a call to
	 * {@code drawColorBarFromCache()}
	 * 
	 * @return whether there is a bitmap cache for this class, therefore will a call to {@code drawColorBarFromCache()}
	 *         do what you expect.
	 */
	public boolean colorBarHasCache()
	{
		// Subclasses fill fCachedColorBarDrawing. This base class never sets it, so here it stays
		// null and this returns false.
		return (fCachedColorBarDrawing != null);
	}

	/**
	 * Caches the colorbar so that the cache can be drawn rather than redundantly regenerating the same, potentially
	 * expensive bitmap image for repeated cases of use.
	 * 
	 * @param width
	 *            The width in pixels of the colorbar if dynamically drawn
	 * @param height
	 *            The height in pixels of the colorbar if dynamically drawn
	 * @param zoneGap
	 *            The width in pixels of the gap to place between zones in the dynamically drawn case
	 * @param greyscale
	 *            If true, then make the cache bitmap in greyscale rather than in full red-green-blue color
	 */
	public void drawColorBarToCache(int width, int height, int zoneGap, boolean greyscale)
	{
		// Because this does nothing in the base class, the cache stays empty and ColorBarView
		// calls it again on every draw.
		return; // no generic implementation
	}

	/**
	 * Renders the cached backing bitmap to the specified canvas
	 * 
	 * @param c
	 *            The canvas to render into
	 * @param leftX
	 *            The X-axis location to put the upper lefthand corner of the bitmap during rendering
	 * @param topY
	 *            The Y-axis location to put the upper lefthand corner of the bitmap during rendering
	 */
	public void drawColorBarFromCache(Canvas c, int leftX, int topY)
	{
		return; // no generic implementation
	}

	/**
	 * Returns the offset in pixels from the start of the colorbar of the given colorbar interval as drawn in the last
	 * caching or drawing operation. The index needs to be a valid zero-based interval index especially when doing a
	 * cached render in order to dynamically move the text cursor within the colorbar.
	 * 
	 * @param index
	 *            The 0-based index of the target interval
	 * @return the offset of the indexed interval in pixels or -1 if an error occurs
	 */
	public int getColorBarIntervalPixelOffsetAtIndex(int index)
	{
		// -1 is the "no data" value that callers must handle for every index.
		return (-1);
	}

	/**
	 * Returns the width in pixels of the given colorbar interval as drawn in the last caching or drawing operation.
	 * The index needs to be a valid zero-based interval index especially when doing a cached render in order to
	 * dynamically decide how to migrate the text cursor within the colorbar.
	 * 
	 * @param index
	 *            The 0-based index of the target interval
	 * @return the width of the indexed interval in pixels or -1 if an error occurs
	 */
	public int getColorBarIntervalPixelWidthAtIndex(int index)
	{
		return (-1);
	}

	/**
	 * Returns the offset in seconds from the start of the colorbar of the given colorbar interval.
	 * <p>
	 * The index needs to be a valid zero-based interval index especially when doing a cached render in order to
	 * dynamically move the text cursor within the colorbar.
	 * 
	 * @param index
	 *            The 0-based index of the target interval
	 * @return the offset of the indexed interval in seconds or -1 if an error occurs
	 */
	public int getColorBarIntervalDurationOffsetAtIndex(int index)
	{
		// Callers treat -1 as meaning no time offset is known for this index.
		return (-1);
	}

}
