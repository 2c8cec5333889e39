/*
 * Registers the Guice bindings the coaching code injects: each bind maps an interface to the class
 * or provider Guice supplies for it, and the installed modules add their own bindings to the same
 * injector. Guice calls configure once while building an injector from this module, and nothing
 * here creates objects itself. No scope is set on any binding, so an object's lifetime comes from
 * annotations on the implementation classes or from Guice's default of a new instance per
 * injection.
 */
package com.lorvidex.micoach.client;

import com.lorvidex.micoach.client.batelli.calibration.logger.CalibrationDataLogger;
import com.lorvidex.micoach.client.batelli.calibration.logger.CalibrationDataLoggerProvider;
import com.lorvidex.micoach.client.coaching.CoachingSensorDataBroadcastReceiver;
import com.lorvidex.micoach.client.service.android.CoreAccountResetService;
import com.lorvidex.micoach.client.service.android.SystemTimeProvider;
import com.lorvidex.micoach.client.service.coaching.PhraseManager;
import com.lorvidex.micoach.client.service.coaching.WorkoutStateMonitor;
import com.lorvidex.micoach.client.service.coaching.state.DefaultWorkoutStateMonitor;
import com.lorvidex.micoach.client.service.gps.ComplexGpsService;
import com.lorvidex.micoach.client.service.gps.GpsService;
import com.lorvidex.micoach.client.service.gps.filter.DistanceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.PaceSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.implementation.avg.AvgDistSmoothingFilter;
import com.lorvidex.micoach.client.service.gps.filter.implementation.avg.AvgPaceSmoothingFilter;
import com.lorvidex.micoach.client.service.media.AndroidAudioManagerService;
import com.lorvidex.micoach.client.service.media.AudioManagerService;
import com.lorvidex.micoach.client.service.media.narration.phrase.DefaultPhraseManager;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLogger;
import com.lorvidex.micoach.client.service.workout.WorkoutEventLoggerProvider;
import com.lorvidex.micoach.client.service.workout.controller.DefaultWorkoutController;
import com.lorvidex.micoach.client.service.workout.controller.LegacyWorkoutSessionController;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutController;
import com.lorvidex.micoach.client.service.workout.controller.WorkoutSessionController;
import com.lorvidex.micoach.client.service.workout.reading.DefaultWorkoutReadingCollector;
import com.lorvidex.micoach.client.service.workout.reading.WorkoutReadingCollector;
import com.lorvidex.micoach.client.service.workout.runscore.DefaultRunScoreService;
import com.lorvidex.micoach.client.service.workout.runscore.RunScoreService;
import com.lorvidex.micoach.client.store.TimeProvider;
import com.lorvidex.micoach.client.store.service.AccountResetService;
import com.lorvidex.micoach.module.BobModule;
import com.lorvidex.micoach.persistency.batelli.BatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.BatelliWorkoutsService;
import com.lorvidex.micoach.persistency.batelli.JsonBatelliPreferencesService;
import com.lorvidex.micoach.persistency.batelli.JsonBatelliWorkoutsService;
import com.lorvidex.micoach.persistency.user.SQLiteUserProfileService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.runscore.RunScoreApi;
import com.lorvidex.micoach.runscore.RunScoreNativeImpl;
import com.lorvidex.micoach.sensors.btle.broadcast.SensorServiceBroadcastReceiver;
import com.lorvidex.micoach.sqlite.binding.SQLiteModule;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

/**
 * Contains the bindings for the Coaching related interfaces and implementations.
 */
public class CoachingModule extends AbstractModule {

    /*
     * (non-Javadoc)
     * @see com.google.inject.AbstractModule#configure()
     */
    @Override
    protected void configure() {

        // Any class that injects TimeProvider gets SystemTimeProvider, so changing the clock
        // source for the coaching code means changing only this target.
        bind(TimeProvider.class).to(SystemTimeProvider.class);
        bind(WorkoutStateMonitor.class).to(DefaultWorkoutStateMonitor.class);
        bind(GpsService.class).to(ComplexGpsService.class);
        bind(WorkoutSessionController.class).to(LegacyWorkoutSessionController.class);
        // The binding key includes the name, so only injection points marked
        // @Named("sensorDataReceiver") receive CoachingSensorDataBroadcastReceiver; an unmarked
        // SensorServiceBroadcastReceiver is not covered by this line.
        bind(SensorServiceBroadcastReceiver.class)
                .annotatedWith(Names.named("sensorDataReceiver"))
                .to(CoachingSensorDataBroadcastReceiver.class);
        // Client injects AudioManagerService and calls start on it in initialize and refresh in
        // refreshNarrationStore, so those calls reach this Android implementation.
        bind(AudioManagerService.class).to(AndroidAudioManagerService.class);
        // With toProvider, Guice builds WorkoutEventLoggerProvider and calls its get method each
        // time a WorkoutEventLogger is injected, instead of constructing the logger itself.
        bind(WorkoutEventLogger.class).toProvider(WorkoutEventLoggerProvider.class);
        bind(PhraseManager.class).to(DefaultPhraseManager.class);
        bind(WorkoutController.class).to(DefaultWorkoutController.class);
        bind(RunScoreService.class).to(DefaultRunScoreService.class);
        bind(AccountResetService.class).to(CoreAccountResetService.class);
        bind(WorkoutReadingCollector.class).to(DefaultWorkoutReadingCollector.class);
        // The distance and pace filters are separate keys, so either averaging filter can be
        // replaced without touching the other.
        bind(DistanceSmoothingFilter.class).to(AvgDistSmoothingFilter.class);
        bind(PaceSmoothingFilter.class).to(AvgPaceSmoothingFilter.class);

        // Installed modules add their bindings to this injector; if one of them binds a key that
        // this module also binds, injector creation fails with a duplicate binding error.
        install(new SQLiteModule());
        install(new BobModule());

        // Guice converts the constant 99 to the type of the injection point, and the name must
        // match the @Named value there character for character, or that injection cannot be
        // resolved.
        bindConstant()
                .annotatedWith(
                        Names.named("com.lorvidex.micoach.persistency.workout.cardio.data.WorkoutLapService."
                                + "MAX_AUTOLAP_COUNT")).to(99);

        bind(RunScoreApi.class).to(RunScoreNativeImpl.class);

        // Batelli File services.
        bind(BatelliPreferencesService.class).to(JsonBatelliPreferencesService.class);
        // Only the interface is mapped here; each implementation's own constructor dependencies
        // must be bindable by this module, the installed modules or Guice's just-in-time rules, or
        // the injector fails to build.
        bind(BatelliWorkoutsService.class).to(JsonBatelliWorkoutsService.class);

        // add calibration debug logger to injection map
        bind(CalibrationDataLogger.class).toProvider(CalibrationDataLoggerProvider.class);
    }

}
