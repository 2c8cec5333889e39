package com.lorvidex.micoach.ui.workouthistory;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.ImageView;
import android.widget.ListView;

import roboguice.activity.RoboFragmentActivity;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.i18n.MiCoachLanguageCodeProvider;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.Track.HistoryWorkoutSummaryScreen;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.WorkoutStatus;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.HomeScreenFragmentFactory;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.testsupport.AppTestSupport;

/** The workout history: a saved circuit workout shows as one and opens its summary. */
@RunWith(RobolectricTestRunner.class)
public class WorkoutHistoryListFragmentTest {

    @Test
    public void circuitWorkoutShowsLiftedWeightAndOpensSummary() throws Exception {
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        // The app's start hands the saved language to the provider.
        ((MiCoachLanguageCodeProvider) AppTestSupport.inject(LanguageCodeProvider.class)).setLangCode("us");
        CompletedWorkout circuit = new CompletedWorkout();
        circuit.setWorkoutTs(1700000000000L);
        circuit.setWorkoutName("Circuit");
        circuit.setWorkoutStatus(WorkoutStatus.SAVED);
        circuit.setStatistics(new WorkoutStatistics());
        circuit.setWorkoutUsedGps(false);
        TrainingComponent component = new TrainingComponent();
        component.setName("Core");
        List<TrainingComponent> components = new ArrayList<TrainingComponent>();
        components.add(component);
        circuit.setSfTrainingComponents(components);
        AppTestSupport.inject(CompletedWorkoutService.class).save(circuit);

        FragmentActivity home = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                HomeScreenFragmentFactory.createHomeScreenFragment(WorkoutHistoryListFragment.TAG)).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        ListView list = (ListView) home.findViewById(android.R.id.list);
        android.view.View row = list.getAdapter().getView(1, null, list);
        ImageView icon = (ImageView) row.findViewById(R.id.history_list_item_stats1_icon);
        assertEquals(R.drawable.history_icon_weight, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

        list.performItemClick(row, 1, 1);
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryWorkoutSummaryScreen.class.getName(), next.getComponent().getClassName());
        // Not uploaded yet: no share icon.
        android.view.View share = Robolectric.buildActivity(HistoryWorkoutSummaryScreen.class, next).setup().get()
                .findViewById(R.id.workout_share);
        assertEquals(android.view.View.GONE, share.getVisibility());
    }
}
