/*
 * Hosts the list of all workouts by filling the layout's container with a pull-up workouts
 * fragment of type ALL. The action bar's up arrow behaves like Back.
 */
package com.lorvidex.micoach.ui.home;

import android.os.Bundle;
import android.view.MenuItem;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.ui.home.workouts.WorkoutAdapterType;
import com.lorvidex.ui.widget.extension.base.AdidasRoboActivity;

public class AllWorkoutsActivity extends AdidasRoboActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_workouts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Goes through getOrCreate with the container id and this activity's fragment manager on
        // every creation, including recreation.
        MoreWorkoutsPullupFragment.getOrCreate(R.id.all_workouts_container, getSupportFragmentManager(),
                WorkoutAdapterType.ALL);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;

        // The up arrow arrives as android.R.id.home; routing it to onBackPressed returns to
        // whichever screen opened this one rather than to a fixed parent.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

}
