package com.lorvidex.micoach.client.ui.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.utils.UtilsMath;

import java.util.ArrayList;
import java.util.List;

/**
 * This color bar is only intended for use by the ColorBarView. Instances should be passed to that class to
 * render the colorbar on screen.
 * 
 */
public class ColorBar extends ColorBarBase
{
	// the color bar zone colors
	public static final int COLOR_BAR_ZONE_WHITE_COLOR = 0xFFF8F8F8;
	public static final int COLOR_BAR_ZONE_BLUE_COLOR = 0xFF007FC5;
	public static final int COLOR_BAR_ZONE_GREEN_COLOR = 0xFF97CA47;
	public static final int COLOR_BAR_ZONE_YELLOW_COLOR = 0xFFFFD71C;
	public static final int COLOR_BAR_ZONE_RED_COLOR = 0xFFFF301C;
	public static final int COLOR_BAR_ZONE_PINK_COLOR = 0xFFBA01F0;

	private List<Interval> fIntervals = null;
	private int fColorBarDuration = 0;
	private boolean fIsAssessment = false;
	private Bitmap fAssessmentBar = null;
	private Bitmap fAssessmentBarGS = null;
	private List<Integer> fIntervalPixelWidths = null;
	private List<Integer> fIntervalPixelOffsets = null;
	private List<Integer> fIntervalDurationOffsets = null;
	private Paint paint = new Paint();

	/** color bar zone white in greyscale **/
	public static final int COLOR_BAR_ZONE_WHITE_COLOR_GS = COLOR_BAR_ZONE_WHITE_COLOR;
	/** color bar zone blue in greyscale **/
	public static final int COLOR_BAR_ZONE_BLUE_COLOR_GS = 0xFFC1C1C1;
	/** color bar zone green in greyscale **/
	public static final int COLOR_BAR_ZONE_GREEN_COLOR_GS = 0xFFD7D7D7;
	/** color bar zone yellow in greyscale **/
	public static final int COLOR_BAR_ZONE_YELLOW_COLOR_GS = 0xFFE0E0E0;
	/** color bar zone red in greyscale **/
	public static final int COLOR_BAR_ZONE_RED_COLOR_GS = 0xFFACACAC;
	/** color bar zone pink in greyscale **/
	public static final int COLOR_BAR_ZONE_PINK_COLOR_GS = 0xFF949494;

	/**
	 * Constructs a color bar, either a dynamically drawn one or an assessment bar.
	 * 
	 * @param intervals
	 *            The intervals in this color bar.
	 * @param isAssessment
	 *            If true, this is an assessment bar drawn from a bitmap.
	 * @param isSmallAssessmentBar
	 *            If true, use the small assessment bar bitmaps rather than the large one.
	 * @param context
	 *            The context used to load the bitmaps.
	 */
	public ColorBar(List<Interval> intervals, boolean isAssessment, boolean isSmallAssessmentBar, Context context)
	{
		fIntervals = intervals;
		fIsAssessment = isAssessment;
		fIntervalPixelWidths = null;
		fIntervalPixelOffsets = null;
		fIntervalDurationOffsets = null;
		if (fIsAssessment)
		{
			if (isSmallAssessmentBar)
			{
				fAssessmentBar = BitmapFactory.decodeResource(context.getResources(), R.drawable.spec_assessment_bar);
				fAssessmentBarGS = BitmapFactory.decodeResource(context.getResources(), R.drawable.assessmentcolorbar_grey);
			}
			else
			{
				fAssessmentBar = BitmapFactory.decodeResource(context.getResources(), R.drawable.assessmentcolorbar_large);
				// The large bar has no greyscale bitmap, so greyscale drawing of a large
				// assessment bar draws nothing and caches nothing.
				fAssessmentBarGS = null;
			}
		}
		// The duration is computed once here. The intervals list is kept by reference, so later
		// changes to it do not update this total.
		this.fColorBarDuration = calcColorBarDuration();
	}

