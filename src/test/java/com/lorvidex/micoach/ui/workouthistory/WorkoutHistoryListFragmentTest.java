/*
 * Checks the workout history list against workouts saved directly through CompletedWorkoutService.
 * Each test first stores an activation code and a language code, then saves its workouts. It then
 * opens the history fragment in a bare RoboFragmentActivity through openHistory and inspects the
 * adapter's rows. Two tests look at the icons of a circuit workout, and one follows a click to the
 * summary screen. The third deletes a synced workout through the context menu and recreates the
 * activity while the server delete is pending. It then checks that only that workout left the
 * store. All state is shared through the injected services.
 */
package com.lorvidex.micoach.ui.workouthistory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import android.app.Activity;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.Menu;
import android.widget.AdapterView;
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
        // Stored before the activity is built, as in the other tests of this class.
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        // The app's start hands the saved language to the provider.
        ((MiCoachLanguageCodeProvider) AppTestSupport.inject(LanguageCodeProvider.class)).setLangCode("us");
        // The timestamp is in milliseconds and is also what positionOf looks for.
        savedCircuit(1700000000000L, "Circuit", new WorkoutStatistics());

        FragmentActivity home = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        openHistory(home);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // Builds row 1's view straight from the adapter, without waiting for the list to lay out.
        android.view.View row = list.getAdapter().getView(1, null, list);
        ImageView icon = (ImageView) row.findViewById(R.id.history_list_item_stats1_icon);
        // getCreatedFromResId tells which drawable resource the icon came from, here the weight
        // icon in the first stats slot.
        assertEquals(R.drawable.history_icon_weight, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());

        // Clicks the same row, using its position as the id, which starts the summary screen.
        list.performItemClick(row, 1, 1);
        Intent next = Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals(HistoryWorkoutSummaryScreen.class.getName(), next.getComponent().getClassName());
        // Not uploaded yet: no share icon.
        android.view.View share = Robolectric.buildActivity(HistoryWorkoutSummaryScreen.class, next).setup().get()
                .findViewById(R.id.workout_share);
        // GONE, not INVISIBLE, is required, so the hidden icon also takes no room.
        assertEquals(android.view.View.GONE, share.getVisibility());
    }

    @Test
    public void circuitWithDistanceAndCaloriesShowsItsRow() throws Exception {
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        ((MiCoachLanguageCodeProvider) AppTestSupport.inject(LanguageCodeProvider.class)).setLangCode("us");
        // Sets distance and calories so that, unlike the first test's empty statistics, the row
        // has more stats to show.
        WorkoutStatistics statistics = new WorkoutStatistics();
        statistics.setTotalDistance(2000);
        statistics.setTotalCalories(150);
        savedCircuit(1700200000000L, "Circuit run", statistics);

        FragmentActivity home = Robolectric.buildActivity(RoboFragmentActivity.class).setup().get();
        openHistory(home);
        ListView list = (ListView) home.findViewById(android.R.id.list);
        // Finds the row by timestamp instead of assuming a position; -1 would make getView below
        // fail.
        int position = positionOf(list, 1700200000000L);
        ImageView icon = (ImageView) list.getAdapter().getView(position, null, list).findViewById(R.id.history_list_item_stats3_icon);
        // With distance and calories present, the weight icon is expected in the third stats slot.
        assertEquals(R.drawable.history_icon_weight, Shadows.shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    /** Saves a circuit workout of one "Core" component, not yet uploaded. */
    private static void savedCircuit(long ts, String name, WorkoutStatistics statistics) throws Exception {
        // Saved through the injected service so the fragment reads the same store; the SAVED
        // status and missing server id keep it not uploaded.
        CompletedWorkout circuit = new CompletedWorkout();
        circuit.setWorkoutTs(ts);
        circuit.setWorkoutName(name);
        circuit.setWorkoutStatus(WorkoutStatus.SAVED);
        circuit.setStatistics(statistics);
        circuit.setWorkoutUsedGps(false);
        TrainingComponent component = new TrainingComponent();
        component.setName("Core");
        List<TrainingComponent> components = new ArrayList<TrainingComponent>();
        components.add(component);
        circuit.setSfTrainingComponents(components);
        AppTestSupport.inject(CompletedWorkoutService.class).save(circuit);
    }

    /** Shows the history page in the given home, as the home screen's menu does. */
    private static void openHistory(FragmentActivity home) {
        // The commit is followed by executePendingTransactions and an idle main looper, so the
        // fragment's list exists once this returns.
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                HomeScreenFragmentFactory.createHomeScreenFragment(WorkoutHistoryListFragment.TAG)).commit();
        home.getSupportFragmentManager().executePendingTransactions();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The list position of the workout with the given timestamp, or -1. */
    private static int positionOf(ListView list, long ts) {
        // When several rows share the timestamp the last one is returned; rows with no completed
        // workout are skipped.
        int position = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            CompletedWorkout shown = ((WorkoutHistoryListAdapter.Item) list.getAdapter().getItem(i)).getCompletedWorkout();
            if (shown != null && shown.getWorkoutTs() == ts) {
                position = i;
            }
        }
        return position;
    }

    /**
     * Unlike savedCircuit, this workout has the SYNCRONIZED status and a server id, so deleting it
     * needs a server call.
     */
    private static CompletedWorkout syncedWorkout(long ts, int id) throws Exception {
        CompletedWorkout workout = new CompletedWorkout();
        workout.setWorkoutTs(ts);
        workout.setWorkoutName("Run " + id);
        // The status constant is spelled as the enum declares it.
        workout.setWorkoutStatus(WorkoutStatus.SYNCRONIZED);
        workout.setCompletedWorkoutId(id);
        workout.setStatistics(new WorkoutStatistics());
        workout.setWorkoutUsedGps(false);
        // Returns the saved workout, though the test below looks workouts up again by timestamp.
        AppTestSupport.inject(CompletedWorkoutService.class).save(workout);
        return workout;
    }

    @Test
    public void syncedWorkoutIsDeletedAfterTheScreenTurnsDuringTheServerDelete() throws Exception {
        AppTestSupport.inject(LocalSettingsService.class).setActivationCode("ABCDEFGHIJKLMNOPQRSTUVWXY");
        ((MiCoachLanguageCodeProvider) AppTestSupport.inject(LanguageCodeProvider.class)).setLangCode("us");
        syncedWorkout(1700000000000L, 1);
        syncedWorkout(1700100000000L, 2);

        ActivityController<RoboFragmentActivity> controller = Robolectric.buildActivity(RoboFragmentActivity.class).setup();
        FragmentActivity home = controller.get();
        openHistory(home);
        final ListView list = (ListView) home.findViewById(android.R.id.list);
        int position = positionOf(list, 1700000000000L);
        // Built with no target view; the position serves as both position and id, which is all the
        // fragment's context-menu handler is given here.
        final AdapterView.AdapterContextMenuInfo row = new AdapterView.AdapterContextMenuInfo(null, position, position);

        // Long press on the older run, Delete, and OK in the question.
        WorkoutHistoryListFragment history = (WorkoutHistoryListFragment) home.getSupportFragmentManager()
                .findFragmentById(android.R.id.content);
        // RoboMenuItem carries no menu info of its own, so the override supplies the row;
        // Menu.FIRST is the item id the handler treats as delete.
        history.onContextItemSelected(new RoboMenuItem(Menu.FIRST) {
            @Override
            public ContextMenu.ContextMenuInfo getMenuInfo() {
                return row;
            }
        });
        ShadowActivity shadow = Shadows.shadowOf(home);
        // The first activity started for a result is the confirmation question, answered OK; the
        // fragment then starts the server delete, captured next.
        shadow.receiveResult(shadow.getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        ShadowActivity.IntentForResult serverDelete = shadow.getNextStartedActivityForResult();

        // The screen turns while the server deletes the run; then the server reports success.
        controller.recreate();
        // Idling lets the recreated activity and its restored fragment finish their posted setup
        // before the result arrives.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        // onActivityResult is protected, so reflection calls it on the new activity; the request
        // code captured before recreation lets FragmentActivity pass the result to the fragment
        // now in its place.
        ReflectionHelpers.callInstanceMethod(FragmentActivity.class, controller.get(), "onActivityResult",
                ClassParameter.from(int.class, serverDelete.requestCode),
                ClassParameter.from(int.class, Activity.RESULT_OK), ClassParameter.from(Intent.class, null));

        CompletedWorkoutService workouts = AppTestSupport.inject(CompletedWorkoutService.class);
        // The older run must be gone and the newer one untouched, so the delete hit only the
        // chosen row.
        assertNull(workouts.findWorkoutByTimestamp(1700000000000L));
        assertNotNull(workouts.findWorkoutByTimestamp(1700100000000L));
    }
}
