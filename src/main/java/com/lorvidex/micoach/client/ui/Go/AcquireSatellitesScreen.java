/*
 * Runs the screen shown before a workout. It works out from local settings which services the
 * workout must wait for: location, stride, heart rate or the dual-mode device. It then collects
 * sensor broadcasts until each of those services has reported. The anonymous receiver passes every
 * found or lost signal to onSensorFound and onSensorLost. Those two keep the shared found set in
 * step with the required acquires set, fire narration triggers and recolour the sensor icons. Once
 * found covers acquires, the progress spinner gives way to a pulsing start button, and losing a
 * service brings the spinner back. Starting, by button or through the dual-mode coaching handler,
 * launches RecordingScreen, while back or a remote cancel stops the sensors instead.
 */
package com.lorvidex.micoach.client.ui.Go;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorvidex.micoach.R;
import com.lorvidex.micoach.client.coaching.batelli.events.DualModeBatelliCoachingEventHandler;
import com.lorvidex.micoach.client.coaching.context.CoachingContext;
import com.lorvidex.micoach.client.coaching.context.WorkoutRunnerService;
import com.lorvidex.micoach.client.narration.trigger.Trigger;
import com.lorvidex.micoach.client.service.coaching.WorkoutInfoService;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.gps.receiver.GpsReceiver;
import com.lorvidex.micoach.client.service.media.triggering.TriggerManager;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.domain.data.GpsReading;
import com.lorvidex.micoach.client.store.domain.user.UnitsOfMeasurement;
import com.lorvidex.micoach.client.store.domain.workout.BaseWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.BaseIntervalWorkout;
import com.lorvidex.micoach.client.store.domain.workout.cardio.Interval;
import com.lorvidex.micoach.client.store.domain.workout.cardio.IntervalDefinition;
import com.lorvidex.micoach.client.store.service.LanguageCodeProvider;
import com.lorvidex.micoach.client.ui.common.AdidasHeaderBar;
import com.lorvidex.micoach.client.ui.common.BaseActivity;
import com.lorvidex.micoach.client.ui.common.WorkoutBubble;
import com.lorvidex.micoach.easysensor.SensorHelper;
import com.lorvidex.micoach.persistency.exception.DataAccessException;
import com.lorvidex.micoach.persistency.user.LocalSettingsService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.sensors.MiCoachSensorServiceProvider;
import com.lorvidex.micoach.sensors.SensorServiceProvider;
import com.lorvidex.micoach.sensors.batelli.model.BatelliDualModeEvent;
import com.lorvidex.micoach.sensors.batelli.model.BatelliEventData;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sensors.btle.dto.BatelliData;
import com.lorvidex.micoach.sensors.btle.dto.ErrorData;
import com.lorvidex.micoach.sensors.btle.dto.HeartRateData;
import com.lorvidex.micoach.sensors.btle.dto.LocationReading;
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

/**
 * Also acts as the dual-mode coaching handler's start action handler. canStart, doStart and
 * doCancel map onto the same readiness check, start path and back path that the local button and
 * back key use.
 */
