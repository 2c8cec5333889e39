/*
 * Checks the shoes page opened from the drawer. A shoe is stored locally the way a sync would
 * store it, the distance unit is set to metric, and the drawer's shoes row is clicked. Both are
 * written after home starts but before the click, so the page reads them when it is created. Its
 * single row must show the shoe's name and a distance in kilometres.
 */
package com.lorvidex.micoach.ui.shoes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.testsupport.AppTestSupport;
import com.lorvidex.micoach.testsupport.HomeStart;
import com.lorvidex.micoach.ui.home.HomeActivity;
import com.lorvidex.stubserver.StubServer;

/** Shoes from the drawer: each shoe that the sync stored, with its distance. */
@RunWith(RobolectricTestRunner.class)
public class ShoesFragmentTest {

    /**
     * Zero-based drawer position of the shoes page, matching ShoesFragment's place in the order
     * that HomeActivityTest checks.
     */
    private static final int SHOES_ROW = 6;

    private final StubServer server = new StubServer();

    @Rule
    public final TestRule running = AppTestSupport.running(server);

    @Test
    public void shoesShowTheirDistance() {
        ActivityController<HomeActivity> home = HomeStart.start(server);
        ShoeDescription shoe = new ShoeDescription();
        shoe.setShoeId(7);
        shoe.setName("Trail runner");
        // With metric units, 42195 must produce text starting with "42". The digits after that are
        // not checked, so rounding and the decimal separator don't matter.
        shoe.setMileage(42195);
        // Stored as the sync stores the shoes it brings.
        AppTestSupport.inject(ShoeDescriptionService.class).update(Arrays.asList(shoe));
        // Set before the page opens, so the rows are formatted in kilometres.
        AppTestSupport.inject(LocalSettingsService.class).setDistanceUnitPreference(UnitsOfMeasurement.METRIC);

        HomeStart.clickDrawer(home, SHOES_ROW);
        ShoesFragment shoes = (ShoesFragment) home.get().getSupportFragmentManager().findFragmentByTag(ShoesFragment.TAG);
        ListView list = shoes.getListView();
        // Exactly one row shows that only the stored shoe is listed.
        assertEquals(1, list.getAdapter().getCount());
        // The row view is built from the adapter the way the list would build it, without any
        // layout pass.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Trail runner", ((TextView) row.findViewById(R.id.ShoeName)).getText().toString());
        String distance = ((TextView) row.findViewById(R.id.ShoeDistance)).getText().toString();
        assertTrue(distance, distance.startsWith("42") && distance.endsWith(home.get().getString(R.string.kKilometersAbbrevStr)));
    }
}
