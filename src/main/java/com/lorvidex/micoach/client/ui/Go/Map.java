/*
 * Shows a workout route on a Google map, either a finished workout loaded from the database or a
 * file, or the live session's points from the coaching context, which are then extended by
 * broadcasts. onCreate reads the historical flag, restores the saved street or satellite choice,
 * wires the buttons, then loads the point set and builds the overlays, closing the screen when no
 * set can be loaded. setupMap places the markers and positions the camera once, and hasMapSetup
 * records that it ran. In live mode a receiver, registered only between onResume and onPause,
 * appends each new point, moves the bullseye and follows it unless the user has touched the map.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.util.FlurryUtil;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.map.MapPoint;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.StickyButton;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.cardio.map.MapPointDataService;
import com.lorvidex.micoach.persistency.workout.cardio.map.SqliteMapPointDataService;
import com.flurry.android.FlurryAgent;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.LoggerFactory;

import roboguice.RoboGuice;
import roboguice.activity.RoboMapActivity;
import roboguice.inject.ContextScopedProvider;

public class Map extends RoboMapActivity {
	
	/**
	 * Holds the MapMode constant name, so renaming an enum constant makes loadMapMode fail on a
	 * stored value.
	 */
	private static final String PREF_KEY_MAPMODE = "com.lorvidex.micoach.Map.MapMode";
	
	/**
	 * Span in microdegrees for the live view's first zoom; 2000 is 0.002 degrees of latitude and
	 * of longitude.
	 */
	private static final int ZOOM_SPAN = 2000;
	
	/**
	 * Scales degrees to the integer microdegrees GeoPoint takes, e.g. 51.5 becomes 51500000.
	 */
	public static final double E6 = 1e6;
	
	private static final MapMode DEFAULT_MAP_MODE = MapMode.StreetMap;
	
	/**
	 * Read by loadHistoricalMapPointSet only when no positive workout timestamp is passed.
	 */
	public static final String EXTRA_MAP_DATA_FILE_PATH = "woMapDataFilePath";
	
	public static final String EXTRA_IS_HISTORICAL_WORKOUT = "historical";
	
	public static final String EXTRA_WORKOUT_TS = "workoutTs";
	
	/**
	 * Drives the satellite flag, the sticky button states and the logged event name.
	 */
	private MapMode currentMode;
	
	private RouteOverlay routeOverlay;
	
	private StickyButton btnStreet;
	
	private StickyButton btnSat;
	
	private boolean isDisplayingHistoricalWorkout;
	
	/**
	 * Cleared for good by the first touch on the map in live mode, after which new points no
	 * longer move the camera.
	 */
	private boolean isAutoCenteringToLastPoint = true;
	
	/**
	 * Lets the receiver run setupMap once when the live point set was empty at creation.
	 */
	private boolean hasMapSetup;
	
	private MapView mapView;
	
	/**
	 * Created only for historical workouts, so recenter does nothing in live mode.
	 */
	private BookmarkedMapLocation bookmarkedMapLocation;
	
	@Inject
	private ContextScopedProvider<MapPointDataService> defaultMapPointDataServiceProvider;
	
	@Inject
	private ContextScopedProvider<SqliteMapPointDataService> sqlMapPointDataServiceProvider;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.old_recording_map);
	    RelativeLayout includeLayout = (RelativeLayout) findViewById(R.id.includeAdidasHeader);
        AdidasHeaderBar.Init(includeLayout, R.string.kRouteTitleStr);
        
        // Every later branch between history and live display depends on this flag, including
        // receiver registration.
        isDisplayingHistoricalWorkout = getIntent().getBooleanExtra(EXTRA_IS_HISTORICAL_WORKOUT, false);
		
        mapView = (MapView) findViewById(R.id.mapview);
        mapView.setBuiltInZoomControls(false);
        
        // Must precede initStickyButtons, whose refresh reads currentMode.
        currentMode = loadMapMode();
        
        mapView.setSatellite(currentMode == MapMode.Satellite);
        mapView.setStreetView(false);
        mapView.setTraffic(false);
	    
	    initStickyButtons();
	    initZoomButtons();
	    initCenterButton();
	    
	    MapPointSet pointSet = loadDisplayedPointSet();
	    // loadDisplayedPointSet returns null after any exception, and the screen closes instead of
	    // showing an empty map.
	    if (pointSet == null) {
	        finish();
	    } else {
	        initOverlays(pointSet);
	    }
	}

	@Override
	protected void onStart() {
		super.onStart();
		FlurryUtil.startFlurryForActivity(this);
		logMapTypeChangeEvent();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryUtil.endFlurryForActivity(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Registration is paired with the identical check in onPause, because unregistering a
		// receiver that was never registered throws IllegalArgumentException.
		if (!isDisplayingHistoricalWorkout) {
			IntentFilter intentFilter = new IntentFilter("com.lorvidex.micoach.newmappoint");
			registerReceiver(mapPointReceiver, intentFilter);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if (!isDisplayingHistoricalWorkout) {
			unregisterReceiver(mapPointReceiver);
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean swallowKey = isSwallowedKey(keyCode);
		return swallowKey ? true : super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean swallowKey = isSwallowedKey(keyCode);
		return swallowKey ? true : super.onKeyUp(keyCode, event);
	}
	
	/*
	 * Headset hook and media keys are consumed by this screen.
	 */
	private boolean isSwallowedKey(int keyCode) {
		return keyCode == KeyEvent.KEYCODE_HEADSETHOOK || (keyCode >= KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE && keyCode <= KeyEvent.KEYCODE_MEDIA_FAST_FORWARD);
	}
	
	private void initZoomButtons() {
		findViewById(R.id.zoomOut).setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	              MapController mapController = mapView.getController();
	              mapController.zoomOut();
	          }
	      });
	      findViewById(R.id.zoomIn).setOnClickListener(new View.OnClickListener() {
	          public void onClick(View v) {
	              MapController mapController = mapView.getController();
	              mapController.zoomIn();
	          }
	      });
	      if (!isDisplayingHistoricalWorkout) {
	      	// Returning false leaves the event to the map, so panning still works while
	      	// auto-centering is switched off.
	      	mapView.setOnTouchListener(new View.OnTouchListener() {
						
						public boolean onTouch(View v, MotionEvent event) {
							Map.this.isAutoCenteringToLastPoint = false;
							return false;
						}
					});
	      }
	}
	
	private void initStickyButtons() {
		btnStreet = (StickyButton) findViewById(R.id.streetButton);
		btnStreet.setText(getString(R.string.kMapTypeStreetStr));
		
		btnSat = (StickyButton) findViewById(R.id.satelliteButton);
		btnSat.setText(getString(R.string.kMapTypeSatelliteStr));

		// One shared listener serves both buttons, since it only touches the view it receives and
		// the shared mode.
		View.OnTouchListener onTouchListener = createStickyButtonOnTouchListener();
		
		btnStreet.setOnTouchListener(onTouchListener);
	    btnSat.setOnTouchListener(onTouchListener);
	    
	    // The touch listener returns false, so this click still fires after the touch ends and
	    // applies the new mode.
	    btnStreet.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Map.this.setCurrentMode(MapMode.StreetMap);
	    	}
	    });
	    
	    btnSat.setOnClickListener(new View.OnClickListener() {
	    	public void onClick(View v) {
	    		Map.this.setCurrentMode(MapMode.Satellite);
	    	}
	    });
	    
	    refreshStickyButtonsState();
	}
	
	private View.OnTouchListener createStickyButtonOnTouchListener() {
		return new View.OnTouchListener() {
	    	@Override
			public boolean onTouch(View v, MotionEvent event) {
				final int action = event.getAction();
				
				// Pressing shows the touched button down at once; on release or cancel, both
				// buttons are reset from currentMode, and the click that follows then updates them
				// for the new mode.
				if (action == MotionEvent.ACTION_DOWN) {
					((StickyButton) v).setStickyButtonState(StickyButton.STUCK_DOWN);
				} else if (action == MotionEvent.ACTION_MOVE) {
					// nothing
				} else {
					refreshStickyButtonsState();
				}
				
				return false;
			}
	    };
	}
	
	private void initCenterButton() {
		View btnCenter = findViewById(R.id.map_btnRecenter);
		// Recentering on the whole route only makes sense for a finished workout; live display
		// hides the button and follows the last point instead.
		if (isDisplayingHistoricalWorkout) {
			btnCenter.setOnClickListener(new View.OnClickListener() {
		        @Override
		        public void onClick(View v) {
		            recenter();
		        }
		    });
		} else {
			btnCenter.setVisibility(View.GONE);
		}
	}
	
	private void recenter() {
        if (bookmarkedMapLocation != null) {
            bookmarkedMapLocation.restore(mapView);
        }
    }
	
	private MapPointSet loadDisplayedPointSet() {
        MapPointSet retval = null;
        try {
            // History gets a fresh set filled from storage; live mode uses the set kept by the
            // application-wide CoachingContext.
            if (isDisplayingHistoricalWorkout) {
                retval = new MapPointSet();
                loadHistoricalMapPointSet(retval);
            } else {
                CoachingContext coachingContext = RoboGuice.getInjector(getApplicationContext()).getInstance(CoachingContext.class);
                retval = coachingContext.getMapPointSet();
            }

        } catch (Exception e) {
            LoggerFactory.getLogger(this.getClass()).warn("Unable to load displayed point set", e);
        }
        return retval;
	}
	
	private void loadHistoricalMapPointSet(final MapPointSet retval) throws DataAccessException {

		String mapPath = getIntent().getStringExtra(EXTRA_MAP_DATA_FILE_PATH);
		long workoutTs = getIntent().getLongExtra(EXTRA_WORKOUT_TS, 0);

		List<MapPoint> mapData = new ArrayList<MapPoint>();

		// A positive timestamp wins over a file path; with neither, the set gets an empty list, so
		// no markers are added and hasMapSetup stays false.
		if (workoutTs > 0) {
			CompletedWorkout cw = new CompletedWorkout();
			cw.setWorkoutTs(workoutTs);
			mapData = sqlMapPointDataServiceProvider.get(this).loadMapData(cw);
		} else if (mapPath != null) {
			mapData = defaultMapPointDataServiceProvider.get(this).loadMapData(mapPath);
		}
		retval.setContents(mapData);
	}
	
	private void initOverlays(MapPointSet pointSet) {
		List<MapPoint> points = pointSet.getPointSet();
		
		routeOverlay = new RouteOverlay();

		List<Overlay> mapOverlays = mapView.getOverlays();
		
		GeoPoint firstPoint = null;
		GeoPoint lastPoint = null;
		Rect boundingBox = null;
		
		// The first point seeds the first and last points and the route; the loop then starts at
		// index 1 and appends the rest, so lastPoint ends as the final point.
		int numElements = points.size();
		if (numElements > 0) {
			firstPoint = toGeoPoint(points, 0);
			lastPoint = firstPoint;
			boundingBox = new Rect(firstPoint.getLatitudeE6(), firstPoint.getLatitudeE6(), firstPoint.getLongitudeE6(), firstPoint.getLongitudeE6());
			routeOverlay.addGeoPoint(firstPoint);
		}
		
		for(int i = 1; i < numElements; i++) {
			final GeoPoint geoPoint = toGeoPoint(points, i);
			routeOverlay.addGeoPoint(geoPoint);
			
			lastPoint = geoPoint;
		}
		
		// The route is added before any marker, so markers draw above it and the bullseye can be
		// the last overlay.
		mapOverlays.add(routeOverlay);
		
		if (numElements > 0) {
			setupMap(firstPoint, lastPoint, boundingBox);
		}

	}
	
	private GeoPoint toGeoPoint(List<MapPoint> points, int i) {
		MapPoint p = points.get(i);

		// The cast truncates toward zero, e.g. 51.1234567 degrees becomes 51123456 microdegrees.
		int x = (int)(p.getLatitude() * E6);
		int y =(int)(p.getLongitude() * E6);
		return new GeoPoint(x, y);
	}
	
	private void setCurrentMode(MapMode mode) {
		currentMode = mode;
		mapView.setSatellite(currentMode == MapMode.Satellite);
		logMapTypeChangeEvent();
		refreshStickyButtonsState();
		// Commits the choice so the next onCreate restores it through loadMapMode.
		saveMapMode(mode);
	}
	
	private MapMode loadMapMode() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		// valueOf throws IllegalArgumentException for a stored string that names no constant; with
		// nothing stored, the default StreetMap is used.
		return MapMode.valueOf(prefs.getString(PREF_KEY_MAPMODE, DEFAULT_MAP_MODE.toString()));
	}

	private void saveMapMode(MapMode mode) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PREF_KEY_MAPMODE, mode.toString());
		editor.commit();
	}
	
	private void logMapTypeChangeEvent() {
	    // Called from onStart and from each mode change, so every visit logs the mode in effect.
	    FlurryAgent.onEvent(currentMode == MapMode.Satellite ? "track_view_map_satellite" : "track_view_map_street", null);
	}
	
	private void refreshStickyButtonsState() {
	    if (currentMode == MapMode.Satellite) {
	    	btnStreet.setStickyButtonState(StickyButton.STUCK_UP);
	        btnSat.setStickyButtonState(StickyButton.STUCK_DOWN);
	    } else {
	    	btnStreet.setStickyButtonState(StickyButton.STUCK_DOWN);
	    	btnSat.setStickyButtonState(StickyButton.STUCK_UP);
	    }
	}
	
	private void setupMap(GeoPoint firstPoint, GeoPoint lastPoint, Rect boundingBox) {
	    // In live mode the bullseye is added last, which moveBullseye relies on when it removes
	    // the final overlay.
	    addMarker(firstPoint, getResources().getDrawable(R.drawable.marker_start), MarkerOverlay.Centering.BOTTOMCENTER);
	    if (isDisplayingHistoricalWorkout) {
	        addMarker(lastPoint, getResources().getDrawable(R.drawable.marker_end), MarkerOverlay.Centering.BOTTOMCENTER);
	    } else {
	        addBullseye(lastPoint);
	    }

	    MapController mc = mapView.getController();
	    
	    if (isDisplayingHistoricalWorkout) {
	        bookmarkedMapLocation = new BookmarkedMapLocation();
	        
	        // Posting defers recenter to the view's message queue instead of running it inside
	        // onCreate.
	        mapView.post(new Runnable() {
                @Override
                public void run() {
                    recenter();
                }
            });
	    } else {
	        // The camera starts centered on the newest point with a 0.002-degree span.
	        mc.setCenter(lastPoint);
	        mc.zoomToSpan(ZOOM_SPAN, ZOOM_SPAN);
	    }
	    
	    hasMapSetup =true;
	}
	
	private void addBullseye(GeoPoint location) {
	    addMarker(location, getResources().getDrawable(R.drawable.purple_bullseye), MarkerOverlay.Centering.CENTER);
	}
	
	private void moveBullseye(GeoPoint location) {
	    List<Overlay> mapOverlays = mapView.getOverlays();
	    // Removes the last overlay on the assumption that it is the bullseye added by setupMap.
	    mapOverlays.remove(mapOverlays.size() - 1);
	    addBullseye(location);
	}
	
	private void addMarker(GeoPoint location, Drawable drawable, MarkerOverlay.Centering position) {
	    List<Overlay> mapOverlays = mapView.getOverlays();
        MarkerOverlay marker = new MarkerOverlay(drawable, position);
        // The item carries only a position; its title and snippet are empty.
        OverlayItem overlayItem = new OverlayItem(location, "", "");
        marker.addOverlay(overlayItem);
        mapOverlays.add( marker );
	}
	
	private BroadcastReceiver mapPointReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            
            // Missing latitude or longitude extras default to 0.
            if ("com.lorvidex.micoach.newmappoint".equals(action)) {
                double lat = intent.getDoubleExtra("latitude", 0);
                double lon = intent.getDoubleExtra("longitude", 0);
                
                int x = (int)(lat * E6);
                int y =(int)(lon * E6);
                
                GeoPoint gp = new GeoPoint(x, y);
                routeOverlay.addGeoPoint(gp);
                
                if (!hasMapSetup) {
                    // When the live set was empty at creation, the first broadcast point becomes
                    // both the start marker and the bullseye.
                    setupMap(gp, gp, null);
                }
                
                moveBullseye(gp);
                
                if (isAutoCenteringToLastPoint) {
                	MapController mc = mapView.getController();
                	mc.setCenter(gp);
                }
                
                // postInvalidate asks the map to redraw with the added route point and moved
                // bullseye.
                mapView.postInvalidate();
            }
            
        }
    };
    
	/**
	 * MapActivity requires this; the screen reports no route directions as shown.
	 */
	@Override
	protected boolean isRouteDisplayed() {
		return false;
	}

	@Override
	protected boolean isLocationDisplayed() {
		return true;
	}
	
	@SuppressWarnings("synthetic-access")
	private class BookmarkedMapLocation {
	    private GeoPoint center;
	    
        /**
         * The argument is unused; calculateCenterByCoords works on the outer activity's mapView
         * and routeOverlay.
         */
        public void restore(MapView mapView) {
            calculateCenterByCoords();
        }
        
        private void calculateCenterByCoords() {
            int maxLat=Integer.MIN_VALUE;
            int maxLong=Integer.MIN_VALUE;
            int minLat=Integer.MAX_VALUE;
            int minLong=Integer.MAX_VALUE;
           
            // Scans every route point for the extreme latitudes and longitudes in microdegrees.
            for (RouteOverlay.GeoPointInfo tmpGeoPoint : routeOverlay.getPoints()) {
                if( tmpGeoPoint.getGeoPoint().getLatitudeE6()> maxLat )
                    maxLat=tmpGeoPoint.getGeoPoint().getLatitudeE6();
                if( tmpGeoPoint.getGeoPoint().getLatitudeE6()< minLat )
                    minLat=tmpGeoPoint.getGeoPoint().getLatitudeE6();
                if( tmpGeoPoint.getGeoPoint().getLongitudeE6()> maxLong )
                    maxLong=tmpGeoPoint.getGeoPoint().getLongitudeE6();
                if( tmpGeoPoint.getGeoPoint().getLongitudeE6()< minLong )
                    minLong=tmpGeoPoint.getGeoPoint().getLongitudeE6();
            }
            
            maxLat = maxLat + (int)((maxLat-minLat)*0.1);
            minLat = minLat - (int)((maxLat-minLat)*0.1);
            maxLong = maxLong + (int)((maxLong-minLong)*0.1);
            minLong = minLong - (int)((maxLong-minLong)*0.1);
            
            center = new GeoPoint(maxLat-minLat, maxLong-minLong);
            
            mapView.getController().setCenter(center);       
            mapView.getController().zoomToSpan((int)Math.abs( center.getLatitudeE6()+ (center.getLatitudeE6()* 0.4) ),(int)Math.abs( center.getLongitudeE6()+ (center.getLongitudeE6()* 0.4) ));
            // The last camera call animates to the midpoint of the adjusted extremes.
            mapView.getController().animateTo(new GeoPoint((maxLat+minLat)/2, (maxLong+minLong)/2 )); 
        }

	}
	
	/**
	 * Constant names are what saveMapMode stores in preferences.
	 */
	private enum MapMode {
		StreetMap,
		Satellite;
	}
	
}