public class AcquireSatellitesScreen extends BaseActivity implements Animation.AnimationListener,
        DualModeBatelliCoachingEventHandler.RemoteWorkoutStartActionHandler
{
    private static final Logger LOGGER = LoggerFactory.getLogger(AcquireSatellitesScreen.class);

    /**
     * Priority order for a sensor that offers more than one service: extractServiceToUse takes the
     * first entry the sensor provides. So a sensor offering both HEART_RATE and STRIDE counts as
     * STRIDE. Dual-mode sensors never reach this list.
     */
    private static final List<ProvidedService> INTERESTED_SERVICES = Arrays.asList(ProvidedService.STRIDE,
            ProvidedService.LOCATION, ProvidedService.HEART_RATE);

    @Inject
    private TriggerManager triggerManager;
    @Inject
    private GpsReceiver gps;
    @Inject
    private GpsService gpsService;
    @Inject
    private WorkoutRunnerService runnerService;
    @Inject
    private WorkoutInfoService infoService;
    @Inject
    private LanguageCodeProvider languageCodeProvider;
    @Inject
    private UserProfileService userProfileService;
    @Inject
    private LocalSettingsService localSettingsService;
    @Inject
    private TimeProvider timeProvider;

    private View btnStart;

    private AlphaAnimation animation;

    /**
     * Services the workout must wait for, filled once by setupAquires from the enabled flags and
     * never rebuilt afterwards. An empty set means there is nothing to wait for.
     */
    private Set<ProvidedService> acquires = new HashSet<ProvidedService>();
    /**
     * Services that have reported so far; onSensorFound adds one service per event and
     * onSensorLost removes one. Readiness means found contains every member of acquires, so extra
     * entries do not matter. An example is LOCATION reported while GPS is off.
     */
    private Set<ProvidedService> found = new HashSet<ProvidedService>();

    /**
     * Which sensor kinds are enabled for this workout, read in onCreate. gpsOn is also forced
     * false when the phone's GPS provider is unavailable. Together the flags decide what goes into
     * acquires and which callbacks count.
     */
    private boolean gpsOn;
    private boolean sdmOn;
    private boolean hrmOn;
    private boolean batelliDualModeOn;
    /**
     * Set in onCreate when the running workout is not an interval workout, including when there is
     * none. It chooses the start command sent to the dual-mode device after pairing.
     */
    private boolean isFreeWorkout;
    private boolean isAssessmentWorkout;

    /**
     * True while the spinner and searching text are visible, starting true to match the layout.
     * hideProgressBar acts only while this is true and showAcquireProgress sets it back, so the
     * swap to the start button happens once per acquisition.
     */
    private boolean isShowingProgressBar = true;

    @Inject
    private SensorServiceProvider serviceProvider;
    @Inject
    private MiCoachSensorServiceProvider sensorServiceProvider;
    private ImageView hrmImageView;
    private ImageView sdmImageView;

    /**
     * Sensor callbacks that add services to or remove them from found. Registered in onResume and
     * unregistered in stop, onStartClicked and onDestroy.
     */
    private SensorServiceBroadcastReceiver sensorEventReceiver = new SensorServiceBroadcastReceiver()
    {

        // Counts only a sensor that has an address and whose service id equals the GPS sensor
        // service's id, and only while GPS is enabled for this workout.
        @Override
        public void sensorFound(Sensor sensor)
        {
            // check if this is not phone GPS
            if (sensor.getAddress() != null
                    && sensorServiceProvider.getGpsSensorService().getServiceId() == sensor.getServiceId()
                    && gpsOn)
            {
                onSensorFound(sensor);
            }
        }

        @Override
        protected void handleSensorDataEvent(Intent intent, String sensorDataEvent, Sensor sensor)
        {
            // The base class handles the event first. Afterwards, any data event from a heart-rate
            // or stride sensor marks it found if that kind is enabled. A sensor offering both
            // kinds calls onSensorFound twice, and the second call finds the service already in
            // found and does nothing.
            super.handleSensorDataEvent(intent, sensorDataEvent, sensor);
            if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE) && hrmOn)
            {
                LOGGER.debug("HRM FOUND, sensorStarted() sensor {}", sensor.getName());
                onSensorFound(sensor);
            }
            if (sensor.getProvidedServices().contains(ProvidedService.STRIDE) && sdmOn)
            {
                LOGGER.debug("SDM FOUND, sensorStarted() sensor {}", sensor.getName());
                onSensorFound(sensor);
            }
        }

        @Override
        public void receivedLocation(Sensor sensor, LocationReading data)
        {
            // Any location fix marks its sensor found without checking gpsOn. When GPS is off,
            // LOCATION is not in acquires, so the extra entry leaves readiness unchanged, and
            // onSensorFound fires no trigger for it.
            onSensorFound(sensor);
        }

        @Override
        public void sensorStopped(Sensor sensor)
        {
            // A sensor matching two kinds calls onSensorLost twice. The second removal returns
            // false, so no second lost trigger fires.
            if (sensor.getProvidedServices().contains(ProvidedService.HEART_RATE) && hrmOn)
            {
                LOGGER.debug("HRM lost sensor {}", sensor.getName());
                onSensorLost(sensor);
            }
            if (sensor.getProvidedServices().contains(ProvidedService.STRIDE) && sdmOn)
            {
                LOGGER.debug("SDM lost sensor {}", sensor.getName());
                onSensorLost(sensor);
            }
            if (sensor.getProvidedServices().contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE)
                    && batelliDualModeOn)
            {
                LOGGER.debug("BATELLI lost sensor {}", sensor.getName());
                onSensorLost(sensor);
            }
        }

        /*
         * (non-Javadoc)
         * @see com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver#receivedStride(com.lorvidex.micoach.sensors.sensor
         * .Sensor, com.lorvidex.micoach.sensors.btle.dto.StrideData)
         */
        @Override
        public void receivedStride(Sensor sensor, StrideData data)
        {
            // A step count of zero or more counts as a live signal; anything below zero is
            // ignored.
            int steps = data.getTotalStepCount();
            LOGGER.debug("SDM signal received {}", steps);
            if (!found.contains(sensor) && steps > -1)
            {
                onSensorFound(sensor);
            }
        }

        /*
         * (non-Javadoc)
         * @see com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver#receivedHeartRate(com.lorvidex.micoach.sensors.sensor
         * .Sensor, com.lorvidex.micoach.sensors.btle.dto.HeartRateData)
         */
        @Override
        public void receivedHeartRate(Sensor sensor, HeartRateData data)
        {
            // Only a positive heart rate counts, so a reading of 0 does not mark the monitor
            // found.
            int hrm = data.getHeartRate();
            LOGGER.debug("HRM signal received {}", hrm);
            if (!found.contains(sensor) && hrm > 0 && hrmOn)
            {
                onSensorFound(sensor);
            }
        }

        @Override
        public void sensorError(Sensor sensor, ErrorData error)
        {
            // With a known sensor the error is handled exactly like that sensor stopping: its
            // found entry is removed and the sensor is restarted. With no sensor, every enabled
            // non-GPS sensor is started again from the sensor database.
            LOGGER.debug("Sensor error: {}", error.getInternalMessage());
            if (sensor != null)
            {
                sensorStopped(sensor);
            }
            else
            {
                // restart the required sensors
                startRequiredSensors();
            }
        }

        @Override
        public void serviceError(int serviceId, ErrorData error)
        {
            // GPS is not among the restarted sensors; it is started only once, in onCreate.
            LOGGER.debug("Service error: {}", error.getInternalMessage());
            // restart the required sensors
            startRequiredSensors();
        }

        @Override
        public void onBatelliPairFinished(Sensor sensor, BatelliData data)
        {
            // Proceeds only on a successful pairing while dual mode is enabled. The coaching
            // handler is told the device is found. The device is then sent START_DUAL_MODE for a
            // free workout or START_DUAL_MODE_COACHED otherwise, as decided by isFreeWorkout in
            // onCreate.
            if (batelliDualModeOn && data.isSuccess())
            {
                coachingContext.getDualModeAppCoachingEventHandler().handleSensorFound(getApplicationContext(), sensor);
                BatelliEventData commandEvent =
                        new BatelliEventData(isFreeWorkout ? BatelliDualModeEvent.START_DUAL_MODE
                                : BatelliDualModeEvent.START_DUAL_MODE_COACHED);
                SensorHelper.sendData(getApplicationContext(), sensor, ProvidedService.BATELLI_DUAL_MODE_SERVICE,
                        commandEvent);
            }
        }

        @Override
        public void onBatelliDualModeEvent(Sensor sensor, BatelliDualModeEvent batelliDualModeCommand)
        {
            // Events are ignored unless dual mode is enabled. Heart-rate found and lost go through
            // the same found-set bookkeeping as a separate monitor, with the device counted as
            // BATELLI_DUAL_MODE_SERVICE. Start and cancel requests are passed to the dual-mode
            // coaching handler, with which this activity registered itself in onCreate.
            if (batelliDualModeOn)
            {
                if (BatelliDualModeEvent.HEART_RATE_FOUND == batelliDualModeCommand)
                {
                    onSensorFound(sensor);
                }
                else if (BatelliDualModeEvent.HEART_RATE_LOST == batelliDualModeCommand)
                {
                    onSensorLost(sensor);
                }
                else if (BatelliDualModeEvent.START_WORKOUT == batelliDualModeCommand)
                {
                    coachingContext.getDualModeBatelliCoachingEventHandler().handleStart();
                }
                else if (BatelliDualModeEvent.CANCEL_WORKOUT == batelliDualModeCommand)
                {
                    coachingContext.getDualModeBatelliCoachingEventHandler().handleCancel();
                }
            }
        }
    };

    @Inject
    private SensorDatabase sensorDatabase;

    @Inject
    private CoachingContext coachingContext;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window features requested after
        // the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Set the layout for this screen
        setContentView(R.layout.old_acquire_satellites_screen);

        // set adidas header
        AdidasHeaderBar.Init((RelativeLayout) findViewById(R.id.includeAdidasHeader), R.string.kAcquireScreenWorkoutTitle);

        // Switched on for the waiting period; stop switches it off again by passing false.
        timeProvider.resetTimeChangePreventer(true);

        // Determine the running workout; it decides what the bubble and the coach notes show.

        BaseWorkout custOrPlanWorkout = null;
        try
        {
            // A failure to read the running workout aborts the screen with an
            // IllegalStateException. A null result is allowed and treated as a free workout.
            custOrPlanWorkout = infoService.getRunningWorkoutObject();
        } catch (Exception e)
        {
            LOGGER.error("Can not read workout object.", e);
            throw new IllegalStateException(e);
        }

        hrmImageView = (ImageView) findViewById(R.id.hrmImageView);
        sdmImageView = (ImageView) findViewById(R.id.sdmImageView);

        // Determine if we're doing an assessment workout
        boolean isAssessmentWorkout = false;
        // An assessment needs an interval workout whose definition type equals 2 and which is
        // flagged as an assessment; being one only adds a hint to the coach note. Anything that is
        // not an interval workout, including null, counts as a free workout.
        if (custOrPlanWorkout != null && custOrPlanWorkout instanceof BaseIntervalWorkout)
        {
            BaseIntervalWorkout fCustomWorkout = (BaseIntervalWorkout) custOrPlanWorkout;
            IntervalDefinition fIntervalWorkout = fCustomWorkout.getIntervalDefinition();
            int fIntervalWorkoutType = fIntervalWorkout.getWorkoutType();
            if (fIntervalWorkoutType == 2 && fCustomWorkout.getIsAssessment())
            {
                isAssessmentWorkout = true;
            }
            else
            {
                isAssessmentWorkout = false;
            }
        }
        else
        {
            isFreeWorkout = true;
        }

        gpsOn = localSettingsService.isGPSEnabledForWorkout();
        hrmOn = localSettingsService.isHRMEnabledForWorkout();
        sdmOn = localSettingsService.isSDMEnabledForWorkout();
        batelliDualModeOn = localSettingsService.isBatelliDualModeEnabledForWorkout();

        // The dual-mode device stands in for both monitors, so it shows both the heart-rate and
        // the stride icon. Each icon starts red and blinking and turns green in onSensorFound.
        if (hrmOn || batelliDualModeOn)
        {
            hrmImageView.setVisibility(View.VISIBLE);
            hrmImageView.setImageResource(R.drawable.icon_hr_sensor_red);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking_image);
            hrmImageView.startAnimation(myFadeInAnimation);
        }

        if (sdmOn || batelliDualModeOn)
        {
            sdmImageView.setVisibility(View.VISIBLE);
            sdmImageView.setImageResource(R.drawable.icon_stride_sensor_red);
            Animation myFadeInAnimation = AnimationUtils.loadAnimation(this, R.anim.blinking_image);
            sdmImageView.startAnimation(myFadeInAnimation);
        }

        // if service is not available, proceed without gps
        LocationManager locationManager =
                (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);

        // If GPS is enabled in settings but there is no location manager or the GPS provider is
        // off, gpsOn is cleared before setupAquires. The screen then does not wait for a fix, and
        // the recording screen receives hasGps false.
        if (gpsOn)
        {
            if (locationManager == null || !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            {
                gpsOn = false;
            }
        }

        // Must run after all four flags hold their final values, because acquires is built from
        // them once.
        setupAquires();

        // Setup text below the active progress icon

        TextView aTv = (TextView) findViewById(R.id.TextViewSearching);
        String buttonText;

        // The plain searching text is used only when location is the sole requirement. For
        // example, {LOCATION, HEART_RATE} gets the more-sensors text.
        if (acquires.size() == 1 && acquires.contains(ProvidedService.LOCATION))
        {
            buttonText = getString(R.string.kAcquireScreenSearchingStr);
        }
        else
        {
            buttonText = getString(R.string.kAcquireScreenSearchingMoreSensorsStr);
        }

        aTv.setText(buttonText);

        if (acquires.size() > 0)
        {
            // The searching announcement fires whenever anything must be acquired, even if GPS is
            // not part of it. A stopwatch workout with an empty set stays silent.
            triggerManager.fireTrigger(Trigger.SEARCHING_FOR_GPS);
        }

        // if GPS service is available
        if (gpsOn)
        {
            // Besides the receiver listening for GPS, an internal GPS sensor is started on the GPS
            // sensor service for LOCATION. The other sensor kinds are started later, in onResume.
            gps.listenForGPS();
            GpsSensorService gpsSensorService = serviceProvider.getGpsSensorService();
            gpsSensorService.startSensor(new InternalGpsSensor(gpsSensorService.getServiceId()),
                    ProvidedService.LOCATION);
        }

        // Setup the workout bubble visual indicator.

        WorkoutBubble bubble = (WorkoutBubble) findViewById(R.id.thebubble);

        String workoutName;

        // An imperial preference selects English distance units for the bubble.
        boolean fUseEnglishDistUnits =
                (localSettingsService.getDistanceUnitPreference() == UnitsOfMeasurement.IMPERIAL) ? true : false;

        String coachNote = null;

        btnStart = findViewById(R.id.ButtonFooter);

        // With at least one sensor kind enabled, the start button stays hidden until acquisition
        // completes. Otherwise the else branch treats this as a stopwatch workout and shows the
        // button at once.
        if (gpsOn || hrmOn || sdmOn || batelliDualModeOn)
        {
            if (custOrPlanWorkout instanceof BaseIntervalWorkout)
            {
                bubble.configureForCustomWorkout((BaseIntervalWorkout) custOrPlanWorkout, fUseEnglishDistUnits);
                coachNote = ((BaseIntervalWorkout) custOrPlanWorkout).getShortNote();
                // The newline is added only when the short note is non-empty. For example, short
                // note Warm up and long note Easy pace give Warm up, a line break, then Easy pace,
                // while an empty short note gives just the long note.
                if (coachNote.length() > 0)
                {
                    coachNote += "\n";
                }
                coachNote += ((BaseIntervalWorkout) custOrPlanWorkout).getLongNote();
                // For assessment workouts, the localized assessment hint is appended on its own
                // line.
                if (isAssessmentWorkout)
                {
                    coachNote += "\n";
                    coachNote += getResources().getString(R.string.kAssessmentHintMsgStr);
                }
            }
            else if (custOrPlanWorkout instanceof BaseIntervalWorkout)
            {
                bubble.configureForPlannedWorkout((BaseIntervalWorkout) custOrPlanWorkout, fUseEnglishDistUnits,
                        false, languageCodeProvider.getLanguageCode());
                coachNote = ((BaseIntervalWorkout) custOrPlanWorkout).getShortNote();
                if (coachNote.length() > 0)
                {
                    coachNote += "\n";
                }
                coachNote += ((BaseIntervalWorkout) custOrPlanWorkout).getLongNote();
            }
            else
            {
                // A workout that is not an interval workout, or no workout, shows a name stored in
                // local settings, defaulting to empty.
                workoutName = localSettingsService.getRawUserInfoString(-5924527997200908707L, "");
                bubble.setWorkoutName(workoutName);

                // If free workout just pull a coach's tip
                if (custOrPlanWorkout == null)
                {
                    List<String> tips = userProfileService.getUserProfile().getGenericCoachTips();
                    if (tips != null && tips.size() > 0)
                    {
                        // pull a random coach's tip from the array, using the relative time as the seed
                        int randomIndex =
                                (int) (System.currentTimeMillis() % tips.size());

                        coachNote = tips.get(randomIndex);
                    }
                }
            }
        }
        else
        // No sensors on so this is a stopwatch workout.
        {
            if (custOrPlanWorkout != null && !(custOrPlanWorkout instanceof BaseIntervalWorkout))
            {
                if (custOrPlanWorkout instanceof BaseIntervalWorkout)
                {
                    coachNote = ((BaseIntervalWorkout) custOrPlanWorkout).getShortNote();
                    coachNote += "\n";
                    coachNote += ((BaseIntervalWorkout) custOrPlanWorkout).getLongNote();
                    bubble.configureForPlannedWorkout((BaseIntervalWorkout) custOrPlanWorkout, fUseEnglishDistUnits,
                            false, languageCodeProvider.getLanguageCode());
                }
            }
            else
            {
                // pull a coach's tip
                List<String> tips = userProfileService.getUserProfile().getGenericCoachTips();
                if (tips != null && tips.size() > 0)
                {
                    // pull a random coach's tip from the array, using the relative time as the seed
                    int randomIndex =
                            (int) (System.currentTimeMillis() % tips.size());

                    coachNote = tips.get(randomIndex);
                }

                // Reaching this else means the workout is either null or an interval workout. Null
                // shows the stored name, and any other workout is cast to an interval workout for
                // the bubble.
                if (custOrPlanWorkout == null)
                {
                    workoutName = localSettingsService.getRawUserInfoString(-5924527997200908707L, "");
                    bubble.setWorkoutName(workoutName);
                }
                else
                {
                    bubble.configureForCustomWorkout((BaseIntervalWorkout) custOrPlanWorkout, fUseEnglishDistUnits);
                }
            }

            // With no sensors, acquires is empty and acquiredRequiredSensors is already true. So
            // the spinner is replaced at once by the start button, pulsing without end from alpha
            // 0.5 to 1.0 in 800 ms each way, and hideProgressBar is switched off.
            findViewById(R.id.ProgressBar01).setVisibility(View.GONE);
            findViewById(R.id.TextViewSearching).setVisibility(View.GONE);
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f, 1.0f);
            alphaAnimation.setDuration(800L);
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            btnStart.startAnimation(alphaAnimation);
            btnStart.setVisibility(View.VISIBLE);
            findViewById(R.id.ViewDark).setVisibility(View.VISIBLE);
            isShowingProgressBar = false;
        }

        // Without a note, the whole coach-notes panel stays hidden, as for a free workout when the
        // profile has no tips.
        if (coachNote == null)
        {
            findViewById(R.id.includeCoachNotes).setVisibility(View.GONE);
        }
        else
        {
            TextView tv = (TextView) findViewById(R.id.TextViewCoachNotes);
            tv.setText(coachNote);
        }

        // Set bubble color
        if (bubble != null)
        {
            bubble.setBubbleColor(1);
        }

        btnStart.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A tap before every required service is found does nothing. Local starts pass
                // remoteStarted as false.
                if (acquiredRequiredSensors())
                {
                    onStartClicked(false);
                }
            }
        });

        // Registers this activity for remote start and cancel requests; onDestroy clears the
        // registration by passing null.
        coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutStartActionHandler(this);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The receiver is unregistered here as well as in stop and onStartClicked, so it is
        // released even when the activity ends without passing through either of them.
        coachingContext.getDualModeBatelliCoachingEventHandler().setWorkoutStartActionHandler(null);
        sensorEventReceiver.unregister();
    }

    /**
     * Maps each enabled flag to a service to wait for: GPS to LOCATION, stride to STRIDE, heart
     * rate to HEART_RATE and dual mode to BATELLI_DUAL_MODE_SERVICE. For example, GPS and heart
     * rate on give {LOCATION, HEART_RATE}.
     */
    private void setupAquires()
    {
        if (gpsOn)
        {
            acquires.add(ProvidedService.LOCATION);
        }

        if (sdmOn)
        {
            acquires.add(ProvidedService.STRIDE);
        }

        if (hrmOn)
        {
            acquires.add(ProvidedService.HEART_RATE);
        }

        if (batelliDualModeOn)
        {
            acquires.add(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        LOGGER.debug("sensorEventReceiver registerForAllEvent");
        // Registered on every resume, before the sensors below are started, so their events can
        // reach the receiver.
        sensorEventReceiver.registerForAllEvent(getApplicationContext());

        // GPS is left out here because onCreate already started it.
        if (sdmOn || hrmOn || batelliDualModeOn)
        {
            startRequiredSensors();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed()
    {
        // Sensors are stopped before the default back handling finishes the activity.
        stop();
        super.onBackPressed();
    }

    // Cease all feeds from sensors etc.
    private void stop()
    {
        // The order is: time-change preventer off, then the receiver off so no further found or
        // lost events change the screen, then the sensors shut down.
        timeProvider.resetTimeChangePreventer(false);
        sensorEventReceiver.unregister();
        boolean batelliHandledStop = false;

        if (batelliDualModeOn)
        {
            // In dual mode, the coaching handler's exit result decides what happens next. When it
            // reports that it handled the stop, the general stopAll is skipped. Otherwise, or
            // without dual mode, every sensor is stopped.
            batelliHandledStop = coachingContext.getDualModeAppCoachingEventHandler().handleExitDualModeEvent();
        }
        if (!batelliHandledStop) {
            SensorHelper.stopAll(getApplicationContext());
        }
    }

    /**
     * Swaps the spinner for the start button, but only while the spinner is showing and every
     * required service is found, so further found events after completion do nothing. The view
     * work goes through runOnUiThread because this is reached from sensor callbacks. The animation
     * fades from 0.5 to 1.0 over 800 ms and back once, about 1600 ms, after which onAnimationEnd
     * either restarts it or restores the spinner.
     */
    private void hideProgressBar()
    {
        if (isShowingProgressBar)
        { 
            // do not show until all the required signals are acquired
            boolean acquiredRequiredSignals = acquiredRequiredSensors();
            if (acquiredRequiredSignals)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        findViewById(R.id.ProgressBar01).setVisibility(View.GONE);
                        findViewById(R.id.TextViewSearching).setVisibility(View.GONE);
                        animation = getAnimation();
                        animation.setDuration(800L);
                        animation.setRepeatCount(1);
                        animation.setRepeatMode(Animation.REVERSE);
                        animation.setAnimationListener(AcquireSatellitesScreen.this);
                        btnStart.startAnimation(animation);
                        btnStart.setVisibility(View.VISIBLE);
                        findViewById(R.id.ViewDark).setVisibility(View.VISIBLE);
                        isShowingProgressBar = false;
                    }
                });
            }
        }
    }

    /**
     * The reverse of hideProgressBar, also run on the UI thread. It hides the start button as
     * INVISIBLE and marks the spinner as showing again, which re-arms hideProgressBar for the next
     * complete set.
     */
    private void showAcquireProgress()
    {
        runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                isShowingProgressBar = true;
                btnStart.setVisibility(View.INVISIBLE);
                findViewById(R.id.ViewDark).setVisibility(View.GONE);
                findViewById(R.id.ProgressBar01).setVisibility(View.VISIBLE);
                findViewById(R.id.TextViewSearching).setVisibility(View.VISIBLE);
            }
        });
    }

    /**
     * True when found holds every member of acquires. With an empty acquires set it is always
     * true.
     */
    private boolean acquiredRequiredSensors()
    {
        return found.containsAll(acquires);
    }

    /**
     * Starts a workout. Note: In button case remoteStarted is false, whereas it is true in remote case.
     * @param remoteStarted is the workout started by remote.
     */
    private void onStartClicked(boolean remoteStarted)
    {
        // CLEAR_TOP clears any activities above an existing RecordingScreen in the task instead of
        // stacking another one. The extras tell it which sensors were enabled and whether the
        // start came from the remote.
        Intent intent = new Intent(this, RecordingScreen.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("hasHrm", hrmOn);
        intent.putExtra("hasGps", gpsOn);
        intent.putExtra("hasSdm", sdmOn);
        intent.putExtra("hasBatelliDualMode", batelliDualModeOn);
        intent.putExtra("com.lorvidex.micoach.client.ui.Go.RecordingScreen.EXTRA_REMOTE_STARTED", remoteStarted);

        // With GPS, the acquisition point is recorded before the recording screen is launched;
        // without GPS nothing is recorded here.
        if (gpsOn)
        {
            startRecording();
            startActivity(intent);
        }
        else
        {
            startActivity(intent);
        }
        // Only the receiver is released; unlike stop, the sensors are left running. finish then
        // removes this screen from the back stack.
        sensorEventReceiver.unregister();

        finish();
    }

    /**
     * Restarts GPS smoothing, then tags the acquisition reading with the order number of the first
     * interval of an interval workout. It stores the acquisition time on the GPS service and hands
     * that point and time to the data stream and to live map tracking. A null reading is passed on
     * untagged.
     */
    private void startRecording()
    {
        // restart the GPS smoothing of points
        gps.restartSmoothing(true);

        GpsReading acquirePt = this.gps.getAcquireReading();
        if (acquirePt != null)
        {
            BaseWorkout myWorkdout;
            try
            {
                // A read failure here is rethrown as an IllegalStateException, just as in
                // onCreate.
                myWorkdout = infoService.getRunningWorkoutObject();
            } catch (DataAccessException e)
            {
                LOGGER.debug("Can not read workout object.");
                throw new IllegalStateException(e);
            }
            BaseIntervalWorkout runningPlannedWO =
                    (myWorkdout instanceof BaseIntervalWorkout) ? (BaseIntervalWorkout) myWorkdout : null;
            BaseIntervalWorkout runningWorkoutObject =
                    (myWorkdout instanceof BaseIntervalWorkout) ? (BaseIntervalWorkout) myWorkdout : null;
            Collection<Interval> intervals = null;

            if (runningPlannedWO != null)
            {
                intervals = runningPlannedWO.getIntervalDefinition().getIntervals();
            }
            else if (runningWorkoutObject != null)
            {
                intervals = runningWorkoutObject.getIntervalDefinition().getIntervals();
            }

            if (intervals != null && intervals.size() > 0)
            {
                // The first interval is whatever the collection's iterator yields first.
                Interval currInterval = intervals.iterator().next(); 
                acquirePt.setIntervalOrderNumber(currInterval.getIntervalOrderNumber());
            }
        }

        // store acquisition point
        gpsService.setGpsAcquisitionTimestamp(timeProvider.now());
        gps.addAcquirePtToDataStream(acquirePt, gpsService.getGpsAcquisitionTimestamp());

        runnerService.beginLiveMapPointTracking(acquirePt);
    }

    /**
     * Removes the sensor's service from found. For each service it turns the icon red and restarts
     * the sensor so it can be found again; LOCATION only gets its trigger. The restart happens on
     * every call, but the lost trigger fires only when the removal changed found, so repeated
     * losses are announced once. A dual-mode device uses the heart-rate lost trigger and icon.
     */
    private void onSensorLost(Sensor sensor)
    {
        ProvidedService providedService = getInterestedService(sensor);

        boolean changed = found.remove(providedService);

        Trigger trigger = null;

        if (providedService.equals(ProvidedService.HEART_RATE))
        {
            trigger = Trigger.HRM_LOST;
            hrmImageView.setImageResource(R.drawable.icon_hr_sensor_red);
            SensorHelper.startSensor(getApplicationContext(), sensor, ProvidedService.HEART_RATE);
            LOGGER.debug("HRM_LOST");
        }
        else if (providedService.equals(ProvidedService.LOCATION))
        {
            trigger = Trigger.GPS_LOST;
        }
        else if (providedService.equals(ProvidedService.STRIDE))
        {
            trigger = Trigger.SDM_LOST;
            sdmImageView.setImageResource(R.drawable.icon_stride_sensor_red);
            SensorHelper.startSensor(getApplicationContext(), sensor, ProvidedService.STRIDE);
        }
        else if (providedService.equals(ProvidedService.BATELLI_DUAL_MODE_SERVICE))
        {
            trigger = Trigger.HRM_LOST;
            hrmImageView.setImageResource(R.drawable.icon_hr_sensor_red);
            SensorHelper.startSensor(getApplicationContext(), sensor, ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        }

        else if (providedService.equals(ProvidedService.BATELLI_DUAL_MODE_SERVICE) && batelliDualModeOn)
        {
            triggerManager.fireTrigger(Trigger.HRM_LOST);
            hrmImageView.setImageResource(R.drawable.icon_hr_sensor_red);
            if (!sdmOn) 
            { 
                sdmImageView.setImageResource(R.drawable.icon_stride_sensor_red); 
            }
        }

        if (changed && trigger != null)
        {
            triggerManager.fireTrigger(trigger);

            // While the dual-mode device is still found, the coaching handler is told the screen
            // is searching again and is given the full required set.
            if (foundBatelli())
            {
                coachingContext.getDualModeAppCoachingEventHandler().handleSearchingForSensorsEvent(acquires);

            }
        }

        // If found still covers acquires, for example after losing LOCATION while GPS is off, the
        // shared button animation is cancelled.
        if (found.containsAll(acquires))
        {
            getAnimation().cancel();
        }

    }

    /**
     * Adds the sensor's service to found. Only the first add of a service fires its found trigger
     * and turns its icon green, and only when that kind is enabled. A dual-mode device turns the
     * heart-rate icon green, and the stride icon too when no separate stride sensor is enabled.
     * Each new service then triggers a readiness check.
     */
    private void onSensorFound(Sensor sensor)
    {
        ProvidedService providedService = getInterestedService(sensor);

        boolean changed = found.add(providedService);

        if (changed)
        {
            if (providedService.equals(ProvidedService.HEART_RATE) && hrmOn)
            {
                triggerManager.fireTrigger(Trigger.HRM_FOUND);
                hrmImageView.setImageResource(R.drawable.icon_hr_sensor_green);
            }
            else if (providedService.equals(ProvidedService.LOCATION) && gpsOn)
            {
                triggerManager.fireTrigger(Trigger.GPS_FOUND);
            }
            else if (providedService.equals(ProvidedService.STRIDE) && sdmOn)
            {
                triggerManager.fireTrigger(Trigger.SDM_FOUND);
                sdmImageView.setImageResource(R.drawable.icon_stride_sensor_green);
            }
            else if (providedService.equals(ProvidedService.BATELLI_DUAL_MODE_SERVICE) && batelliDualModeOn)
            {
                triggerManager.fireTrigger(Trigger.HRM_FOUND);
                hrmImageView.setImageResource(R.drawable.icon_hr_sensor_green);
                if (!sdmOn) 
                { 
                    sdmImageView.setImageResource(R.drawable.icon_stride_sensor_green); 
                }
            }

            // When found is complete, the start button is shown and the dual-mode handler is told
            // the workout can start. When it is incomplete, the missing services are logged, and
            // searching is reported if the dual-mode device is already found.
            if (found.containsAll(acquires))
            {
                LOGGER.debug("All required services found, hiding progress.");
                hideProgressBar();
                if (batelliDualModeOn)
                {
                    coachingContext.getDualModeAppCoachingEventHandler().handleCanStartEvent();
                }
            }
            else
            {
                // A copy is used so that removing found services leaves acquires intact. For
                // example, acquires {LOCATION, STRIDE} with found {STRIDE} logs [LOCATION].
                ArrayList<ProvidedService> copy = new ArrayList<ProvidedService>(acquires);
                copy.removeAll(found);
                LOGGER.debug("Not all services ready. Continuing search. Missing services: {}", copy);
                
                if (batelliDualModeOn && foundBatelli()) 
                { 
                    coachingContext.getDualModeAppCoachingEventHandler().handleSearchingForSensorsEvent(acquires); 
                }
            }
        }
        
    }

    private boolean foundBatelli()
    {
        return found.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }

    /**
     * Reduces a sensor to the one service this screen tracks it under. That is
     * BATELLI_DUAL_MODE_SERVICE when offered, otherwise the first match in INTERESTED_SERVICES,
     * otherwise null.
     */
    private ProvidedService getInterestedService(Sensor sensor)
    {
        ProvidedService result = null;
        Set<ProvidedService> providedServices = sensor.getProvidedServices();

        if (isDualModeCapable(providedServices))
        {
            result = ProvidedService.BATELLI_DUAL_MODE_SERVICE;
        }
        else
        {
            result = extractServiceToUse(result, providedServices);
        }

        return result;
    }

    private boolean isDualModeCapable(Set<ProvidedService> providedServices)
    {
        return providedServices.contains(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
    }

    /**
     * Scans INTERESTED_SERVICES in order and stops at the first one the sensor provides. The
     * passed result is the starting value, so a non-null one is returned unchanged.
     */
    private ProvidedService extractServiceToUse(ProvidedService result, Set<ProvidedService> providedServices)
    {
        Iterator<ProvidedService> iterator = INTERESTED_SERVICES.iterator();

        while (result == null && iterator.hasNext())
        {
            ProvidedService next = iterator.next();
            if (providedServices.contains(next))
            {
                result = next;
            }
        }
        return result;
    }

    /**
     * Lazily creates one shared alpha animation from 0.5 to 1.0. hideProgressBar sets its timing
     * and listener, and onSensorLost cancels this same instance.
     */
    private AlphaAnimation getAnimation()
    {
        if (animation == null)
        {
            animation = new AlphaAnimation(0.5f, 1.0f);
        }
        return animation;
    }

    @Override
    public void onAnimationStart(Animation animation)
    {
        // nothing to do
    }

    @Override
    public void onAnimationRepeat(Animation animation)
    {
        // nothing to do
    }

    @Override
    public void onAnimationEnd(Animation animation)
    {
        // keep blinking while all required signals are acquired, otherwise show the progress again
        boolean acquiredRequiredSignals = acquiredRequiredSensors();
        if (acquiredRequiredSignals)
        {
            // reset rewinds the animation before it is restarted, so it plays its fade-in and
            // fade-out again.
            animation.reset();
            btnStart.startAnimation(animation);
        }
        else
        {
            // Clearing the view's animation stops the pulse before the spinner returns.
            btnStart.setAnimation(null);
            showAcquireProgress();
        }
    }

    /**
     * Starts the stored sensor for each enabled non-GPS kind. It is called from onResume and after
     * sensor or service errors.
     */
    private void startRequiredSensors()
    {
        if (hrmOn)
        {
            startSensorAsync(ProvidedService.HEART_RATE);
        }
        if (sdmOn)
        {
            startSensorAsync(ProvidedService.STRIDE);
        }

        if (batelliDualModeOn)
        {
            startSensorAsync(ProvidedService.BATELLI_DUAL_MODE_SERVICE);
        }
    }

    /**
     * Only asks SensorHelper to start a sensor. When the database holds no sensor for the service,
     * nothing is started and the service stays missing from found.
     */
    private void startSensorAsync(ProvidedService service)
    {

        LOGGER.debug("startSensor with SERVICE");
        Sensor sensor = getSensorFromDb(service);

        if (sensor != null)
        {
            SensorHelper.startSensor(getApplicationContext(), sensor, service);
        }
    }

    /**
     * The dual-mode service is stored under BATELLI_SERVICE in the sensor database, so that key is
     * looked up instead; other services are looked up as given.
     */
    private Sensor getSensorFromDb(ProvidedService service)
    {
        ProvidedService serviceInTheDb = service;

        // start selected batelli sensor
        if (service == ProvidedService.BATELLI_DUAL_MODE_SERVICE)
        {
            serviceInTheDb = ProvidedService.BATELLI_SERVICE;
        }

        return sensorDatabase.getSensorForService(serviceInTheDb);
    }

    /**
     * A remote readiness query uses the same rule as the start button.
     */
    @Override
    public boolean canStart()
    {
        return acquiredRequiredSensors();
    }

    /**
     * A remote start takes the same path as the button, with remoteStarted true for the recording
     * screen.
     */
    @Override
    public void doStart()
    {
        onStartClicked(true);
    }

    /**
     * A remote cancel behaves like the back key: the sensors are stopped and the activity
     * finishes.
     */
    @Override
    public void doCancel()
    {
        onBackPressed();
    }
}
