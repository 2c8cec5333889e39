/*
 * Runs the live workout recording screen from sensor setup to the finished-workout screen. Before
 * the start button is pressed it starts the enabled sensors through
 * RecordingScreenSensorInitHelper; startWorkout then starts and binds the coaching service, and
 * the session begins once that service connects. Statistics broadcasts are queued onto the UI
 * thread and go through doUpdateStatistics. That method fills the stats page and feeds the
 * progress and pill components with values from refreshActualAndTargetValuesAndColors. A footer
 * slider locks the screen, and unlocking enables page swipes, the pause and finish buttons and the
 * menu items. GPS, battery, pause and sensor callbacks update the title, the overlay and the
 * sensor icons, and finishWorkout stops the session and opens the finished-workout screen.
 */
package com.lorvidex.micoach.client.ui.Go;

import com.lorvidex.micoach.client.gps.WorkoutEventConstants;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.RemoteException;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.Client;
import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationService;
import com.lorvidex.micoach.client.batelli.calibration.BatelliCalibrationServiceProvider;
import com.lorvidex.micoach.client.batelli.calibration.CalibrationEventListener;
import com.lorvidex.micoach.client.coaching.AndroidCoachingService;
import com.lorvidex.micoach.client.coaching.CoachingService;
import com.lorvidex.micoach.client.coaching.CoachingServiceBinder;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeBatelliCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.accessory.StrideSensorCalibrationPreference;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.gps.GpsStatusListener;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerCallbackInterface;
import com.lorvidex.micoach.client.service.media.music.IMediaPlayerInterface;
import com.lorvidex.micoach.client.service.media.music.MediaPlayerService;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.net.communication.task.util.DisplayMetricsProvider;
import com.lorvidex.micoach.client.service.util.WorkoutNameUtil;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.WorkoutStatisticsReceiver;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutSessionController;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.service.workout.controller.exception.WorkoutStartException;
import com.lorvidex.micoach.client.service.workout.fittest.FitnessWorkoutStateReceiver;
import com.lorvidex.micoach.client.service.workout.pause.WorkoutPauseResumeReceiver;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.WorkoutStatistics;
import com.lorvidex.micoach.client.store.domain.fitness.FitTestResult;
import com.lorvidex.micoach.client.store.domain.user.CoachingMethod;
import com.lorvidex.micoach.client.store.domain.user.CoachingMode;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.CompletedWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FitWorkout;
import com.lorvidex.micoach.client.store.domain.workout.FreeWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityType;
import com.lorvidex.micoach.client.store.domain.workout.cardio.ActivityTypeId;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.domain.workout.cardio.MiCoachZone;
import com.lorvidex.micoach.client.ui.DisplayHelper;
import com.lorvidex.micoach.client.ui.IntentFactory;
import com.lorvidex.micoach.client.ui.common.AdidasBaseActivity;
import com.lorvidex.micoach.client.ui.common.ColorBar;
import com.lorvidex.micoach.client.ui.common.ColorBarBase;
import com.lorvidex.micoach.client.ui.common.ColorBarView;
import com.lorvidex.micoach.client.ui.common.CustomAlertDialog;
import com.lorvidex.micoach.client.ui.common.Utilities;
import com.lorvidex.micoach.client.ui.microgoals.InfoNotification;
import com.lorvidex.micoach.client.util.DisableHrmHelper;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.utils.UtilsMath;
import com.lorvidex.utils.UtilsString;
import com.flurry.android.FlurryAgent;
import com.google.inject.Inject;
import com.google.inject.Provider;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import roboguice.inject.InjectView;

/**
 * Represents the live recording screen of the GO tab.
 */
