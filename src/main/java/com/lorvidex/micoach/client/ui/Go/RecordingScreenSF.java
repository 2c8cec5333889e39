/*
 * Runs the recording of a strength workout in two phases. Before Start, it reads the running
 * workout, prepares the sensors through the helper and lets the user change sensor options; Start,
 * or a relaunch while a recording runs, starts and binds AndroidCoachingService. Only when the
 * service connects is the session started and are the cards, grid and progress built from the
 * recording store's training components, so sessionController, components and both adapters are
 * null until then. Marking sets done saves the whole recording store, and Finish stops the session
 * and opens the finished-workout screen.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.coaching.CoachingServiceBinder;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutSessionController;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.sf.TrainingComponent;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Recording screen of a strength and flexibility workout: the workout's cards in a gallery (or
 * as a grid), the elapsed time and heart rate in the footer, and pause and finish. Each set the
 * user marks done is stored in the recorded workout at once.
 */
public class RecordingScreenSF extends BaseActivity {

    /** Boolean extra: the heart rate monitor is used. */
    public static final String EXTRA_HAS_HRM = "hasHrm";

    /** Boolean extra: the watch is used in dual mode. */
    public static final String EXTRA_HAS_BATELLI_DUAL_MODE = "hasBatelliDualMode";

    /** Boolean extra: the workout is the one planned for today. */
    public static final String EXTRA_IS_TODAYS_WORKOUT = "isTodaysWorkout";

    private final Logger logger = LoggerFactory.getLogger(getClass());

    @Inject
    private CoachingContext coachingContext;
    @Inject
    private WorkoutInfoService infoService;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private TimeProvider timeProvider;
    @Inject
    private IntentFactory intentFactory;
    @Inject
    private CompletedWorkoutService workoutService;
    @Inject
    private SfMediaUrlEntryService urlEntryService;
    @Inject
    private SfMovementInfoService movementInfoService;
    @Inject
    private RecordingScreenSensorInitHelper rsSensorHelper;

    /**
     * These views belong to the old_recording_screen_sf layout, so they can be used only after
     * setContentView in onCreate has run.
     */
    @InjectView(R.id.RelativeLayoutTop)
    private RelativeLayout topLayout;
    @InjectView(R.id.sf_cards_gallery)
    private SFCardsGallery gallery;
    @InjectView(R.id.sf_grid_list)
    private SFGridViewListView gridList;
    @InjectView(R.id.sf_footer_top)
    private SFFooterTop footerTop;
    @InjectView(R.id.sf_footer)
    private View footer;
    @InjectView(R.id.ButtonPause)
    private TextView pauseButton;

    /**
     * Read once in onCreate and handed to the session controller when the service connects and no
     * recording is running yet.
     */
    private BaseWorkout workout;
    private SessionConfiguration configuration;
    private UnitsOfMeasurement units;
    /**
     * Both flags start from the intent extras and are read again from the local settings when the
     * edit options screen returns.
     */
    private boolean hrmWorkout;
    private boolean batelliDualModeWorkout;
    /**
     * Set by startWorkout and never cleared here. Before it is set, sensor receivers follow
     * onResume and onPause, the edit menu item is shown and Back leaves the screen.
     */
    private boolean isWorkoutStarted;
    /**
     * Flips only when the controller accepts a pause or resume, so it mirrors the session's state
     * rather than the number of taps.
     */
    private boolean isPaused;
    private boolean isMusicButtonEnabled = true;
    /**
     * Holds the result of bindService, so onDestroy unbinds only a connection that was actually
     * made.
     */
    private boolean coachingServiceBound;
    /**
     * Null until onServiceConnected, and null again after the service disconnects.
     */
    private WorkoutSessionController sessionController;
    /**
     * These three are built in onCreateCoachingServiceConnected-time only, that is in
     * onCoachingServiceConnected; showProgress, showGrid and modifyDone depend on them.
     */
    private List<TrainingComponent> components;
    private SFTrainingComponentsAdapter cardsAdapter;
    private SFGridViewListAdapter gridAdapter;

