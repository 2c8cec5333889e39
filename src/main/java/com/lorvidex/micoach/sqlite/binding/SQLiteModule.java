/*
 * Wires the persistence layer into Guice: each service interface is bound to its SQLite
 * implementation, and the database objects are bound to providers. The providers form a chain.
 * SQLiteDatabase comes from SingletonSQLiteDatabaseProvider, which asks MicoachOrmHelperProvider
 * for the helper, which in turn needs the EntityListFactory bound here. Guice resolves these
 * lazily, so the order of bind calls does not matter. Each type may be bound only once, though, or
 * injector creation fails.
 */
package com.lorvidex.micoach.sqlite.binding;

import android.database.sqlite.SQLiteDatabase;

import com.lorvidex.micoach.persistency.accessory.SQLiteDeviceAccessoryService;
import com.lorvidex.micoach.persistency.achievements.AchievementsService;
import com.lorvidex.micoach.persistency.achievements.SQLiteAchievementsService;
import com.lorvidex.micoach.persistency.achievements.SQLiteWorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.achievements.WorkoutHistoryStatsService;
import com.lorvidex.micoach.persistency.marketing.AboutTipsService;
import com.lorvidex.micoach.persistency.marketing.MarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.NewsMessageService;
import com.lorvidex.micoach.persistency.marketing.SQLiteAboutTipsService;
import com.lorvidex.micoach.persistency.marketing.SQLiteMarketingMessageService;
import com.lorvidex.micoach.persistency.marketing.SQLiteNewsMessageService;
import com.lorvidex.micoach.persistency.marketing.SQLiteShoeDescriptionService;
import com.lorvidex.micoach.persistency.marketing.ShoeDescriptionService;
import com.lorvidex.micoach.persistency.narration.AdditionalNarrationService;
import com.lorvidex.micoach.persistency.narration.NarrationDescriptionService;
import com.lorvidex.micoach.persistency.narration.SQLiteAdditionalNarrationService;
import com.lorvidex.micoach.persistency.narration.SQLiteNarrationDescriptionService;
import com.lorvidex.micoach.persistency.plan.PlanService;
import com.lorvidex.micoach.persistency.plan.SQLitePlanService;
import com.lorvidex.micoach.persistency.user.BPMCalorieConstantsService;
import com.lorvidex.micoach.persistency.user.GlobalSettingsService;
import com.lorvidex.micoach.persistency.workout.ghost.GhostDataService;
import com.lorvidex.micoach.persistency.workout.ghost.SQLiteGhostDataService;
import com.lorvidex.micoach.persistency.user.SQLiteBPMCalorieConstantsService;
import com.lorvidex.micoach.persistency.user.SQLiteGlobalSettingsService;
import com.lorvidex.micoach.persistency.user.SQLiteUserProfileService;
import com.lorvidex.micoach.persistency.user.UserProfileService;
import com.lorvidex.micoach.persistency.workout.CompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.CustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.DeviceAccessoryService;
import com.lorvidex.micoach.persistency.workout.SQLiteCompletedWorkoutService;
import com.lorvidex.micoach.persistency.workout.SQLiteCustomWorkoutListService;
import com.lorvidex.micoach.persistency.workout.SQLiteWorkoutStatisticsService;
import com.lorvidex.micoach.persistency.workout.WorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.WorkoutStatisticsService;
import com.lorvidex.micoach.persistency.workout.cardio.ActivityTypeService;
import com.lorvidex.micoach.persistency.workout.cardio.IntervalDefinitionService;
import com.lorvidex.micoach.persistency.workout.cardio.IntervalService;
import com.lorvidex.micoach.persistency.workout.cardio.SQLiteActivityTypeService;
import com.lorvidex.micoach.persistency.workout.cardio.SQLiteIntervalDefinitionService;
import com.lorvidex.micoach.persistency.workout.cardio.SQLiteIntervalService;
import com.lorvidex.micoach.persistency.workout.cardio.data.SQLiteWorkoutDataFactory;
import com.lorvidex.micoach.persistency.workout.cardio.map.MapPointDataService;
import com.lorvidex.micoach.persistency.workout.cardio.map.SqliteMapPointDataService;
import com.lorvidex.micoach.persistency.workout.fitness.FitnessTestResultService;
import com.lorvidex.micoach.persistency.workout.fitness.SQLiteFitnessTestResultService;
import com.lorvidex.micoach.persistency.workout.sf.CircuitService;
import com.lorvidex.micoach.persistency.workout.sf.MovementService;
import com.lorvidex.micoach.persistency.workout.sf.MovementSetService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteCircuitService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteMovementService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteMovementSetService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfEquipmentService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteSfMovementInfoService;
import com.lorvidex.micoach.persistency.workout.sf.SQLiteTrainingComponentService;
import com.lorvidex.micoach.persistency.workout.sf.SfEquipmentEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMediaUrlEntryService;
import com.lorvidex.micoach.persistency.workout.sf.SfMovementInfoService;
import com.lorvidex.micoach.persistency.workout.sf.TrainingComponentService;
import com.lorvidex.micoach.sqlite.binding.entitylist.DefaultEntityListFactory;
import com.lorvidex.micoach.sqlite.binding.entitylist.EntityListFactory;
import com.lorvidex.micoach.sqlite.configuration.MicoachOrmHelper;
import com.google.inject.AbstractModule;
import com.google.inject.name.Names;

