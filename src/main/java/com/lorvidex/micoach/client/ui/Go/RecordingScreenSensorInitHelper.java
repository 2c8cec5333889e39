/*
 * Drives the sensor-search phase of a workout recording screen. It starts the heart-rate, stride,
 * GPS and dual-mode sensors the user asked for, listens for their broadcasts, and decides when the
 * start button may show. Two sets carry the state: acquires holds the services that must be
 * present, and found holds those currently detected. Each found or lost event updates found,
 * recolours the sensor icons, fires a narration trigger and switches between the searching
 * progress bar and a pulsing start button. A caller first runs initForSF or initForCardio, because
 * every view lookup goes through the Activity passed there, then the start method for each wanted
 * sensor, and finally onWorkoutStart or stopSensors.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeBatelliCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.gps.receiver.GpsAcquireStateListener;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.service.workout.controller.configuration.SessionConfiguration;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.ui.Go.preworkout.PreWorkoutReviewScreen;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.sensors.MiCoachSensorServiceProvider;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.batelli.model.BatelliStatisticsEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.StrideData;
import com.lorvidex.micoach.sensors.database.SensorDatabase;
import com.lorvidex.micoach.sensors.sensor.ProvidedService;
import com.lorvidex.micoach.sensors.sensor.Sensor;
import com.lorvidex.micoach.sensors.service.gps.GpsSensorService;
import com.lorvidex.micoach.sensors.service.gps.InternalGpsSensor;
import com.google.inject.Inject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecordingScreenSensorInitHelper implements Animation.AnimationListener,
        DualModeBatelliCoachingEventHandler.RemoteWorkoutStartActionHandler, GpsAcquireStateListener {

    /**
     * Request code passed to startActivityForResult when the pre-workout review screen opens, so
     * the Activity can recognise that result. It is a public, non-final instance field, so each
     * helper has its own copy.
     */
    public int RECORDING_SCREEN_REQUEST_CODE_EDIT_OPTIONS = 752;

    /**
     * Wait in milliseconds before startGps opens the review screen when the device GPS provider is
     * off.
     */
    private static final int NO_GPS_SHOW_SETTINGS_DELAY = 2000;

    /**
     * Set by doInit. Every findViewById, runOnUiThread and activity launch here goes through it,
     * so nothing view-related works before an init method has run.
     */
    private Activity recordingScreen;

    private View btnStart;

    /**
     * Each of the four sensor flags is set at the end of its start method and cleared by its stop
     * method. Most event paths ignore events for a sensor type whose flag is off.
     */
    private boolean hrmOn;

    private boolean sdmOn;

    private boolean gpsOn;

    private boolean batelliDualModeOn;

    /**
     * Set by the init method and read only by selectBatelliWorkoutMode to choose the dual-mode
     * start command.
     */
    private boolean isFreeWorkout;
    private boolean isAssessmentWorkout;

    /**
     * Three alternative footer bars; showFooterButtons and showLockButtons each leave exactly one
     * of them visible.
     */
    private View footerBarAcquire;
    private View footerBarButtons;
    private View footerBarLock;

    private ImageView hrmImageView;
    private ImageView sdmImageView;

    @Inject
    private WorkoutInfoService infoService;

    @Inject
    private CoachingContext coachingContext;

    @Inject
    private WorkoutRunnerService runnerService;

    /**
     * Optional. When set through setConfiguration, doStart marks the session as remotely started
     * before it presses the start button.
     */
    private SessionConfiguration configuration;

    @Inject
    private GpsService gpsService;

    @Inject
    private GpsReceiver gpsReceiver;

    private Context context;
    @Inject
    private SensorDatabase sensorDatabase;
    @Inject
    private MiCoachSensorServiceProvider sensorServiceProvider;
    @Inject
    private SensorServiceProvider serviceProvider;

    @Inject
    private TimeProvider timeProvider;

    @Inject
    private TriggerManager triggerManager;

    /**
     * Context and TimeProvider come in through constructor injection, and the other services
     * through field injection. The time-change preventer is reset with true here, and stopSensors
     * resets it with false.
     */
    @Inject
    public RecordingScreenSensorInitHelper(Context context, TimeProvider timeProvider) {
        super();
        this.context = context;
        this.timeProvider = timeProvider;
        timeProvider.resetTimeChangePreventer(true);
    }

    /**
     * Initialises with both the free and the assessment flag false, so a dual-mode device would
     * get START_DUAL_MODE_COACHED.
     */
    public void initForSF(Activity recordingScreen) {
        doInit(recordingScreen, false, false);
    }

    /**
     * A null workout means a free workout. Assessment applies only to an interval workout whose
     * getIsAssessment is true, so a free workout is never also an assessment.
     */
    public void initForCardio(Activity recordingScreen, BaseWorkout currentWorkout) {
        boolean isFreeWorkout = currentWorkout == null;
        boolean isAssesment = !isFreeWorkout && currentWorkout instanceof BaseIntervalWorkout
                && ((BaseIntervalWorkout) currentWorkout).getIsAssessment();
        doInit(recordingScreen, isFreeWorkout, isAssesment);
    }

    /**
     * Caches the footer and icon views, then calls showStartButton. At that point acquires is
     * empty, so acquiredRequiredSensors and canStart already return true until a start method adds
     * a required service.
     */
    private void doInit(Activity recordingScreen, boolean isFreeWorkout, boolean isAssessmentWorkout) {
        this.recordingScreen = recordingScreen;
        this.isFreeWorkout = isFreeWorkout;
        this.isAssessmentWorkout = isAssessmentWorkout;

        btnStart = findViewById(R.id.ButtonStartWorkout);

        hrmImageView = (ImageView) findViewById(R.id.hrmImageView);
        sdmImageView = (ImageView) findViewById(R.id.sdmImageView);
        footerBarAcquire = findViewById(R.id.RecordingScreenFooterAcquire);
        footerBarLock = findViewById(R.id.RecordingScreenFooterLock);
        footerBarButtons = findViewById(R.id.RecordingScreenFooterButtons);
        // Only the heart-rate icon gets a detached fallback, so later setImageResource and
        // setVisibility calls on it still work when the layout lacks it. sdmImageView has no
        // fallback, which is why the dual-mode paths test it for null.
        if (hrmImageView == null) {
            hrmImageView = new ImageView(context);
        }
        showStartButton();
    }

    /**
     * Requests again every sensor whose flag is on; used after a service error. GPS is not
     * restarted here.
     */
    private void startRequiredSensors() {
        if (hrmOn) {
            startSensorAsync(ProvidedService.HEART_RATE);
        }
        if (sdmOn) {
            startSensorAsync(ProvidedService.STRIDE);
        }

        if (batelliDualModeOn) {
            startSensorAsync(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        }
    }

    /**
     * Picks the searching text from the required set. A set holding only LOCATION shows the plain
     * searching string; any other set, including a single non-GPS service, shows the more-sensors
     * variant.
     */
    private void setupFooterButtonText() {
        String buttonText;
        TextView searchingText = (TextView) findViewById(R.id.TextViewSearching);
        if ((acquires.size() == 1) && acquires.contains(ProvidedService.LOCATION)) {
            buttonText = recordingScreen.getString(R.string.kAcquireScreenSearchingStr);
        } else {
            buttonText = recordingScreen.getString(R.string.kAcquireScreenSearchingMoreSensorsStr);
        }
        searchingText.setText(buttonText);
    }

    /**
     * Shows the stride icon in red with the blinking_image animation until onSensorFound turns it
     * green.
     */
    private void initSdmViews() {
        sdmImageView.setVisibility(View.VISIBLE);
        sdmImageView.setImageResource(R.drawable.icon_stride_sensor_red);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(recordingScreen, R.anim.blinking_image);
        sdmImageView.startAnimation(myFadeInAnimation);
    }

    /**
     * Does the same as initSdmViews for the heart-rate icon.
     */
    private void initHrmViews() {
        hrmImageView.setVisibility(View.VISIBLE);
        hrmImageView.setImageResource(R.drawable.icon_hr_sensor_red);
        Animation myFadeInAnimation = AnimationUtils.loadAnimation(recordingScreen, R.anim.blinking_image);
        hrmImageView.startAnimation(myFadeInAnimation);
    }

    /**
     * Detaches this helper from the dual-mode event handler, so remote start and cancel are no
     * longer routed here.
     */
    protected void onDestroy() {
        coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutStartActionHandler(null);
    }

    /**
     * When the workout starts, the search footer gives way to the workout buttons and sensor
     * broadcasts stop reaching this helper. GPS then moves from acquisition to recording.
     */
    public void onWorkoutStart() {
        hideStartButtonLayout();
        sensorEventReceiver.unregister();
        if (gpsOn) {
            startGpsRecording();
        }
    }

    private void hideStartButtonLayout() {
        findViewById(R.id.RecordingScreenFooterAcquire).setVisibility(View.GONE);
        findViewById(R.id.RecordingScreenFooterButtons).setVisibility(View.VISIBLE);
    }

    /**
     * Receives sensor broadcasts while registered, from startSensor or registerReceivers until
     * unregister, and turns them into onSensorFound and onSensorLost calls on the outer helper.
     */
    class InnerSensorEventHandler extends SensorServiceBroadcastReceiver {
        @Override
        protected void handleSensorDataEvent(Intent intent, String action, Sensor sensor) {
            super.handleSensorDataEvent(intent, action, sensor);
            if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE) && hrmOn) {
                LOGGER.debug("HRM FOUND, sensorStarted() sensor {}", sensor.getName());
                onSensorFound(sensor);
            }
            if (sensor.getProvidedServices().contains(ProvidedService.STRIDE) && sdmOn) {
                LOGGER.debug("SDM FOUND, sensorStarted() sensor {}", sensor.getName());
                onSensorFound(sensor);
            }
        }

        @Override
        public void sensorStopped(Sensor sensor) {
            if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE) && hrmOn) {
                LOGGER.debug("HRM lost sensor {}", sensor.getName());
                onSensorLost(sensor);
            }
            if (sensor.getProvidedServices().contains(ProvidedService.STRIDE) && sdmOn) {
                LOGGER.debug("SDM lost sensor {}", sensor.getName());
                onSensorLost(sensor);
            }
            if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE) && batelliDualModeOn) {
                LOGGER.debug("BATELLI lost sensor {}", sensor.getName());
                onSensorLost(sensor);
            }
            // Runs even when no flag matched, so a stopped sensor's service never stays in found.
            found.remove(getInterestedService(sensor));
        }

        @Override
        public void receivedStride(Sensor sensor, StrideData sensorData) {
            int steps = sensorData.getTotalStepCount();

            LOGGER.debug("SDM signal received {}", steps);
            if (!found.contains(sensor) && steps > -1) {
                onSensorFound(sensor);
            }
        }

        @Override
        public void receivedHeartRate(Sensor sensor, HeartRateData sensorData) {
            int hrm = sensorData.getHeartRate();

            LOGGER.debug("HRM signal received {}", hrm);
            if (!found.contains(sensor) && hrm > 0 && hrmOn) {
                onSensorFound(sensor);
            }
        }

        @Override
        public void sensorError(Sensor sensor, ErrorData errorData) {
            LOGGER.debug("Sensor error: {}: {}",
                    errorData.getErrorCode(),
                    errorData.getInternalMessage());
            // 101: connection establishment failed
            if (errorData.getErrorCode() == 101) {
                LOGGER.debug("CONNECTION_ESTABLISHMENT_FAILED");
                openPreworkoutEdit();
                stopSensors();
            }
        }

        @Override
        public void serviceError(int serviceCode, ErrorData errorData) {
            LOGGER.debug("Service error: {}", errorData.getInternalMessage());
            startRequiredSensors();
        }

        @Override
        public void onBatelliPairFinished(Sensor srcSensor, BatelliData batelliStatisticsEventData) {
            if (!batelliDualModeOn || !batelliStatisticsEventData.isSuccess()) {
                return;
            }
            coachingContext.getDualModeAppCoachingEventHandler().handleSensorFound(recordingScreen, srcSensor);
            BatelliEventData commandEvent = new BatelliEventData(selectBatelliWorkoutMode());
            com.lorvidex.micoach.easysensor.SensorHelper.sendData(recordingScreen,
                    srcSensor,
                    ProvidedService.BATELLI_DUAL_MODE_SERVICE,
                    commandEvent);
        }

        /**
         * A free workout is checked first. For example, initForCardio with null gives
         * START_DUAL_MODE, an assessment interval workout gives START_DUAL_MODE_ASSESSMENT, and
         * initForSF gives START_DUAL_MODE_COACHED.
         */
        private BatelliDualModeEvent selectBatelliWorkoutMode() {
            BatelliDualModeEvent event;
            if (isFreeWorkout) {
                event = BatelliDualModeEvent.START_DUAL_MODE;
            } else if (isAssessmentWorkout) {
                event = BatelliDualModeEvent.START_DUAL_MODE_ASSESSMENT;
            } else {
                event = BatelliDualModeEvent.START_DUAL_MODE_COACHED;
            }
            return event;
        }

        @Override
        public void onBatelliDualModeEvent(Sensor srcSensor, BatelliDualModeEvent batelliDualModeCommand) {
            if (!batelliDualModeOn) {
                return;
            }
            if (BatelliDualModeEvent.HEART_RATE_FOUND == batelliDualModeCommand) {
                onSensorFound(srcSensor);
            } else if (BatelliDualModeEvent.HEART_RATE_LOST == batelliDualModeCommand) {
                onSensorLost(srcSensor);
            } else if (BatelliDualModeEvent.START_WORKOUT == batelliDualModeCommand) {
                coachingContext.getDualModeBatelliCoachingEventHandler().handleStart();
            } else if (BatelliDualModeEvent.CANCEL_WORKOUT == batelliDualModeCommand) {
                coachingContext.getDualModeBatelliCoachingEventHandler().handleCancel();
            } else if (BatelliDualModeEvent.HEART_RATE_NOT_DETECTED == batelliDualModeCommand) {
                openPreworkoutEdit();
            }
        }

        @Override
        public void onBatelliEventDataReceived(Sensor sensor, BatelliStatisticsEventData batelliStatisticsEventData) {
            super.onBatelliEventDataReceived(sensor, batelliStatisticsEventData);
            if (!batelliDualModeOn) {
                return;
            }
            if (batelliStatisticsEventData.getBatelliStatisticsEvent().getHeartRate() > 0) {
                coachingContext.getDualModeAppCoachingEventHandler().handleSensorFound(recordingScreen, sensor);
                onSensorFound(sensor);
            }
        }
    }

    private static final Logger LOGGER = LoggerFactory.getLogger(AcquireSatellitesScreen.class);

    /**
     * Priority order for mapping a sensor that is not dual-mode capable to one service: STRIDE,
     * then LOCATION, then HEART_RATE.
     */
    @SuppressWarnings("unchecked")
    private static final List<ProvidedService> INTERESTED_SERVICES = Arrays.asList(ProvidedService.STRIDE,
            ProvidedService.LOCATION,
            ProvidedService.HEART_RATE);

    /**
     * Created lazily by getAnimation and shared by hideProgressBar and onSensorLost.
     */
    private AlphaAnimation animation;

    /**
     * Services that must be detected before the workout may start. Start methods add to it and
     * stop methods remove from it.
     */
    private Set<ProvidedService> acquires = new HashSet<ProvidedService>();

    /**
     * Services currently detected. Start is allowed once found holds every entry of acquires,
     * which is trivially true when acquires is empty.
     */
    private Set<ProvidedService> found = new HashSet<ProvidedService>();

    /**
     * True while the searching progress bar is showing; hideProgressBar does nothing unless it is
     * set.
     */
    private boolean isShowingProgressBar = true;

    /**
     * Example: acquires {HEART_RATE, LOCATION} with found {HEART_RATE} gives false; once a stable
     * GPS stream adds LOCATION it gives true.
     */
    public boolean acquiredRequiredSensors() {
        return found.containsAll(acquires);
    }

    /**
     * Created together with the helper, so it exists before any registration; every register and
     * unregister call reuses this one instance.
     */
    private InnerSensorEventHandler sensorEventReceiver = new InnerSensorEventHandler();

    /**
     * Removing the acquire listener first keeps stable or lost GPS callbacks from changing the
     * search state once recording begins. The acquire reading becomes the first point of the
     * recorded stream, stamped with the current time, which is also stored on gpsService.
     */
    private void startGpsRecording() {
        gpsReceiver.setAcquireStateListener(null);
        gpsReceiver.restartSmoothing(true);
        GpsReading acquirePt = gpsReceiver.getAcquireReading();
        // With no reading, the interval lookup is skipped, but the three calls below still run and
        // receive null.
        if (acquirePt != null) {
            BaseWorkout runningWorkoutObject = null;
            /**
             * retrieve the intervalOrderNumber of the first currInterval
             * and use it to set the same value for the acquire point
             */
            try {
                runningWorkoutObject = infoService.getRunningWorkoutObject();
            } catch (DataAccessException e) {
                LOGGER.debug("Can not read workout object.");
                // A failed read stops the recording start with an unchecked exception instead of
                // going on without interval data.
                throw new IllegalStateException(e);
            }
            BaseIntervalWorkout runningPlannedWO = (runningWorkoutObject instanceof BaseIntervalWorkout) ? (BaseIntervalWorkout) runningWorkoutObject
                    : null;
            BaseIntervalWorkout runningFreeWO = (runningWorkoutObject instanceof BaseIntervalWorkout) ? (BaseIntervalWorkout) runningWorkoutObject
                    : null;
            Collection<Interval> intervals = null;
            if (runningPlannedWO != null) {
                intervals = runningPlannedWO.getIntervalDefinition().getIntervals();
            } else if (runningFreeWO != null) {
                intervals = runningFreeWO.getIntervalDefinition().getIntervals();
            }
            // Only the first interval in the collection's iteration order is used; an empty
            // collection leaves the reading's order number unchanged.
            if (intervals != null) {
                if (intervals.size() > 0) {
                    Interval currInterval = intervals.iterator().next();
                    acquirePt.setIntervalOrderNumber(currInterval.getIntervalOrderNumber());
                }
            }
        }
        gpsService.setGpsAcquisitionTimestamp(timeProvider.now());
        gpsReceiver.addAcquirePtToDataStream(acquirePt, gpsService.getGpsAcquisitionTimestamp());
        runnerService.beginLiveMapPointTracking(acquirePt);
    }

    /**
     * For the Activity lifecycle; registerForAllEvent is also called by every start method through
     * startSensor.
     */
    public void registerReceivers() {
        sensorEventReceiver.registerForAllEvent(context);
    }

    public void unRegisterReceivers() {
        sensorEventReceiver.unregister();
    }

    /**
     * Maps the lost sensor to one service and removes it from found, turns its icon red and
     * requests the sensor again so it can reconnect. The trigger fires only if the service was
     * really in found, so repeated loss events stay silent. A lost dual-mode device also turns the
     * stride icon red when stride is not enabled on its own.
     */
    private void onSensorLost(Sensor sensor) {
        ProvidedService providedService = getInterestedService(sensor);
        boolean changed = found.remove(providedService);
        Trigger trigger = null;
        if (providedService.equals(ProvidedService.HEART_RATE)) {
            trigger = Trigger.HRM_LOST;
            hrmImageView.setImageResource(R.drawable.icon_hr_sensor_red);
            SensorHelper.startSensor(context, sensor, ProvidedService.HEART_RATE);
            LOGGER.debug("HRM_LOST");
        } else if (providedService.equals(ProvidedService.LOCATION)) {
            trigger = Trigger.GPS_LOST;
        } else if (providedService.equals(ProvidedService.STRIDE)) {
            trigger = Trigger.SDM_LOST;
            sdmImageView.setImageResource(R.drawable.icon_stride_sensor_red);
            SensorHelper.startSensor(context, sensor, ProvidedService.STRIDE);
        } else if (providedService.equals(ProvidedService.BATELLI_DUAL_MODE_SERVICE)) {
            trigger = Trigger.HRM_LOST;
            hrmImageView.setImageResource(R.drawable.icon_hr_sensor_red);
            if (sdmImageView != null && !sdmOn) {
                sdmImageView.setImageResource(R.drawable.icon_stride_sensor_red);
            }
            SensorHelper.startSensor(context, sensor, ProvidedService.BATELLI_DUAL_MODE_SERVICE);

        }
        if (changed && trigger != null) {
            triggerManager.fireTrigger(trigger);
            // foundBatelli returns true only when BATELLI_DUAL_MODE_SERVICE is in found.
            if (foundBatelli()) {
                coachingContext.getDualModeAppCoachingEventHandler().handleSearchingForSensorsEvent(acquires);
            }
        }
        // If found still covers acquires, the lost service was not a required one, and the shared
        // start-button animation is cancelled.
        if (found.containsAll(acquires)) {
            getAnimation().cancel();
        }
    }

    /**
     * Adds the sensor's service to found and stops there if it was already present. Narration and
     * the green icon follow only when the matching flag is on. When found then covers acquires,
     * the progress bar gives way to the start button and a dual-mode device is told it can start.
     * Otherwise the missing services are logged and, if dual mode was found, the coaching handler
     * is told the search goes on.
     */
    private void onSensorFound(Sensor sensor) {
        ProvidedService providedService = getInterestedService(sensor);
        boolean changed = found.add(providedService);
        if (changed) {
            LOGGER.debug("Found sensor for {}", providedService);
            if (providedService.equals(ProvidedService.HEART_RATE) && hrmOn) {
                triggerManager.fireTrigger(Trigger.HRM_FOUND);
                hrmImageView.setImageResource(R.drawable.icon_hr_sensor_green);
            } else if (providedService.equals(ProvidedService.LOCATION) && gpsOn) {
                triggerManager.fireTrigger(Trigger.GPS_FOUND);
            } else if (providedService.equals(ProvidedService.STRIDE) && sdmOn) {
                triggerManager.fireTrigger(Trigger.SDM_FOUND);
                sdmImageView.setImageResource(R.drawable.icon_stride_sensor_green);
            } else if (providedService.equals(ProvidedService.BATELLI_DUAL_MODE_SERVICE) && batelliDualModeOn) {
                triggerManager.fireTrigger(Trigger.HRM_FOUND);
                hrmImageView.setImageResource(R.drawable.icon_hr_sensor_green);
                if (sdmImageView != null && !sdmOn) {
                    sdmImageView.setImageResource(R.drawable.icon_stride_sensor_green);
                }
            }
            if (found.containsAll(acquires)) {
                LOGGER.debug("All required services found, hiding progress.");
                hideProgressBar();
                if (batelliDualModeOn) {
                    coachingContext.getDualModeAppCoachingEventHandler().handleCanStartEvent();
                }
            } else {
                // Works on a copy so removeAll leaves acquires intact; the copy only feeds the log
                // line.
                ArrayList<ProvidedService> copy = new ArrayList<ProvidedService>(acquires);
                copy.removeAll(found);
                LOGGER.debug("Not all services ready. Continuing search. Missing services: {}", copy);
                if (batelliDualModeOn && foundBatelli()) {
                    coachingContext.getDualModeAppCoachingEventHandler().handleSearchingForSensorsEvent(acquires);
                }
            }
            // Same test as the branch above. When it is true, showStartButton runs after
            // hideProgressBar, starting the button again with a fresh fade animation and
            // registering this helper as the remote start handler.
            if (acquiredRequiredSensors()) {
                showStartButton();
            }
        }
    }

    /**
     * Acts only while the progress bar is showing and every required service is found. The view
     * changes are posted to the UI thread, and the flag is cleared only when that runnable runs.
     */
    private void hideProgressBar() {
        if (isShowingProgressBar) {
            boolean acquiredRequiredSignals = acquiredRequiredSensors();
            if (acquiredRequiredSignals) {
                recordingScreen.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        recordingScreen.findViewById(R.id.ProgressBar01).setVisibility(View.GONE);
                        recordingScreen.findViewById(R.id.TextViewSearching).setVisibility(View.GONE);
                        animation = getAnimation();
                        // Fades from 0.5 to 1.0 alpha over 800 ms, plays forward and then reverses
                        // once. onAnimationEnd starts it again, which gives a steady pulse while
                        // start is allowed.
                        animation.setDuration(800);
                        animation.setRepeatCount(1);
                        animation.setRepeatMode(Animation.REVERSE);
                        animation.setAnimationListener(RecordingScreenSensorInitHelper.this);
                        btnStart.startAnimation(animation);
                        btnStart.setVisibility(View.VISIBLE);
                        recordingScreen.findViewById(R.id.ViewDark).setVisibility(View.VISIBLE);

                        isShowingProgressBar = false;
                    }
                });
            }
        }
    }

    private boolean foundBatelli() {
        return found.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }

    /**
     * Any sensor that offers the dual-mode service is treated as that service alone. Otherwise the
     * first match in INTERESTED_SERVICES wins, so a sensor offering HEART_RATE and STRIDE maps to
     * STRIDE. A sensor offering none of them gives null.
     */
    private ProvidedService getInterestedService(Sensor sensor) {
        ProvidedService result = null;
        Set<ProvidedService> providedServices = sensor.getProvidedServices();
        if (isDualModeCapable(providedServices)) {
            result = ProvidedService.BATELLI_DUAL_MODE_SERVICE;
        } else {
            result = extractServiceToUse(result, providedServices);
        }
        return result;
    }

    private boolean isDualModeCapable(Set<ProvidedService> providedServices) {
        return providedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }

    /**
     * The one caller passes null as result, so the loop just scans the priority list and stops at
     * the first service the sensor offers.
     */
    private ProvidedService extractServiceToUse(ProvidedService result, Set<ProvidedService> providedServices) {
        Iterator<ProvidedService> iterator = INTERESTED_SERVICES.iterator();
        while (result == null && iterator.hasNext()) {
            ProvidedService next = iterator.next();
            if (providedServices.contains(next)) {
                result = next;
            }
        }
        return result;
    }

    /**
     * Creates the single shared 0.5-to-1.0 alpha animation once; it is never replaced after that.
     */
    private AlphaAnimation getAnimation() {
        if (animation == null) {
            animation = new AlphaAnimation(0.5f, 1.0f);
        }
        return animation;
    }

    /**
     * Every start method follows the same order: add the service to acquires, switch the UI to
     * searching and register the receiver, show the red blinking icon, request the sensor, and set
     * its flag last. In dual mode the stride icon also stands for the device unless stride is
     * enabled on its own.
     */
    public void startBatelliDualMode() {
        acquires.add(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        startSensor();
        if (sdmImageView != null && !sdmOn) {
            initSdmViews();
        }
        initHrmViews();
        startSensorAsync(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        batelliDualModeOn = true;
    }

    public void startSdm() {
        acquires.add(ProvidedService.STRIDE);
        startSensor();
        initSdmViews();
        startSensorAsync(ProvidedService.STRIDE);
        sdmOn = true;
    }

    public void startHrm() {
        acquires.add(ProvidedService.HEART_RATE);
        startSensor();
        initHrmViews();
        startSensorAsync(ProvidedService.HEART_RATE);
        hrmOn = true;
    }

    /**
     * GPS find and loss do not come through the broadcast receiver. This helper becomes the
     * GpsReceiver's acquire-state listener, whose stable and lost callbacks change found for
     * LOCATION, and the internal GPS sensor is started directly.
     */
    public void startGps() {
        acquires.add(ProvidedService.LOCATION);
        startSensor();
        gpsReceiver.setAcquireStateListener(this);
        gpsReceiver.listenForGPS();
        GpsSensorService gpsSensorService = serviceProvider.getGpsSensorService();
        gpsSensorService.startSensor(new InternalGpsSensor(gpsSensorService.getServiceId()), ProvidedService.LOCATION);
        gpsOn = true;

        // If the device GPS provider is off, the review screen opens after 2000 ms, unless the
        // Activity is finishing by then.
        if (!checkGpsEnabledOnDevice()) {
            btnStart.postDelayed(new Runnable() {

                @Override
                public void run() {
                    if ((recordingScreen != null) && !recordingScreen.isFinishing()) {
                        openPreworkoutEdit();
                    }
                }
            }, NO_GPS_SHOW_SETTINGS_DELAY);
        }
    }

    /**
     * Returns false both when the provider is disabled and when no LocationManager is available.
     */
    private boolean checkGpsEnabledOnDevice() {
        boolean res = false;
        LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locManager != null) {
            res = locManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        }
        return res;
    }

    /**
     * First shared step of every start method. It reads acquires, so the service must be added
     * before this runs; when exactly one service is required, the searching narration fires.
     */
    private void startSensor() {
        showAcquireProgress();
        setupFooterButtonText();
        triggerSearchingNarration();
        sensorEventReceiver.registerForAllEvent(context);
    }

    /**
     * Ends the search: found is emptied and GPS is stopped, while acquires keeps every entry
     * except LOCATION. In dual mode the coaching handler is asked to handle the exit, and
     * SensorHelper.stopAll runs only when it reports that it did not.
     */
    public void stopSensors() {
        timeProvider.resetTimeChangePreventer(false);
        sensorEventReceiver.unregister();
        found.clear();
        stopGps();
        boolean batelliHandledStop = false;
        if (batelliDualModeOn) {
            batelliHandledStop = coachingContext.getDualModeAppCoachingEventHandler().handleExitDualModeEvent();
        }
        if (!batelliHandledStop) {
            SensorHelper.stopAll(context);
        }
    }

    /**
     * Also removes LOCATION from acquires, so a required GPS no longer blocks start.
     */
    public void stopGps() {
        gpsOn = false;
        acquires.remove(ProvidedService.LOCATION);
        gpsReceiver.setAcquireStateListener(null);
        gpsReceiver.terminate();
    }

    /**
     * Looks up the stored heart-rate sensor so it can be stopped. found is left as it is, which
     * does not affect start because only the entries of acquires are checked.
     */
    public void stopHrm() {
        Sensor sensor = getSensorFromDb(ProvidedService.HEART_RATE);
        hrmImageView.setVisibility(View.GONE);
        acquires.remove(ProvidedService.HEART_RATE);
        hrmOn = false;
        if (sensor != null) {
            SensorHelper.stopSensor(context, sensor);
        }
    }

    public void stopSdm() {
        Sensor sensor = getSensorFromDb(ProvidedService.STRIDE);
        sdmImageView.setVisibility(View.GONE);
        acquires.remove(ProvidedService.STRIDE);
        sdmOn = false;
        if (sensor != null) {
            SensorHelper.stopSensor(context, sensor);
        }
    }

    /**
     * Hides only the heart-rate icon; the exit is passed to the coaching handler, and its return
     * value is ignored here.
     */
    public void stopBatelliDualMode() {
        batelliDualModeOn = false;
        acquires.remove(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        hrmImageView.setVisibility(View.GONE);
        coachingContext.getDualModeAppCoachingEventHandler().handleExitDualModeEvent();
    }

    /**
     * Fires SEARCHING_FOR_GPS whenever exactly one service is required, whatever that service is;
     * with two or more, no searching narration fires.
     */
    private void triggerSearchingNarration() {
        if (acquires.size() == 1) {
            triggerManager.fireTrigger(Trigger.SEARCHING_FOR_GPS);
        }
    }

    /**
     * A service with no stored sensor is skipped without notice, so nothing is requested for it
     * until a sensor has been saved.
     */
    private void startSensorAsync(ProvidedService serviceId) {
        LOGGER.debug("startSensor with SERVICE");
        Sensor sensor = getSensorFromDb(serviceId);
        if (sensor != null) {
            SensorHelper.startSensor(context, sensor, serviceId);
        }
    }

    /**
     * The dual-mode service is looked up under BATELLI_SERVICE; every other service is looked up
     * under itself.
     */
    private Sensor getSensorFromDb(ProvidedService serviceId) {
        ProvidedService serviceInTheDb = serviceId;
        if (serviceId == ProvidedService.BATELLI_DUAL_MODE_SERVICE) {
            serviceInTheDb = ProvidedService.BATELLI_SERVICE;
        }
        return sensorDatabase.getSensorForService(serviceInTheDb);
    }

    @Override
    public void onAnimationStart(Animation animation) {
        // do nothing
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
        // do nothing
    }

    /**
     * Runs the pulse loop. While all required services are found, the animation is reset and
     * replayed on the start button; once one is missing, the searching progress comes back
     * instead.
     */
    @Override
    public void onAnimationEnd(Animation animation) {
        boolean acquiredRequiredSignals = acquiredRequiredSensors();
        if (acquiredRequiredSignals) {
            animation.reset();
            btnStart.startAnimation(animation);
        } else {
            showAcquireProgress();
        }
    }

    /**
     * Posted through runOnUiThread; hides the start button and the dark overlay and shows the
     * progress bar and searching text again.
     */
    private void showAcquireProgress() {
        recordingScreen.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                isShowingProgressBar = true;
                btnStart.setAnimation(null);
                btnStart.setVisibility(View.INVISIBLE);
                recordingScreen.findViewById(R.id.ViewDark).setVisibility(View.GONE);
                recordingScreen.findViewById(R.id.ProgressBar01).setVisibility(View.VISIBLE);
                recordingScreen.findViewById(R.id.TextViewSearching).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * Unlike hideProgressBar, this works on the views directly and does not check the sensors. It
     * also registers this helper as the dual-mode start handler, so canStart, doStart and doCancel
     * can be reached from then on.
     */
    public void showStartButton() {
        findViewById(R.id.ProgressBar01).setVisibility(View.GONE);
        findViewById(R.id.TextViewSearching).setVisibility(View.GONE);

        AlphaAnimation fadeAnimation = new AlphaAnimation(0.5f, 1.0f);
        fadeAnimation.setDuration(800);
        fadeAnimation.setRepeatCount(1);
        fadeAnimation.setRepeatMode(Animation.REVERSE);
        fadeAnimation.setAnimationListener(this);
        btnStart.startAnimation(fadeAnimation);

        btnStart.setVisibility(View.VISIBLE);
        findViewById(R.id.ViewDark).setVisibility(View.VISIBLE);

        isShowingProgressBar = false;
        coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutStartActionHandler(this);
    }

    /**
     * Detaches the start button's animation, then leaves only the workout-buttons footer visible.
     */
    public void showFooterButtons() {
        btnStart.setAnimation(null);
        footerBarAcquire.setVisibility(View.GONE);
        footerBarButtons.setVisibility(View.VISIBLE);
        footerBarLock.setVisibility(View.GONE);
    }

    public void showLockButtons() {
        btnStart.setAnimation(null);
        footerBarAcquire.setVisibility(View.GONE);
        footerBarButtons.setVisibility(View.GONE);
        footerBarLock.setVisibility(View.VISIBLE);
    }

    private View findViewById(int id) {
        return recordingScreen.findViewById(id);
    }

    /**
     * Lets the dual-mode device ask whether a remote start may go ahead; true only when every
     * required service is found.
     */
    @Override
    public boolean canStart() {
        return acquiredRequiredSensors();
    }

    /**
     * A remote start takes the same path as a tap: the remote flag is set on the session first,
     * then the start button's click listener runs.
     */
    @Override
    public void doStart() {
        if (configuration != null) {
            LOGGER.debug("Set workout remoteStarted = true");
            configuration.setRemoteStarted(true);
        }
        btnStart.performClick();
    }

    /**
     * A remote cancel acts like the back key on the recording screen.
     */
    @Override
    public void doCancel() {
        recordingScreen.onBackPressed();
    }

    public void setConfiguration(SessionConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * The result comes back to the Activity's onActivityResult with
     * RECORDING_SCREEN_REQUEST_CODE_EDIT_OPTIONS as its request code.
     */
    public void openPreworkoutEdit() {
        Intent intent = new Intent(recordingScreen, PreWorkoutReviewScreen.class);
        recordingScreen.startActivityForResult(intent, RECORDING_SCREEN_REQUEST_CODE_EDIT_OPTIONS);
    }

    /**
     * Posted to the start button's view, so onSensorFound runs on the UI thread like the other
     * find and loss handling.
     */
    @Override
    public void onFoundStableGpsStream(final Sensor sensor) {
        btnStart.post(new Runnable() {
            @Override
            public void run() {
                onSensorFound(sensor);
            }
        });
    }

    /**
     * Handles a lost stream the same way onFoundStableGpsStream handles a stable one, calling
     * onSensorLost on the UI thread.
     */
    @Override
    public void onLostStableGpsStream(final Sensor sensor) {
        btnStart.post(new Runnable() {
            @Override
            public void run() {
                onSensorLost(sensor);
            }
        });
    }
}