	/**
	 * returns the color of a colorbar zone specified by the index
	 * 
	 * @param zoneID
	 *            Integer index for the colorbar zone to return the color. The index makes sense with the Zones enum, the
	 *            gray zone not withstanding.
	 * @param greyscale
	 *            If true, then return the greyscale color rather than the full color.
	 * 
	 * @return The RGB color as a integer color per the Android Color.java class requirements.
	 */
	public static int getZoneColor(int zoneID, boolean greyscale)
	{
		int zoneColor = COLOR_BAR_ZONE_WHITE_COLOR;

		switch (zoneID)
		{
		case 0:
			break;
		case 1:
			if (greyscale)
				zoneColor = COLOR_BAR_ZONE_BLUE_COLOR_GS;
			else
				zoneColor = COLOR_BAR_ZONE_BLUE_COLOR;
			break;
		case 2:
			if (greyscale)
				zoneColor = COLOR_BAR_ZONE_GREEN_COLOR_GS;
			else
				zoneColor = COLOR_BAR_ZONE_GREEN_COLOR;
			break;
		case 3:
			if (greyscale)
				zoneColor = COLOR_BAR_ZONE_YELLOW_COLOR_GS;
			else
				zoneColor = COLOR_BAR_ZONE_YELLOW_COLOR;
			break;
		case 4:
			if (greyscale)
				zoneColor = COLOR_BAR_ZONE_RED_COLOR_GS;
			else
				zoneColor = COLOR_BAR_ZONE_RED_COLOR;
			break;
		case 5:
			if (greyscale)
				zoneColor = COLOR_BAR_ZONE_PINK_COLOR_GS;
			else
				zoneColor = COLOR_BAR_ZONE_PINK_COLOR;
			break;
		default:
			// This value has no alpha byte, so Android reads it as fully transparent. It is also
			// returned for a greyscale request.
			zoneColor = 0xA0A0A0; // gray RGB value, without an alpha component
			break;
		}

		return (zoneColor);
	}

	/**
	 * get list of the zone intervals in this colorbar
	 * 
	 * @return The List of intervals or null
	 */
	public List<Interval> getIntervals()
	{
		return (fIntervals);
	}

	/**
	 * get the number of intervals that make up this colorbar
	 * 
	 * @return The number of intervals/zones
	 */
	public int getNumIntervals()
	{
		int numIntervals = 0;

		if (fIntervals != null)
			numIntervals = fIntervals.size();

		return (numIntervals);
	}

