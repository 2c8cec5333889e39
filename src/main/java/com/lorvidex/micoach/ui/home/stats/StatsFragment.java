/*
 * Shows lifetime workout stats in a paged view, filtered by the activity type chosen in a spinner.
 * The first time the view is created, or when saved state says the last fetch did not finish, it
 * starts a GetStatsTask, optionally behind a progress dialog. The task's handler closes the dialog
 * and either refreshes the pager and spinner or marks the fetch as still needed. updateRequired is
 * saved in the instance state, so a cancelled or failed fetch is retried when the fragment is
 * recreated, while a finished one is not.
 */
package com.lorvidex.micoach.ui.home.stats;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.service.net.communication.ServerCommStatusHandler;
import com.lorvidex.micoach.client.service.net.communication.task.GetStatsTask;
import com.lorvidex.micoach.client.service.net.communication.task.dto.ServerCommunicationTaskResult;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.ui.home.LifetimeStatsPeriod;
import com.lorvidex.micoach.ui.home.LoopViewPager;
import com.lorvidex.micoach.ui.home.stats.binding.StatsFragmentDataSource;
import com.lorvidex.ui.adapters.AdidasIndexableAdapter;
import com.lorvidex.ui.widget.extension.AdidasProgressDialogBuilder;
import com.lorvidex.ui.widget.extension.RestorableAdidasIndexableSpinner;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.fragment.RoboFragment;
import roboguice.inject.InjectResource;
import roboguice.inject.InjectView;

public class StatsFragment extends RoboFragment {

    /**
     * Bundle key under which updateRequired survives recreation of the fragment.
     */
    private static final String KEY_UPDATE_REQUIRED = "statsUpdateRequired";

    public static final String TAG = StatsFragment.class.getSimpleName();

    private static final Logger LOGGER = LoggerFactory.getLogger(StatsFragment.class);

    @InjectView(R.id.fragment_stat_indexable_spinner)
    private RestorableAdidasIndexableSpinner<ActivityType> spinner;

    @InjectView(R.id.fragment_stat_plan_stats_pager)
    private LoopViewPager lifeStatsPager;

    @Inject
    private StatsFragmentDataSource dataSource;

    @Inject
    private CompletedWorkoutService completedWorkoutService;

    private List<LifetimeStatsPeriod> lifetimeStatsPeriodList;

    @InjectResource(R.string.kCommStatusFetchingStr)
    private String dialogTitle;

    private AlertDialog dialog;

    private StatsPagerAdapter adapter;

    private List<ActivityType> usedActivityTypes;

    private AdidasIndexableAdapter<ActivityType> spinnerAdapter;

