/*
 * Reads every shoe from ShoeDescriptionService once, when the view is created. Each shoe becomes a
 * row map with a "name" and a "distance" key. A SimpleAdapter binds those keys to the ShoeName and
 * ShoeDistance text views. The unit preference is also read once here, so a change takes effect
 * the next time the view is created.
 */
package com.lorvidex.micoach.ui.shoes;

import android.os.Bundle;
import android.view.View;
import android.widget.SimpleAdapter;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.store.domain.marketing.ShoeDescription;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboListFragment;

/**
 * Lists the user's shoes, as the sync brought them, with the distance run in each.
 */
public class ShoesFragment extends RoboListFragment {

    /** Tag of the fragment, used by the drawer. */
    public static final String TAG = ShoesFragment.class.getSimpleName();

    private static final String KEY_NAME = "name";

    private static final String KEY_DISTANCE = "distance";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    private ShoeDescriptionService shoeDescriptionService;

    @Inject
    private LocalSettingsService localSettingsService;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The empty text is shown whenever the adapter ends up with no rows, including after a
        // read failure.
        setEmptyText(getString(R.string.kEmptyMyShoesListStr));

        // Any preference other than IMPERIAL, metric included, shows kilometers.
        boolean imperial = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        try {
            for (ShoeDescription shoe : shoeDescriptionService.listEntities()) {
                // Mileage is stored in meters; it is shown in whole miles or kilometers.
                float distance = imperial ? UtilsMath.feetToMiles(UtilsMath.metersToFeet(shoe.getMileage()))
                        : shoe.getMileage() / 1000.0f;
                Map<String, String> row = new HashMap<String, String>();
                row.put(KEY_NAME, shoe.getName());
                row.put(KEY_DISTANCE, UtilsString.distanceToString(UtilsMath.round(distance, 0), true) + " "
                        + getString(imperial ? R.string.kMilesAbbrevStr : R.string.kKilometersAbbrevStr));
                rows.add(row);
            }
        } catch (DataAccessException e) {
            // The adapter is still set after a failure, with any rows read before it, so the list
            // shows its empty text rather than staying blank.
            logger.warn("Can not read the shoes.", e);
        }
        setListAdapter(new SimpleAdapter(getActivity(), rows, R.layout.old_history_shoe_list_row,
                new String[] { KEY_NAME, KEY_DISTANCE }, new int[] { R.id.ShoeName, R.id.ShoeDistance }));
    }
}
