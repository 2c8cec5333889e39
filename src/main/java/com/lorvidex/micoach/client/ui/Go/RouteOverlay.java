package com.lorvidex.micoach.client.ui.Go;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Location;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.ArrayList;
import java.util.List;

/**
 * RouteOverlay draws the breadcrumb corresponding to location values passed as parameters.
 */
public class RouteOverlay extends Overlay
{
	/** The list of GeoPoints to draw. */
	private List<GeoPointInfo> points;

	/** The paint that will be used to draw the line on the map. */
	private Paint paint;

	/** The path that will be used to draw the line on the map. */
	private Path path;

	/** The line width. */
	private static final int LINE_WIDTH = 6;

	/** The color of the breadcrumb (ARGB format). */
	private static final int BREADCRUMB_COLOR = 0xffb200ff;

	/** The pixel resolution between drawn breadcrumbs */
	private static final int PIXEL_RESOLUTION = 10;

	/**
	 * -1 forces the distance filter to be computed on the first draw.
	 */
	private int currDistanceFilterZoomLevel = -1;

	private GeoPoint distancePoint1;

	private GeoPoint distancePoint2;

	private float[] distanceResults = new float[1];

	private double currDistanceFilter;

	private Rect clipRect;

	/**
	 * Constructor of RouteOverlay.
	 */
	public RouteOverlay()
	{
		paint = new Paint();
		paint.setStrokeWidth(LINE_WIDTH);
		paint.setColor(BREADCRUMB_COLOR);
		paint.setStyle(Paint.Style.STROKE);
		path = new Path();
		points = new ArrayList<GeoPointInfo>();
	}

	public static class GeoPointInfo
	{
		private final float distance;
		private final GeoPoint geoPoint;

		public GeoPointInfo(GeoPoint geoPoint, float distance)
		{
			this.geoPoint = geoPoint;
			this.distance = distance;
		}

		public float getDistance()
		{
			return distance;
		}

		public GeoPoint getGeoPoint()
		{
			return geoPoint;
		}
	}

	/**
	 * Adds a position to the route overlay.
	 * 
	 * @param geoPoint point to be added to the overlay (should never be {@code null}).
	 */
	public synchronized void addGeoPoint(GeoPoint geoPoint)
	{
		// The first point stores distance 0; every later point stores the metres from the point
		// before it.
		float latLongDistance = 0;
		if (!points.isEmpty())
		{
			// find the distance since the last entry.
			GeoPoint lastEntry = points.get(points.size() - 1).getGeoPoint();
			float results[] = new float[1];
			// E6 coordinates are microdegrees, so dividing by 1E6 gives degrees, e.g. 48137000
			// becomes 48.137.
			Location.distanceBetween(lastEntry.getLatitudeE6() / 1E6, lastEntry.getLongitudeE6() / 1E6, geoPoint
					.getLatitudeE6() / 1E6, geoPoint.getLongitudeE6() / 1E6, results);
			latLongDistance = results[0];
		}
		points.add(new GeoPointInfo(geoPoint, latLongDistance));
	}

	/**
	 * Gets all the points of this route overlay.
	 * 
	 * @return all the drawn points on this overlay.
	 */
	public List<GeoPointInfo> getPoints()
	{
		return points;
	}

	/**
	 * Draw the RouteOverlay on the map.
	 */
	@Override
	public synchronized void draw(Canvas canvas, MapView mapView, boolean shadow)
	{
		if (!shadow && !points.isEmpty())
		{
			path.reset();
			Projection projection = mapView.getProjection();
			refreshDistanceFilter(mapView.getZoomLevel(), projection);
			boolean needToMove = false;
			float sumDistanceSinceLastDrawn = 0;
			// The clip rectangle extends one canvas size past every edge and is fixed at the first
			// draw's canvas size.
			if (clipRect == null)
				clipRect = new Rect(-canvas.getWidth(), -canvas.getHeight(),
						canvas.getWidth() * 2, canvas.getHeight() * 2);
			
			GeoPoint geoPointMax = points.get(0).getGeoPoint();
			Point point = projection.toPixels(geoPointMax, null);
			// The start point is clamped onto the clip rectangle so moveTo never receives extreme
			// pixel values.
			clipToRect(point, clipRect);
			path.moveTo(point.x, point.y);
			for (int i = 1; i < points.size(); i++)
			{
				GeoPointInfo curr = points.get(i);
				float geoDistance = curr.getDistance();
				// Points are skipped until the distance built up since the last drawn point
				// exceeds about 10 pixels' worth of metres at the current zoom.
				if (sumDistanceSinceLastDrawn + geoDistance > currDistanceFilter)
				{
					projection.toPixels(curr.getGeoPoint(), point);
					if (clipRect.contains(point.x, point.y))
					{
						if (needToMove)
						{
							path.moveTo(point.x, point.y);
							needToMove = false;
						} else {
							path.lineTo(point.x, point.y);
						}
					} else {
						// Off-screen points break the line, and the next visible point starts a
						// new segment instead of drawing a long line to it.
						needToMove = true;
					}
					sumDistanceSinceLastDrawn = 0;
				}
				else
				{
					sumDistanceSinceLastDrawn += geoDistance;
				}
			}
			// The last point is joined only if it was skipped by the filter and the path is not in
			// a broken segment, so the line ends at the newest position.
			if (!needToMove && sumDistanceSinceLastDrawn > 0)
			{
				geoPointMax = points.get(points.size() - 1).getGeoPoint();
				projection.toPixels(geoPointMax, point);
				path.lineTo(point.x, point.y);
			}
			canvas.drawPath(path, paint);
		}
	}

	/**
	 * Converts PIXEL_RESOLUTION vertical pixels at the screen origin into metres, recomputed only
	 * when the zoom level changes.
	 */
	private void refreshDistanceFilter(int currZoom, Projection projection)
	{
		if (currDistanceFilterZoomLevel != currZoom)
		{
			distancePoint1 = projection.fromPixels(0, 0);
			distancePoint2 = projection.fromPixels(0, PIXEL_RESOLUTION);
			Location.distanceBetween(distancePoint1.getLatitudeE6() / 1E6, distancePoint1.getLongitudeE6() / 1E6,
					distancePoint2.getLatitudeE6() / 1E6, distancePoint2.getLongitudeE6() / 1E6, distanceResults);
			currDistanceFilter = distanceResults[0];
			currDistanceFilterZoomLevel = currZoom;
		}
	}
	private void clipToRect(Point point, Rect rect)
	{
		if (!rect.contains(point.x, point.y))
		{
			if (point.x < rect.left)
			{
				point.x = rect.left;
			}
			else if (point.x > rect.right)
			{
				point.x = rect.right;
			}
			if (point.y < rect.top)
			{
				point.y = rect.top;
			}
			else if (point.y > rect.bottom)
			{
				point.y = rect.bottom;
			}
		}
	}
}
