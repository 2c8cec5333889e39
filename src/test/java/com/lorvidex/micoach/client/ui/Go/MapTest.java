/*
 * Starts a free workout with GPS turned on and hands the coaching context a two-point route. It
 * then opens the map through the recording screen's compass menu item and checks the map view's
 * overlays: the route first with both points, then the start marker. Drawing the view into a
 * 480×300 bitmap at the end runs the overlays' drawing code, which fails the test only by
 * throwing.
 */
package com.lorvidex.micoach.client.ui.Go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.fakes.RoboMenuItem;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.store.legacy.MapPointSet;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The live route map of a GPS workout: the route so far with its start marker. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {

    @Test
    public void liveMapShowsRouteAndStartMarker() throws Exception {
        RecordingScreen screen = RecordingScreenTest.openFreeWorkout();
        // GPS is switched on after the screen opens but before the workout starts.
        AppTestSupport.inject(com.lorvidex.micoach.persistency.user.LocalSettingsService.class).setGPSEnabledForWorkout(true);
        RecordingScreenTest.startWorkout(screen);
        MapPointSet route = new MapPointSet();
        route.read(52.52, 13.40);
        route.read(52.53, 13.41);
        // The route is set on the coaching context directly instead of coming from GPS readings.
        AppTestSupport.inject(CoachingContext.class).setMapPointSet(route);

        screen.onOptionsItemSelected(new RoboMenuItem(R.id.recording_screen_compass));
        Intent next = Shadows.shadowOf(screen).getNextStartedActivity();
        assertEquals(Map.class.getName(), next.getComponent().getClassName());
        Map map = Robolectric.buildActivity(Map.class, next).setup().get();
        MapView mapView = (MapView) map.findViewById(R.id.mapview);
        List<Overlay> overlays = mapView.getOverlays();
        // MapView draws overlays in list order, so the route at index 0 lies under the marker at
        // index 1.
        assertTrue(overlays.get(0) instanceof RouteOverlay);
        assertEquals(2, ((RouteOverlay) overlays.get(0)).getPoints().size());
        assertTrue(overlays.get(1) instanceof MarkerOverlay);
        mapView.draw(new Canvas(Bitmap.createBitmap(480, 300, Bitmap.Config.ARGB_8888)));
    }
}