/**
 * Module used to configure database access for client system
 */
public class SQLiteModule extends AbstractModule {
   
    @Override
    protected void configure() {
        // The provider is unscoped, but it caches the database in a static field, so every
        // injection receives the same writable SQLiteDatabase.
        bind(SQLiteDatabase.class).toProvider(SingletonSQLiteDatabaseProvider.class);
        // MicoachOrmHelperProvider's constructor needs this binding; without it neither the helper
        // nor the database can be built.
        bind(EntityListFactory.class).to(DefaultEntityListFactory.class);
        // MicoachOrmHelperProvider is @Singleton, so its constructor, which opens the helper, runs
        // once per injector. Every MicoachOrmHelper injection then returns the helper it stored.
        bind(MicoachOrmHelper.class).toProvider(MicoachOrmHelperProvider.class);
        // Code that asks for WorkoutDataFactory receives the SQLite-backed factory and never names
        // the implementation class.
        bind(WorkoutDataFactory.class).to(SQLiteWorkoutDataFactory.class);
        bind(SfMediaUrlEntryService.class).to(SQLiteSfMediaUrlEntryService.class);
        bind(NarrationDescriptionService.class).to(SQLiteNarrationDescriptionService.class);
        bind(WorkoutHistoryStatsService.class).to(SQLiteWorkoutHistoryStatsService.class);
        bind(AchievementsService.class).to(SQLiteAchievementsService.class);
        bind(FitnessTestResultService.class).to(SQLiteFitnessTestResultService.class);
        // This is the only named binding. Callers must inject MapPointDataService with
        // @Named("SqlMapPointDataService"), spelled exactly, because this module gives no
        // unannotated binding for that interface.
        bind(MapPointDataService.class).annotatedWith(Names.named("SqlMapPointDataService")).to(SqliteMapPointDataService.class);
        // Completed workouts, statistics, intervals, narration, accessories and strength-training
        // components follow, each interface mapped one-to-one to its SQLite class.
        bind(CompletedWorkoutService.class).to(SQLiteCompletedWorkoutService.class);
        bind(WorkoutStatisticsService.class).to(SQLiteWorkoutStatisticsService.class);
        bind(IntervalDefinitionService.class).to(SQLiteIntervalDefinitionService.class);
        bind(IntervalService.class).to(SQLiteIntervalService.class);
        bind(AdditionalNarrationService.class).to(SQLiteAdditionalNarrationService.class);
        bind(DeviceAccessoryService.class).to(SQLiteDeviceAccessoryService.class);
        bind(TrainingComponentService.class).to(SQLiteTrainingComponentService.class);
        bind(CircuitService.class).to(SQLiteCircuitService.class);
        bind(MovementService.class).to(SQLiteMovementService.class);
        bind(MovementSetService.class).to(SQLiteMovementSetService.class);

        // Plans, custom workout lists, marketing content and global settings.
        bind(PlanService.class).to(SQLitePlanService.class);
        bind(CustomWorkoutListService.class).to(SQLiteCustomWorkoutListService.class);
        bind(ShoeDescriptionService.class).to(SQLiteShoeDescriptionService.class);
        bind(AboutTipsService.class).to(SQLiteAboutTipsService.class);
        bind(NewsMessageService.class).to(SQLiteNewsMessageService.class);
        bind(MarketingMessageService.class).to(SQLiteMarketingMessageService.class);
        bind(GlobalSettingsService.class).to(SQLiteGlobalSettingsService.class);

        // User profile and calorie constant services.
        bind(UserProfileService.class).to(SQLiteUserProfileService.class);
        bind(BPMCalorieConstantsService.class).to(SQLiteBPMCalorieConstantsService.class);

        // Activity types for cardio workouts.
        bind(ActivityTypeService.class).to(SQLiteActivityTypeService.class);

        // Equipment, movement info and ghost data services. A new service needs its own bind line
        // here. Binding an interface already bound above would make Guice reject the module.
        bind(SfEquipmentEntryService.class).to(SQLiteSfEquipmentService.class);
        bind(SfMovementInfoService.class).to(SQLiteSfMovementInfoService.class);
        bind(GhostDataService.class).to(SQLiteGhostDataService.class);
        
    }

}