    /**
     * Readings from a heart rate monitor and from the watch in dual mode both end up as the same
     * footer value.
     */
    private final SensorServiceBroadcastReceiver sensorDataReceiver = new SensorServiceBroadcastReceiver() {
        @Override
        public void receivedHeartRate(Sensor sensor, HeartRateData data) {
            showHeartRate(data.getHeartRate());
        }

        @Override
        public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData event) {
            showHeartRate(event.getBatelliStatisticsEvent().getHeartRate());
        }
    };

    private final ServiceConnection coachingServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            onCoachingServiceConnected((CoachingServiceBinder) service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            sessionController = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_recording_screen_sf);
        try {
            workout = infoService.getRunningWorkoutObject();
        } catch (DataAccessException e) {
            // Without the running workout there are no cards to show.
            throw new IllegalStateException(e);
        }
        // The same configuration object goes to the sensor helper and, once the service connects,
        // gets the sensor flags before the session starts with it.
        configuration = new SessionConfiguration();
        configuration.setPlannedForToday(getIntent().getBooleanExtra(EXTRA_IS_TODAYS_WORKOUT, false));
        rsSensorHelper.setConfiguration(configuration);
        rsSensorHelper.initForSF(this);
        hrmWorkout = getIntent().getBooleanExtra(EXTRA_HAS_HRM, false);
        batelliDualModeWorkout = getIntent().getBooleanExtra(EXTRA_HAS_BATELLI_DUAL_MODE, false);
        // The user's weight unit is shared by the cards, the back of a card and the grid.
        units = localSettingsService.getSfWorkoutWeightUnitPreference();

        footerTop.setTimeProvider(timeProvider);
        // The heart rate slot is shown when either sensor source is in use, and "--" fills it
        // until the first reading arrives.
        footerTop.setShowHrmValue(hrmWorkout || batelliDualModeWorkout);
        footerTop.setLastHrmValue("--");

        findViewById(R.id.ButtonStartWorkout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The helper is told about the start before the service is started and bound.
                rsSensorHelper.onWorkoutStart();
                startWorkout();
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });
        findViewById(R.id.ButtonFinish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmFinishWorkout();
            }
        });
        findViewById(R.id.ButtonSwitchViews).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap switches between gallery and grid, based on whether the grid is visible
                // now.
                showGrid(gridList.getVisibility() != View.VISIBLE);
            }
        });
        gridList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int row, long id) {
                // The row only knows which column was touched; a gap or an empty cell gives -1.
                int column = ((SFTrainingComponentGridView) view).getClickedIndex();
                // The adapter maps a touched column and row of the grid to the index of a card in
                // the gallery; only an index of 0 or more moves the gallery, and a -1 leaves the
                // grid open.
                int card = column < 0 ? -1 : cardsAdapter.gridEntryToCardIdx(column, row);
                if (card >= 0) {
                    gallery.setSelection(card);
                    showGrid(false);
                }
            }
        });

        // A relaunch during a recording joins the running session instead of starting one.
        if (coachingContext.isRecordingWorkout()) {
            // The start button is skipped here, so the helper shows the footer buttons directly.
            rsSensorHelper.showFooterButtons();
            startWorkout();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Sensors are started and receivers registered only before the workout starts; once it has
        // started, onPause no longer unregisters them, so they stay registered.
        if (!isWorkoutStarted) {
            if (hrmWorkout) {
                rsSensorHelper.startHrm();
            }
            if (batelliDualModeWorkout) {
                rsSensorHelper.startBatelliDualMode();
            }
            rsSensorHelper.registerReceivers();
        }
        // Only the card views the gallery currently holds are reached, not every card of the
        // workout.
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i) instanceof SFExerciseCard) {
                ((SFExerciseCard) gallery.getChildAt(i)).restoreOSK(this);
            }
        }
    }

    @Override
    protected void onPause() {
        // Mirrors onResume: before the start, the receivers are registered only while the screen
        // is in front.
        if (!isWorkoutStarted) {
            rsSensorHelper.unRegisterReceivers();
        }
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i) instanceof SFExerciseCard) {
                ((SFExerciseCard) gallery.getChildAt(i)).removeOSK(this);
            }
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The service was also started with startService, so unbinding here does not end the
        // recording.
        if (coachingServiceBound) {
            unbindService(coachingServiceConnection);
        }
        sensorDataReceiver.unregister();
        rsSensorHelper.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.recording_screen_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A strength workout has no route, so there is no map.
        menu.findItem(R.id.recording_screen_compass).setVisible(false);
        // Edit is offered only before the start and music only after it. The music item's enabled
        // state comes from setMusicButtonEnabled, which forces this method to run again.
        menu.findItem(R.id.recording_screen_edit).setVisible(!isWorkoutStarted);
        menu.findItem(R.id.recording_screen_music).setVisible(isWorkoutStarted).setEnabled(isMusicButtonEnabled);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.recording_screen_edit) {
            // The sensors start again from the new choice when this screen resumes.
            rsSensorHelper.openPreworkoutEdit();
            rsSensorHelper.stopSensors();
        } else if (item.getItemId() == R.id.recording_screen_music) {
            startActivity(new Intent(this, MusicOverlay.class));
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked, so the sensor flags are re-read from the settings even
        // when the edit screen was left without changes.
        if (requestCode == rsSensorHelper.RECORDING_SCREEN_REQUEST_CODE_EDIT_OPTIONS) {
            hrmWorkout = localSettingsService.isHRMEnabledForWorkout();
            batelliDualModeWorkout = localSettingsService.isBatelliDualModeEnabledForWorkout();
            footerTop.setShowHrmValue(hrmWorkout || batelliDualModeWorkout);
        }
    }

    @Override
    public void onBackPressed() {
        // Once started, the workout ends only through Finish.
        if (!isWorkoutStarted) {
            // The sensors the helper started are stopped before the screen closes.
            rsSensorHelper.stopSensors();
            super.onBackPressed();
        }
    }

    /**
     * Plays the video of a movement.
     *
     * @param movementId the movement's id
     */
    public void handleVideoRequest(int movementId) {
        Intent intent = new Intent(this, SFPreflightVideoViewActivity.class);
        intent.putExtra(SFPreflightVideoViewActivity.INTENT_EXTRA_MOVEMENT_ID, movementId);
        startActivity(intent);
    }

    /**
     * Shows the back of a movement card, with its sets and coaching tips, over the cards.
     *
     * @param tc the training component
     * @param circuitIdx the circuit's index in the component
     * @param movementIdx the movement's index in the circuit
     * @param setIdx the set's index
     * @throws DataAccessException when the movement's information can not be read
     */
    public void showBackOfCard(TrainingComponent tc, int circuitIdx, int movementIdx, int setIdx)
            throws DataAccessException {
        // Inflating with topLayout as parent but without attaching gives the view
        // RelativeLayout.LayoutParams, which the cast below relies on.
        SFBackOfCard backOfCard = (SFBackOfCard) getLayoutInflater().inflate(R.layout.old_sf_back_of_card, topLayout,
                false);
        backOfCard.init(tc, circuitIdx, movementIdx, setIdx, 0, units);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) backOfCard.getLayoutParams();
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        topLayout.addView(backOfCard, params);
        // The gallery stays locked until removeBackOfCard unlocks it, so the cards cannot move
        // under the shown back.
        gallery.lock(true);
    }

    /**
     * Takes the back of a card away again.
     *
     * @param backOfCard the shown back of card
     */
    public void removeBackOfCard(SFBackOfCard backOfCard) {
        topLayout.removeView(backOfCard);
        gallery.lock(false);
    }

    /**
     * Stores that a set was marked done or not done, and shows the new progress.
     *
     * @param done whether the set is done now
     */
    public void modifyDone(boolean done) {
        // The whole recording store is saved, not only the changed set. A failed save is only
        // logged, and the display below is still updated.
        try {
            workoutService.save(coachingContext.getCurrentRecordingStore());
        } catch (DataAccessException e) {
            logger.error("Can not save the workout's sets.", e);
        }
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i) instanceof SFCaboose) {
                ((SFCaboose) gallery.getChildAt(i)).update();
            }
        }
        // The grid reads the same components as the cards, so notifying its adapter is enough to
        // show the new state.
        gridAdapter.notifyDataSetChanged();
        showProgress();
    }

    /**
     * @param enabled whether the music menu item can be used
     */
    public void setMusicButtonEnabled(boolean enabled) {
        isMusicButtonEnabled = enabled;
        invalidateOptionsMenu();
    }

    /**
     * Shows or hides the footer (for the keyboard while a card is edited).
     *
     * @param visibility a {@link View} visibility
     */
    public void setFooterVisibility(int visibility) {
        footer.setVisibility(visibility);
    }

    private void startWorkout() {
        // The flag is set and the menu rebuilt before binding, so the edit item disappears at
        // once, even before the service connects.
        isWorkoutStarted = true;
        invalidateOptionsMenu();
        Intent service = new Intent(this, AndroidCoachingService.class);
        // Started as well as bound, so the recording goes on when this screen unbinds.
        startService(service);
        // When bindService returns false, no connection callback comes, so no session starts and
        // no cards are built.
        coachingServiceBound = bindService(service, coachingServiceConnection, Context.BIND_AUTO_CREATE);
        if (hrmWorkout || batelliDualModeWorkout) {
            // The heart rate receiver is registered only when some heart rate source is in use.
            sensorDataReceiver.registerForAllEvent(getApplicationContext());
        }
    }

    private void onCoachingServiceConnected(CoachingServiceBinder binder) {
        sessionController = binder.getService().getSessionController();
        // A relaunch during a recording takes the running session as it is. Otherwise the session
        // starts with the sensor flags, and a failed start closes the screen before any cards are
        // built.
        if (!coachingContext.isRecordingWorkout()) {
            configuration.setHrm(hrmWorkout);
            configuration.setBatelliDualMode(batelliDualModeWorkout);
            try {
                sessionController.startWorkout(workout, configuration);
            } catch (WorkoutStartException e) {
                logger.error("Can not start workout", e);
                finish();
                return;
            }
        }
        footerTop.onWorkoutStarted(coachingContext);
        footerTop.runChronometer();

        // The cards work on the recorded workout's copy of the sets, which modifyDone saves.
        components = new ArrayList<TrainingComponent>(coachingContext.getCurrentRecordingStore()
                .getSfTrainingComponents());
        cardsAdapter = new SFTrainingComponentsAdapter(getLayoutInflater(), components, units, urlEntryService);
        gallery.setAdapter(cardsAdapter);
        gridList.setUnits(units);
        gridAdapter = new SFGridViewListAdapter(this, cardsAdapter, movementInfoService,
                getResources().getDisplayMetrics().widthPixels, units);
        gridList.setAdapter(gridAdapter);
        findViewById(R.id.ButtonSwitchViews).setVisibility(View.VISIBLE);
        showProgress();
    }

    /**
     * Shows the first two values from getDoneInfo as a fraction; for example {4, 12} becomes
     * "4/12".
     */
    private void showProgress() {
        int[] doneInfo = SFTrainingComponentsAdapter.getDoneInfo(components);
        footerTop.setMovementNumberText(doneInfo[0] + "/" + doneInfo[1]);
    }

    private void showHeartRate(int heartRate) {
        footerTop.setLastHrmValue(heartRate);
    }

    /**
     * Before the grid appears, its selection is moved to the card the gallery shows. INVISIBLE
     * rather than GONE keeps the gallery laid out while the grid covers it.
     */
    private void showGrid(boolean grid) {
        if (grid) {
            gridAdapter.setSelected(gallery.getSelectedItemPosition(), gridList, false);
        }
        gridList.setVisibility(grid ? View.VISIBLE : View.GONE);
        gallery.setVisibility(grid ? View.INVISIBLE : View.VISIBLE);
    }

    private void togglePause() {
        // The controller is asked to resume when paused and to pause otherwise. A refused call
        // leaves the flag, footer, cards and button text unchanged.
        boolean accepted = isPaused ? sessionController.resume() : sessionController.pause();
        if (accepted) {
            isPaused = !isPaused;
            footerTop.pause(isPaused);
            for (int i = 0; i < gallery.getChildCount(); i++) {
                if (gallery.getChildAt(i) instanceof SFExerciseCard) {
                    ((SFExerciseCard) gallery.getChildAt(i)).pause(isPaused);
                }
            }
            pauseButton.setText(isPaused ? R.string.kResumeWorkoutStr : R.string.kPauseWorkoutStr);
        }
    }

    private void confirmFinishWorkout() {
        CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setIcon(0);
        builder.setMessage(R.string.kConfirmFinishWorkoutAlertMsgStr);
        builder.setPositiveButton(R.string.kYesStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finishWorkout();
            }
        });
        builder.setNegativeButton(R.string.kNoStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    private void finishWorkout() {
        // A paused workout is resumed first, so the session closes from a running state.
        if (isPaused) {
            coachingContext.getCurrentWorkoutManager().resumeWorkout(timeProvider.now());
        }
        // Only the timers of card views the gallery currently holds are cancelled.
        for (int i = 0; i < gallery.getChildCount(); i++) {
            if (gallery.getChildAt(i) instanceof SFExerciseCard) {
                ((SFExerciseCard) gallery.getChildAt(i)).cancelTimer();
            }
        }
        // The recording store is taken before the session is stopped and is then handed to the
        // finished-workout screen.
        CompletedWorkout completedWorkout = coachingContext.getCurrentRecordingStore();
        sessionController.stopWorkout();
        // The sensors are stopped after the session, and this screen is finished so Back cannot
        // return to it.
        rsSensorHelper.stopSensors();
        startActivity(intentFactory.createFinishedWorkoutIntentForId(completedWorkout));
        finish();
    }
}