public class RecordingScreen extends AdidasBaseActivity implements ServiceConnection, GpsStatusListener,
        RelaunchableRecordingActivity, DualModeBatelliCoachingEventHandler.RemoteWorkoutEndActionHandler {

    /**
     * Request code for the playlist picker opened by musicButtonOnClick; onActivityResult applies
     * the picked playlist only when this code returns together with RESULT_OK.
     */
    private static final int RECORDING_SCREEN_REQUEST_CODE_MUSIC_CONTROL = 751;

    private static final Logger LOGGER = LoggerFactory.getLogger(RecordingScreen.class);

    /**
     * Left-pill drawables indexed by actualZoneColorID * 3 + suggested coach speed (0 on target, 1
     * slow down, 2 speed up), so each zone colour owns three consecutive entries. Example: zone 2
     * with speed up gives 2 * 3 + 2 = 8, green_speed_up. Index 0 is never read from this table
     * because updateFeedbackValues picks that image itself.
     */
    private static final int[] s_LeftPillIds = { R.drawable.white_left_on_target, R.drawable.yellow_slow_down,
        R.drawable.white_speed_up,

        R.drawable.blue_left_on_target, R.drawable.blue_slow_down, R.drawable.blue_speed_up,

        R.drawable.green_left_on_target, R.drawable.green_slow_down, R.drawable.green_speed_up,

        R.drawable.yellow_left_on_target, R.drawable.yellow_slow_down, R.drawable.yellow_speed_up,

        R.drawable.red_left_on_target, R.drawable.red_slow_down, R.drawable.red_speed_up };

    /**
     * Right-pill drawables indexed directly by the target zone colour id, so only ids 0 to 4 have
     * an entry; updateFeedbackValues reads it only when the target zone changes.
     */
    private static final int[] s_RightPillIds = { R.drawable.grey_right_on_target, R.drawable.blue_right_on_target,
        R.drawable.green_right_on_target, R.drawable.yellow_right_on_target, R.drawable.red_right_on_target, };

    /**
     * Stat text views that initView gives the shared display typeface after the stats page is
     * inflated.
     */
    private static final int[] s_StatComponentTextIds = { R.id.TextViewTime, R.id.TextViewCalories,
        R.id.TextViewDistance, R.id.TextViewPace, R.id.TextViewHeartRate, R.id.TextViewStride };

    /**
     * Footer buttons in the order lock, pause, finish; refreshUIPauseState relies on this order,
     * treating index 0 as the lock image button and index 1 as the pause/resume label.
     */
    private static final int[] s_FooterButtonIds = { R.id.ImageViewLock, R.id.ButtonPause, R.id.ButtonFinish, };

    /**
     * Swipe thresholds in pixels, loaded from dimension resources in initView and read by
     * MyGestureDetector.onFling; they stay 0 until initView has run.
     */
    private int SWIPE_MAX_OFF_PATH;
    private int SWIPE_MIN_DISTANCE;
    private int SWIPE_THRESHOLD_VELOCITY;

    @Inject
    private BatelliCalibrationServiceProvider batelliCalibrationServiceProvider;
    @Inject
    private Client client;
    @Inject
    private CoachingContext coachingContext;
    @Inject
    private DisplayHelper displayHelper;
    @Inject
    private DisplayMetricsProvider displayMetricsProvider;
    @Inject
    private GpsReceiver gpsReceiver;
    @Inject
    private GpsService gpsService;
    @Inject
    private DisableHrmHelper hrmHelper;
    @Inject
    private WorkoutInfoService infoService;
    @Inject
    private IntentFactory intentFactory;
    @Inject
    private TimeProvider timeProvider;
    @Inject
    private UserProfileService userProfileService;
    @Inject
    private Provider<WorkoutEventLogger> workoutEventLogProvider;
    @Inject
    private WorkoutNameUtil workoutNameUtil;
    @Inject
    private WorkoutRunnerService workoutRunnerService;
    @Inject
    private CompletedWorkoutService workoutService;
    @Inject
    private TriggerManager triggerManager;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private SensorDatabase sensorDatabase;
    /**
     * Owns sensor start and stop, the pre-start receivers and the start and lock button
     * visibility; it is given the same SessionConfiguration instance that
     * onCoachingServiceConnected later fills with the sensor flags.
     */
    @Inject
    private RecordingScreenSensorInitHelper rsSensorHelper;

    /**
     * True when the dual-mode sensor is enabled for this workout. It is read from settings in
     * initSensors, handleSensorOptionsChange and onCoachingServiceConnected, or from the launching
     * intent when a recording is already running.
     */
    private boolean batelliDualModeWorkout;

    /**
     * Created only in startWorkout when auto calibration is active; stopRunningSensors touches it
     * only under the same flag.
     */
    private BatelliCalibrationService batelliCalibrationService;

    /**
     * Created on the UI thread with the activity; statistics updates and off-thread title changes
     * are posted through it.
     */
    private final Handler m_Handler = new Handler();
    /**
     * X position of the ACTION_DOWN that began a slider drag; DragSlider measures the drag
     * distance from here.
     */
    private float fActionDownX;
    private GestureDetector gestureDetector;
    /**
     * Id of the thread that ran onCreate; TitleUpdater compares the calling thread against it to
     * choose between updating the title directly and posting to m_Handler.
     */
    private long m_UIThreadID;
    private Animation slideLeftIn;
    private Animation slideLeftOut;
    private Animation slideRightIn;
    private Animation slideRightOut;
    private TitleUpdater titleUpdater = null;
    private ViewFlipper m_ViewFlipper;
    private ViewFlipper m_ViewFlipperDots;
    /**
     * Remote media player interface, set when the media service connects and cleared on
     * disconnect; musicButtonOnClick and onActivityResult check it for null or binding before
     * calling it.
     */
    private IMediaPlayerInterface m_MediaPlayerInterface = null;
    /**
     * Set true when initView runs for a recording in progress and cleared by finishWorkout;
     * onDestroy clears the coaching context's paused flag only while this is false.
     */
    private boolean m_bShowNotification;
    private PowerManager.WakeLock m_WakeLock = null;
    /**
     * Whether this activity is bound to the media player service as its own ServiceConnection; it
     * prevents binding twice and decides whether onDestroy unbinds.
     */
    private boolean m_bound = false;
    /**
     * Set by finishWorkout; makes onStop pause playback and onDestroy stop the media player
     * service and clear the client's recording-screen reference.
     */
    private boolean m_stopService = false;
    private Typeface m_TypeFace;
    private BroadcastReceiver m_BroadcastReceiver;
    private IMediaPlayerCallbackInterface m_Callback = null;
    /**
     * Created only for intensity-feedback workouts (types 5 to 12); when non-null,
     * doUpdateStatistics recomputes and repaints the pills.
     */
    private WorkoutIntensityFeedbackComponent workoutIntensityFeedbackView = null;
    /**
     * Progress or colour-bar component of whichever page carries one. initView or the
     * WorkoutIntensityFeedbackComponent constructor sets it, and it stays null when no page tracks
     * progress.
     */
    private ProgressComponent progressView = null;

    private List<Utilities.ScaleRule> m_scaleRules = null;
    /**
     * Time of the last unlock; onFling ignores flings within 200 ms of it, so the drag that
     * finishes the unlock slider does not also flip the page.
     */
    private long m_lLastUnlockTimestamp = 0;
    /**
     * Coaching service and its session controller, set in onCoachingServiceConnected and cleared
     * on disconnect; togglePause and finishWorkout call the controller and therefore need the
     * service to be connected first.
     */
    private CoachingService service;
    private WorkoutSessionController sessionController;
    private boolean coachingServiceBound;
    /**
     * False only after sessionController.startWorkout threw WorkoutStartException;
     * onCoachingServiceConnected passes it to initView as isOk.
     */
    private boolean startedRouteOK;
    /**
     * Set by startWorkout. It decides whether back presses are honoured, whether onPause and
     * onResume manage the pre-start sensor receivers, and which menu items are visible.
     */
    private boolean isWorkoutStarted;
    /**
     * Result of the most recent calibration callback; stopRunningSensors flags the
     * finished-workout intent when auto calibration was active and this never became true.
     */
    private boolean isCalibrationFactorSetSuccessfully;

    /**
     * Last non-empty title given to the action bar; onResume reapplies it after returning to the
     * screen.
     */
    private String initTitle = "";
    private boolean isCompassButtonEnable = false;
    private boolean isMusicButtonEnable = false;
    private boolean isAutoCalibrationActive = false;
    /**
     * True when coaching is by heart rate rather than pace, read once in onCreate; it selects
     * heart-rate or pace text, zone colours and blinking rules throughout.
     */
    private boolean coachingMethodHr = false;
    /**
     * True when the distance preference is imperial; every conversion below then uses mph and
     * miles instead of kph and km.
     */
    private boolean useEnglishDistUnits = false;
    private ImageView hrmIconImageView;
    /**
     * These three flags say which extra flipper page exists beside the stats page; onCreate sets
     * them from the interval workout type, initView builds the pages and onFling allows swiping
     * only when one is set.
     */
    private boolean fHasDisplayMode_IntensityFeedback = false;
    private boolean fHasDisplayMode_Progress = false;
    private boolean fHasDisplayMode_Assessment = false;
    private boolean sdmWorkout;
    private boolean hrmWorkout;
    private boolean gpsWorkout;
    /**
     * Forces the next doUpdateStatistics call to redraw calories, distance, pills and progress.
     * Each statistics broadcast, GPS point callbacks and registerReceivers set it, and each update
     * clears it at its start.
     */
    private boolean statsChanged = true;
    private ImageView sdmIconImgeView;
    /**
     * Speed tolerance around the target, added to and subtracted from the target speed in the same
     * thousandth-metre-per-second unit to give the on-target band in
     * refreshActualAndTargetValuesAndColors.
     */
    private int speedTargetDeltaUpper = 0;
    private int speedTargetDeltaLower = 0;
    /**
     * Speed smoother from the coaching context, set only when initView runs with isOk; while it is
     * null, refreshActualAndTargetValuesAndColors never updates the actual pace values.
     */
    private PaceSmoothingFilter paceSmoothingFilter = null;
    private ScrollView scrollViewStats;
    private boolean assessmentWorkout = false;
    private IntervalDefinition intervalDefinition = null;
    /**
     * Interval workout type code, 0 for a free workout. Types 0 and 1 show only stats, 2 to 4 add
     * a progress page and 5 to 12 add the pill page; an assessment requires type 2.
     */
    private int fIntervalWorkoutType = 0;
    /**
     * Target of the interval workout in the unit getCurrentProgressValue returns for that type:
     * seconds for 2, 5 and 9, metres for 3, 6 and 10, calories for 4, 7 and 11.
     */
    private int fIntervalWorkoutDuration = 0;
    /**
     * Flipped on each pace refresh while pace data is not usable, so the stats-page placeholder
     * alternates between dashes and blank.
     */
    private boolean fBlinkIsOn = false;
    /**
     * Last computed target and actual values, written by refreshActualAndTargetValuesAndColors and
     * passed to the feedback component. Actual pace and speed keep their previous reading when the
     * new one is not accepted.
     */
    private int fLastTargetPaceValue = 0;
    private int fLastTargetPaceLoValue = 0;
    private int fLastTargetPaceHiValue = 0;
    private float fLastTargetSpeedValue = 0;
    private float fLastTargetSpeedLoValue = 0;
    private float fLastTargetSpeedHiValue = 0;
    private int fLastTargetHRLoValue = 0;
    private int fLastTargetHRHiValue = 0;
    private int fLastTargetPaceColorID = 0;
    private int fLastActualPaceValue = 0;
    private float fLastActualSpeedValue = 0;
    private int fLastActualSpeedValuePerSec = 0;
    private int fLastActualHRValue = 0;
    private int fLastActualPaceColorID = 0;
    /**
     * Sign of actual versus target: -1 under, 0 on, 1 over; updateFeedbackValues turns it into the
     * speed-up, on-target or slow-down pill.
     */
    private int lastActualVsTarget = 0;
    /**
     * True when the activity type's speed display preference equals 1; values are then shown as
     * pace, otherwise as speed.
     */
    private boolean fSpeedDisplayIsPace = true;
    /**
     * Maintained by MyBroadcastReceiver around a 15 percent battery threshold; while true the
     * title keeps the battery warning and the GPS callbacks leave the title alone.
     */
    private boolean fBatteryIsLow = false;
    private boolean gpsLow = false;
    /**
     * Cleared by noGPSPointReceived and set by gpsPointReceived; it chooses between the GPS-lost
     * title and the others, and between the white and grey empty left pill.
     */
    private boolean receivingGps = true;
    /**
     * Created on the first media service connection and reused afterwards; the song callback
     * writes into it and runs it on the UI thread.
     */
    private UIUpdateRunnable m_UIUpdateRunnable = null;
    private SessionConfiguration configuration;
    private BaseWorkout currentWorkout;
    /**
     * Created in setupWorkoutPauseResume, registered on each onPostResume, and unregistered and
     * nulled by unregisterReceivers or onDestroy, whichever runs first.
     */
    private WorkoutPauseResumeReceiver woPauseResumeReceiver;
    /**
     * Each statistics broadcast forces a full redraw of calories, distance and the components,
     * then hands the data to updateStatistics, which drops it while paused.
     */
    private WorkoutStatisticsReceiver statisticsReceiver = new WorkoutStatisticsReceiver() {
        @Override
        public void onWorkoutStatisticsUpdate(WorkoutStatistics stats) {
            LOGGER.debug("Workout statistics updated.", stats);
            statsChanged = true;
            updateStatistics(stats);
        }
    };

    /**
     * Registered only when the workout being started is a FitWorkout. Completion finishes the
     * workout and then stores the completed workout, found by the result's workout timestamp, as
     * the active fit test. A lookup failure is only logged and does not undo finishing.
     */
    private FitnessWorkoutStateReceiver fitnessReceiver = new ToastingFitnessTestReceiver() {
        @Override
        public void onFitTestComplete(long timestamp, FitTestResult fitTestResult) {
            super.onFitTestComplete(timestamp, fitTestResult);
            finishWorkout();
            try {
                CompletedWorkout wo = workoutService.findWorkoutByTimestamp(fitTestResult.getWorkoutTs());
                localSettingsService.setActiveFitTestWorkout(wo);
                LOGGER.debug("Fit test finished and set as the new active:" + fitTestResult);
            } catch (DataAccessException e) {
                LOGGER.warn("Can not save, set fittest as active.", e);
            }
        }

        @Override
        public void onFail(long timestamp, Throwable throwable) {
            LOGGER.warn("Fitness test finished with failure.");
            finishWorkout();
        }
    };

    /**
     * Registered in registerReceivers when a heart-rate, stride or dual-mode sensor is used.
     * Incoming data marks its sensor as found and a stopped sensor as lost; location readings and
     * sensor starts change nothing here.
     */
    private SensorServiceBroadcastReceiver sensorDataReceiver = new SensorServiceBroadcastReceiver() {

        @Override
        public void receivedHeartRate(Sensor sensor, HeartRateData heartRateData) {
            LOGGER.trace("receivedHeartRate, {}", heartRateData.getHeartRate());
            onSensorFound(sensor);
        }

        @Override
        public void receivedStride(Sensor sensor, StrideData strideData) {
            onSensorFound(sensor);
        }

        @Override
        public void receivedLocation(Sensor sensor, LocationReading locationReading) {
            // DO NOTHING
        }

        @Override
        public void sensorStarted(Sensor sensor) {
            // DO NOTHING
        }

        @Override
        public void sensorStopped(Sensor sensor) {
            onSensorLost(sensor);
        }

        @Override
        public void onBatelliDualModeEvent(Sensor sensor, BatelliDualModeEvent event) {

            // Dual-mode events map straight onto the same found and lost handling as the plain
            // sensors; other event types are ignored.
            if (event == BatelliDualModeEvent.HEART_RATE_FOUND) {
                onSensorFound(sensor);
            } else if (event == BatelliDualModeEvent.HEART_RATE_LOST) {
                onSensorLost(sensor);
            }
        }

        @Override
        public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData eventData) {
            // A positive heart rate in a statistics event counts as the sensor being back; a zero
            // rate leaves the lost state unchanged.
            if (eventData.getBatelliStatisticsEvent().getHeartRate() > 0) {
                onSensorFound(sensor);
            }
        }
    };
    /**
     * Lost flags start false. updateSensorStates sets the heart-rate and stride flags from the
     * tracker, and the sensor receiver toggles all three; while set, the heart rate shows "--" and
     * the icons turn red.
     */
    private boolean isHrmSensorLost;
    private boolean isSdmSensorLost;
    private boolean isBatelliLost;
    /**
     * Calibration success records the result for stopRunningSensors, shows the device name in a
     * notification and plays the interruption tone; an error only records the failure.
     */
    private CalibrationEventListener calibrationEventListener = new CalibrationEventListener() {
        @Override
        public void onSuccess(Sensor sensor, StrideSensorCalibrationPreference.Calibration calibration) {
            isCalibrationFactorSetSuccessfully = true;
            showCalibrationFactorChangedNotificationForBatelli(sensor.getName());
            triggerManager.fireTrigger(Trigger.INTERRUPTION_TONE);
        }

        @Override
        public void onError(Sensor sensor, String errorMessage) {
            isCalibrationFactorSetSuccessfully = false;
        }
    };

    /**
     * Runs for a new workout and again when the screen is recreated during a recording. The
     * session configuration is handed to the helper first, and the running workout is read and
     * classified to set the interval fields. Those fields decide the flipper pages that initView
     * builds, and only then is the workout resumed or the start button wired. Failing to read the
     * running workout aborts creation with an IllegalStateException.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.old_recording_screen);
        initActionBar();
        // onCreate runs on the UI thread, so TitleUpdater uses this id to recognise calls it can
        // handle directly.
        m_UIThreadID = Thread.currentThread().getId();
        isMusicButtonEnable = false;
        titleUpdater = new TitleUpdater();

        // These screen metrics are only logged. The diagonal is sqrt((width/xdpi)^2 +
        // (height/ydpi)^2); for example 1080 by 1920 pixels at 420 dpi gives sqrt(6.61 + 20.9),
        // about 5.2 inches.
        final float density = getResources().getDisplayMetrics().density;
        final Display display = getWindowManager().getDefaultDisplay();
        final int widthPx = display.getWidth();
        final int heightPx = display.getHeight();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
        double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
        double screenInches = Math.sqrt(x + y);
        LOGGER.debug(new StringBuilder().append("Screen metrics: density - ").append(density).append(", width - ")
                .append(widthPx).append("px, height - ").append(heightPx).append("px, size - ").append(screenInches)
                .toString());

        // A fresh configuration on each creation; its sensor flags stay unset until
        // onCoachingServiceConnected copies them in.
        this.configuration = new SessionConfiguration();
        rsSensorHelper.setConfiguration(configuration);
        // Needs titleUpdater, which is created a few lines above.
        setTitleStringToGo();

        coachingMethodHr = localSettingsService.getCoachingMethod() == CoachingMethod.HR;
        useEnglishDistUnits = localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL;
        speedTargetDeltaUpper = userProfileService.getUserProfile().getSpeedTargetDeltaUpper();
        speedTargetDeltaLower = userProfileService.getUserProfile().getSpeedTargetDeltaLower();

        // Assumed true until a session start attempt fails in onCoachingServiceConnected.
        startedRouteOK = true;

        final Hashtable<String, String> genericLogParams = new Hashtable<String, String>();

        // Only when the launching intent carries this extra does startWorkout create and start the
        // calibration service.
        isAutoCalibrationActive = getIntent().getBooleanExtra("auto_calibration_active", false);

        currentWorkout = null;

        receivingGps = gpsWorkout;
        try {
            // A null result means a free workout; the branches below log an analytics event and
            // set the interval fields for each kind of workout.
            currentWorkout = infoService.getRunningWorkoutObject();
        } catch (DataAccessException e) {
            LOGGER.debug("Can not get current workout.", e);
            throw new IllegalStateException(e);
        }

        rsSensorHelper.initForCardio(this, currentWorkout);

        // When a recording is already running, this restores the sensor flags from the recording
        // store so initView shows the right icons and pages.
        loadSavedInstance();

        if (currentWorkout == null) {
            intervalDefinition = null;
            fIntervalWorkoutType = 0;
            fIntervalWorkoutDuration = 0;
            assessmentWorkout = false;

            final Hashtable<String, String> freeWorkoutLogParams = new Hashtable<String, String>();
            freeWorkoutLogParams.put("narrType", getNarrTypeStringForLogging()); // String
            freeWorkoutLogParams.put("hasGPS", localSettingsService.isGPSEnabledForWorkout() ? "gps" : "no_gps"); // String
            freeWorkoutLogParams.put("method", getCoachingMethodForLogging()); // String

            // user info key of the selected activity type
            final int activityTypeId = localSettingsService.getRawUserInfoInt(
                4142299750278606518L, ActivityTypeId.RUN.getId());
            final ActivityType actType = client.getGlobalSettings().getActivityTypeByID(activityTypeId);
            String activityText = actType.getName();
            // An activity type without a name is logged under the free-workout string instead.
            if ("".equals(activityText)) {
                activityText = getString(R.string.home_workout_free_workout);
            }
            freeWorkoutLogParams.put("activityType", activityText); // String

            FlurryAgent.logEvent("go_start_workout_free", freeWorkoutLogParams);
            genericLogParams.put("type", "free");

            // Only a fresh start stores a default name; a recreated activity keeps the earlier
            // one, which getWorkoutToStart reads to build the FreeWorkout.
            if (savedInstanceState == null) {
                String defaultName = workoutNameUtil.getDefaultFreeWorkoutName(this, activityTypeId);
                // user info key of the free workout name
                localSettingsService.setRawUserInfoString(-5924527997200908707L, defaultName);
            }

        } else if ((currentWorkout instanceof BaseIntervalWorkout) && !((BaseIntervalWorkout)currentWorkout).isPlanned()) {
            // Unplanned interval workout: it counts as an assessment only when its type is 2 and
            // the workout reports itself as one; otherwise it is logged as custom.
            final BaseIntervalWorkout intervalWorkout = (BaseIntervalWorkout) currentWorkout;
            intervalDefinition = intervalWorkout.getIntervalDefinition();
            fIntervalWorkoutType = intervalDefinition.getWorkoutType();
            fIntervalWorkoutDuration = intervalDefinition.getWorkoutDuration();
            assessmentWorkout = fIntervalWorkoutType == 2 && intervalWorkout.getIsAssessment();

            if (assessmentWorkout) {
                FlurryAgent.logEvent("go_start_workout_assessment");
                intervalDefinition = intervalWorkout.getIntervalDefinition();
            } else {
                final Hashtable<String, String> customWorkoutLogParams = new Hashtable<String, String>();
                customWorkoutLogParams.put("narrType", getNarrTypeStringForLogging()); // String
                customWorkoutLogParams.put("hasGPS", localSettingsService.isGPSEnabledForWorkout() ? "gps" : "no_gps"); // String
                customWorkoutLogParams.put("method", getCoachingMethodForLogging()); // String
                FlurryAgent.logEvent("go_start_workout_custom", customWorkoutLogParams);
            }
            genericLogParams.put("type", (assessmentWorkout ? "assessment" : "custom"));

        } else if ((currentWorkout instanceof BaseIntervalWorkout) && ((BaseIntervalWorkout)currentWorkout).isPlanned()) {
            // Planned workouts are never treated as assessments, even with type 2.
            intervalDefinition = ((BaseIntervalWorkout) currentWorkout).getIntervalDefinition();
            fIntervalWorkoutType = intervalDefinition.getWorkoutType();
            fIntervalWorkoutDuration = intervalDefinition.getWorkoutDuration();
            assessmentWorkout = false;

            final Hashtable<String, String> customWorkoutLogParams = new Hashtable<String, String>();
            customWorkoutLogParams.put("narrType", getNarrTypeStringForLogging()); // String
            customWorkoutLogParams.put("hasGPS", localSettingsService.isGPSEnabledForWorkout() ? "gps" : "no_gps");
            customWorkoutLogParams.put("method", getCoachingMethodForLogging()); // String
            FlurryAgent.logEvent("go_start_workout_plan", customWorkoutLogParams);
            genericLogParams.put("type", "plan");
        }

        genericLogParams.put("hasGPS", localSettingsService.isGPSEnabledForWorkout() ? "gps" : "no_gps");

        isCompassButtonEnable = false;

        // An assessment always gets its own page regardless of type; otherwise the type code picks
        // the extra page.
        if (assessmentWorkout) {
            fHasDisplayMode_IntensityFeedback = false;
            fHasDisplayMode_Progress = false;
            fHasDisplayMode_Assessment = true;
        } else {
            // For Free & Distance Free WOs default flipper has 1 view, no
            // dots.
            // For Interval and Progress WOs default flipper has 2 views and
            // dots.

            switch (fIntervalWorkoutType) {
            // Types 0 and 1 have no extra page, so the flipper holds only the stats page and
            // initView hides the dots.
            case 0:
            case 1:
                fHasDisplayMode_IntensityFeedback = false;
                fHasDisplayMode_Progress = false;
                fHasDisplayMode_Assessment = false;
                break;
            // Types 2 to 4 get the progress page. Example: type 3 without GPS loses it and shows
            // only stats, because the check below removes types 3 and 4 when GPS is off.
            case 2:
            case 3:
            case 4:
                fHasDisplayMode_IntensityFeedback = false;
                fHasDisplayMode_Progress = true;
                fHasDisplayMode_Assessment = false;
                // remove distance or calorie progress screen if GPS is
                // disabled
                if ((!gpsWorkout) && ((fIntervalWorkoutType == 3) || (fIntervalWorkoutType == 4))) {
                    fHasDisplayMode_Progress = false;
                }
                break;
            // Types 5 to 12 get the pill page; whether it also carries a colour bar or progress
            // bar is decided in initView.
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
            case 12:
                fHasDisplayMode_IntensityFeedback = true;
                fHasDisplayMode_Progress = false;
                fHasDisplayMode_Assessment = false;
                break;
            default:
                // Nothing to do.
                break;
            }
        }

        // Pause / Resume state.
        setupWorkoutPauseResume();

        // Builds the pages with isOk true only when a recording is already in progress, so the
        // wake lock and media service are taken only then.
        initView(coachingContext.isRecordingWorkout());

        // A recreated screen during a recording reconnects to the coaching service at once;
        // otherwise the workout waits for the start button.
        if (coachingContext.isRecordingWorkout()) {
            startWorkout();
            rsSensorHelper.showLockButtons();
        } else {
            initStartButton();
        }

    }

    /**
     * The start button tells the helper the workout is starting, then startWorkout binds the
     * coaching service, which starts the session; the screen locks immediately afterwards.
     */
    private void initStartButton() {
        btnStart = findViewById(R.id.ButtonStartWorkout);
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rsSensorHelper.onWorkoutStart();
                startWorkout();
                lock();
            }
        });
    }

    /**
     * Starts and binds the coaching service; onCoachingServiceConnected then starts the session
     * and rebuilds the pages. Because the service is also started explicitly, it keeps running
     * after this activity unbinds in onDestroy. Receivers are registered here, and the dual-mode
     * handler is told to send remote end events to onReceivedEndEvent.
     */
    private void startWorkout() {

        isWorkoutStarted = true;

        if (coachingContext.isRecordingWorkout()) {
            startedRouteOK = true;
        }

        // The calibration service gets its listener before it starts, so the first result already
        // reaches calibrationEventListener.
        if (isAutoCalibrationActive) {
            batelliCalibrationService = batelliCalibrationServiceProvider.get();
            batelliCalibrationService.setCalibrationEventListener(calibrationEventListener);
            batelliCalibrationService.startCalibrationService();
        }

        // The menu depends on isWorkoutStarted, so it is refreshed now that the flag is true: edit
        // hides and music shows.
        invalidateOptionsMenu();
        Intent service = new Intent(this, AndroidCoachingService.class);
        startService(service);
        bindService(service, coachingServiceConnection, Context.BIND_DEBUG_UNBIND);
        registerReceivers();
        coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutEndActionHandler(this);
    }

    private View btnStart;

    /**
     * Before the recording starts, each resume re-reads the sensor settings and starts the enabled
     * sensors, so returning from the edit screen picks up changes. The start button is shown at
     * once only when no sensor is enabled. The assessment check and the pre-start receivers also
     * run on every resume until the workout starts.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!coachingContext.isRecordingWorkout()) {
            initSensors();
        }

        if (!isWorkoutStarted && !gpsWorkout && !hrmWorkout && !sdmWorkout && !batelliDualModeWorkout) {
            rsSensorHelper.showStartButton();
        }

        updateActionBarTitle(initTitle);

        if (!isWorkoutStarted){
            checkAssesmentSensors();

            rsSensorHelper.registerReceivers();
        }


    }

    /**
     * After the workout starts, the receivers registered by startWorkout stay active while the
     * screen is in the background; only the helper's pre-start receivers are removed.
     */
    @Override
    protected void onPause() {

        if(!isWorkoutStarted){
            rsSensorHelper.unRegisterReceivers();
        }
        super.onPause();

    }

    /**
     * Reads all four sensor flags from settings and starts each enabled sensor through the helper;
     * it runs only while no recording is in progress.
     */
    private void initSensors() {
        hrmWorkout = localSettingsService.isHRMEnabledForWorkout();
        gpsWorkout = localSettingsService.isGPSEnabledForWorkout();
        sdmWorkout = localSettingsService.isSDMEnabledForWorkout();
        batelliDualModeWorkout = localSettingsService.isBatelliDualModeEnabledForWorkout();


        if(hrmWorkout) rsSensorHelper.startHrm();
        if(gpsWorkout) rsSensorHelper.startGps();
        if(sdmWorkout) rsSensorHelper.startSdm();
        if(batelliDualModeWorkout) rsSensorHelper.startBatelliDualMode();


    }

    private void initActionBar(){
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.recording_screen_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Edit is visible only before the start and music only after it; compass and music are enabled
     * only while unlocked, as set by lock and unlock.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu){
        menu.findItem(R.id.recording_screen_compass).setEnabled(isCompassButtonEnable);
        menu.findItem(R.id.recording_screen_music).setEnabled(isMusicButtonEnable);
        menu.findItem(R.id.recording_screen_edit).setVisible(!isWorkoutStarted);
        menu.findItem(R.id.recording_screen_music).setVisible(isWorkoutStarted);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        boolean ret = false;
        switch(item.getItemId()){
            case R.id.recording_screen_compass:
                mapButtonOnClick();
                break;
            // Opens the pre-workout settings screen and stops the running sensors; the result
            // comes back through the helper's request code to handleSensorOptionsChange, and the
            // next onResume restarts whatever is enabled.
            case R.id.recording_screen_edit:
                rsSensorHelper.openPreworkoutEdit();
                stopSensorsBeforeWorkoutStarting();
                break;
            case R.id.recording_screen_music:
                musicButtonOnClick();
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }

    private void stopSensorsBeforeWorkoutStarting() {
        if(!isWorkoutStarted){
            rsSensorHelper.stopSensors();
        }
    }

    /**
     * The map opens only for GPS workouts; for others the item does nothing.
     */
    private void mapButtonOnClick(){
        if (gpsWorkout){
            Intent intent = new Intent(this, Map.class);
            startActivity(intent);
        }
    }

    /**
     * The first click while unbound only starts the binding, which completes later, so the source
     * counts as unset and the playlist picker opens. Once bound, a player that reports source info
     * opens the overlay instead. A RemoteException is treated like an unset source.
     */
    private void musicButtonOnClick(){
        boolean bSourceHasBeenSet = false;
        if (!m_bound) {
            m_bound = bindService(new Intent(IMediaPlayerInterface.class.getName()).setPackage(getPackageName()), this,
                    Context.BIND_AUTO_CREATE);
        } else {
            try {
                if (m_MediaPlayerInterface.getSourceInfo() != null) {
                    bSourceHasBeenSet = true;
                } else {
                    bSourceHasBeenSet = false;
                }
            } catch (RemoteException e) {
                // Intentionally ignored.
            }
        }
        if (!bSourceHasBeenSet) {
            Intent intent = new Intent(this, MusicPlaylistPickerScreen.class);
            startActivityForResult(intent, RECORDING_SCREEN_REQUEST_CODE_MUSIC_CONTROL);
        } else {
            Intent intent = new Intent(getApplicationContext(), MusicOverlay.class);
            startActivity(intent);
        }
    }



    /**
     * An empty title is remembered but not shown, so the bar keeps its current text; a non-empty
     * title is stored and shown only when an action bar exists.
     */
    private void updateActionBarTitle(final String title){
        if("".equals(title)){
            initTitle = title;
        } else {
            ActionBar actionBar = getSupportActionBar();
            if(actionBar != null){
                initTitle = title;
                actionBar.setTitle(title);
            }
        }
    }

    /**
     * Called from startWorkout and paired with unregisterReceivers. It forces a full redraw, makes
     * this screen the GPS status listener and replays the last known statistics, so values appear
     * before the next broadcast. The sensor receiver is registered only when a heart-rate, stride
     * or dual-mode sensor is used.
     */
    private void registerReceivers() {
        statsChanged = true;
        coachingContext.setGpsStatusListener(this);
        statisticsReceiver.register(getApplicationContext());

        final WorkoutStatistics lastWorkoutStatistics = coachingContext.getLastWorkoutStatistics();
        if (lastWorkoutStatistics != null) {
            LOGGER.debug("registerReceiveers");
            updateStatistics(lastWorkoutStatistics);
        }

        if (hrmWorkout || sdmWorkout || batelliDualModeWorkout) {
            if (sensorDataReceiver != null) {
                sensorDataReceiver.registerForAllEvent(this.getApplicationContext());
            }
        }

    }

    /**
     * Applies only while a recording exists; the GPS, heart-rate and stride flags come from the
     * recording store, while the dual-mode flag comes from the launching intent.
     */
    private void loadSavedInstance() {

        if (coachingContext.isRecordingWorkout() && coachingContext.getCurrentRecordingStore() != null) {

            gpsWorkout = coachingContext.getCurrentRecordingStore().isWorkoutUsedGps();
            hrmWorkout = coachingContext.getCurrentRecordingStore().isWorkoutUsedHrm();
            sdmWorkout = coachingContext.getCurrentRecordingStore().isWorkoutUsedSs();
            batelliDualModeWorkout = getIntent().getBooleanExtra("hasBatelliDualMode", false);

        }
    }

    /**
     * Set by initView; for cycling, the stride and dual-mode sensors no longer enable distance and
     * pace, and the stride sensor no longer enables calories.
     */
    private boolean isCyclingActivityType = false;

    /**
     * Rebuilds every page on each call: from onCreate, after the coaching service connects and
     * after sensor options change. It clears both flippers, adds the stats page, then an
     * assessment, progress or pill page, then one dot row per page. With isOk it also takes the
     * speed smoother, draws the current statistics, takes a partial wake lock and starts the media
     * player service.
     */
    private void initView(final boolean isOk) {
        // Prepare the view flipper.
        final int actTypeID = workoutRunnerService.getRecordingActivityTypeID();

        // The display preference is looked up for the recording's activity type, so a cycling
        // workout can show speed while a run shows pace.
        isCyclingActivityType = (actTypeID == ActivityTypeId.CYCLE.getId());
        fSpeedDisplayIsPace =
            client.getGlobalSettings().getSpeedDisplayPrefForActivityID(actTypeID) == 1;

        // remove all child views: they're optional and will be added as
        // needed
        m_ViewFlipper = (ViewFlipper) findViewById(R.id.flipper);
        // Both flippers are emptied first so repeated calls do not stack duplicate pages.
        m_ViewFlipper.removeAllViews();
        m_ViewFlipperDots = (ViewFlipper) findViewById(R.id.flipperDots);
        m_ViewFlipperDots.removeAllViews();

        // create the basic stats panel to add to the flipper if needed
        final ViewGroup statsContainer =
            (ViewGroup) getLayoutInflater().inflate(R.layout.old_stats_recording_screen, m_ViewFlipper, false);

        hrmIconImageView = (ImageView) findViewById(R.id.hrmImageView);
        sdmIconImgeView = (ImageView) findViewById(R.id.sdmImageView);

        initScrollViewStats(statsContainer);

        // Example: cycling with only a stride sensor makes this predicate false, so the pace and
        // distance icons turn grey and the distance text is hidden.
        if (!isDistanceAndPaceDisplayNeeded()) {
            // Grey out pace & distance icons.
            greyOutGPSRelatedResources(statsContainer);
        }

        // Without a stride or dual-mode sensor the stride icons are hidden and the stride stat
        // greyed; otherwise the status icon blinks.
        if (!sdmWorkout && !batelliDualModeWorkout) {
            if (sdmIconImgeView != null) {
                sdmIconImgeView.setVisibility(View.GONE);
                ((ImageView) statsContainer.findViewById(R.id.ImageViewSdm)).setVisibility(View.GONE);
                sdmIconImgeView.clearAnimation();
            }
            // Grey out stride icon.
            greyOutStrideRelatedResources(statsContainer);
        } else {
            sdmIconImgeView.setVisibility(View.VISIBLE);

            final Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking_image);
            sdmIconImgeView.startAnimation(myFadeInAnimation);
        }

        if (!hrmWorkout && !batelliDualModeWorkout ) {
            if (hrmIconImageView != null) {
                hrmIconImageView.setVisibility(View.GONE);
                hrmIconImageView.clearAnimation();
            }

            // Grey out HRM icon.
            greyOutHRMRelatedResources(statsContainer);
            // When BLE is unavailable, the heart-rate icon and text are removed from the layout
            // rather than only greyed.
            if (!hrmHelper.isBleAvailable()) {
                hideHRMRelatedResources(statsContainer);
            }
        } else {
            hrmIconImageView.setVisibility(View.VISIBLE);

            final Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking_image);
            hrmIconImageView.startAnimation(myFadeInAnimation);
        }

        if (!isCalorieDisplayNeeded()) {
            // Grey out calories icon.
            greyOutCalories(statsContainer);
        }

        // Add the stats panel to the flipper
        m_ViewFlipper.addView(statsContainer);
        // as first child
        m_TypeFace = client.getFontLoaderService().getHdbFont();
        // The typeface comes from the client's font loader and is reused by the other pages built
        // below.
        for (int i = 0; i < s_StatComponentTextIds.length; i++) {
            final TextView tv = (TextView) statsContainer.findViewById(s_StatComponentTextIds[i]);
            tv.setTypeface(m_TypeFace);
        }

        // Every rebuild starts locked; only the footer slider unlocks it.
        m_bIsLocked = true;

        if (!assessmentWorkout && fHasDisplayMode_IntensityFeedback) {

            // Types 5 to 8 coach to a zone colour rather than a speed. A secondary widget exists
            // for types 5, 6, 7, 9, 10 and 11, except that the distance and calorie types 6, 7, 10
            // and 11 lose it without GPS.
            boolean isCoachingToZoneColor =
                (fIntervalWorkoutType == 5 || fIntervalWorkoutType == 6
                    || fIntervalWorkoutType == 7 || fIntervalWorkoutType == 8);

            boolean hasSecondaryWidget;
            switch (fIntervalWorkoutType) {
            case 5:
                hasSecondaryWidget = true;
                break;
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
                hasSecondaryWidget = true;

                // remove distance or calorie progress screen if GPS is
                // disabled
                if ((!gpsWorkout)
                    && ((fIntervalWorkoutType == 6) || (fIntervalWorkoutType == 7)
                        || (fIntervalWorkoutType == 10) || (fIntervalWorkoutType == 11))) {
                    hasSecondaryWidget = false;
                }

                break;
            default:
                hasSecondaryWidget = false;
                break;
            }

            // The constructor adds the pill page to the flipper itself and may set progressView,
            // so it must run after the stats page has been added.
            workoutIntensityFeedbackView = new WorkoutIntensityFeedbackComponent(isCoachingToZoneColor, hasSecondaryWidget);
        }
        // Screen mode 2 uses the extra-large margin resource and negative modes a stretched value;
        // any other mode keeps the layout's own margin, marked by -1.
        final int screenMode = displayMetricsProvider.getScreenMode();
        if (fHasDisplayMode_Assessment) {
            // add the target-vs-actual screen to the flipper
            final RelativeLayout rl =
                (RelativeLayout) getLayoutInflater().inflate(R.layout.old_target_recording_screen_color_bar, m_ViewFlipper,
                    false);

            int custom_target_group_margin_top = -1;

            if (2 == screenMode) {
                custom_target_group_margin_top =
                    getResources().getDimensionPixelSize(R.dimen.custom_target_group_margin_top_xl);
            } else if (screenMode < 0) {
                custom_target_group_margin_top = Utilities.convertStretchableRatios(getResources(), 80, 95)[0];
            }
            if (-1 != custom_target_group_margin_top) {
                RelativeLayout progressGroup = (RelativeLayout) rl.findViewById(R.id.RelativeLayoutProgressGroup);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressGroup.getLayoutParams();
                params.topMargin = custom_target_group_margin_top;
                rl.updateViewLayout(progressGroup, params);
            }

            m_ViewFlipper.addView(rl);

            // The assessment colour bar tracks elapsed seconds against the workout duration and is
            // not a secondary rendition.
            progressView =
                new WorkoutColorBarProgressComponent(getCurrentProgressValue(fIntervalWorkoutType),
                    fIntervalWorkoutDuration, R.id.ColorBarViewTest, false);

            final TextView tv = (TextView) rl.findViewById(R.id.TextViewTimer);
            tv.setTypeface(m_TypeFace);

        } else if (fHasDisplayMode_Progress) {

            int custom_target_group_margin_top = -1;

            if (2 == screenMode) {
                final Resources r = getResources();
                custom_target_group_margin_top =
                    r.getDimensionPixelSize(R.dimen.custom_target_group_margin_top_xl);
            } else if (screenMode < 0) {
                custom_target_group_margin_top = Utilities.convertStretchableRatios(getResources(), 80, 95)[0];
            }

            // add the target screen to the flipper
            final RelativeLayout rl =
                (RelativeLayout) getLayoutInflater().inflate(R.layout.old_target_recording_screen_progress_bar, m_ViewFlipper,
                    false);
            if (-1 != custom_target_group_margin_top) {
                RelativeLayout progressGroup = (RelativeLayout) rl.findViewById(R.id.RelativeLayoutProgressGroup);
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) progressGroup.getLayoutParams();
                params.topMargin = custom_target_group_margin_top;
                rl.updateViewLayout(progressGroup, params);
                View v = rl.findViewById(R.id.TextViewTarget);
                params =  (RelativeLayout.LayoutParams) v.getLayoutParams();
                params.height = custom_target_group_margin_top;
                rl.updateViewLayout(v, params);
            }
            m_ViewFlipper.addView(rl);
            // For progress types 2 to 4 the target type is always non-zero; the value text is
            // shown for distance and calorie targets but hidden for time targets (type 2).
            final int targetType = getProgressTargetTypeForIntervalWorkoutType(fIntervalWorkoutType);
            if (targetType != 0) {
                progressView =
                    new WorkoutTargetProgressComponent(getCurrentProgressValue(fIntervalWorkoutType),
                        fIntervalWorkoutDuration, R.id.custom_bw_progress_bar, false, targetType, targetType != 2, rl);
            }
                final TextView tv = (TextView) rl.findViewById(R.id.TextViewTimer);
                tv.setTypeface(m_TypeFace);
        }

        final ImageView ivLock = (ImageView) findViewById(R.id.ImageViewLock);
        ivLock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lock();
            }
        });

        final RelativeLayout rlTop = (RelativeLayout) findViewById(R.id.RelativeLayoutTop);
        final View buttonPause = rlTop.findViewById(R.id.ButtonPause);
        buttonPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                togglePause();
            }
        });

        final View buttonFinish = rlTop.findViewById(R.id.ButtonFinish);
        buttonFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowConfirmFinishWorkoutScreen();
            }
        });

        // The mock GPS button appears only when the mockGps string resource equals "true".
        if ("true".equals(getString(R.string.mockGps))) {
            final Button mockGpsButton = (Button) rlTop.findViewById(R.id.ButtonMockGps);
            mockGpsButton.setVisibility(View.VISIBLE);
            mockGpsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startMockGpsActivity();
                }
            });
        }

        m_ViewFlipper.setFlipInterval(1000);
        m_ViewFlipperDots.setFlipInterval(1000);

        // For page i, the dot row gets one on-dot for every other page: pages before i are
        // inserted at the start with a right margin, and later pages are appended with a left
        // margin. Example: with two pages, row 0 gets one dot appended and row 1 gets one dot
        // inserted.
        final int childCount = m_ViewFlipper.getChildCount();
        if (childCount > 1) {
            final int margin = Utilities.getDimensionPixelSize(this, R.dimen.recording_dots_margin_sides);
            final LayoutInflater li = getLayoutInflater();
            for (int i = 0; i < childCount; i++) {
                final LinearLayout llDots =
                    (LinearLayout) li.inflate(R.layout.old_page_dots, m_ViewFlipperDots, false);
                for (int j = 0; j < childCount; j++) {
                    if (j != i) {
                        final ImageView iv = new ImageView(this);
                        iv.setImageResource(R.drawable.pagination_dot_on);
                        final LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(-2, -2);
                        if (j < i) {
                            params.rightMargin = margin;
                            llDots.addView(iv, 0, params);
                        } else {
                            params.leftMargin = margin;
                            llDots.addView(iv, params);
                        }
                    }
                }
                m_ViewFlipperDots.addView(llDots);
            }

            // Non-assessment workouts with an extra page open on that second page; an assessment
            // stays on the stats page.
            if (!assessmentWorkout) {
                m_ViewFlipper.showNext();
                m_ViewFlipperDots.showNext();
            }
        } else {
            // With only the stats page, the dots are hidden but keep their space.
            m_ViewFlipperDots.setVisibility(View.INVISIBLE);
        }

        slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_left);
        slideLeftOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_left);
        slideRightIn = AnimationUtils.loadAnimation(this, R.anim.slide_in_right);
        slideRightOut = AnimationUtils.loadAnimation(this, R.anim.slide_out_right);

        SWIPE_MIN_DISTANCE = Utilities.getDimensionPixelSize(this, R.dimen.swipe_min_distance);
        SWIPE_MAX_OFF_PATH = Utilities.getDimensionPixelSize(this, R.dimen.swipe_max_off_path);
        SWIPE_THRESHOLD_VELOCITY = Utilities.getDimensionPixelSize(this, R.dimen.swipe_threshold_velocity);

        // Used by onTouchEvent only while unlocked; it turns flings into page flips and double
        // taps into info updates.
        gestureDetector = new GestureDetector(new MyGestureDetector());

        // Registers this activity as the client's current recording screen; it is cleared on back
        // before the start and in onDestroy after a finish.
        client.setCurrentRecordingScreen(this);

        // setup the battery level watcher
        m_BroadcastReceiver = new MyBroadcastReceiver();
        // Battery changes are sticky broadcasts, so the receiver gets the current level right
        // after registering and can set the low-battery title at once.
        registerReceiver(m_BroadcastReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));

        if (isOk) {
            paceSmoothingFilter = coachingContext.getSpeedSmoother();
        }
        // If the media player service is already running, binding now lets the song info appear
        // without a music click.
        if (MediaPlayerService.s_bRunning) {
            if (!m_bound) {
                m_bound =
                    bindService(new Intent(IMediaPlayerInterface.class.getName()).setPackage(getPackageName()), this,
                        Context.BIND_AUTO_CREATE);
            }
        }

        // The footer lock's left margin is scaled with the image factor and rounded to nearest;
        // for example, 15 px at factor 1.5 gives (int)(22.5 + 0.5) = 23.
        if ((-2 == screenMode) || (null != m_scaleRules)) {
            Utilities.NightmareModeInit(getResources());
            Utilities.scaleLayout(m_ViewFlipper, 1.0f, m_scaleRules, displayMetricsProvider);
            final View view = rlTop.findViewById(R.id.RecordingScreenFooterLock);

            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.leftMargin =
                (int) (params.leftMargin * displayMetricsProvider.getImgResourceScaleFactor() + 0.5f);
            rlTop.updateViewLayout(view, params);
        }
        // The progress component reads its bar size from the finished layout, so it is initialised
        // only after all pages are in the flipper.
        if (progressView != null) {
            progressView.initialize(m_ViewFlipper);
        }

        // Only a running recording draws stats, holds the CPU and starts the media service.
        if (isOk) {
            final WorkoutStatistics stats = workoutRunnerService.getWorkoutStatistics();
            doUpdateStatistics(stats);

            m_bShowNotification = true;
            final PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            // Any wake lock still held from an earlier rebuild is released before the new one is
            // taken.
            if (null != m_WakeLock && m_WakeLock.isHeld()) {
                m_WakeLock.release();
            }
            m_WakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "miCoach");
            m_WakeLock.acquire();

            startService(MediaPlayerService.createIntent(getPackageName()));
        }

    }

    /**
     * An assessment needs at least one sensor. With none enabled, a dialog that ignores outside
     * touches offers Settings, which opens the edit screen and stops the sensors, or Cancel;
     * cancelling by either path closes the activity. The message depends on whether any sensor is
     * paired.
     */
    private void checkAssesmentSensors() {

        if(assessmentWorkout && !gpsWorkout && !hrmWorkout && !sdmWorkout && !batelliDualModeWorkout){

            final int messageId = sensorDatabase.hasPairedSensors() ? R.string.assessment_could_not_be_started_with_hrm :
                    R.string.assessment_could_not_be_started;

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(messageId).setCancelable(true)
                    .setPositiveButton(getResources().getString(R.string.settings), new DialogInterface.OnClickListener() {

                        public void onClick(final DialogInterface dialog, final int id) {

                            rsSensorHelper.openPreworkoutEdit();
                            stopSensorsBeforeWorkoutStarting();
                        }
                    });

            builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(final DialogInterface dialogInterface, final int i) {
                    finish();
                }
            });

            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialogInterface) {
                    finish();
                }
            });

            final Dialog dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();


        }

    }

    private void startMockGpsActivity() {
        Intent intent = new Intent(this, MockGpsSensorActivity.class);
        startActivity(intent);
    }

    /**
     * @return <code>true</code> if the enabled sensors allow showing calories, <code>false</code> otherwise.
     */
    private boolean isCalorieDisplayNeeded() {
        // && binds tighter than ||, so only the stride sensor is excluded for cycling; GPS, heart
        // rate or dual mode always allow calories. Example: cycling with only stride gives false.
        return gpsWorkout || hrmWorkout || sdmWorkout && !isCyclingActivityType || batelliDualModeWorkout;

    }

    /**
     * @return <code>true</code> if the enabled sensors allow showing distance and pace, <code>false</code> otherwise.
     */
    private boolean isDistanceAndPaceDisplayNeeded() {
        // For cycling only GPS can supply distance and pace; stride and dual-mode sensors count
        // only for other activities.
        return gpsWorkout || (sdmWorkout && !isCyclingActivityType) || (batelliDualModeWorkout && !isCyclingActivityType);
    }

    /**
     * While locked, touches on the stats scroll view are consumed, so it cannot scroll. Unlocked,
     * each touch is also passed to onTouchEvent for swipe detection and then returned unconsumed,
     * so the view still scrolls.
     */
    private void initScrollViewStats(final ViewGroup layout) {
        this.scrollViewStats = (ScrollView) layout.findViewById(R.id.ScrollViewStats);
        this.scrollViewStats.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                boolean consumed;
                if (m_bIsLocked) {
                    consumed = true;
                } else {
                    // if unlocked use this event to trigger the #onTouchEvent() to
                    // detect flip screen by swapping
                    onTouchEvent(event);
                    consumed = false;
                }
                return consumed;
            }
        });
    }

    /**
     * Scrolls the stats back to the top on lock and on page flips; it does nothing before the
     * stats page exists.
     */
    private void resetScrollViewStats() {
        if (scrollViewStats != null) {
            scrollViewStats.fullScroll(ScrollView.FOCUS_UP);
        }
    }

    private void greyOutCalories(final ViewGroup statsContainer) {
        ((ImageView) statsContainer.findViewById(R.id.ImageViewCalories))
            .setImageResource(R.drawable.icon_grey_57x57_calories);
    }

    private void greyOutHRMRelatedResources(final ViewGroup statsContainer) {

        ((ImageView) statsContainer.findViewById(R.id.ImageViewHeartRate))
            .setImageResource(R.drawable.icon_grey_57x57_heartrate);
    }

    private void greyOutStrideRelatedResources(final ViewGroup statsContainer) {
        ((ImageView) statsContainer.findViewById(R.id.ImageViewSdm))
                .setImageResource(R.drawable.icon_stride_grey);
    }

    /**
     * Removes the heart-rate icon and value from the layout rather than greying them.
     */
    private void hideHRMRelatedResources(final ViewGroup statsContainer) {
        View v = statsContainer.findViewById(R.id.ImageViewHeartRate);
        v.setVisibility(View.GONE);
        statsContainer.findViewById(R.id.TextViewHeartRate).setVisibility(View.GONE);
    }

    /**
     * Shows the "--" placeholder while the heart-rate source is lost.
     */
    private void lostHrm(){
        final TextView hrmView = (TextView) findViewById(R.id.TextViewHeartRate);
        hrmView.setText(String.valueOf("--"));

    }

    /**
     * Greys the pace and distance icons and hides the distance value while keeping its space.
     */
    private void greyOutGPSRelatedResources(final ViewGroup statsContainer) {
        ((ImageView) statsContainer.findViewById(R.id.ImageViewPace))
            .setImageResource(R.drawable.icon_grey_57x57_speed);
        ((ImageView) statsContainer.findViewById(R.id.ImageViewDistance))
            .setImageResource(R.drawable.icon_grey_57x57_distance);

        final TextView tv = (TextView) statsContainer.findViewById(R.id.TextViewDistance);
        tv.setVisibility(View.INVISIBLE);
    }

    /**
     * Maps the cardio coaching mode to an analytics label; any other mode is logged as "unknown".
     */
    private String getNarrTypeStringForLogging() {
        CoachingMode coachingMode = localSettingsService.getCardioCoachingMode();
        String narrTypeStr = "unknown";
        if (coachingMode == CoachingMode.FULL) {
            narrTypeStr = "narr_full";
        } else if (coachingMode == CoachingMode.INSTRUCTIONAL) {
            narrTypeStr = "narr_instructional";
        } else if (coachingMode == CoachingMode.OFF) {
            narrTypeStr = "narr_off";
        }
        return narrTypeStr;
    }

    private String getCoachingMethodForLogging() {
        final boolean isHrmCoaching =
            (localSettingsService.getCoachingMethod() == CoachingMethod.HR);
        return (isHrmCoaching ? "method_hr" : "method_pace");
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Besides the playlist id, the picker's song path and source flag are passed through
        // unchanged to the player.
        if (RECORDING_SCREEN_REQUEST_CODE_MUSIC_CONTROL == requestCode && RESULT_OK == resultCode) {
            final long playListId = data.getLongExtra("PlaylistID", -1);
            final String songPath = data.getStringExtra("SongPath");
            final boolean bIsGoogleMusic = data.getBooleanExtra("IsGoogleMusic", false);
            // -1 is the default used when no playlist id was returned, and the source is then left
            // unchanged, as it is while the player is not connected yet.
            if (-1 != playListId && null != m_MediaPlayerInterface) {
                try {
                    m_MediaPlayerInterface.setSource(playListId, songPath, bIsGoogleMusic);
                } catch (final RemoteException e) {
                    e.printStackTrace();
                }
            }

        } else if (requestCode == rsSensorHelper.RECORDING_SCREEN_REQUEST_CODE_EDIT_OPTIONS && null != data) {
            handleSensorOptionsChange(data);
        }
    }


    /**
     * Reloads all four flags from settings and stops each sensor whose change turned it off; a
     * sensor turned on is started by the following onResume through initSensors. Any change
     * rebuilds the pages with isOk false, so no wake lock is taken. Example: hrmChanged with heart
     * rate now off stops the HRM and calls initView(false).
     */
    private void handleSensorOptionsChange(final Intent data) {

        hrmWorkout = localSettingsService.isHRMEnabledForWorkout();
        gpsWorkout = localSettingsService.isGPSEnabledForWorkout();
        sdmWorkout = localSettingsService.isSDMEnabledForWorkout();
        batelliDualModeWorkout = localSettingsService.isBatelliDualModeEnabledForWorkout();

        boolean settingsChanged = false;

        if (data.getBooleanExtra("hrmChanged", false)) {

            if (!hrmWorkout) {

                rsSensorHelper.stopHrm();
            }

            settingsChanged = true;
        }

        if (data.getBooleanExtra("gpsChanged", false)) {

            if (!gpsWorkout) {

                rsSensorHelper.stopGps();
            }

            settingsChanged = true;
        }

        if (data.getBooleanExtra("sdmChanged", false)) {

            if (!sdmWorkout) {

                rsSensorHelper.stopSdm();
            }

            settingsChanged = true;
        }

        if (data.getBooleanExtra("batelliChanged", false)){

            if (!batelliDualModeWorkout){

                rsSensorHelper.stopBatelliDualMode();


            }

            settingsChanged = true;

        }

        if (settingsChanged) {
            initView(false);
        }
    }

    /**
     * Once the workout has started, back presses are ignored and Finish is the only way out;
     * before that, back clears the screen reference and stops the sensors.
     */
    @Override
    public void onBackPressed() {
        if (!isWorkoutStarted){
            client.setCurrentRecordingScreen(null);

            rsSensorHelper.stopSensors();

            super.onBackPressed();
        }
    }

    /**
     * If no finish happened, the coaching context's paused flag is kept only while a recording was
     * shown; otherwise it is cleared. The battery receiver and any service bindings are released.
     * The client reference and media service are released only after a finish. Sensor and pause
     * receivers and the dual-mode end handler are removed in every case.
     */
    @Override
    protected void onDestroy() {
        // cleanly stop the service!
        final Client client = Client.getInstance();
        if (null != client) {
            if (!m_bShowNotification) {
                coachingContext.setRecordingWorkoutPaused(false);
            }

            unregisterReceiver(m_BroadcastReceiver);

            if (m_bound) {
                unbindService(this);
                m_bound = false;
            }

            if (coachingServiceBound) {
                unbindService(coachingServiceConnection);
            }

            if (m_stopService) {
                client.setCurrentRecordingScreen(null);
                stopService(MediaPlayerService.createIntent(getPackageName()));
            }

            if (null != m_WakeLock) {
                m_WakeLock.release();
            }
        }

        if (sensorDataReceiver != null) {
            sensorDataReceiver.unregister();
        }

        if (null != woPauseResumeReceiver) {
            getApplicationContext().unregisterReceiver(woPauseResumeReceiver);
            woPauseResumeReceiver = null;
        }

        // Undoes the handler set in startWorkout so remote end events no longer reach this
        // destroyed screen.
        coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutEndActionHandler(null);

        super.onDestroy();
    }

    /**
     * True blocks page gestures and touches on the stats page and keeps the footer buttons hidden.
     */
    private boolean m_bIsLocked;
    /**
     * True from an ACTION_DOWN at the slider's left end until the next up or cancel, or until a
     * touch above the footer.
     */
    private boolean m_bDraggingSlider;

    /**
     * Slider widths in pixels, computed on the first footer touch; -1 marks not computed yet. The
     * maximum is the screen width minus the end margin.
     */
    private int fUnlockSliderMinWidth = -1;
    private int fUnlockSliderMaxWidth;

    /**
     * reset the unlock slider i.e. shrink it back to its minimum width
     */
    private void DropSlider() {
        // Shrinks the slider arrow back to its minimum width, but only when a drag is in progress.
        if (m_bDraggingSlider) {
            m_bDraggingSlider = false;
            final RelativeLayout parent = (RelativeLayout) findViewById(R.id.RecordingScreenFooterLock);
            final View v = parent.findViewById(R.id.ViewLockSliderArrow);

            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();

            params.width =
                getResources().getDimensionPixelSize(
                    R.dimen.recording_footer_unlock_slider_min_width);

            parent.updateViewLayout(v, params);
        }
    }

    /**
     * scale the view according to the finger position
     */
    private void DragSlider(final float x) {
        // move the view by calculating the difference between now position
        // and starting position, whereby we can make sure we don't move
        // above the starting point.
        final int newx =
            (x < fActionDownX) ? fUnlockSliderMinWidth : ((int) (x - fActionDownX) + fUnlockSliderMinWidth);

        // The width is the minimum plus how far the finger moved right of the down point, and
        // never less than the minimum. Example: minimum 60, down at 40, finger at 400 gives 420;
        // with a 480 px screen and a 40 px end margin the maximum is 440, so it is not unlocked
        // yet.
        if (newx >= fUnlockSliderMaxWidth) {
            // we're done
            unlock();
        } else {
            final RelativeLayout parent = (RelativeLayout) findViewById(R.id.RecordingScreenFooterLock);
            final View view = parent.findViewById(R.id.ViewLockSliderArrow);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
            params.width = newx;
            parent.updateViewLayout(view, params);
        }

    }

    /**
     * Y coordinate where the footer begins: top layout height minus footer height, computed on
     * first use; 0 means not computed.
     */
    private float ignoreY = 0;

    /**
     * Unlocked, touches go to the gesture detector for flips and double taps. Locked, every event
     * is consumed: touches above the footer drop the slider, and within the footer an ACTION_DOWN
     * at or left of the slider's minimum width starts a drag that moves follow and up or cancel
     * end. The stats scroll view also forwards its touches here.
     */
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // simple check if we are even near the footer bar, we ignore the
        // event. note that the height of the footer doesn't change
        // dynamically, so we can calculate this one once.
        boolean consumed;
        if (!m_bIsLocked && null != gestureDetector) {
            consumed = gestureDetector.onTouchEvent(event);
        } else {
            final float y = event.getY();
            final float x = event.getX();

            if (0 == ignoreY) {
                final View ourWindow = findViewById(R.id.RelativeLayoutTop);
                ignoreY =
                    ourWindow.getHeight()
                        - getResources().getDimensionPixelSize(R.dimen.recording_footer_height);
            }

            if (y < ignoreY) {
                DropSlider();
            } else {
                final int action = event.getAction();
                switch (action) {
                case MotionEvent.ACTION_DOWN:
                    if (!m_bDraggingSlider) {
                        // move our slider to the current position
                        if (-1 == fUnlockSliderMinWidth) {
                            fUnlockSliderMinWidth =
                                getResources().getDimensionPixelSize(
                                    R.dimen.recording_footer_unlock_slider_min_width);
                            final int marginRight =
                                getResources().getDimensionPixelSize(
                                    R.dimen.recording_footer_unlock_slider_end_margin_right);
                            fUnlockSliderMaxWidth = displayHelper.getScreenWidth() - marginRight;
                        }
                        if (x <= fUnlockSliderMinWidth) {
                            fActionDownX = x;
                            m_bDraggingSlider = true;
                            DragSlider(x);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    DropSlider();
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (m_bDraggingSlider) {
                        DragSlider(x);
                    }
                    break;
                default:
                    break;
                }
            }

            // consume everything we have for now. if the user wants to
            // interact with stuff in the stats layout, they first have to
            // unlock the thing.
            consumed = true;
        }

        return consumed;
    }

    // Called when user wants to lock recording screen.
    private void lock() {
        // Hides the footer buttons behind the slider, disables music (and the compass for GPS
        // workouts), refreshes the menu and scrolls the stats back to the top.
        m_bIsLocked = true;
        final RelativeLayout lockLayout = (RelativeLayout) findViewById(R.id.RecordingScreenFooterLock);
        lockLayout.setVisibility(View.VISIBLE);

        final RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.RecordingScreenFooterButtons);
        buttonLayout.setVisibility(View.INVISIBLE);

        if (gpsWorkout) {
            isCompassButtonEnable = false;
        }
        isMusicButtonEnable = false;
        invalidateOptionsMenu();

        resetScrollViewStats();
    }

    // Unlocks the recording screen and shows the footer buttons.
    private void unlock() {
        // Swaps the slider for the footer buttons and enables music, and the compass for GPS
        // workouts. The unlock time is recorded so onFling can ignore the finishing drag.
        m_bIsLocked = false;
        final RelativeLayout lockLayout = (RelativeLayout) findViewById(R.id.RecordingScreenFooterLock);
        lockLayout.setVisibility(View.INVISIBLE);
        DropSlider();
        final RelativeLayout buttonLayout = (RelativeLayout) findViewById(R.id.RecordingScreenFooterButtons);
        buttonLayout.setVisibility(View.VISIBLE);

        m_lLastUnlockTimestamp = timeProvider.now();

        if (gpsWorkout) {
            isCompassButtonEnable = true;
        }
        isMusicButtonEnable = true;
        invalidateOptionsMenu();
    }

    /**
     * The pause overlay is inflated into the top layout and hidden; refreshUIPauseState shows it
     * while the workout is paused.
     */
    private void initUIPauseState() {
        final RelativeLayout top = (RelativeLayout) findViewById(R.id.RelativeLayoutTop);
        getLayoutInflater().inflate(R.layout.old_pause_screen, top);
        findViewById(R.id.RelativeLayoutPause).setVisibility(View.GONE);

    }

    /**
     * Returns progress in the unit of the type's target. Distance treats the statistics value as
     * miles and converts it to whole metres; for example, 2.0 becomes 3.21869 km and then 3219. It
     * returns 0 when there are no statistics yet or for other types.
     */
    private int getCurrentProgressValue(final int intervalWorkoutType) {
        int progressVal = 0;
        final WorkoutStatistics stats = workoutRunnerService.getWorkoutStatistics();
        if (null != stats) {
            switch (intervalWorkoutType) {
            case 2:
            case 5:
            case 9:
                progressVal = (int) stats.getTotalWorkoutDurationSecs();
                break;
            case 3:
            case 6:
            case 10:
                final float dist = stats.getTotalDistance();
                progressVal = (int) (UtilsMath.round(((UtilsMath.milesToKm(dist)) * 1000.0), 0));
                break;
            case 4:
            case 7:
            case 11:
                progressVal = stats.getTotalCaloriesInt();
                break;
            default:
                progressVal = 0;
                break;
            }
        }
        return progressVal;
    }

    /**
     * Returns an empty string until the coaching context has statistics.
     */
    private String getCurrentWorkoutTimeString() {
        String retStr = "";
        final WorkoutStatistics stats = coachingContext.getLastWorkoutStatistics();
        if (null != stats) {
            retStr = stats.toStringTotalWorkoutDuration();
        }
        return retStr;
    }

    /**
     * Time for types 2 and 9, distance for 3, 6 and 10, calories for 4, 7 and 11; every other
     * type, including the colour-bar type 5, gets kTargetType_Null.
     */
    private int getProgressTargetTypeForIntervalWorkoutType(final int intervalWorkoutType) {
        int targetType;

        switch (intervalWorkoutType) {
        case 2:
        case 9:
            targetType = WorkoutTargetProgressComponent.kTargetType_Time;
            break;
        case 3:
        case 6:
        case 10:
            targetType = WorkoutTargetProgressComponent.kTargetType_Distance;
            break;
        case 4:
        case 7:
        case 11:
            targetType = WorkoutTargetProgressComponent.kTargetType_Calories;
            break;
        default:
            targetType = WorkoutTargetProgressComponent.kTargetType_Null;
            break;
        }

        return targetType;
    }

    /**
     * Computes the target band and the actual position against it. Types 6 to 12 take their target
     * from the first interval; type 5 uses the interval at the current elapsed seconds. The speed
     * bounds come from the user's zone for that colour, and the heart-rate bounds only when
     * coaching by heart rate. The actual value is then judged by heart-rate zone, by zone colour,
     * or against a speed tolerance band.
     */
    private void refreshActualAndTargetValuesAndColors() {
        int zoneTargetSpeed = 0;
        int zoneTargetSpeedLo = 0;
        int zoneTargetSpeedHi = 0;
        int zoneTargetHRLo = 0;
        int zoneTargetHRHi = 0;
        int zoneTargetColor = 0;

        if (null != intervalDefinition) {
            if (fIntervalWorkoutType == 6 || fIntervalWorkoutType == 7
                    || fIntervalWorkoutType == 8
                    || fIntervalWorkoutType == 9
                    || fIntervalWorkoutType == 10
                    || fIntervalWorkoutType == 11
                    || fIntervalWorkoutType == 12) {
                // The intervals are copied into a list only to read the first one; an empty
                // definition leaves every target at 0.
                final List<Interval> intervals = new ArrayList<Interval>(intervalDefinition.getIntervals());
                final Interval interval = intervals.size() > 0 ? intervals.get(0) : null;
                if (null != interval) {
                    zoneTargetColor = interval.getZoneColorId();
                    final MiCoachZone mcz = userProfileService.getZoneForColorId(zoneTargetColor);
                    zoneTargetSpeed = interval.getSpeedTarget();
                    if (null != mcz) {
                        zoneTargetSpeedLo = mcz.getSlowSpeedBoundary();
                        zoneTargetSpeedHi = mcz.getFastSpeedBoundary();
                    }
                    if (coachingMethodHr && mcz != null) {
                        zoneTargetHRLo = mcz.getLowerBpmBoundary();
                        zoneTargetHRHi = mcz.getUpperBpmBoundary();
                    }
                }
            } else if (fIntervalWorkoutType == 5) {
                // getCurrentProgressValue(2) returns elapsed seconds, used to find the interval
                // the workout is in now.
                final Interval currIntvl =
                    intervalDefinition.getIntervalAtDuration(getCurrentProgressValue(2));
                if (null != currIntvl) {
                    zoneTargetColor = currIntvl.getZoneColorId();
                    final MiCoachZone mcz = userProfileService.getZoneForColorId(zoneTargetColor);
                    zoneTargetSpeed = currIntvl.getSpeedTarget();
                    if (null != mcz) {
                        zoneTargetSpeedLo = mcz.getSlowSpeedBoundary();
                        zoneTargetSpeedHi = mcz.getFastSpeedBoundary();
                    }
                    if (null != mcz && coachingMethodHr) {
                        zoneTargetHRLo = mcz.getLowerBpmBoundary();
                        zoneTargetHRHi = mcz.getUpperBpmBoundary();
                    }
                }
            }
        }

        final float zoneTargetPace;
        final float zoneTargetPaceLo;
        final float zoneTargetPaceHi;
        // Target speeds are stored in thousandths of a metre per second and are converted to mph
        // or kph before becoming pace.
        if (useEnglishDistUnits) {
            zoneTargetPace = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeed));
            zoneTargetPaceLo = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeedLo));
            zoneTargetPaceHi = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeedHi));
        } else {
            zoneTargetPace = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeed));
            zoneTargetPaceLo = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeedLo));
            zoneTargetPaceHi = UtilsMath.speedToPace(UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeedHi));
        }

        // Calculate fastest and slowest allowed
        final int zoneFastestSpeed = zoneTargetSpeed + speedTargetDeltaUpper;
        final int zoneSlowestSpeed = zoneTargetSpeed - speedTargetDeltaLower;

        // Example: a target of 3000 with an upper delta of 200 and a lower delta of 300 gives an
        // on-target band from 2700 to 3200; the actual speed is converted below from mph into the
        // same unit.
        int actualSpeedPerSec = 0;
        final WorkoutStatistics woStats = workoutRunnerService.getWorkoutStatistics();
        if (woStats != null) {
            final float actualSpeed = (woStats.getSpeed(false));
            actualSpeedPerSec = (int) UtilsMath.mphToThousandthMetersPerSec(actualSpeed);
            if (!useEnglishDistUnits) {
                UtilsMath.mphToKph(actualSpeed);
            }
        }

        // Save these values for use in painting the target and actual at
        // the bottom of the display.
        fLastTargetPaceValue = (int) UtilsMath.round(zoneTargetPace, 0);
        // Paces are rounded to whole units and stored for the pills; the speed targets stay as
        // floats in mph or kph.
        fLastTargetPaceLoValue = (int) UtilsMath.round(zoneTargetPaceLo, 0);
        fLastTargetPaceHiValue = (int) UtilsMath.round(zoneTargetPaceHi, 0);
        fLastTargetSpeedValue =
            useEnglishDistUnits ? UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeed)
                : UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeed);
        fLastTargetSpeedLoValue =
            useEnglishDistUnits ? UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeedLo)
                : UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeedLo);
        fLastTargetSpeedHiValue =
            useEnglishDistUnits ? UtilsMath.thousandthMetersPerSecToMph(zoneTargetSpeedHi)
                : UtilsMath.thousandthMetersPerSecToKph(zoneTargetSpeedHi);
        fLastTargetHRLoValue = zoneTargetHRLo;
        fLastTargetHRHiValue = zoneTargetHRHi;
        fLastTargetPaceColorID = zoneTargetColor;

        // In heart-rate mode the actual colour is the zone of the current heart rate, and the sign
        // of its comparison with the target colour gives under, on or over. Without a heart-rate
        // source both are reset to 0.
        if (coachingMethodHr) {
            if (woStats != null) {
                fLastActualHRValue = woStats.getCurrentHeartRate();
            }

            // Determine color for "Actual" (by HR)
            if (hrmWorkout || batelliDualModeWorkout) {
                fLastActualPaceColorID = userProfileService.getZoneColorForHeartRate(fLastActualHRValue);
                lastActualVsTarget = ((Integer)fLastActualPaceColorID).compareTo(fLastTargetPaceColorID);
            } else {
                fLastActualPaceColorID = 0;
                lastActualVsTarget = 0;
            }
        } else {
            // Coaching method is by PACE:
            // If speed is tracking normally AND (GPS OR SDM) ...calculate
            // pace & ID (else that information is invalid).
            if ((paceSmoothingFilter != null) && (woStats != null)) {
                // A new actual pace is accepted when the smoother reports a stop or adequate
                // speed, or when a stride or dual-mode sensor supplies speed; otherwise the
                // previous values stay.
                if (paceSmoothingFilter.isSpeedStopped() || paceSmoothingFilter.isSpeedAdequateForCoaching() || sdmWorkout || batelliDualModeWorkout) {
                    fLastActualPaceValue = (int) woStats.getPace(!useEnglishDistUnits);
                    fLastActualSpeedValue = woStats.getSpeed(!useEnglishDistUnits);
                    fLastActualSpeedValuePerSec = actualSpeedPerSec;
                }
            }

            // Colours are computed only with a live GPS feed on a GPS workout, or with a stride or
            // dual-mode sensor.
            if ((!gpsService.isGPSFeedLost() && gpsWorkout) || sdmWorkout || batelliDualModeWorkout) {

                boolean isBasedOnZoneColor =
                    (fIntervalWorkoutType == 5
                        || fIntervalWorkoutType == 6
                        || fIntervalWorkoutType == 7 || fIntervalWorkoutType == 8);
                // Zone-colour types compare zone colour ids directly. The others compare speed
                // with the tolerance band and show the target colour when on target. Example: 3300
                // against a band of 2700 to 3200 counts as over.
                if (isBasedOnZoneColor) {
                    fLastActualPaceColorID = userProfileService.getZoneColorForSpeed(fLastActualSpeedValuePerSec);
                    if (fLastActualPaceColorID > fLastTargetPaceColorID) {
                        lastActualVsTarget = 1; // over
                    } else if (fLastActualPaceColorID < fLastTargetPaceColorID) {
                        lastActualVsTarget = -1; // under
                    } else {
                        lastActualVsTarget = 0; // on
                    }
                } else {
                    if (fLastActualSpeedValuePerSec > zoneFastestSpeed) {
                        // Over
                        fLastActualPaceColorID = userProfileService.getZoneColorForSpeed(fLastActualSpeedValuePerSec);
                        lastActualVsTarget = 1; // over
                    } else if (fLastActualSpeedValuePerSec < zoneSlowestSpeed) {
                        // Under
                        fLastActualPaceColorID = userProfileService.getZoneColorForSpeed(fLastActualSpeedValuePerSec);
                        lastActualVsTarget = -1; // under
                    } else {
                        // OnTarget
                        fLastActualPaceColorID = fLastTargetPaceColorID;
                        lastActualVsTarget = 0; // on
                    }
                }
            } else {
                // no valid speed source - hide color
                fLastActualPaceValue = 0;
                fLastActualSpeedValue = Float.POSITIVE_INFINITY;
                fLastActualSpeedValuePerSec = 0;
                fLastActualPaceColorID = 0;
                lastActualVsTarget = 0;
            }
        }
    }

    /**
     * Overtime means progress has reached the target. It applies only to type 5 and to types 6, 7,
     * 9, 10 and 11, and the distance and calorie types among those need GPS, stride or dual mode.
     * Example: type 9 with a 1800 s target is in overtime from 1800 s on.
     */
    private boolean isWorkoutInOvertime() {
        boolean workoutIsInOvertime = false;

        switch (fIntervalWorkoutType) {
        case 5:
            workoutIsInOvertime = (getCurrentProgressValue(fIntervalWorkoutType) >= fIntervalWorkoutDuration);
            break;
        case 6:
        case 7:
        case 9:
        case 10:
        case 11: {
            boolean hasSecondaryWidget = true;
            if (!(gpsWorkout || sdmWorkout || batelliDualModeWorkout)) {
                if  ((fIntervalWorkoutType == 6)
                     || (fIntervalWorkoutType == 7)
                     || (fIntervalWorkoutType == 10)
                     || (fIntervalWorkoutType == 11)) {
                    hasSecondaryWidget = false;
                }
            }
            if (hasSecondaryWidget) {
                workoutIsInOvertime = (getCurrentProgressValue(fIntervalWorkoutType) >= fIntervalWorkoutDuration);
            }
        }
            break;
        default:
            // Nothing to do.
            break;
        }

        return workoutIsInOvertime;
    }

    /**
     * Elapsed time is written on every call, and pace too when it is shown. Calories and distance
     * are written only on a full refresh: when statsChanged was set, when a heart-rate, stride or
     * dual-mode sensor is used, or when pace is not shown. The heart rate shows "--" while lost,
     * and then the assessment, pill and progress components are updated.
     */
    private void doUpdateStatistics(WorkoutStatistics stats){
        boolean updateAllStats = statsChanged;
        statsChanged = false;

        if (null != stats) {

            final RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayoutStats1);
            TextView tv = (TextView) rl.findViewById(R.id.TextViewTime);
            tv.setText(stats.toStringTotalWorkoutDuration());

            if (isDistanceAndPaceDisplayNeeded()) {
                updatePaceByGpsValues(stats, rl);

                if (updateAllStats || hrmWorkout || sdmWorkout || batelliDualModeWorkout) {
                    updateAllStats = true;
                }

            } else {
                updateAllStats = true;
            }

            if (updateAllStats) {

                if (isCalorieDisplayNeeded()) {
                    tv = (TextView) rl.findViewById(R.id.TextViewCalories);
                    tv.setText(stats.toStringTotalCalories());
                }

                if (isDistanceAndPaceDisplayNeeded()) {
                    tv = (TextView) rl.findViewById(R.id.TextViewDistance);
                    tv.setText(stats.toStringTotalDistance(!useEnglishDistUnits, stats.getCalibrationFactor()));
                }
            }

            if(hrmWorkout || batelliDualModeWorkout){

                if (isHrmSensorLost || isBatelliLost) {

                    lostHrm();

                } else {

                    final TextView hrmView = (TextView) findViewById(R.id.TextViewHeartRate);
                    hrmView.setText(String.valueOf(stats.getCurrentHeartRate()));
                }
            }

            if(sdmWorkout || batelliDualModeWorkout) {
                final TextView sdmView = (TextView) findViewById(R.id.TextViewStride);
                sdmView.setText(String.valueOf(
                                stats.getCurrentStrideRate()
                ));

            }

        }

        // The assessment page needs fresh target and actual values on every update.
        if (assessmentWorkout) {
            refreshActualAndTargetValuesAndColors();
        }

        if (null != workoutIntensityFeedbackView) {

            // The pills are recomputed on a full refresh, and also while speed is blank so the
            // blinking placeholder keeps toggling.
            if (updateAllStats || workoutIntensityFeedbackView.isBlankSpeed()) {
                refreshActualAndTargetValuesAndColors();

                boolean isCoachingToZoneColor =
                        (fIntervalWorkoutType == 5
                                || fIntervalWorkoutType == 6
                                || fIntervalWorkoutType == 7
                                || fIntervalWorkoutType == 8);

                // Zone-colour types pass -1 as the single target so that updateFeedbackValues
                // shows the low-to-high range instead.
                workoutIntensityFeedbackView.updateFeedbackValues(isWorkoutInOvertime(),
                        isCoachingToZoneColor ? -1 : fLastTargetPaceValue, fLastTargetPaceLoValue,
                        fLastTargetPaceHiValue, isCoachingToZoneColor ? -1 : fLastTargetSpeedValue,
                        fLastTargetSpeedLoValue, fLastTargetSpeedHiValue, fLastTargetHRLoValue, fLastTargetHRHiValue,
                        fLastTargetPaceColorID, fLastActualPaceValue, fLastActualSpeedValue, fLastActualHRValue,
                        fLastActualPaceColorID, lastActualVsTarget);
            }
            workoutIntensityFeedbackView.updateWorkoutTime(getCurrentWorkoutTimeString());
        }

        if (progressView != null) {
            // Time-based progress (types 5 and 9, and assessments, which are type 2) moves on
            // every update; other types move only on a full refresh.
            if (updateAllStats || 5 == fIntervalWorkoutType || 9 == fIntervalWorkoutType
                || assessmentWorkout) {

                progressView.setCurrentProgressValue(true, getCurrentProgressValue(fIntervalWorkoutType), null);
            }

            final TextView tv = (TextView) findViewById(R.id.TextViewTimer);
            tv.setText(getCurrentWorkoutTimeString());
        }

    }

    /**
     * The pace blinks unless the smoother reports adequate speed with a live GPS feed, or a stride
     * or dual-mode sensor is used. Blinking alternates the placeholder and blank on each call;
     * otherwise pace is formatted from its integer value and speed is rounded to one decimal.
     */
    private void updatePaceByGpsValues(final WorkoutStatistics stats, final RelativeLayout rl) {
        String paceText;
        final boolean blinkingIsActive =
                !((coachingContext.getSpeedSmoother().isSpeedAdequateForCoaching() && !gpsService.isGPSFeedLost())
                        || sdmWorkout || batelliDualModeWorkout);
        // If we were not receiving sufficient GPS data for a time, then
        // have text
        // like "---" blink on & off.
        if (blinkingIsActive) {
            if (fBlinkIsOn) {
                paceText = fSpeedDisplayIsPace ? "-:--" : "-.-";
            } else {
                paceText = "";
            }
            fBlinkIsOn = !fBlinkIsOn;
        } else {
            if (fSpeedDisplayIsPace) {
                final int paceValue = (int) stats.getPace(!(useEnglishDistUnits));
                paceText = UtilsString.paceToString(paceValue);
            } else {
                final float speedValue = stats.getSpeed(!useEnglishDistUnits);
                paceText = UtilsString.speedToString(UtilsMath.round(speedValue, 1));
            }
        }
        final TextView tv = (TextView) rl.findViewById(R.id.TextViewPace);
        tv.setText(paceText);
    }

    /**
     * The update is queued on m_Handler so the views are touched on the activity's thread. While
     * paused, updates are dropped, so the values stay frozen until the workout resumes.
     */
    public void updateStatistics(final WorkoutStatistics stats) {
      if (!isWoPaused) {
        m_Handler.post(new Runnable() {
          @Override
          public void run() {
            doUpdateStatistics(stats);
          }
        });
      }

    }

    @Override
    public void gpsPointReceived() {
        // Title priority is battery low, then GPS lost, then weak GPS, then the greeting; this
        // path covers the last two because a point has just arrived.
        receivingGps = true;
        if (!fBatteryIsLow) {
            if (gpsLow) {
                titleUpdater.SetTitle(R.string.kGPSLowWarnStr);
            } else {
                setTitleStringToGo();
            }
        }
        statsChanged = true;
    }

    @Override
    public void noGPSPointReceived() {
        receivingGps = false;
        if (!fBatteryIsLow) {
            titleUpdater.SetTitle(R.string.kRecordingGpsLostStr);
        }
        statsChanged = true;
    }

    @Override
    public void refreshGPSLowState(final boolean gpsIsLow) {
        // Only changes the title while points are arriving, since the GPS-lost title outranks the
        // weak-GPS warning.
        gpsLow = gpsIsLow;
        if (!fBatteryIsLow && receivingGps) {
            if (gpsLow) {
                titleUpdater.SetTitle(R.string.kGPSLowWarnStr);
            } else {
                setTitleStringToGo();
            }
        }
    }

    // ------------------------------------------------------------------------------
    private void ShowConfirmFinishWorkoutScreen() {

        // Only the Yes button finishes the workout, which also ends the sensor services; No just
        // closes the dialog.
        final CustomAlertDialog.Builder builder = new CustomAlertDialog.Builder(this);
        builder.setIcon(0);
        builder.setMessage(R.string.kConfirmFinishWorkoutAlertMsgStr);
        builder.setPositiveButton(R.string.kYesStr, new DialogInterface.OnClickListener() {

          public void onClick(final DialogInterface dialog, final int which) {
            //user wants to finish the workout and END the sensor services
            finishWorkout();
            dialog.dismiss();
          }
        });
        builder.setNegativeButton(R.string.kNoStr, new DialogInterface.OnClickListener() {

          public void onClick(final DialogInterface dialog, final int which) {
            dialog.dismiss();
          }
        });
        builder.create().show();
    }

    // ------------------------------------------------------------------------------
    private void finishWorkout() {
            // Cleanup and go to the workout-done screen,
        if (null != m_WakeLock) {
            // The button, the fitness receiver and remote end events all reach this finishing
            // sequence. It releases the wake lock, resumes a paused workout at the current time
            // with a logged resume event, and removes the fit-test receiver. It then terminates
            // GPS, takes the recording store, stops the session and opens the finished screen. It
            // requires sessionController, so the coaching service must be connected.
            m_WakeLock.release();
            m_WakeLock = null;
        }
        if (isWoPaused) {
            final long now = timeProvider.now();

            try {
                workoutEventLogProvider.get().logEvent(WorkoutEventConstants.RESUMED_EVENT);
            } catch (Exception e) {
                // Ignore logging error
            }

            coachingContext.getCurrentWorkoutManager().resumeWorkout(now);
        }

        if (currentWorkout instanceof FitWorkout) {
            fitnessReceiver.unregister();
        }

        gpsReceiver.terminate();

        final boolean endRouteOk = true;
        // The recording store is read before stopWorkout, and the finished-workout intent is built
        // for it.
        final CompletedWorkout workout = coachingContext.getCurrentRecordingStore();

        sessionController.stopWorkout();

        if (true == endRouteOk) {
            m_stopService = true;
            m_bShowNotification = false;
            stopRunningSensors(workout);
        }
    }

    /**
     * Builds the finished-workout intent for the completed workout. If auto calibration ran
     * without ever succeeding, the intent is flagged and the calibration service stopped, and then
     * endWorkout leaves the screen.
     */
    private void stopRunningSensors(final CompletedWorkout workout) {
            // Start up the workout done screen.
            intentToEndWorkout = intentFactory.createFinishedWorkoutIntentForId(workout);

            if(isAutoCalibrationActive && !isCalibrationFactorSetSuccessfully){
                 intentToEndWorkout.putExtra("calibrationFactorSetFailed",true);
                 batelliCalibrationService.stopCalibrationService();
            }

            endWorkout();

            LOGGER.debug(" stopRunningSensors - ONLY ending WO");
    }

    /**
     * Set by stopRunningSensors and started by endWorkout.
     */
    private Intent intentToEndWorkout;

    private void endWorkout() {

        // Receivers are removed before the finished screen starts, so no late broadcast updates
        // this closing activity.
        unregisterReceivers();

        startActivity(intentToEndWorkout);
        finish();
    }

    private void unregisterReceivers() {
        // The sensor receiver is unregistered under the same condition that registered it; the
        // pause receiver is nulled so onDestroy does not unregister it twice.
        statisticsReceiver.unregister();

        if (hrmWorkout || sdmWorkout || batelliDualModeWorkout) {
            sensorDataReceiver.unregister();
        }

        if (null != woPauseResumeReceiver) {
            getApplicationContext().unregisterReceiver(woPauseResumeReceiver);
            woPauseResumeReceiver = null;
        }

        coachingContext.setGpsStatusListener(null);
    }

    // ------------------------------------------------------------------------------
    public void refreshBatteryLowState() {
        // Called by the battery receiver only when the low state flips. Going low shows the
        // warning and fires the battery trigger once; recovering restores the GPS-lost, weak-GPS
        // or greeting title in that priority.
        if (fBatteryIsLow) {
            titleUpdater.SetTitle(R.string.kBatteryLowStr);
            triggerManager.fireTrigger(Trigger.BATTERY_LOW);
        } else {
            if (!receivingGps) {
                titleUpdater.SetTitle(R.string.kRecordingGpsLostStr);
            } else if (gpsLow) {
                titleUpdater.SetTitle(R.string.kGPSLowWarnStr);
            } else {
                setTitleStringToGo();
            }
        }
    }

    // ------------------------------------------------------------------------------
    private void setTitleStringToGo() {
        // Puts the user's first name in place of "%1" in the greeting; a null or empty name uses
        // the plain title.
        final String userName = userProfileService.getUserProfile().getFirstName();
        if ((null != userName) && (userName.length() > 0)) {
            titleUpdater.SetTitle(UtilsString.paramText(
                getResources().getString(R.string.kRecordingGoWithNameTitleStr), "%1", userName));
        } else {
            titleUpdater.SetTitle(R.string.kRecordingGoTitleStr);
        }
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder binder) {
        // This connection is only for the media player; the coaching service uses
        // coachingServiceConnection.
        if (name.getClassName().equals(MediaPlayerService.class.getName())) {
            onMediaServiceConnected(binder);
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        if (name.getClassName().equals(MediaPlayerService.class.getName())) {
            onMedaServiceDisconnected();
        }
    }

    private void onCoachingServiceDisconnected() {
        sessionController = null;
        service = null;
    }

    /**
     * Re-reads the sensor flags and copies them into the configuration shared with the helper. If
     * no recording is running, it starts the workout and registers the statistics receiver,
     * registering the fitness receiver first for fit tests. A WorkoutStartException marks the
     * start as failed. The pages are then rebuilt with that result and the lost flags refreshed.
     */
    private void onCoachingServiceConnected(final CoachingServiceBinder binder) {
        service = binder.getService();
        sessionController = service.getSessionController();

        hrmWorkout = localSettingsService.isHRMEnabledForWorkout();
        gpsWorkout = localSettingsService.isGPSEnabledForWorkout();
        sdmWorkout = localSettingsService.isSDMEnabledForWorkout();
        batelliDualModeWorkout = localSettingsService.isBatelliDualModeEnabledForWorkout();

        configuration.setGps(gpsWorkout);
        configuration.setHrm(hrmWorkout);
        configuration.setSdm(sdmWorkout);
        configuration.setBatelliDualMode(batelliDualModeWorkout);

        if (!coachingContext.isRecordingWorkout()) {
            try {
                BaseWorkout workoutToStart = getWorkoutToStart();

                if (workoutToStart instanceof FitWorkout) {
                    fitnessReceiver.register(getApplicationContext());
                }

                sessionController.startWorkout(workoutToStart, configuration);
                statisticsReceiver.register(getApplicationContext());

                startedRouteOK = true;
            } catch (WorkoutStartException e) {
                LOGGER.error("Can not start workout");
                startedRouteOK = false;
            }
        }
        initView(startedRouteOK);

        updateSensorStates();

    }

    /**
     * The stride and heart-rate lost flags follow whether the service tracker reports those
     * services running; the dual-mode flag is left to the sensor receiver.
     */
    private void updateSensorStates(){
        if(service != null){


            if(sdmWorkout){
                isSdmSensorLost = !service.getTracker().isServiceRunning(ProvidedService.STRIDE);
            }

            if(hrmWorkout){

                    isHrmSensorLost = !service.getTracker().isServiceRunning(ProvidedService.HEART_RATE);


            }
        }
    }

    /**
     * A null current workout is a free workout, named with the name stored in onCreate.
     */
    private BaseWorkout getWorkoutToStart() {
        BaseWorkout workout = currentWorkout;
        if (workout == null) {
            // user info key of the free workout name
            workout = new FreeWorkout(localSettingsService.getRawUserInfoString(
                    -5924527997200908707L, null));
        }
        return workout;
    }

    /**
     * Wraps the binder, registers a callback and pushes the current song info at once so the block
     * is filled without waiting for a change. A RemoteException drops the callback, so no song
     * updates arrive.
     */
    private void onMediaServiceConnected(final IBinder service) {
        if (null == m_UIUpdateRunnable) {
            m_UIUpdateRunnable = new UIUpdateRunnable();
        }
        m_MediaPlayerInterface = IMediaPlayerInterface.Stub.asInterface(service);
        m_Callback = new IMediaPlayerCallbackInterface.Stub() {

            @Override
            public void Kill() throws RemoteException {

            }

            @Override
            public void NewSongInfo(final String[] songInfo) throws RemoteException {
                // songInfo holds the title at index 0 and the artist at index 1; null entries
                // become empty. Example: "Song" and "Band" give "Song - Band", and an empty artist
                // leaves just "Song".
                String title = null;
                String artist = null;
                if (null != songInfo) {
                    title = songInfo[0];
                    artist = songInfo[1];
                }

                if (null == title) {
                    title = "";
                }
                if (null == artist) {
                    artist = "";
                }

                m_UIUpdateRunnable.m_Title = title;
                m_UIUpdateRunnable.m_Artist = artist;

                // The callback can arrive on a binder thread, so the view update goes through
                // runOnUiThread while the workout runner gets the plain string directly.
                RecordingScreen.this.runOnUiThread(m_UIUpdateRunnable);

                String nowPlayingStr = title;

                if (artist.length() > 0) {
                    if (nowPlayingStr.length() > 0) {
                        nowPlayingStr += " - ";
                    }
                    nowPlayingStr += artist;
                }

                workoutRunnerService.setNewMusicInfo(nowPlayingStr);
            }

            @Override
            public void PlayPauseUpdate(final boolean bIsPlaying) throws RemoteException {

            }

        };

        try {
            m_MediaPlayerInterface.registerCallback(m_Callback);
            final String[] songInfo = m_MediaPlayerInterface.getSourceInfo();
            if (null != songInfo) {
                m_Callback.NewSongInfo(songInfo);
            }
        } catch (final RemoteException e) {
            e.printStackTrace();
            m_Callback = null;
        }
    }

    private void onMedaServiceDisconnected() {
        // Unregisters only if both ends exist; the references are cleared either way, so a later
        // click binds again.
        if (null != m_MediaPlayerInterface && null != m_Callback) {
            try {
                m_MediaPlayerInterface.unregisterCallback(m_Callback);
            } catch (final RemoteException e) {
                e.printStackTrace();
            }
        }
        m_Callback = null;
        m_MediaPlayerInterface = null;
    }

    private void setupWorkoutPauseResume() {
        initUIPauseState();
        // Both callbacks just re-read the pause state from the coaching context and redraw.
        woPauseResumeReceiver = new WorkoutPauseResumeReceiver() {

          @Override
          protected void onResume() {
            refreshUIPauseState();
          }

          @Override
          protected void onPause() {
            refreshUIPauseState();
          }
        };
    }

    @Override
    protected void onStop() {
        // After a finish, stopping the screen also pauses music; a RemoteException is only
        // printed.
        if (m_stopService) {
            try {
                if (null != m_MediaPlayerInterface) {
                    m_MediaPlayerInterface.play(false);
                }
            } catch (final RemoteException e) {
                e.printStackTrace();
            }
        }

        super.onStop();
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // The pause receiver is registered on each resume. If the pause state changed while the
        // screen was away, the UI is brought into line.
        if (woPauseResumeReceiver != null) {
            WorkoutPauseResumeReceiver.registerReceiver(getApplicationContext(), woPauseResumeReceiver);
        }

        if (isWoPaused != coachingContext.isRecordingWorkoutPaused()) {
            refreshUIPauseState();
        }

    }

    @Override
    public void preserveState(Bundle outState) {
    }

    public void restoreState(final Bundle inState) {
    }

    @Override
    protected void onSaveInstanceState(final Bundle outState) {
        super.onSaveInstanceState(outState);
        preserveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(final Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        restoreState(savedInstanceState);
    }

    private void onSensorLost(final Sensor sensor) {

        // Dual mode is checked first, so a dual-mode sensor that also reports heart rate is
        // handled as dual mode. A dual-mode loss turns the heart-rate icon red, and also the
        // stride icon when no separate stride sensor is used. A plain heart-rate or stride loss
        // turns its icon red and asks SensorHelper to start that service again.
        final Set<ProvidedService> providedServices = sensor.getProvidedServices();

        if (providedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)){

            hrmIconImageView.setImageResource(R.drawable.icon_hr_sensor_red);

            isBatelliLost = true;
            if (!sdmWorkout){

                sdmIconImgeView.setImageResource(R.drawable.icon_stride_sensor_red);

                isSdmSensorLost = true;
            }

        }else if (providedServices.contains(ProvidedService.HEART_RATE)) {

            hrmIconImageView.setImageResource(R.drawable.icon_hr_sensor_red);

            LOGGER.debug("  HRM_LOST   {}");
            isHrmSensorLost = true;
            SensorHelper.startSensor(this.getApplicationContext(), sensor, ProvidedService.HEART_RATE);

        } else if (providedServices.contains(ProvidedService.STRIDE)) {

            sdmIconImgeView.setImageResource(R.drawable.icon_stride_sensor_red);

            isSdmSensorLost = true;
            SensorHelper.startSensor(this.getApplicationContext(), sensor, ProvidedService.STRIDE);
        }
    }

    private void onSensorFound(final Sensor sensor) {
        // Acts only when that sensor was marked lost, so a steady stream of readings does not
        // repaint the icons each time; the checks follow the same precedence as onSensorLost.
        final Set<ProvidedService> providedServices = sensor.getProvidedServices();

        if (providedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE) && isBatelliLost) {

            hrmIconImageView.setImageResource(R.drawable.icon_hr_sensor_green);
            isBatelliLost = false;
            if (!sdmWorkout) {
                sdmIconImgeView.setImageResource(R.drawable.icon_stride_sensor_green);
                isSdmSensorLost = false;
            }

        } else if (providedServices.contains(ProvidedService.HEART_RATE) && isHrmSensorLost) {

            hrmIconImageView.setImageResource(R.drawable.icon_hr_sensor_green);

            LOGGER.debug("  HRM_FOUND   {}");
            isHrmSensorLost = false;

        } else if (providedServices.contains(ProvidedService.STRIDE) && isSdmSensorLost) {

            sdmIconImgeView.setImageResource(R.drawable.icon_stride_sensor_green);
            isSdmSensorLost = false;

        }
    }

    /**
     * Dual mode is applied last, so it overrides the heart-rate icon; it sets the stride icon only
     * when no separate stride sensor is used.
     */
    public void updateSensorConnectionIndicators() {

        final int strideRedId = R.drawable.icon_stride_sensor_red;
        final int hrRedId = R.drawable.icon_hr_sensor_red;

        if (sdmWorkout) {

            sdmIconImgeView.setImageResource(isSdmSensorLost ? strideRedId : R.drawable.icon_stride_sensor_green);
        }

        if (hrmWorkout) {

            hrmIconImageView.setImageResource(isHrmSensorLost ? hrRedId : R.drawable.icon_hr_sensor_green);
        }

        if (batelliDualModeWorkout) {
            hrmIconImageView.setImageResource(!isBatelliLost ? R.drawable.icon_hr_sensor_green : hrRedId);
            if (!sdmWorkout) {
                sdmIconImgeView.setImageResource(
                    !isBatelliLost ? R.drawable.icon_stride_sensor_green : strideRedId);

            }

        }
    }

    @Override
    public void onReceivedEndEvent() {
        // A remote end event finishes the workout directly, without the confirmation dialog.
        finishWorkout();
    }

    private void showCalibrationFactorChangedNotificationForBatelli(final String deviceName) {
        final InfoNotification notification = new InfoNotification(this);
        // The device name fills the calibration success message.
        notification.setMessage(getString(R.string.calibration_successful, deviceName));
        notification.show();
    }

    /**
     * Shows the music block when either the title or the artist is non-empty and hides it when
     * both are empty; the fields are overwritten by each song callback before it runs.
     */
    class UIUpdateRunnable implements Runnable {
        public String m_Title = "";
        public String m_Artist = "";

        @Override
        public void run() {
            final View titleBlock = findViewById(R.id.RelativeLayoutMusicInfo);

            if (!isEmpty()) {
                ((TextView) findViewById(R.id.TextViewSongTitle)).setText(m_Title);
                ((TextView) findViewById(R.id.TextViewArtist)).setText(m_Artist);

                titleBlock.setVisibility(View.VISIBLE);
            } else {
                titleBlock.setVisibility(View.GONE);
            }
        }

        private boolean isEmpty() {
            return "".equals(m_Title) && "".equals(m_Artist);
        }
    }

    /**
     * Keeps the last requested title either as a resource id or as a string, with id -1 marking
     * string mode. Repeated requests are skipped. Off the UI thread it posts itself, and run reads
     * the latest request, so several quick posts show only the final title.
     */
    class TitleUpdater implements Runnable {
        private String m_LastTitle;
        private int m_LastTitleId;

        public void SetTitle(final int id) {
            synchronized (this) {
                if (id != m_LastTitleId) {
                    m_LastTitleId = id;
                    m_LastTitle = null;
                    if (Thread.currentThread().getId() == m_UIThreadID) {
                        updateActionBarTitle(getResources().getString(id));
                    } else {
                        m_Handler.post(this);
                    }
                }
            }
        }

        public void SetTitle(final String title) {
            synchronized (this) {
                // A null title, or the first string after a resource-id title, always passes
                // because m_LastTitle is null then.
                if ((null == title) || (null == m_LastTitle) || (!title.contentEquals(m_LastTitle))) {
                    m_LastTitle = title;
                    m_LastTitleId = -1;
                    if (Thread.currentThread().getId() == m_UIThreadID) {
                        updateActionBarTitle(title);
                    } else {
                        m_Handler.post(this);
                    }
                }
            }
        }

        @Override
        public void run() {
            synchronized (this) {
                if (-1 != m_LastTitleId) {
                    updateActionBarTitle(getResources().getString(m_LastTitleId));
                } else {
                    updateActionBarTitle(m_LastTitle);
                }
            }
        }
    }

    /**
     * Uses hysteresis at 15 percent: it goes low only when unplugged at or below 15, and clears
     * when plugged in or above 15. Only AC and USB count as plugged. A missing level or scale (-1)
     * is ignored.
     */
    class MyBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent data) {
            final int iPluggedIn = data.getIntExtra("plugged", 0);
            final boolean bPluggedIn =
                (BatteryManager.BATTERY_PLUGGED_AC == iPluggedIn)
                    || (BatteryManager.BATTERY_PLUGGED_USB == iPluggedIn);

            final int level = data.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            if (-1 != level) {
                final int scale = data.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
                if (-1 != scale) {
                    // Float division keeps the fraction; for example, level 29 of scale 200 gives
                    // 14.5 percent, which counts as low.
                    final float currBatteryLevelPercent = (float) (level * 100) / scale;

                    if (fBatteryIsLow) {
                        if (bPluggedIn || currBatteryLevelPercent > 15.0f) {
                            fBatteryIsLow = false;
                            refreshBatteryLowState();
                        }
                    } else {
                        if ((!bPluggedIn) && (currBatteryLevelPercent <= 15.0f)) {
                            fBatteryIsLow = true;
                            refreshBatteryLowState();
                        }
                    }
                }
            }
        }
    }

    /**
     * Base for the bar components. It stores the current and target values, reads the bar size
     * from the layout, and moves the runner image by its left padding.
     */
    class ProgressComponent {
        protected int fProgressBarHeight;
        protected int fProgressBarWidth;
        protected boolean fIsSecondaryRendition;
        protected int fCurrProgressValue;
        protected int fTargetProgressValue;
        protected int fProgressViewId;
        private int fLastPosition;

        public ProgressComponent(final int startValue, final int targetValue, final int progressViewId,
            final boolean isSecondaryRendition) {
            fIsSecondaryRendition = isSecondaryRendition;
            fCurrProgressValue = startValue;
            fTargetProgressValue = targetValue;
            fProgressViewId = progressViewId;
            fLastPosition = 0;
        }

        /**
         * The base only stores the value; the subclasses repaint when doRepaint is true.
         */
        public void setCurrentProgressValue(boolean doRepaint, int newValue,
                ViewGroup container) {
            fCurrProgressValue = newValue;
        }

        public View initialize(final ViewGroup container) {
            final View v = container.findViewById(fProgressViewId);
            final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
            fProgressBarWidth = params.width;
            // A negative width is MATCH_PARENT or WRAP_CONTENT, so the screen width minus the side
            // margins is used; for example, 720 minus 20 and 20 gives 680.
            if (fProgressBarWidth < 0) {
                final int marginWidth = params.leftMargin + params.rightMargin;
                fProgressBarWidth = RecordingScreen.this.displayHelper.getScreenWidth() - marginWidth;
            }
            fProgressBarHeight = params.height;
            return v;
        }

        protected void setRunnerPosition(int position, final ViewGroup container) {
            // Unchanged positions are skipped to avoid relayouts; a null container falls back to
            // the activity's views.
            if (position != fLastPosition) {
                View v;
                if (null != container) {
                    v = container.findViewById(R.id.ImageViewRunnerAndArrow);
                } else {
                    v = findViewById(R.id.ImageViewRunnerAndArrow);
                }

                v.setPadding(position, 0, 0, 0);
                fLastPosition = position;
            }
        }
    }

    class WorkoutColorBarProgressComponent extends ProgressComponent {
        public WorkoutColorBarProgressComponent(final int startValue, final int targetValue, final int progressViewId,
            final boolean isSecondaryRendition) {
            super(startValue, targetValue, progressViewId, isSecondaryRendition);
        }

        /**
         * An assessment draws the assessment bar; otherwise a colour bar is built from the
         * interval list, so intervalDefinition must be set for non-assessment workouts.
         */
        @Override
        public View initialize(final ViewGroup container) {
            final ColorBarView cbv = (ColorBarView) super.initialize(container);
            if (assessmentWorkout) {
                cbv.SetAssessmentBar(fProgressBarWidth, fProgressBarHeight, fIsSecondaryRendition);
            } else {
                final ColorBar cb =
                    new ColorBar(new ArrayList<>(intervalDefinition.getIntervals()), false, false,
                        cbv.getContext());
                cbv.SetColorBar(cb, fProgressBarWidth, fProgressBarHeight,
                    2, false, false);
            }
            return cbv;
        }

        @Override
        public void setCurrentProgressValue(boolean doRepaint, int newValue,
                ViewGroup container) {
            super.setCurrentProgressValue(doRepaint, newValue, container);
            if (doRepaint) {
                final int position = GetPosition(container);
                setRunnerPosition(position, container);
            }
        }

        /**
         * Before the target, the runner is placed within the current interval: interval start
         * pixel plus elapsed time into the interval times its width over its duration. Example: an
         * interval starting at 120 px, 60 px wide, spanning 300 s from 600 s gives 120 + 150 * 60
         * / 300 = 150 at 750 s. Any negative lookup falls back to the whole bar. At or past the
         * target, the full width is used.
         */
        private int GetPosition(final ViewGroup container) {
            int currPositionOffset = 0;
            final int progressBarWd = fProgressBarWidth;
            boolean calcUsingEntireBar;

            if ((fCurrProgressValue < fTargetProgressValue) && (0 != fTargetProgressValue)) {
                calcUsingEntireBar = true;

                if (null != intervalDefinition && !assessmentWorkout) {
                    final int intervalIdx =
                        intervalDefinition.getIntervalIndexAtDuration(fCurrProgressValue);
                    if (intervalIdx >= 0) {
                        final ColorBarView cbv =
                            (ColorBarView) ((null != container ? container : m_ViewFlipper)
                                .findViewById(fProgressViewId));
                        final ColorBarBase fColorBar = cbv.m_ColorBar;

                        final int pixOffsetToIntervalStart =
                            fColorBar.getColorBarIntervalPixelOffsetAtIndex(intervalIdx);
                        if (pixOffsetToIntervalStart >= 0) {
                            final int pixWidth =
                                fColorBar.getColorBarIntervalPixelWidthAtIndex(intervalIdx);
                            if (pixWidth >= 0) {
                                final int durationToIntervalStart =
                                    fColorBar.getColorBarIntervalDurationOffsetAtIndex(intervalIdx);
                                if (durationToIntervalStart >= 0) {
                                    final int durationOfInterval =
                                        intervalDefinition.getDurationOfIntervalAtIndex(intervalIdx);
                                    if (durationOfInterval >= 0) {
                                        calcUsingEntireBar = false; // yeh we have all the data needed to calculate it only using this interval
                                        if (durationOfInterval > 0) {
                                            final int durationIntoInterval =
                                                fCurrProgressValue - durationToIntervalStart;
                                            currPositionOffset =
                                                pixOffsetToIntervalStart
                                                    + ((durationIntoInterval * pixWidth) / durationOfInterval);
                                        } else {
                                            // A zero-length interval pins the runner to its start,
                                            // avoiding a division by zero.
                                            currPositionOffset = pixOffsetToIntervalStart;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                if (calcUsingEntireBar) {
                    // Whole-bar fallback with integer division; for example, 900 of 1800 on a 400
                    // px bar gives 200.
                    currPositionOffset = (fCurrProgressValue * progressBarWd) / fTargetProgressValue;
                }
            } else {
                currPositionOffset = progressBarWd;
            }
            return currPositionOffset;
        }

    }

    /**
     * Progress-bar component for time, distance or calorie targets. It picks a 36 px icon for the
     * secondary rendition and a 57 px icon otherwise, and shows the value text only in the primary
     * rendition when asked to.
     */
    class WorkoutTargetProgressComponent extends ProgressComponent {
        private int fRunnerStartMargin;
        public static final int kTargetType_Null = 0;
        public static final int kTargetType_Distance = 1;
        public static final int kTargetType_Time = 2;
        public static final int kTargetType_Calories = 3;
        private int fTargetType;

        private boolean fCurrProgressValueIsVisible;

        public WorkoutTargetProgressComponent(final int startValue, final int targetValue, final int progressViewId,
            final boolean isSecondaryRendition, final int targetType,
            final boolean bCurrProgressValueIsVisible, final ViewGroup container) {
            super(startValue, targetValue, progressViewId, isSecondaryRendition);

            fTargetType = targetType;
            fCurrProgressValueIsVisible = bCurrProgressValueIsVisible;
            int icon_id = -1;

            switch (fTargetType) {
            case kTargetType_Calories:
                if (fIsSecondaryRendition) {
                    icon_id = R.drawable.icon_blue_36x36_calories;
                } else {
                    icon_id = R.drawable.icon_blue_57x57_calories;
                }
                break;
            case kTargetType_Time:
                if (fIsSecondaryRendition) {
                    icon_id = R.drawable.icon_blue_36x36_time;
                } else {
                    icon_id = R.drawable.icon_blue_57x57_time;
                }
                break;
            case kTargetType_Distance:
                if (fIsSecondaryRendition) {
                    icon_id = R.drawable.icon_blue_36x36_distance;
                } else {
                    icon_id = R.drawable.icon_blue_57x57_distance;
                }
                break;
            default:
                break;
            }

            if (-1 != icon_id) {
                final ImageView iv = (ImageView) container.findViewById(R.id.ImageViewSmallIcon);
                iv.setImageResource(icon_id);
                iv.setVisibility(View.VISIBLE);
            }

            if (!fIsSecondaryRendition) {
                final int visibility = fCurrProgressValueIsVisible ? View.VISIBLE : View.GONE;
                final View v = container.findViewById(R.id.TextViewProgressValue);
                v.setVisibility(visibility);
            }
        }

        @Override
        public View initialize(final ViewGroup container) {
            // The bar's max is the raw target, so progress uses the same units. With visible text
            // it writes the current and target values and records the runner's starting left
            // margin for setRunnerPosition.
            final ProgressBar pb = (ProgressBar) super.initialize(container);
            pb.setProgress(fCurrProgressValue);
            pb.setMax(fTargetProgressValue);

            if (fCurrProgressValueIsVisible) {
                final String strCurrProgress = progressValueToString(fCurrProgressValue);
                final TextView tv = (TextView) container.findViewById(R.id.TextViewProgressValue);
                tv.setTypeface(m_TypeFace);
                tv.setText(strCurrProgress);

                final TextView tv1 = (TextView) findViewById(R.id.TextViewTarget);
                tv1.setTypeface(m_TypeFace);
                final String str = progressValueToString(fTargetProgressValue);
                tv1.setText(str);

                final RelativeLayout.LayoutParams params =
                    (RelativeLayout.LayoutParams) container.findViewById(R.id.ImageViewRunnerAndArrow).getLayoutParams();
                fRunnerStartMargin = params.leftMargin;
            }
            return pb;
        }

        @Override
        public void setCurrentProgressValue(boolean doRepaint, int newValue, ViewGroup container) {
            // A null container means the flipper. Example: 2500 of 5000 on a 600 px bar places the
            // runner at 300; at or past the target it sits at the full width.
            super.setCurrentProgressValue(doRepaint, newValue, container);
            if (doRepaint) {
                final ProgressBar pb;
                if (null == container) {
                    container = m_ViewFlipper;
                }
                pb = (ProgressBar) container.findViewById(fProgressViewId);
                pb.setProgress(newValue);
                int position;

                if ((fCurrProgressValue < fTargetProgressValue) && (0 != fTargetProgressValue)) {
                    position = (fCurrProgressValue * fProgressBarWidth) / fTargetProgressValue;
                } else {
                    position = fProgressBarWidth;
                }
                setRunnerPosition(position, container);
                if (fCurrProgressValueIsVisible) {
                    final TextView tv = (TextView) container.findViewById(R.id.TextViewProgressValue);
                    final String strCurrProgress = progressValueToString(fCurrProgressValue);
                    tv.setText(strCurrProgress);
                }
            }

        }

        /**
         * Time goes through durationToString and calories are printed as integers. Distance turns
         * metres into km, or miles when imperial, at two decimals; for example, 5000 becomes 5.0
         * km or 3.11 miles. Other types give an empty string.
         */
        private String progressValueToString(final int value) {
            String str;
            switch (fTargetType) {
            case kTargetType_Time:
                str = UtilsString.durationToString(value, false);
                break;
            case kTargetType_Distance: {
                float fnum = value / 1000.0f;
                if (useEnglishDistUnits) {
                    fnum = UtilsMath.kmToMiles(fnum);
                }
                str = UtilsString.distanceToString(UtilsMath.round(fnum, 2), false);
                break;
            }
            case kTargetType_Calories:
                str = Integer.toString(value);
                break;
            default:
                str = "";
                break;
            }
            return str;
        }

        @Override
        protected void setRunnerPosition(int position, final ViewGroup container) {
            // With the value text visible, the runner moves by left margin from its recorded start
            // and is applied on every call; otherwise the base class moves it by padding.
            if (fCurrProgressValueIsVisible) {
              View v = container == null ? m_ViewFlipper : container;
              v = v.findViewById(R.id.ImageViewRunnerAndArrow);

              final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) v.getLayoutParams();
              params.leftMargin = fRunnerStartMargin + position;
              v.setLayoutParams(params);
            } else {
                super.setRunnerPosition(position, container);
            }
        }

    }

    /**
     * Builds the pill page, with the actual value on the left and the target on the right, plus an
     * optional colour bar or progress bar. It repaints the pills on each update and caches the
     * last image and margins to avoid needless layout work.
     */
    class WorkoutIntensityFeedbackComponent {
        /**
         * These values are the column offsets within s_LeftPillIds.
         */
        private static final int SUGGESTED_COACH_SPEED_ON_TARGET = 0;
        private static final int SUGGESTED_COACH_SPEED_SLOW_DOWN = 1;
        private static final int SUGGESTED_COACH_SPEED_SPEED_UP = 2;
        /**
         * Set to -1 so the first update always applies the margins.
         */
        private int lastLeftPillImageTopMargin = -1;
        private int lastLeftPillTextTopMargin = -1;
        /**
         * A blink state separate from the stats page's, toggled only while the pill value blinks.
         */
        private boolean fBlinkIsOn = true;
        private int m_iLastTargetZoneID = 0;
        private int m_iLastLeftPillImageId = -1;

        /**
         * The colour-bar layout serves both type 5 and the no-secondary case, where its bar and
         * runner are hidden. Other secondary workouts get the progress-bar layout. The page is
         * added to the flipper, and any progress component created here is a secondary rendition
         * with its value text hidden.
         */
        public WorkoutIntensityFeedbackComponent(final boolean coachToZoneColor, final boolean hasSecondaryWidget) {
            // 0: no secondary widget, 1: color bar, 2: progress bar
            int secondaryType;
            if (hasSecondaryWidget) {
                if (5 == fIntervalWorkoutType) {
                    secondaryType = 1;
                } else {
                    secondaryType = 2;
                }
            } else {
                secondaryType = 0;
            }
            int idToInflate;
            if (secondaryType == 2) {
                idToInflate = R.layout.old_target_recording_screen_pill_plus_progress_bar;
            } else {
                idToInflate = R.layout.old_target_recording_screen_pill_plus_color_bar;
            }
            final RelativeLayout rl =
                (RelativeLayout) getLayoutInflater().inflate(idToInflate, m_ViewFlipper, false);
            m_ViewFlipper.addView(rl);

            TextView tv = (TextView) rl.findViewById(R.id.TextViewLeftPill);
            tv.setTypeface(m_TypeFace);

            tv = (TextView) rl.findViewById(R.id.TextViewRightPill);
            tv.setTypeface(m_TypeFace);

            if (hasSecondaryWidget) {
                if (5 == fIntervalWorkoutType) {
                    progressView =
                        new WorkoutColorBarProgressComponent(getCurrentProgressValue(fIntervalWorkoutType),
                            fIntervalWorkoutDuration, R.id.ColorBarViewTest, true);
                } else {
                    progressView =
                        new WorkoutTargetProgressComponent(getCurrentProgressValue(fIntervalWorkoutType),
                            fIntervalWorkoutDuration, R.id.custom_bw_progress_bar, true,
                            getProgressTargetTypeForIntervalWorkoutType(fIntervalWorkoutType),
                            false, rl);
                }
            } else {
                rl.findViewById(R.id.ColorBarViewTest).setVisibility(View.INVISIBLE);
                rl.findViewById(R.id.ImageViewRunnerAndArrow).setVisibility(View.INVISIBLE);
            }
            tv = (TextView) rl.findViewById(R.id.TextViewTimer);
            tv.setTypeface(m_TypeFace);
        }

        /**
         * Writes the target and actual texts and picks the left pill image from zone colour and
         * direction. In overtime the target text is blank and both colours and the direction are
         * neutral. Heart-rate targets show "lo-hi". A negative single target shows a range: pace
         * as hi then lo, speed as lo then hi.
         */
        public void updateFeedbackValues(
            boolean inOvertime, final int targetPaceValue, final int targetPaceLoValue, final int targetPaceHiValue,
            final float targetSpeedValue, final float targetSpeedLoValue, final float targetSpeedHiValue,
            final int targetHRLoValue, final int targetHRHiValue, int targetZoneColorID, final int actualPaceValue,
            final float actualSpeedValue, final int actualHRValue, int actualZoneColorID, int actualVsTarget) {
            final String fTargetValueStr;
            final String fActualValueStr;

            if (inOvertime) {
                targetZoneColorID = 0;
                actualVsTarget = 0;
                fTargetValueStr = "";
            } else {
                if (coachingMethodHr) {
                    fTargetValueStr =
                        UtilsString.heartrateToString(targetHRLoValue) + "-"
                            + UtilsString.heartrateToString(targetHRHiValue);
                } else {
                    if (fSpeedDisplayIsPace) {
                        if (targetPaceValue >= 0) {
                            fTargetValueStr = UtilsString.paceToString(targetPaceValue);
                        } else {
                            fTargetValueStr =
                                UtilsString.paceToString(targetPaceHiValue) + "-"
                                    + UtilsString.paceToString(targetPaceLoValue);
                        }
                    } else {
                        if (targetSpeedValue >= 0) {
                            fTargetValueStr =
                                UtilsString.speedToString(UtilsMath.round(targetSpeedValue, 1));
                        } else {
                            fTargetValueStr =
                                UtilsString.speedToString(UtilsMath.round(targetSpeedLoValue, 1)) + "-"
                                    + UtilsString.speedToString(UtilsMath.round(targetSpeedHiValue, 1));
                        }
                    }
                }
            }

            if (coachingMethodHr) {
                if (hrmWorkout || batelliDualModeWorkout) {
                    // Shows "--" when the heart-rate source is lost or there is no reading yet.
                    if (isHrmSensorLost || isBatelliLost || actualHRValue <= 0) {
                        fActualValueStr = "--";
                    } else {
                        fActualValueStr = UtilsString.heartrateToString(actualHRValue);
                    }
                } else {
                    fActualValueStr = "";
                }
            } else {
                if (gpsWorkout || sdmWorkout || batelliDualModeWorkout) {
                    if (fSpeedDisplayIsPace) {
                        fActualValueStr = UtilsString.paceToString(actualPaceValue);
                    } else {
                        fActualValueStr =
                            UtilsString.speedToString(UtilsMath.round(actualSpeedValue, 1));
                    }
                } else {
                    fActualValueStr = "";
                }
            }

            // Blinking happens when speed is blank in pace mode, or in heart-rate mode when the
            // sensor is lost or reads zero. Colours are then neutral. Pace mode alternates the
            // placeholder with blank, and heart-rate mode alternates its own text with blank.
            boolean displayBlinking = isBlankSpeed() || (coachingMethodHr && (isHrmSensorLost || actualHRValue == 0));
            String actualValueStr = fActualValueStr;
            if (displayBlinking) {
                actualZoneColorID = 0;
                actualVsTarget = 0;
                if (fBlinkIsOn) {
                    if (!coachingMethodHr) {
                        actualValueStr = fSpeedDisplayIsPace ? "-:--" : "-.-";
                    }
                } else {
                    actualValueStr = "";
                }
                fBlinkIsOn = !fBlinkIsOn;
            }

            final RelativeLayout rl = (RelativeLayout) findViewById(R.id.RelativeLayoutPills);
            TextView tv = (TextView) rl.findViewById(R.id.TextViewRightPill);
            tv.setText(fTargetValueStr);

            tv = (TextView) rl.findViewById(R.id.TextViewLeftPill);
            tv.setText(actualValueStr);

            // The right image is updated only when the target zone changes, and the zone id must
            // be between 0 and 4.
            if (m_iLastTargetZoneID != targetZoneColorID) {
                m_iLastTargetZoneID = targetZoneColorID;
                final int imageId = s_RightPillIds[m_iLastTargetZoneID];
                ImageView iv = (ImageView) rl.findViewById(R.id.ImageViewPillRight);
                iv.setImageResource(imageId);
            }
            int suggestedCoachSpeed;
            if (actualVsTarget < 0) {
                suggestedCoachSpeed = SUGGESTED_COACH_SPEED_SPEED_UP;
            } else if (actualVsTarget > 0) {
                suggestedCoachSpeed = SUGGESTED_COACH_SPEED_SLOW_DOWN;
            } else {
                suggestedCoachSpeed = SUGGESTED_COACH_SPEED_ON_TARGET;
            }

            // Example: actual zone 3 under target gives 3 * 3 + 2 = 11, yellow_speed_up.
            int leftPillIdIndex = actualZoneColorID * 3 + suggestedCoachSpeed;

            int imageId;
            // Index 0 means no actual zone and on target, so the image comes from context. In
            // overtime in pace mode with any sensor and no blinking it is the white on-target
            // pill. In pace mode with any sensor it is white speed-up while GPS arrives, otherwise
            // grey. Every other case is grey. The suggestion is adjusted so the margins below
            // match the image.
            if (leftPillIdIndex == 0) {
                // Hack to hide actual-pace-green if there is no GPS and no SDM
                if (((gpsWorkout || sdmWorkout || hrmWorkout || batelliDualModeWorkout))
                    && inOvertime && !displayBlinking && !coachingMethodHr) {
                    imageId = R.drawable.white_left_on_target;
                } else if (((gpsWorkout || sdmWorkout || hrmWorkout || batelliDualModeWorkout) && !coachingMethodHr)) {
                    imageId = receivingGps ? R.drawable.white_speed_up : R.drawable.grey_left_on_target;
                    suggestedCoachSpeed = receivingGps ? SUGGESTED_COACH_SPEED_SPEED_UP
                        : SUGGESTED_COACH_SPEED_ON_TARGET;
                } else {
                    imageId = R.drawable.grey_left_on_target;
                    suggestedCoachSpeed = SUGGESTED_COACH_SPEED_ON_TARGET;
                }
            } else {
                imageId = s_LeftPillIds[leftPillIdIndex];
            }

            // The margins are recomputed only when the image changes: a slow-down image sits at
            // the top, and a speed-up text is pushed down.
            if (m_iLastLeftPillImageId != imageId) {
                final int leftPillImageTopMargin;
                if (SUGGESTED_COACH_SPEED_SLOW_DOWN == suggestedCoachSpeed) {
                    leftPillImageTopMargin = 0;
                } else {
                    leftPillImageTopMargin =
                        (int) getResources().getDimension(R.dimen.recording_pills_top_margin);
                }
                final int leftPillTextTopMargin;
                if (SUGGESTED_COACH_SPEED_SPEED_UP == suggestedCoachSpeed) {
                    leftPillTextTopMargin =
                        (int) getResources().getDimension(R.dimen.recording_pills_top_margin);
                } else {
                    leftPillTextTopMargin = 0;
                }
                // The right pill's margin is reapplied when the left image margin changes or the
                // suggestion is not on target, and it is always reset to the standard top margin.
                final boolean rightPillImageLocationNeedToChange =
                    (leftPillImageTopMargin != lastLeftPillImageTopMargin)
                        || (0 != suggestedCoachSpeed);
                final boolean textMarginChanged = (leftPillTextTopMargin != lastLeftPillTextTopMargin);

                final ImageView leftPillImageView1 = (ImageView) findViewById(R.id.ImageViewPillLeft);
                leftPillImageView1.setImageResource(imageId);

                if (rightPillImageLocationNeedToChange) {
                    ImageView rightPillImageView_ = (ImageView) findViewById(R.id.ImageViewPillRight);
                    final RelativeLayout.LayoutParams lpRightImage =
                        (RelativeLayout.LayoutParams) rightPillImageView_.getLayoutParams();

                    lpRightImage.topMargin =
                        (int) getResources().getDimension(R.dimen.recording_pills_top_margin);

                    rightPillImageView_.setLayoutParams(lpRightImage);

                    final RelativeLayout.LayoutParams lpLeftImage =
                        (RelativeLayout.LayoutParams) leftPillImageView1.getLayoutParams();

                    lpLeftImage.topMargin = leftPillImageTopMargin;
                    leftPillImageView1.setLayoutParams(lpLeftImage);
                    lastLeftPillImageTopMargin = leftPillImageTopMargin;
                }
                if (textMarginChanged) {
                    TextView tv1 = (TextView) rl.findViewById(R.id.TextViewLeftPill);
                    final RelativeLayout.LayoutParams lpLeftText =
                        (RelativeLayout.LayoutParams) tv1.getLayoutParams();

                    lpLeftText.topMargin = leftPillTextTopMargin;
                    lpLeftText.height =
                        (int) getResources().getDimension(R.dimen.pill_textbox_height);

                    lpLeftText.width =
                        (int) getResources().getDimension(R.dimen.left_pill_text_width);

                    tv1.setLayoutParams(lpLeftText);
                    lastLeftPillTextTopMargin = leftPillTextTopMargin;
                }
                m_iLastLeftPillImageId = imageId;
            }
        }

        public boolean isBlankSpeed() {
            // True only in pace mode on a GPS workout when speed is inadequate or the feed is
            // lost, and also the stride sensor is lost or the feed is lost. Example: a lost feed
            // blanks speed whatever the stride sensor does; without GPS it is never blank.
            return (!coachingMethodHr
                    && (gpsWorkout && (!coachingContext.getSpeedSmoother().isSpeedAdequateForCoaching() || gpsService
                    .isGPSFeedLost()) && (isSdmSensorLost || gpsService.isGPSFeedLost())));
        }

        public void updateWorkoutTime(final String time) {
            final TextView tv = (TextView) findViewById(R.id.TextViewTimer);
            tv.setText(time);
        }

    }

    class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
        /**
         * Flings flip pages only when an extra page exists and the unlock was more than 200 ms
         * ago. A vertical drift beyond the off-path limit is not a swipe. Enough horizontal
         * distance and speed flip to the next page for right-to-left and the previous page for
         * left-to-right. The dots flip without animation, and the stats scroll back to the top.
         */
        @Override
        public boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX, final float velocityY) {
            boolean consumed = true;
            if (fHasDisplayMode_Assessment || fHasDisplayMode_IntensityFeedback
                    || fHasDisplayMode_Progress) {
                if ((timeProvider.now() - m_lLastUnlockTimestamp) < 200) {
                    consumed = false;
                } else {
                    if (e1 != null && e2 != null) {
                        if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH) {
                            consumed = false;
                        } else if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
                                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                            // right to left swipe
                            m_ViewFlipper.setInAnimation(slideRightIn);
                            m_ViewFlipper.setOutAnimation(slideLeftOut);

                            m_ViewFlipperDots.setInAnimation(null);
                            m_ViewFlipperDots.setOutAnimation(null);

                            resetScrollViewStats();
                            m_ViewFlipper.showNext();
                            m_ViewFlipperDots.showNext();

                        } else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
                                && Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
                            // left to right swipe
                            m_ViewFlipper.setInAnimation(slideLeftIn);
                            m_ViewFlipper.setOutAnimation(slideRightOut);

                            m_ViewFlipperDots.setInAnimation(null);
                            m_ViewFlipperDots.setOutAnimation(null);

                            resetScrollViewStats();
                            m_ViewFlipper.showPrevious();
                            m_ViewFlipperDots.showPrevious();

                        }
                    } else {
                        consumed = false;
                    }
                }
            }

            return consumed;
        }
        /**
         * Uses the raw Y against the footer boundary, computed as in onTouchEvent. In manual
         * update mode, a double tap above the footer fires the info update trigger; the tap is
         * always consumed.
         */
        @Override
        public boolean onDoubleTap(MotionEvent event) {

            float y = event.getRawY();
            if (0 == ignoreY) {
                final View ourWindow = findViewById(R.id.RelativeLayoutTop);
                ignoreY = ourWindow.getHeight()
                        - getResources().getDimensionPixelSize(R.dimen.recording_footer_height);
            }

            if ( y < ignoreY && localSettingsService.getManualUpdateMode()){
                triggerManager.fireTrigger(Trigger.TRIGGER_INFO_UPDATE);
            }
            return true;
        }
    }

    private void togglePause() {


        // Only asks the session controller to change state. The UI follows later when the
        // pause/resume broadcast reaches refreshUIPauseState, and a connected coaching service is
        // required.
        if(isWoPaused){

            sessionController.resume();

        } else {

            sessionController.pause();
        }
    }

    /**
     * Copy of the coaching context's paused flag, refreshed by refreshUIPauseState. While true,
     * statistics updates are dropped and finishWorkout resumes before stopping.
     */
    private boolean isWoPaused;

    /**
     * Shows the overlay and the red footer, lock and button backgrounds while paused, and switches
     * the label between Pause and Resume. A locked screen is unlocked so the resume and finish
     * buttons are reachable.
     */
    private void refreshUIPauseState() {
        isWoPaused = coachingContext.isRecordingWorkoutPaused();

        pauseLayer.setVisibility(isWoPaused ? View.VISIBLE : View.GONE);

        final int footer_gradient_id;
        final int lock_drawable_id;
        final int button_background;

        if (isWoPaused) {
            footer_gradient_id = R.drawable.footer_bar_gradient_red;
            lock_drawable_id = R.drawable.lock_red_state;
            button_background = R.drawable.footer_button_red_state;
        } else {
            footer_gradient_id = R.drawable.footer_bar_gradient;
            lock_drawable_id = R.drawable.lock_state;
            button_background = R.drawable.footer_button_state;
        }

        findViewById(R.id.ViewFooterBar).setBackgroundResource(footer_gradient_id);

        ImageButton btnLock = (ImageButton) findViewById(s_FooterButtonIds[0]);
        btnLock.setImageResource(lock_drawable_id);

        TextView btnPauseResume = (TextView) findViewById(s_FooterButtonIds[1]);
        btnPauseResume.setText(isWoPaused ? R.string.kResumeWorkoutStr : R.string.kPauseWorkoutStr);

        for (int i = 0; i < s_FooterButtonIds.length; i++) {
            View v = findViewById(s_FooterButtonIds[i]);
            v.setBackgroundResource(button_background);
        }

        if(m_bIsLocked){
            unlock();
        }

    }

    /**
     * A connection is handled only when it comes from AndroidCoachingService, whose binder is cast
     * to CoachingServiceBinder; the bound flag makes onDestroy unbind.
     */
    private ServiceConnection coachingServiceConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(final ComponentName name) {
            coachingServiceBound = true;
            if (name.getClassName().equals(CoachingServiceBinder.class.getName())) {
                onCoachingServiceDisconnected();
            }
        }

        @Override
        public void onServiceConnected(final ComponentName name, final IBinder service) {
            coachingServiceBound = true;
            if (name.getClassName().equals(AndroidCoachingService.class.getName())) {
                onCoachingServiceConnected((CoachingServiceBinder) service);
            }
        }
    };

    /**
     * Injected from the layout by RoboGuice; refreshUIPauseState shows it while the workout is
     * paused and hides it otherwise.
     */
    @InjectView(R.id.RecordingScreenPauseOverlay)
    private View pauseLayer;

}