	/**
	 * get a specific zone interval in this colorbar by index
	 * 
	 * @param index
	 *            The 0-based index of the target interval
	 * @return the color bar interval at the specified index
	 */
	public Interval getColorBarIntervalAtIndex(int index)
	{
		Interval intvl = null;

		// A negative index is not rejected here and reaches List.get, which throws.
		if ((fIntervals != null) && index < fIntervals.size())
		{
			intvl = fIntervals.get(index);
		}

		return (intvl);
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
	@Override
	public int getColorBarIntervalPixelWidthAtIndex(int index)
	{
		int pixWidth = -1;

		if ((fIntervalPixelWidths != null) && index >= 0 && index < fIntervalPixelWidths.size())
			pixWidth = fIntervalPixelWidths.get(index);

		return (pixWidth);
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
	@Override
	public int getColorBarIntervalPixelOffsetAtIndex(int index)
	{
		int pixOffset = -1;

		if ((fIntervalPixelOffsets != null) && index >= 0 && index < fIntervalPixelOffsets.size())
			pixOffset = fIntervalPixelOffsets.get(index);

		return (pixOffset);
	}

	/**
	 * Returns the offset in seconds from the start of the colorbar of the given colorbar interval.
	 * <p>
	 * The index needs to be a valid zero-based interval index, especially when doing a cached render in order to
	 * dynamically move the text cursor within the colorbar.
	 * 
	 * @param index
	 *            The 0-based index of the target interval
	 * @return the offset of the indexed interval in seconds or -1 if an error occurs
	 */
	@Override
	public int getColorBarIntervalDurationOffsetAtIndex(int index)
	{
		int durationOffset = -1;

		if ((fIntervalDurationOffsets != null) && index >= 0 && index < fIntervalDurationOffsets.size())
			durationOffset = fIntervalDurationOffsets.get(index);

		return (durationOffset);
	}

	/*
	 * calculate the total color bar duration from the zone intervals
	 * 
	 * @return The total duration in seconds
	 */
	private int calcColorBarDuration()
	{
		int duration = 0;

		if (fIntervals != null)
		{
			for (int i = 0; i < this.fIntervals.size(); i++)
			{
				// Intervals are summed in order; a null element in the list throws here.
				duration += (fIntervals.get(i)).getDuration();
			}
		}

		return (duration);
	}

	/**
	 * Return color bar's total duration
	 * 
	 * @return The color bar total duration
	 */
	public int getColorBarDuration()
	{
		return (this.fColorBarDuration);
	}

	/**
	 * Return the height of the assessment bar bitmap
	 * 
	 * @return The height in pixels of the assessment bar or 0 if no bitmap allocated
	 */
	public int getAssessmentBarHeight()
	{
		int height = 0;

		if (fAssessmentBar != null)
			height = fAssessmentBar.getHeight();

		return (height);
	}

	/**
	 * Return the width of the assessment bar bitmap
	 * 
	 * @return The width in pixels of the assessment bar or 0 if no bitmap allocated
	 */
	public int getAssessmentBarWidth()
	{
		int width = 0;

		if (fAssessmentBar != null)
			width = fAssessmentBar.getWidth();

		return (width);
	}

	/**
	 * Draws a zoned color activity bar.
	 * <p>
	 * Given a specific number of intervals with different durations, this will render a color bar with each interval
	 * rendered in a different color. In addition to the drawing, the relative pixel position, pixel width and time
	 * offset of each section are recorded for later identification (say when touching the color bar portion).
	 * 
	 * @param c
	 *            The Canvas to draw onto.
	 * @param leftX
	 *            The x position to draw the color bar.
	 * @param topY
	 *            The y position to draw the color bar.
	 * @param width
	 *            The width of the color bar.
	 * @param height
	 *            The height of the color bar.
	 * @param zoneGap
	 *            The pixel width of the suggested gap to put between sequential colorbar zones.
	 * @param greyscale
	 *            If true, then render the colorbar in greyscale rather than full color
	 */
	@Override
	public void drawColorBar(Canvas c, int leftX, int topY, int width, int height, int zoneGap, boolean greyscale)
	{
		if (fIsAssessment)
		{
			Bitmap assessmentColorBar;
			if (greyscale)
				assessmentColorBar = fAssessmentBarGS;
			else
				assessmentColorBar = fAssessmentBar;

			if (assessmentColorBar != null)
			{
				// scale the loaded-from-resources-image from whatever the image size is into the
				// designated spot on the canvas
				RectF dest = new RectF();
				dest.left = leftX;
				dest.top = topY;
				dest.right = leftX + width;
				dest.bottom = topY + height;

				// The full source bitmap is stretched into the destination rectangle, so the
				// aspect ratio is not preserved.
				c.drawBitmap(assessmentColorBar, new Rect(0, 0, assessmentColorBar.getWidth(), assessmentColorBar
						.getHeight()), dest, null);
			}
		}
		else
		{
			final int numZones = getNumIntervals();
			final int totalDurationSecs = getColorBarDuration();
			// The meta lists are built only once per instance, on the first draw. Later draws at
			// another width or gap leave the stored pixel widths and offsets unchanged.
			boolean fillingMetaLists = false;
			int intendedBarWidthTotal = 0;
			int actualGapWidth = 0;

			// if meta list whose values we set, aren't hooked up, then we can fill them in as we render the items,
			// accessible by the methods at the top.
			if (fIntervalPixelWidths == null || fIntervalPixelOffsets == null || fIntervalDurationOffsets == null)
			{
				fillingMetaLists = true;
				fIntervalPixelWidths = new ArrayList<Integer>(numZones);
				fIntervalPixelOffsets = new ArrayList<Integer>(numZones);
				fIntervalDurationOffsets = new ArrayList<Integer>(numZones);
			}

			// first step is to lay out the zones as tightly packed adjacent items left to right starting with 0
			// corresponding to leftX and, if gaps were requested, add in those gaps while ensuring that the gaps
			// aren't taking up more than 25% of the total colorbar.
			if (numZones > 0 && totalDurationSecs > 0)
			{
				final int numGaps = numZones - 1;

				// calculate best distance for gap between zones given the width to accommodate all
				// the zones
				actualGapWidth = zoneGap;
				// The gap shrinks one pixel at a time until the gaps take up less than a third of
				// the remaining bar width, which is under 25% of the whole. Example: width 100, 4
				// zones, zoneGap 10 gives 30 of gaps and 70 of bar (90 is not below 70), so the
				// gap drops to 5, where 15 of gaps and 85 of bar (45 < 85) ends the loop.
				while (actualGapWidth > 0)
				{
					int totalZoneGapAreaWidth = (actualGapWidth * numGaps);
					intendedBarWidthTotal = (width - totalZoneGapAreaWidth);
					if (((intendedBarWidthTotal > 0) && (totalZoneGapAreaWidth * 3) < intendedBarWidthTotal))
						break;
					actualGapWidth--;
				}

				// now calculate the width of the bar part of the colorbar, taking into account
				// the allowable gap width as above
				intendedBarWidthTotal = width - (actualGapWidth * numGaps);

				// calc zone bar width in pixels where total duration of color bar => its width less
				// the gap between intervals
				int[] zoneWidths = new int[numZones];
				int sumWidths = 0;
				int sumDurations = 0;
				for (int i = 0; i < numZones; i++)
				{
					Interval intvl = getColorBarIntervalAtIndex(i);
					final int zoneDuration = intvl.getDuration();
					// Each zone gets its share of the bar in proportion to its duration, rounded
					// to whole pixels. Example: 60 of 240 seconds on an 85 pixel bar gives 21.25,
					// which rounds to 21. The product zoneDuration * intendedBarWidthTotal is
					// computed as an int before the float cast, so very long durations on wide
					// bars can overflow.
					int zoneWidth = (int) UtilsMath.round((((float) (zoneDuration * intendedBarWidthTotal) / (float) totalDurationSecs)),
							0);

					// a zone with any duration gets at least one pixel
					if (zoneWidth == 0 && zoneDuration != 0)
						zoneWidth = 1;

					zoneWidths[i] = zoneWidth;
					sumWidths += zoneWidth;

					// the time offset of each zone is the sum of the durations of the zones before it
					if (fillingMetaLists)
					{
						// Duration offsets are only appended while the lists are first being
						// filled. A later redraw keeps the first layout's offsets and does not add
						// duplicates.
						fIntervalDurationOffsets.add(Integer.valueOf(sumDurations));
						sumDurations += zoneDuration;
					}
				}

				// If we over/undershot the portion of the available space that we need for the bar,
				// then in/de-crement the pixel widths one at a time to make it fit, touching only
				// the zones that are at least as wide as the rough average.

				int error = sumWidths - intendedBarWidthTotal;
				while (error != 0)
				{
					// The average is recomputed on every pass, so later passes can reach zones
					// that were narrower than the earlier average. Only zones at least this wide
					// are changed, so small zones keep their pixels.
					int roughZoneAvgWidth = sumWidths / numZones;
					int i = 0;
					while ((i < numZones) && (error != 0))
					{
						if (zoneWidths[i] >= roughZoneAvgWidth)
						{
							if (error > 0)
							{
								// if the total is bigger than the space we had planned to use, then
								// we're going to steal a width from this zone, as long as it has
								// any width left
								if (zoneWidths[i] > 0)
								{
									zoneWidths[i]--;
									error--;
									sumWidths--;
								}
							}
							else
							{
								zoneWidths[i]++;
								error++;
								sumWidths++;
							}
						}
						i++;
					}
				}

				// now that we have the fractions found and adjusted for round-off errors,
				// draw each section scaled within the caller supplied bounding rectangle,
				// starting with the zone 0 and drawing each zone in front of the next.
				int x = leftX;
				for (int i = 0; i < numZones; i++)
				{
					Interval intvl = this.getColorBarIntervalAtIndex(i);
					int zoneColor = ColorBar.getZoneColor(intvl.getZoneColorId(), greyscale);
					paint.setColor(zoneColor);
					c.drawRect(x, topY, x + zoneWidths[i], topY + height, paint);

					if (fillingMetaLists)
					{
						fIntervalPixelWidths.add(Integer.valueOf(zoneWidths[i]));
						// Offsets are relative to leftX and include the gaps before the zone, so
						// they match the positions drawn into a cache bitmap at 0,0.
						fIntervalPixelOffsets.add(Integer.valueOf(x - leftX));
					}

					// jump past the width we just drawn as well as the gap between the
					// zones
					x += (zoneWidths[i] + actualGapWidth);
				}
			}

			else
			{
				// we end up here if the numZones is *not* > 0 or totalDuration secs is *not* > 0,
				// so fill the whole bar with the default color
				int colorBarColor = ColorBar.getZoneColor(-1, false);
				paint.setColor(colorBarColor);
				c.drawRect(leftX, topY, leftX + width, topY + height, paint);

				if (fillingMetaLists)
				{
					for (int i = 0; i < numZones; i++)
					{
						fIntervalPixelWidths.add(Integer.valueOf(0));
						fIntervalPixelOffsets.add(Integer.valueOf(0));
						fIntervalDurationOffsets.add(Integer.valueOf(0));
					}
				}
			}
		}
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
	@Override
	public void drawColorBarToCache(int width, int height, int zoneGap, boolean greyscale)
	{
		// The old cache is cleared first, so when no bitmap can be made colorBarHasCache() reports
		// false.
		fCachedColorBarDrawing = null;

		if (fIsAssessment)
		{
			Bitmap assessmentColorBar;
			if (greyscale)
				assessmentColorBar = fAssessmentBarGS;
			else
				assessmentColorBar = fAssessmentBar;

			if (assessmentColorBar != null)
			{
				// copy the loaded-from-resources-image at its own size into the cache

				int wd = assessmentColorBar.getWidth();
				int ht = assessmentColorBar.getHeight();

				if (wd > 0 && ht > 0)
				{
					// construct a bitmap to draw into
					fCachedColorBarDrawing = Bitmap.createBitmap(wd, ht, Bitmap.Config.ARGB_8888);

					// create a canvas that wraps the bitmap, so we can just draw into it as if
					// dealing with the Canvas onscreen, rather than the bitmap that draw() really wants
					Canvas c = new Canvas(fCachedColorBarDrawing);

					// now blit the original bitmap into the new bitmap using the canvas interface
					c.drawBitmap(assessmentColorBar, 0, 0, paint);
				}
			}
		}
		else
		{

			if (width > 0 && height > 0)
			{
				// construct a bitmap to draw into
				fCachedColorBarDrawing = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

				// create a canvas that wraps the bitmap, so we can just draw into it as if
				// dealing with the Canvas onscreen, rather than the bitmap that draw() really wants
				Canvas c = new Canvas(fCachedColorBarDrawing);

				// render the dynamically drawable colorbar into the offscreen bitmap
				this.drawColorBar(c, 0, 0, width, height, zoneGap, greyscale);
			}
		}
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
	@Override
	public void drawColorBarFromCache(Canvas c, int leftX, int topY)
	{
		if (fCachedColorBarDrawing != null)
		{
			c.drawBitmap(fCachedColorBarDrawing, leftX, topY, paint);
		}
	}

	/**
	 * return whether this bar instance has cached a rendering for later use by a call to
	 * {@code drawColorBarFromCache()}
	 * 
	 * @return whether there is a bitmap cache for this class, therefore will a call to {@code drawColorBarFromCache()}
	 *         do what you expect.
	 */
	@Override
	public boolean colorBarHasCache()
	{
		return (fCachedColorBarDrawing != null);
	}

}