    /**
     * Starts true so that a fresh fragment with no saved state fetches stats once. It is cleared
     * before the fetch starts and set again only by the cancel and error callbacks.
     */
    private boolean updateRequired = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_stats, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        updateUsedActivityTypes();
        initViews();
        // Runs after both views are set up, so the fetch starts with the spinner and pager already
        // in place.
        checkUpdateRequired(savedInstanceState);
        if (updateRequired) {
            updateRequired = false;
            fireRefreshStatsRequest();
        }

    }

    private void checkUpdateRequired(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // A missing key defaults to true, so saved state without this entry still triggers a
            // fetch.
            updateRequired = savedInstanceState.getBoolean(KEY_UPDATE_REQUIRED, true);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // dialog stays non-null while a fetch is running, so coming back to the screen shows the
        // progress dialog again. onStop only dismisses it and keeps the reference.
        if (dialog != null) {
            dialog.show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        updateUi();
    }

    @Override
    public void onStop() {
        if (dialog != null) {
            dialog.dismiss();
        }
        super.onStop();
    }

    private void updateUsedActivityTypes() {
        // Clears and refills the same list object rather than replacing it, because this instance
        // is the one given to the spinner adapter in initSpinner.
        if (usedActivityTypes == null) {
            usedActivityTypes = new ArrayList<ActivityType>();
        } else {
            usedActivityTypes.clear();
        }
        usedActivityTypes.addAll(dataSource.getUsedActivityTypes());
    }

    /**
     * This initialize our views
     */
    private void initViews() {
        initSpinner();
        initPager();
    }

    private List<LifetimeStatsPeriod> getLifetimeStatsPeriodList() {
        // Five pages in this order: one to four weeks, then a null period as the last entry.
        lifetimeStatsPeriodList = new ArrayList<LifetimeStatsPeriod>();
        lifetimeStatsPeriodList.add(LifetimeStatsPeriod.ONE_WEEK);
        lifetimeStatsPeriodList.add(LifetimeStatsPeriod.TWO_WEEKS);
        lifetimeStatsPeriodList.add(LifetimeStatsPeriod.THREE_WEEKS);
        lifetimeStatsPeriodList.add(LifetimeStatsPeriod.FOUR_WEEKS);
        lifetimeStatsPeriodList.add(null);
        return lifetimeStatsPeriodList;
    }

    private void initSpinner() {
        spinnerAdapter = new AdidasIndexableAdapter<ActivityType>(getActivity(), usedActivityTypes);
        spinner.setAdapter(spinnerAdapter);
        spinner.setOnItemSelectedListener(onItemSelectedListener);
        spinner.setSelection(0);

        spinner.requestFocus();
    }

    private void initPager() {
        adapter = new StatsPagerAdapter(getFragmentManager(), getLifetimeStatsPeriodList(), ActivityTypeId.NONE);
        lifeStatsPager.setFragmentAdapter(adapter, getChildFragmentManager());
        // A limit equal to the page count keeps every page alive off screen. Math.max keeps the
        // value from going negative.
        lifeStatsPager.setOffscreenPageLimit(Math.max(adapter.getCount(), 0));

        // Set up of alpha change on scroll
        lifeStatsPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Fades pages by their distance from the centre. Position 0 gives alpha 1, ±0.5
                // gives 0.5 and ±1 gives 0.
                float nPos = Math.abs(Math.abs(position) - 1.0f);
                page.setAlpha(nPos);
            }
        });

        // A tap without a swipe moves the pager to the next page
        lifeStatsPager.setOnTouchListener(new View.OnTouchListener() {

            final float SENSIBILITY = 5.0f;

            float oldX = 0.0f;

            float newX = 0.0f;

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        oldX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        newX = event.getX();
                        // Horizontal movement under 5 pixels counts as a tap. It advances the
                        // pager by one page with animation and consumes the event. A larger
                        // movement resets the stored positions and returns false, so the pager
                        // handles it as a swipe.
                        if (Math.abs(oldX - newX) < SENSIBILITY) {
                            lifeStatsPager.setCurrentItem(lifeStatsPager.getCurrentItem() + 1, true);
                            return true;
                        } else {
                            oldX = 0;
                            newX = 0;
                            break;
                        }
                }
                return false;
            }

        });

    }

    private final AdapterView.OnItemSelectedListener onItemSelectedListener = new AdapterView.OnItemSelectedListener() {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long l) {
            // Converts the chosen type's int id into an ActivityTypeId for the pager adapter, then
            // notifies the pager so its pages redraw for that type.
            int idInt = spinnerAdapter.getItem(position).getActivityTypeId();
            ActivityTypeId activityTypeId = ActivityTypeId.fromInt(idInt);
            adapter.setActivityType(activityTypeId);
            lifeStatsPager.getAdapter().notifyDataSetChanged();
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    };

    private void fireRefreshStatsRequest() {
        if (dialogRequired()) {
            showDialog();
        }
        // The handler from getHandler receives the task's outcome, and every outcome except
        // progress updates closes the dialog.
        new GetStatsTask(getActivity(), getHandler(), new Bundle()).execute();
        LOGGER.debug("Stats update started.");
    }

    private boolean dialogRequired() {
        // The dialog is shown only when exactly one activity type is in use and at least one
        // completed workout is stored. For example, one type and three workouts gives true, and
        // two types gives false. If reading the workouts fails, the exception is printed and only
        // the type check decides.
        boolean required = usedActivityTypes.size() == 1;
        try {
            List<CompletedWorkout> completedWorkouts = completedWorkoutService.listEntities();
            required = required && completedWorkouts.size() > 0;
        } catch (DataAccessException e) {
            e.printStackTrace();
        }
        return required;
    }

    private ServerCommStatusHandler getHandler() {
        return new ServerCommStatusHandler() {

            @Override
            public void processStatusChanged(String statusLineForProgressStep) {
            }

            @Override
            public void onCancelled() {
                LOGGER.info("Stats update cancelled.");
                dismissDialog();
                // Marks the fetch as still needed. onSaveInstanceState stores this, so the next
                // recreation retries it.
                updateRequired = true;
            }

            @Override
            public void onError(int errorMessageId, Throwable exception) {
                LOGGER.info("Stats update failed.");
                dismissDialog();
                updateRequired = true;
            }

            @Override
            public <T extends ServerCommunicationTaskResult> void onSucess(T result) {
                LOGGER.info("Stats update finished.");
                dismissDialog();
                // Skipped when the fragment is not visible. onResume calls updateUi anyway, so the
                // screen is refreshed when it resumes.
                if (isVisible()) {
                    updateUi();
                }
            }

            @Override
            public void onProgressChanged(int progress) {
            }
        };
    }

    private void updateUi() {
        lifeStatsPager.getAdapter().notifyDataSetChanged();
        // Re-reads the used activity types into the spinner's list before notifying its adapter,
        // so fetched stats can add new types to the spinner.
        updateUsedActivityTypes();
        spinnerAdapter.notifyDataSetChanged();
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new AdidasProgressDialogBuilder().createAdidasProgressDialog(getActivity(),
                    R.layout.dialog_downloading_stats, dialogTitle, false);
        }
        dialog.show();
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so onStart does not show it again and the
        // next showDialog builds a new one.
        dialog = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean(KEY_UPDATE_REQUIRED, updateRequired);
        super.onSaveInstanceState(outState);
    }

}
